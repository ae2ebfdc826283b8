// Stand-in for the host IDE (no registry serves it): told of open projects and of changes to their class path.
package oracle.jdeveloper.library;

import oracle.ide.model.Project;

public interface ProjectLibraryChangeListener
{
  void projectOpened(Project project);

  void projectClosed(Project project);

  boolean needClasspathNotification(Project project);

  void projectClasspathChanged(ProjectLibraryChangeEvent event);
}
