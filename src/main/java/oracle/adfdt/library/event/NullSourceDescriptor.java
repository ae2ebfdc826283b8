package oracle.adfdt.library.event;

import java.net.URL;

import oracle.adf.share.services.URLDescriptor;

/**
 * Source of a ResourceChangeEvent that has no command descriptor, since an EventObject needs a
 * source.
 */
final class NullSourceDescriptor implements URLDescriptor
{
    public URL getUrl()
    {
        return null;
    }

    public String getName()
    {
        return null;
    }
}
