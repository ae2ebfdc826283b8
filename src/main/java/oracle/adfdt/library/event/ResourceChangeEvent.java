package oracle.adfdt.library.event;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

import oracle.adf.share.common.rc.util.LoaderUtil;
import oracle.adf.share.services.ResourceService;
import oracle.adf.share.services.URLDescriptor;
import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

/**
 * Change event for one resource type. Raw URLs are collected through the add methods, and
 * descriptors are resolved from them on first request.
 */
public final class ResourceChangeEvent extends EventObject
{
    private static final String CMDDESCRKEY = "adflibCmdDescriptor";
    /**
     * Returns the descriptor this event's constructor stored in its context. It is null when the
     * event was built with no descriptor.
     */
    public static URLDescriptor getCmdDescriptor(Context ctx) {
        return (URLDescriptor) ctx.getProperty(CMDDESCRKEY);
    }

    
    /**
     * Constructor
     * @param wksp
     * @param project -- project
     * @param cmdDescriptor -- source of the change (or null)
     * @param resourceType -- resource this is for
     * @param allTypes -- all resources considered in this firing event
     */
    public ResourceChangeEvent(Workspace wksp, Project project, URLDescriptor cmdDescriptor, 
                               String resourceType, Collection<String> allTypes)
    {
        // EventObject rejects a null source, so the shared nullDescriptor sentinel is used when no
        // descriptor is given.
        super(cmdDescriptor != null ? cmdDescriptor : nullDescriptor);
        _context = new Context(null, wksp, project, project);
        // The context property keeps the real descriptor, which may be null, unlike the source.
        _context.setProperty(CMDDESCRKEY, cmdDescriptor);
        _context.setEvent(this);
        _resourceType = resourceType;
        _allTypes = allTypes;
        _addedURLs = _removedURLs = _modifiedURLs = null;
        _addedNodes = _removedNodes = _modifiedNodes = null;
    }
    
    /**
     * Get the URLDescriptor of the action causing this event, if it was from a library or project command or null
     * otherwise.
     * @return
     */
    public URLDescriptor getCmdDescriptor()
    {
        URLDescriptor ret = (URLDescriptor)getSource();
        // Maps the sentinel source back to null.
        return ret != nullDescriptor ? ret : null;
    }
        
    /**
     * Get the resource type.
     * @return
     */
    public String getResourceType()
    {
        return _resourceType;
    }
    
    /**
     * Get all the resource types being considered in this change event
     * @return
     */
    public Collection<String> getAllResourceTypes()
    {
        return _allTypes;
    }

    /**
     * Get the descriptors added of the declared resource type.
     * @return
     */
    public Collection<? extends URLDescriptor> getAddedResources()
    {
        // Computed once by scanning only the added URLs for _resourceType. URLs added after the
        // first call are not reflected. With no URLs the result is empty.
        if (_addedNodes == null)
        {
            // not cached yet.
            if (_addedURLs != null && _addedURLs.size() != 0)
                _addedNodes = _svc.getResourcesForType(LoaderUtil.getLoader(_addedURLs.toArray(new URL[0]), null), _resourceType);
            else
                _addedNodes = Collections.emptyList();
        }
        // Callers get a read-only view of the cached result.
        return Collections.unmodifiableCollection(_addedNodes);
    }

    /**
     * Get the descriptors removed of the declared resource type.
     * @return
     */
    public Collection<? extends URLDescriptor> getRemovedResources()
    {
        if (_removedNodes == null)
        {
            // not cached yet.
            if (_removedURLs != null && _removedURLs.size() != 0)
                _removedNodes = _svc.getResourcesForType(LoaderUtil.getLoader(_removedURLs.toArray(new URL[0]), null), _resourceType);
            else
                _removedNodes = Collections.emptyList();
        }
        return Collections.unmodifiableCollection(_removedNodes);
    }
    
