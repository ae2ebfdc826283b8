// Stand-in for the host IDE (no registry serves it): a project's dependencies, one configuration per project.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DependencyConfiguration
{
  private static final Map<Project, DependencyConfiguration> instances =
    new WeakHashMap<Project, DependencyConfiguration>();
  private final List<Dependable> dependencies = new ArrayList<Dependable>();

  public static synchronized DependencyConfiguration getInstance(Project project)
  {
    DependencyConfiguration config = instances.get(project);
    if (config == null)
      instances.put(project, config = new DependencyConfiguration());
    return config;
  }

  public Iterator<Dependable> getDependencies() { return dependencies.iterator(); }

  public List<Dependable> getDependencyList() { return dependencies; }
}
