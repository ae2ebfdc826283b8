// Stand-in for the host IDE (no registry serves it): a library definition; setting its class path tells the library listeners.
package oracle.jdeveloper.library;

import oracle.ide.net.URLPath;

public class JLibrary implements Library
{
  private final Object id;
  private final String name;
  private URLPath classPath = new URLPath();
  private boolean locked;
  private Boolean deployedByDefault;

  JLibrary(Object id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public Object getID() { return id; }

  public String getName() { return name; }

  public String getShortLabel() { return name; }

  public Object getSource() { return this; }

  public boolean isLocked() { return locked; }

  public void setLocked(boolean locked) { this.locked = locked; }

  public void setDeployedByDefault(Boolean deployed) { deployedByDefault = deployed; }

  public URLPath getClassPath() { return classPath; }

  public void setClassPath(URLPath classPath)
  {
    this.classPath = classPath;
    JLibraryManager.classPathsChanged();
  }

  public String toString() { return name; }
}
