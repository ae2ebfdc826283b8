/*
 * Keeps one resource service per JDeveloper project in a static map keyed by the project's
 * identity hash code. getInstance creates entries lazily and instanceClosed removes them, with all
 * map access synchronized on the class. Every instance shares one ProjectLibraryManager, which
 * caches a class loader built from the project's run classpath. Resource lookups log the project's
 * suspect classpath entries before rethrowing any RuntimeException. Change events go to the global
 * listener registry first and then to the per-instance one.
 */
package oracle.adfdt.library;

import java.util.Collection;
import java.util.HashMap;

import oracle.adf.share.services.ResourceService;
import oracle.adf.share.services.URLDescriptor;
import oracle.adfdt.library.event.ResourceChangeEvent;
import oracle.adfdt.library.event.ResourceChangeListenerRegistry;
import oracle.adfdt.library.loader.ProjectLibraryManager;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

/**
 * ADF Resource Service for JDeveloper that monitors for changes in projects
 * and libraries.
 */

public final class JDevResourceService extends ResourceService
{
    public static synchronized JDevResourceService getInstance(Project project)
    {
        // The key is the identity hash, so lookup matches this Project instance rather than an
        // equal project.
        Integer hashKey = getHashKey(project);
        JDevResourceService jrs = _projectServices.get(hashKey);
        if (jrs == null)
        {
            jrs = new JDevResourceService(project);
            _projectServices.put(hashKey, jrs);
        }
        return jrs;
    }
    
    public static synchronized void instanceClosed(Project project)
    {
        _projectServices.remove(getHashKey(project));
    }


    public static synchronized boolean hasListeners(Project project)
    {
        JDevResourceService svc = _projectServices.get(getHashKey(project));
        // Returns false when no service was ever created for the project, or after instanceClosed.
        return svc != null && svc._registry.hasListeners();
    }

    public void internalCacheReset()
    {
        // Reporting the project as closed drops its cached loader from the shared manager, so the
        // next getClassLoader builds a fresh one.
        loaderMgr.projectClosed(_project);
    }

    public ClassLoader getClassLoader()
    {
        return loaderMgr.getOrCreateCachedLoader(_project);
    }

    @Override
    public Collection<URLDescriptor>
    getResourcesForType(ClassLoader classLoader, String resourceType)
    {
        Collection<URLDescriptor> ret = null;
        try
        {
            ret = super.getResourcesForType(classLoader, resourceType);
        }
        catch (RuntimeException rte)
        {
            // The logged list is empty when the adflib.log.classpath.on.rte property is not true.
            // The exception is rethrown so the caller still sees the failure.
            ProjectLibraryManager.logInvalidClasspath(
                               ProjectLibraryManager.getInvalidClasspath(_project, rte));
            throw rte;
        }
        return ret;
    }

    /** return the registry for internal purposes */
    public ResourceChangeListenerRegistry getLocalRegistry()
    {
        return _registry;
    }

    public void fireResourcesChanged(Collection<ResourceChangeEvent> events)
    {
        for (ResourceChangeEvent event : events)
        {
            // fire the global registry first
            ResourceChangeListenerRegistry.getGlobalRegistry().__fireResourcesChanged(event);
            // and then the local one
            getLocalRegistry().__fireResourcesChanged(event);
        }
    }

    private JDevResourceService(Project project)
    {
        _project = project;
        // The workspace is captured once, from whatever workspace is active in the IDE when the
        // service is created, not from the project.
        _wksp = Ide.getActiveWorkspace();
    }
   
    public Workspace getWorkspace() {
        return _wksp;
    }


    private final ResourceChangeListenerRegistry _registry = new ResourceChangeListenerRegistry();
    private Project _project;
    private Workspace _wksp;

    private static final Integer getHashKey(Project project)
    {
        return System.identityHashCode(project);
    }

    private static final HashMap<Integer, JDevResourceService> _projectServices =
                new HashMap<Integer, JDevResourceService>();
    
    private static ProjectLibraryManager loaderMgr;
    
    static {
        // If the shared manager cannot be created or initialized, the exception is printed and
        // rethrown wrapped, so initializing this class fails.
        try { loaderMgr = new ProjectLibraryManager(); loaderMgr.initialize(); }
        catch (Exception e) { e.printStackTrace(); throw new RuntimeException(e); } 
    }
}