    /**
     * Get the descriptors modified of the declared resource type.
     * @return
     */
    public Collection<? extends URLDescriptor> getModifiedResources()
    {
        if (_modifiedNodes == null)
        {
            // not cached yet.
            if (_modifiedURLs != null && _modifiedURLs.size() != 0)
                _modifiedNodes = _svc.getResourcesForType(LoaderUtil.getLoader(_modifiedURLs.toArray(new URL[0]), null), _resourceType);
            else
                _modifiedNodes = Collections.emptyList();
        }
        return Collections.unmodifiableCollection(_modifiedNodes);
    }
        
    /**
     * Get the project
     * @return
     */
    public Project getProject() {
        return _context.getProject();
    }

    /**
     * Get the workspace about which the jar file was added or removed
     * @return
     */
    public Workspace getWorkspace() {
        return _context.getWorkspace();
    }

    /**
     * The list is created on the first call. Even an empty collection makes isTypeAdded return
     * true.
     */
    public void addAdded(Collection<URL> urls) {
        if (_addedURLs == null)
        {
            _addedURLs = new ArrayList<URL>();
        }
        _addedURLs.addAll(urls);
    }
    
    public void addRemoved(Collection<URL> urls) {
        if (_removedURLs == null)
        {
            _removedURLs = new ArrayList<URL>();
        }
        _removedURLs.addAll(urls);
    }

    public void addModified(Collection<URL> urls) {
        if (_modifiedURLs == null)
        {
            _modifiedURLs = new ArrayList<URL>();
        }
        _modifiedURLs.addAll(urls);
    }
    
    /**
     * Is this the first type to be fired.
     * @return
     */
    public boolean isFirstType()
    {
        // Relies on _allTypes having a stable iteration order. An empty collection throws
        // NoSuchElementException.
        return _resourceType.equals(_allTypes.iterator().next());
    }
    
    /**
     * Is this the last type to be fired.
     * @return
     */
    public boolean isLastType()
    {
        // Copies the types to an array on every call to find the last one. An empty collection
        // throws ArrayIndexOutOfBoundsException.
        String[] allTypes = _allTypes.toArray(new String[0]);
        int sz = allTypes.length;
        return _resourceType.equals(allTypes[sz -1]);
    }
    
    public Context getContext()
    {
        return _context;
    }

    private Collection<URL> _addedURLs;
    private Collection<URL> _removedURLs;
    private Collection<URL> _modifiedURLs;
    private Collection<URLDescriptor> _addedNodes;
    private Collection<URLDescriptor> _removedNodes;
    private Collection<URLDescriptor> _modifiedNodes;
    private final Collection<String> _allTypes;
    private final String _resourceType;
    private final ResourceService _svc = new ResourceService();
    private final Context _context;

    private static NullSourceDescriptor nullDescriptor = new NullSourceDescriptor();

/**
 * Check if this event is for additions
 * @return
 */
public boolean isTypeAdded()
{
    // True once addAdded has been called, even with no URLs.
    return _addedURLs != null;
}

/**
 * Check if this event is for removals
 * @return
 */
public boolean isTypeRemoved()
{
    return _removedURLs != null;
}

/**
 * Check if this event is for modifications
 * @return
 */
public boolean isTypeModified()
{
    return _modifiedURLs != null;
}

/**
 * An immutable empty list is returned when nothing was added. Otherwise the getters return the
 * internal list itself.
 */
private Collection<URL> EMPTIES = Collections.emptyList();
/**
 *  Get the added raw URLs in case you want to know before we dig them apart.
 * @return
 */
public Collection<URL> getAddedURLs()
{
    return _addedURLs != null ? _addedURLs : EMPTIES;
}

/**
 *  Get the removed raw URLs in case you want to know before we dig them apart.
 * @return
 */
public Collection<URL> getRemovedURLs()
{
    return _removedURLs != null ? _removedURLs : EMPTIES;
}

/**
 *  Get the modified raw URLs in case you want to know before we dig them apart.
 * @return
 */
public Collection<URL> getModifiedURLs()
{
    return _modifiedURLs != null ? _modifiedURLs : EMPTIES;
}

}
