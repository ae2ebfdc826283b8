// Stand-in for the host IDE (no registry serves it): a project's Java settings: its output folder is classes/ beside the project file.
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

public class JavaProject
{
  private final Project project;

  private JavaProject(Project project) { this.project = project; }

  public static JavaProject getInstance(Project project) { return new JavaProject(project); }

  public URL getOutputDirectory()
  {
    return URLFactory.newDirURL(URLFileSystem.getParent(project.getURL()), "classes");
  }
}
