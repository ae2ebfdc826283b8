// An example host: it does the IDE's part for the extension, on the stand-in IDE in stubs/.
// Run from the project's root after the build:
//   java -cp target/classes example/LibraryHost.java DIR COMMAND...
// with the commands: add JAR, remove JAR, refresh, touch JAR, resources TYPE, close.
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import oracle.adf.share.services.URLDescriptor;
import oracle.adfdt.library.JDevJarUtils;
import oracle.adfdt.library.JDevResourceService;
import oracle.adfdt.library.event.ResourceChangeListenerRegistry;
import oracle.adfdtinternal.library.LibraryAddin;
import oracle.adfdtinternal.library.util.WorkspaceProject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.ProjectLibraryChangeEvent;
import oracle.jdeveloper.model.JProjectLibraries;

/**
 * Drives the extension from the command line: it builds a workspace and project under DIR, starts
 * the addin, registers a listener that prints resource changes, then runs each command in order
 * and lists the project's libraries after each one.
 */
public class LibraryHost
{
  public static void main(String[] args) throws Exception
  {
    // args[0] is the directory, so running with no arguments throws
    // ArrayIndexOutOfBoundsException; making it absolute keeps every URL built from it an absolute
    // file URL.
    File dir = new File(args[0]).getAbsoluteFile();
    // The proj folder is created before the project URL points into it; mkdirs returns false when
    // the folder already exists, and that result is ignored.
    new File(dir, "proj").mkdirs();
    Workspace wksp = new Workspace(new File(dir, "app.jws").toURI().toURL());
    Project project = new Project(new File(dir, "proj/proj.jpr").toURI().toURL());
    // The workspace is made active and the project opened before the addin starts, the same order
    // LibraryTestSupport.openProject uses.
    Ide.setActiveWorkspace(wksp);
    project.open();
    new LibraryAddin().initialize();

    // another extension, listening to resource changes
    ResourceChangeListenerRegistry.getGlobalRegistry().addResourceChangeListener(event -> {
      // For each of added, removed and modified, print writes nothing when that URL set is empty.
      System.out.println("resources changed: " + event.getResourceType());
      print("  added", event.getAddedURLs(), event.getAddedResources());
      print("  removed", event.getRemovedURLs(), event.getRemovedResources());
      print("  modified", event.getModifiedURLs(), event.getModifiedResources());
    });

    // The loop starts at 1 because args[0] is the directory. Commands that take an argument
    // consume it with ++i, so "add a.jar refresh" reads a.jar as the jar and refresh as the next
    // command; a missing argument throws ArrayIndexOutOfBoundsException.
    for (int i = 1; i < args.length; i++)
    {
      String command = args[i];
      System.out.println("> " + command);
      switch (command)
      {
        case "add":
        case "remove":
          // add and remove share this branch, and command.equals("add") selects between them.
          URL jar = new File(args[++i]).getAbsoluteFile().toURI().toURL();
          Context ctx = new Context(null, wksp, project, null);
          // The descriptor is null and both headless flags are true. The printed boolean is the
          // command's result, which the tests expect to be false for a veto or a missing jar.
          System.out.println(JDevJarUtils.projectCommand(ctx, jar, command.equals("add"), null, true, true));
          break;
        case "refresh":
          WorkspaceProject.refreshProjectDependenciesCmd(project, wksp);
          break;
        case "touch":
          File file = new File(args[++i]).getAbsoluteFile();
          file.setLastModified(System.currentTimeMillis());
          // The modified jar is reported in its jar: class path form, with empty added and removed
          // lists.
          URL modified = URLFactory.newJarURL(file.toURI().toURL(), "");
          JLibraryManager.fireProjectClasspathChanged(new ProjectLibraryChangeEvent(project,
              Collections.<URL>emptyList(), Collections.<URL>emptyList(), Collections.singletonList(modified)));
          break;
        case "resources":
          JDevResourceService svc = JDevResourceService.getInstance(project);
          for (URLDescriptor d : svc.getResourcesForType(svc.getClassLoader(), args[++i]))
            System.out.println("  " + d.getName() + ": " + d.getUrl());
          break;
        case "close":
          // After close, later commands and the library listing below still run against the closed
          // project.
          project.close();
          break;
        default:
          // An unknown command aborts every command after it.
          throw new IllegalArgumentException("unknown command: " + command);
      }
      for (JLibrary lib : JProjectLibraries.getInstance(project).getLibraries())
        System.out.println("  library " + lib.getName() + ": " + lib.getClassPath());
    }
  }

  /**
   * Prints the URLs and then each descriptor's name and URL. If urls is empty it returns early,
   * even when resources is not empty.
   */
  private static void print(String what, Collection<URL> urls, Collection<? extends URLDescriptor> resources)
  {
    if (urls.isEmpty())
      return;
    System.out.println(what + ": " + urls);
    for (URLDescriptor d : resources)
      System.out.println("    " + d.getName() + ": " + d.getUrl());
  }
}
