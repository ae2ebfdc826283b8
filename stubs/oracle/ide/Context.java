// Stand-in for the host IDE (no registry serves it): what an action runs on: workspace, project, named properties and the event.
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

/**
 * Holds the workspace, project, named properties and event of an action; the view and node
 * arguments are ignored in this stub, unlike the IDE's Context, which keeps them.
 */
public class Context
{
  private Workspace workspace;
  private final Project project;
  private final HashMap<String, Object> properties = new HashMap<String, Object>();
  private EventObject event;

  public Context(Context ctx)
  {
    this(null, ctx.workspace, ctx.project, null);
    properties.putAll(ctx.properties);
    event = ctx.event;
  }

  public Context(Object view, Workspace workspace, Project project, Object node)
  {
    this.workspace = workspace;
    this.project = project;
  }

  public Workspace getWorkspace() { return workspace; }

  public void setWorkspace(Workspace workspace) { this.workspace = workspace; }

  public Project getProject() { return project; }

  public Object getProperty(String name) { return properties.get(name); }

  public void setProperty(String name, Object value) { properties.put(name, value); }

  public void setEvent(EventObject event) { this.event = event; }
}
