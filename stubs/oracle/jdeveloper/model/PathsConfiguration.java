// Stand-in for the host IDE (no registry serves it): a project's run class path.
package oracle.jdeveloper.model;

import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.ProjectLibrary;

public class PathsConfiguration
{
  private final Project project;

  private PathsConfiguration(Project project) { this.project = project; }

  public static PathsConfiguration getInstance(Project project) { return new PathsConfiguration(project); }

  /**
   * The output folder, then the class path of each of the project's libraries in order, then those
   * of the libraries exported by the projects it depends on.
   */
  public URLPath getRunClassPath()
  {
    URLPath path = new URLPath();
    path.add(JavaProject.getInstance(project).getOutputDirectory());
    for (JLibrary lib : JProjectLibraries.getInstance(project).getLibraries())
      path.add(lib.getClassPath());
    for (Dependable dep : DependencyConfiguration.getInstance(project).getDependencyList())
      if (dep instanceof ProjectLibrary)
        for (JLibrary lib : JProjectLibraries.getInstance((Project)dep.getSource()).getExports())
          path.add(lib.getClassPath());
    return path;
  }
}
