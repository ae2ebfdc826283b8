package oracle.adfdt.library.event;

import oracle.ide.model.Project;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.ProjectLibraryChangeListener;

/**
 * Base of the listeners to project and library changes; subclasses decide which class path
 * changes they need and handle them.
 */
public abstract class LibraryListener implements ProjectLibraryChangeListener
{
    /** Registers this listener with the library manager. */
    public void initialize()
    {
        JLibraryManager.addProjectLibraryChangeListener(this);
    }

    public void destroy()
    {
        JLibraryManager.removeProjectLibraryChangeListener(this);
    }

    public void projectOpened(Project project)
    {
    }

    public void projectClosed(Project project)
    {
    }
}
