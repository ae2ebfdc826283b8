// Stand-in for the host IDE (no registry serves it): a project, known by its file; opening and closing it tells the library listeners.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.library.JLibraryManager;

public class Project
{
  private final URL url;
  private boolean open;
  private final Map<Object, Object> transientProperties = new HashMap<Object, Object>();
  private final HashStructure properties = new HashStructure();

  public Project(URL url) { this.url = url; }

  public URL getURL() { return url; }

  public String getShortLabel() { return URLFileSystem.getFileName(url); }

  public String getLongLabel() { return URLFileSystem.toFile(url).getPath(); }

  public String toString() { return getShortLabel(); }

  public boolean isOpen() { return open; }

  public void open()
  {
    open = true;
    JLibraryManager.setProjectOpen(this, true);
  }

  public void close()
  {
    open = false;
    JLibraryManager.setProjectOpen(this, false);
  }

  public Map<Object, Object> getTransientProperties() { return transientProperties; }

  public HashStructure getProperties() { return properties; }
}
