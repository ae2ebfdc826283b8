// Replacement for the ADF runtime (no registry serves it): a dependency that a jar declares: on another jar, or on a library.
package oracle.adf.library.rc.dependencies;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.share.services.URLDescriptor;
import oracle.adf.share.services.spi.JarProvider;

public class LibDepURLDescriptor implements URLDescriptor, JarProvider
{
  private final URL jarURL;
  private final String name;
  private final Object id;
  private final List<URL> libraryEntries;
  private final boolean deployed, locked, exported, extensionLib;

  /** A dependency on the jar at jarURL. */
  public LibDepURLDescriptor(URL jarURL, boolean deployed)
  {
    this(jarURL, null, null, new ArrayList<URL>(), deployed, false, false, false);
  }

  /** A dependency, declared by the jar at jarURL, on the library name whose ID is id. */
  public LibDepURLDescriptor(URL jarURL, String name, Object id, List<URL> libraryEntries,
                             boolean deployed, boolean locked, boolean exported, boolean extensionLib)
  {
    this.jarURL = jarURL;
    this.name = name;
    this.id = id;
    this.libraryEntries = libraryEntries;
    this.deployed = deployed;
    this.locked = locked;
    this.exported = exported;
    this.extensionLib = extensionLib;
  }

  public String getName()
  {
    return name != null ? name : jarURL.getPath().substring(jarURL.getPath().lastIndexOf('/') + 1);
  }

  /** Null for a jar. */
  public Object getID() { return id; }

  public URL getJarURL() { return jarURL; }

  public URL getUrl() { return jarURL; }

  /** The library's class path entries; callers may take entries out. */
  public List<URL> getLibraryEntries() { return libraryEntries; }

  public boolean isDeployed() { return deployed; }

  public boolean isLocked() { return locked; }

  public boolean isExported() { return exported; }

  public boolean isExtensionLib() { return extensionLib; }

  public boolean jarExists()
  {
    try
    {
      return new File(jarURL.toURI()).exists();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public String toString() { return name != null ? name : jarURL.toString(); }
}
