/*
 * Carries the arguments of a pending jar add or remove to ProjectCommandListener instances. The
 * Context is stored as the EventObject source and read back by getContext. The other five values
 * are final fields set once by the constructor and never changed.
 */
package oracle.adfdt.library.event;

import java.net.URL;
import java.util.EventObject;

import oracle.adf.share.services.URLDescriptor;
import oracle.ide.Context;

/**
 * A project command about to run, for listeners to decide on. Its source is the context.
 */
public class ProjectCommandEvent extends EventObject
{
    public ProjectCommandEvent(Context context, URL jarUrl, boolean add, URLDescriptor cmdDescriptor,
                               boolean headless, boolean headlessContinue)
    {
        // EventObject rejects a null source with IllegalArgumentException, so no event can exist
        // without a context.
        super(context);
        _jarUrl = jarUrl;
        _add = add;
        _cmdDescriptor = cmdDescriptor;
        _headless = headless;
        _headlessContinue = headlessContinue;
    }

    public Context getContext()
    {
        // The cast holds because the constructor accepts only a Context as the source.
        return (Context)getSource();
    }

    public URL getJarURL()
    {
        return _jarUrl;
    }

    /** true to add the jar, false to remove it */
    public boolean isAdd()
    {
        return _add;
    }

    public URLDescriptor getCmdDescriptor()
    {
        // This may be null; LibraryHost and most tests pass null for a plain jar command.
        return _cmdDescriptor;
    }

    public boolean isHeadless()
    {
        return _headless;
    }

    public boolean isHeadlessContinue()
    {
        return _headlessContinue;
    }

    private final URL _jarUrl;
    private final boolean _add;
    private final URLDescriptor _cmdDescriptor;
    private final boolean _headless;
    private final boolean _headlessContinue;
}
