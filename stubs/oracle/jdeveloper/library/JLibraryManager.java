// Stand-in for the host IDE (no registry serves it): the user and add-in libraries, and the class path events of the open projects.
package oracle.jdeveloper.library;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.model.Project;
import oracle.jdeveloper.model.PathsConfiguration;

public final class JLibraryManager
{
  private static final JLibraryList userLibraries = new JLibraryList();
  private static final JLibraryList addinLibraries = new JLibraryList();
  // a listener may register while an event is delivered: delivery goes over a snapshot
  private static final List<ProjectLibraryChangeListener> listeners =
    new CopyOnWriteArrayList<ProjectLibraryChangeListener>();
  // the run class path of each open project, as last told to the listeners
  private static final Map<Project, List<URL>> runPaths = new LinkedHashMap<Project, List<URL>>();

  private JLibraryManager() { }

  public static JLibraryList getUserLibraries() { return userLibraries; }

  public static JLibraryList getAddinLibraries() { return addinLibraries; }

  public static JLibrary findLibrary(Object id)
  {
    JLibrary lib = userLibraries.findLibrary(id);
    return lib != null ? lib : addinLibraries.findLibrary(id);
  }

  public static void addProjectLibraryChangeListener(ProjectLibraryChangeListener l) { listeners.add(l); }

  public static void removeProjectLibraryChangeListener(ProjectLibraryChangeListener l) { listeners.remove(l); }

  /** Tells each listener that needs it. */
  public static void fireProjectClasspathChanged(ProjectLibraryChangeEvent event)
  {
    for (ProjectLibraryChangeListener l : listeners)
      if (l.needClasspathNotification(event.getProject()))
        l.projectClasspathChanged(event);
  }

  /** Called by Project when it opens or closes. */
  public static synchronized void setProjectOpen(Project project, boolean open)
  {
    if (open)
      runPaths.put(project, runPath(project));
    else
      runPaths.remove(project);
    for (ProjectLibraryChangeListener l : listeners)
    {
      if (open)
        l.projectOpened(project);
      else
        l.projectClosed(project);
    }
  }

  /**
   * Called whenever a library's class path is set or a project's library references change: an
   * event for each open project whose run class path differs from the last one told.
   */
  public static synchronized void classPathsChanged()
  {
    for (Project project : new ArrayList<Project>(runPaths.keySet()))
    {
      List<URL> before = runPaths.get(project);
      List<URL> after = runPath(project);
      if (before != null && !after.equals(before))
      {
        runPaths.put(project, after);
        fireProjectClasspathChanged(new ProjectLibraryChangeEvent(project, minus(after, before),
                                    minus(before, after), Collections.<URL>emptyList()));
      }
    }
  }

  private static List<URL> runPath(Project project)
  {
    return PathsConfiguration.getInstance(project).getRunClassPath().asList();
  }

  private static List<URL> minus(List<URL> a, List<URL> b)
  {
    List<URL> rest = new ArrayList<URL>(a);
    rest.removeAll(b);
    return rest;
  }
}
