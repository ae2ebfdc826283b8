// Stand-in for the host IDE (no registry serves it): a workspace, known by its file.
package oracle.ide.model;

import java.net.URL;

public class Workspace
{
  private final URL url;

  public Workspace(URL url) { this.url = url; }

  public URL getURL() { return url; }
}
