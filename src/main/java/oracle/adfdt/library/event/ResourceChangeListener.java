package oracle.adfdt.library.event;

/**
 * Told when the resources on a project's class path change. Other extensions implement it and
 * register it with a {@link ResourceChangeListenerRegistry}.
 */
public interface ResourceChangeListener
{
    void resourcesChanged(ResourceChangeEvent event);
}
