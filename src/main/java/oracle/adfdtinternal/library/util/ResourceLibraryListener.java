package oracle.adfdtinternal.library.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.services.ServicePlugin;
import oracle.adf.share.services.ServiceRef;
import oracle.adf.share.services.Services;
import oracle.adf.share.services.ServicesFactory;
import oracle.adfdt.library.JDevResourceService;
import oracle.adfdt.library.event.LibraryListener;
import oracle.adfdt.library.event.ResourceChangeEvent;
import oracle.adfdt.library.event.ResourceChangeListenerRegistry;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.jdeveloper.library.ProjectLibraryChangeEvent;

/**
 * If there are any resource listeners at the time that a project classpath
 * is changed, this class will notify those listeners.
 */
public class ResourceLibraryListener extends LibraryListener
{
  private Logger logger = Logger.getLogger(getClass().getName());

  public ResourceLibraryListener() 
  {
    super();
  }

  @Override
  public void projectClosed(Project prj) 
  {
    JDevResourceService.instanceClosed(prj);
  }

  /**
   * Returns true if classpath changes are interesting to us.
   * @param p the project to inspect
   * @return true if classpath changes are interesting to us.
   */
  @Override
  public boolean needClasspathNotification(Project p)
  {
    if (Ide.getActiveWorkspace() == null)
    {
      logger.fine("Workspace was null");
      return false;
    }

    // Notification is needed if either the global registry or this project's service has a
    // listener.
    if (!ResourceChangeListenerRegistry.getGlobalRegistry().hasListeners() &&
        !JDevResourceService.hasListeners(p))
    {
      logger.fine("No registered listeners");
      return false;
    }

    return true;
  }

  /**
   * Collects the distinct service types of all ResourceService plugins
   * visible through the given class loader.
   */
  private static Collection<String> getServiceTypes(ClassLoader loader)
  {
    ArrayList<String> serviceTypes = new ArrayList<String>();
    try
    {
      for (ServiceRef ref : ServicesFactory.findServiceRefs("oracle.adf.common.services.ResourceService", loader))
      {
        Object svcObj = ref.getService();
        if (svcObj != null) // can return null - doesn't throw Exception
        {
          Services binding = (Services)svcObj;
          for (ServicePlugin plugin : binding.getPlugins())
          {
            String serviceType = plugin.getServiceType();
            // Removes duplicates across plugins while keeping the first-seen order; the contains
            // check is linear per type.
            if (!serviceTypes.contains(serviceType))
              serviceTypes.add(serviceType);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any lookup failure is rethrown unchecked, so it aborts the whole classpath-change
      // handling.
      throw new RuntimeException(e);
    }

    return serviceTypes;
  }

  /**
   * called when dependencies of a project changes.
   * @param event carries the dependencies changed in the project
   */
  @Override
  public void projectClasspathChanged(ProjectLibraryChangeEvent event)
  {
    //  If a classpath change was prompted by a dependency change, do
    //  not do anything here. The dependency change processing will take
    //  care of everything.
    if (Boolean.TRUE.equals(
          WorkspaceProject.dependencyEntered.get()))
      return ;

    Project proj = event.getProject();

    if (!needClasspathNotification(proj))
      return;

    // check whether any change to ADF related jars:
    List<URL> dels =
        oracle.adf.share.common.rc.util.LibraryUtils.filterNonADFItems(event.getRemovedJars(), true);
    List<URL> adds =
        oracle.adf.share.common.rc.util.LibraryUtils.filterNonADFItems(event.getAddedJars(), true);
    List<URL> mods =
        oracle.adf.share.common.rc.util.LibraryUtils.filterNonADFItems(event.getModifiedJars(), true);

    // Maintain the workspace dependency consistent when an adf library added, removed or modified:
    if (adds.size() > 0 || dels.size() > 0 || mods.size() > 0)
    {
      try
      {
        // A failed dependency refresh is logged with the project label and does not stop listener
        // notification.
        WorkspaceProject.refreshProjectDependenciesCmd(proj, 
                                                       Ide.getActiveWorkspace());
      }
      catch(Exception e)
      {
        logger.log(Level.WARNING, 
                   proj.getLongLabel(), 
                   e); // no translation needed
      }
    }

    // Notify ResourceService Listeners:
    JDevResourceService svc = JDevResourceService.getInstance(proj);

    // one per serviceType
    LinkedHashMap<String, ResourceChangeEvent> eventsByType = new LinkedHashMap<String, ResourceChangeEvent>();

    // Removals are scanned first, then additions, then modifications. The LinkedHashMap keeps
    // types in the order they first appear, and that is the order the events are fired in.
    if (dels.size() > 0)
      buildEvents(dels, EventAction.REMOVE, svc, proj, eventsByType);
    if (adds.size() > 0)
      buildEvents(adds, EventAction.ADD, svc, proj, eventsByType);
    if (mods.size() > 0)
      buildEvents(mods, EventAction.UPDATE, svc, proj, eventsByType);
    
    // If no changed jar declares a service type, nothing is fired.
    if (eventsByType.size() > 0)
    {
      svc.fireResourcesChanged(eventsByType.values());
    }
    else
    {
      if (logger.isLoggable(Level.FINE))
        logger.fine("Resource notification skipped: " + event);
    }
  }

  // Do not count on enumeration position!
  private enum EventAction
  {
    /**
     * Actions are compared by identity in buildEvents; the order of the constants has no effect.
     */
    ADD, REMOVE, UPDATE
  }

  private final void buildEvents(Collection<URL> urls, 
                                 EventAction action,
                                 JDevResourceService svc,
                                 Project proj,
                                 LinkedHashMap<String, ResourceChangeEvent> eventsByType)
  { 
    // Class loader over just the changed jars
    ClassLoader loader = 
        LocatorUtils.newJRLClassLoader(urls.toArray(new URL[0]), null);
    Collection<String> allTypes = getServiceTypes(loader);
    for (String serviceType : allTypes)
    {
      // One event per service type collects the URLs of every action. A type found in both removed
      // and added jars gets both lists on the same event.
      ResourceChangeEvent event = eventsByType.get(serviceType);
      if (event == null)
      {
        // The event is given the map's live key set, so service types added later by any
        // buildEvents call also show up in events created earlier.
        event = new ResourceChangeEvent(svc.getWorkspace(), proj,
                                        WorkspaceProject.getInvokingDescr(), serviceType,
                                        eventsByType.keySet());
        eventsByType.put(serviceType, event);
      }
      if (action == EventAction.ADD)
      {
        event.addAdded(urls);
      }
      else if (action == EventAction.REMOVE)
      {
        event.addRemoved(urls);
      }
      else 
      {
        event.addModified(urls);
      }
    }
  }
}
