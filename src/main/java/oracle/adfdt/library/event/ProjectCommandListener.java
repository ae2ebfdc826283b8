package oracle.adfdt.library.event;

/**
 * Asked before a project command adds or removes a library jar. Other extensions implement it and
 * register it with {@link ProjectCommandListenerRegistry}.
 */
public interface ProjectCommandListener
{
    /**
     * @return false to cancel the command
     */
    boolean continueCommandAction(ProjectCommandEvent event);
}
