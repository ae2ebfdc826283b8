package oracle.adfdt.library.event;

import java.util.ArrayList;

/**
 * Registry of resource change listeners: one global registry, and one for each project's
 * resource service.
 */
public class ResourceChangeListenerRegistry
{
    public ResourceChangeListenerRegistry() { }

    public static ResourceChangeListenerRegistry getGlobalRegistry()
    {
        return _globalRegistry;
    }

    public void addResourceChangeListener(ResourceChangeListener l)
    {
        synchronized (_listeners)
        {
            _listeners.add(l);
        }
    }

    public void removeResourceChangeListener(ResourceChangeListener l)
    {
        synchronized (_listeners)
        {
            _listeners.remove(l);
        }
    }

    public boolean hasListeners()
    {
        synchronized (_listeners)
        {
            return !_listeners.isEmpty();
        }
    }

    /**
     * Tells each listener in registration order. A snapshot is used, so listeners may register or
     * unregister during notification.
     */
    public void __fireResourcesChanged(ResourceChangeEvent event)
    {
        ArrayList<ResourceChangeListener> listenersCopy;
        synchronized (_listeners)
        {
            listenersCopy = new ArrayList<ResourceChangeListener>(_listeners);
        }
        for (ResourceChangeListener listener : listenersCopy)
        {
            listener.resourcesChanged(event);
        }
    }

    private final ArrayList<ResourceChangeListener> _listeners =
                     new ArrayList<ResourceChangeListener>(3);

    private static final ResourceChangeListenerRegistry _globalRegistry =
                     new ResourceChangeListenerRegistry();
}
