/*
 * Keeps a static list of listeners that can veto a project JAR command. shouldCommandContinue
 * builds one event and asks each listener in registration order. It stops and returns false at the
 * first refusal, and returns true when every listener agrees or none are registered. Registration
 * and removal lock the list, while notification walks a copy so that callbacks may register or
 * unregister listeners.
 */
package oracle.adfdt.library.event;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.services.URLDescriptor;
import oracle.ide.Context;

public class ProjectCommandListenerRegistry
{
    
    private static final Logger logger = Logger.getLogger(ProjectCommandListenerRegistry.class.getName());
    
    private ProjectCommandListenerRegistry() { }
    
    public static void registerProjectCommandListener(ProjectCommandListener l)
    {
        synchronized (_commandListeners)
        {
            // Duplicates are not checked, so a listener registered twice is asked twice.
            _commandListeners.add(l);
        }
    }

    public static void unregisterProjectCommandListener(ProjectCommandListener l)
    {
        synchronized (_commandListeners)
        {
            // Removes only the first matching entry.
            _commandListeners.remove(l);
        }
    }

    public static boolean shouldCommandContinue(Context context, URL jarUrl, 
                                                boolean add, URLDescriptor cmdDescr, boolean headless, boolean headlessContinue)
    {
        ProjectCommandEvent event = 
        new ProjectCommandEvent(context, jarUrl, add, cmdDescr, headless, headlessContinue);
        for (ProjectCommandListener listener : getNotifyList())
        {
            if (!listener.continueCommandAction(event))
            {
                if (logger.isLoggable(Level.FINE))
                  logger.fine("Command cancelled by: "+listener.getClass()+"\n   on: "+jarUrl);
                // Listeners after the refusing one are not asked.
                return false;
            }
        }
        return true;
    }


    private static Collection<ProjectCommandListener> getNotifyList()
    {
        ArrayList<ProjectCommandListener> listenersCopy;
        synchronized (_commandListeners)
        {
            listenersCopy = new ArrayList<ProjectCommandListener>(_commandListeners);
        }
        return listenersCopy;
    }

   private static ArrayList<ProjectCommandListener> _commandListeners =
                     new ArrayList<ProjectCommandListener>(3);
}
