// Stand-in for the host IDE (no registry serves it): the jars added to, removed from or modified on a project's class path.
package oracle.jdeveloper.library;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Project;

public class ProjectLibraryChangeEvent
{
  private final Project project;
  private final List<URL> added, removed, modified;

  public ProjectLibraryChangeEvent(Project project, List<URL> added, List<URL> removed,
                                   List<URL> modified)
  {
    this.project = project;
    this.added = added;
    this.removed = removed;
    this.modified = modified;
  }

  public Project getProject() { return project; }

  public List<URL> getAddedJars() { return added; }

  public List<URL> getRemovedJars() { return removed; }

  public List<URL> getModifiedJars() { return modified; }

  public String toString()
  {
    return "ProjectLibraryChangeEvent[" + project + " added=" + added + " removed=" + removed +
           " modified=" + modified + "]";
  }
}
