// Stand-in for the host IDE (no registry serves it): a dependency on another project.
package oracle.jdeveloper.library;

import oracle.ide.model.Dependable;
import oracle.ide.model.Project;

public class ProjectLibrary implements Dependable
{
  private final Project project;

  public ProjectLibrary(Project project) { this.project = project; }

  public Object getSource() { return project; }
}
