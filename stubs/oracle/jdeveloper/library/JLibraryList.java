// Stand-in for the host IDE (no registry serves it): a list of libraries; a library whose ID is a URL has its file there.
package oracle.jdeveloper.library;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.net.URLFileSystem;

public class JLibraryList
{
  private final List<JLibrary> libraries = new ArrayList<JLibrary>();

  /** IDs match by their text, whether given as a name or a URL. */
  public JLibrary findLibrary(Object id)
  {
    for (JLibrary lib : libraries)
      if (String.valueOf(lib.getID()).equals(String.valueOf(id)))
        return lib;
    return null;
  }

  public JLibrary addLibrary(String name)
  {
    JLibrary lib = new JLibrary(name, name);
    libraries.add(lib);
    return lib;
  }

  /** Creates the library's file; null when it can't be written. */
  public JLibrary addLibrary(String name, URL url)
  {
    File file = URLFileSystem.toFile(url);
    try
    {
      file.getParentFile().mkdirs();
      file.createNewFile();
    }
    catch (IOException e)
    {
      return null;
    }
    JLibrary lib = new JLibrary(url, name);
    libraries.add(lib);
    return lib;
  }

  public void remove(JLibrary lib)
  {
    libraries.remove(lib);
    if (lib.getID() instanceof URL)
      URLFileSystem.toFile((URL)lib.getID()).delete();
  }
}
