// Stand-in for the host IDE (no registry serves it): the active workspace; there is no IDE window.
package oracle.ide;

import java.awt.Frame;

import oracle.ide.model.Workspace;

public final class Ide
{
  private static Workspace activeWorkspace;

  private Ide() { }

  public static Workspace getActiveWorkspace() { return activeWorkspace; }

  public static void setActiveWorkspace(Workspace wksp) { activeWorkspace = wksp; }

  /** No IDE runs here, so messages take the headless path. */
  public static boolean isRunning() { return false; }

  public static Frame getMainWindow() { return null; }
}
