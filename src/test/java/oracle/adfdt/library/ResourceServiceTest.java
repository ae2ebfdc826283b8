/*
 * Tests resource change events and JDevResourceService. Jars declare resources as "TYPE path"
 * lines in the ResourceService services file, and adding such a jar fires one ResourceChangeEvent
 * per declared type. Resources are found through the project's class loader, events are fired only
 * when someone listens and reach the global registry before the local one, the loader is cached
 * until the class path changes, and a bad declaration is logged with its jar and library before
 * being rethrown.
 */
package oracle.adfdt.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.adf.share.services.URLDescriptor;
import oracle.adfdt.library.event.ResourceChangeEvent;
import oracle.adfdt.library.event.ResourceChangeListener;
import oracle.adfdt.library.event.ResourceChangeListenerRegistry;
import oracle.adfdt.library.loader.ProjectLibraryManager;
import oracle.adfdtinternal.library.util.LibraryUtils;

import org.junit.Test;

public class ResourceServiceTest extends LibraryTestSupport
{
    @Test
    public void addingAJarTellsTheListenersOneEventPerServiceType() throws Exception
    {
        final List<ResourceChangeEvent> events = new ArrayList<ResourceChangeEvent>();
        // events::add records every event. The listener is removed in finally because the global
        // registry outlives the test.
        ResourceChangeListener listener = events::add;
        ResourceChangeListenerRegistry.getGlobalRegistry().addResourceChangeListener(listener);
        URL a = jar("a.jar", null, "ADF_DataControl META-INF/dc.dcx", "ADF_Model META-INF/m.xml");
        try
        {
            command(a, true);
        }
        finally
        {
            ResourceChangeListenerRegistry.getGlobalRegistry().removeResourceChangeListener(listener);
        }
        // Two declared types give two events, in declaration order: ADF_DataControl first, then
        // ADF_Model.
        assertEquals(2, events.size());
        ResourceChangeEvent dataControls = events.get(0);
        assertEquals("ADF_DataControl", dataControls.getResourceType());
        // Added URLs use the jar's class path form. Added resources are entries inside it, e.g.
        // jar:file:/…/a.jar!/META-INF/dc.dcx.
        assertEquals(Arrays.asList(onClassPath(a)), new ArrayList<URL>(dataControls.getAddedURLs()));
        assertEquals("[jar:" + a + "!/META-INF/dc.dcx]", urls(dataControls.getAddedResources()));
        assertEquals("ADF_Model", events.get(1).getResourceType());
    }

    @Test
    public void findsTheProjectsResourcesThroughItsClassLoader() throws Exception
    {
        URL a = jar("a.jar", null, "ADF_DataControl META-INF/dc.dcx");
        command(a, true);
        JDevResourceService svc = JDevResourceService.getInstance(project);
        assertEquals("[jar:" + a + "!/META-INF/dc.dcx]",
                     urls(svc.getResourcesForType(svc.getClassLoader(), "ADF_DataControl")));
    }

    @Test
    public void eventsNeedAListenerAndReachTheGlobalRegistryFirst() throws Exception
    {
        jar("b.jar", null);
        // a.jar declares a dependency on b.jar. With no listener registered, the dependencies
        // library is never created.
        command(jar("a.jar", null, "ADF_LibraryDependencies jar b.jar"), true);
        // nobody listens: the project is not told, so its dependencies are not refreshed
        assertNull(library(LibraryUtils.LIB_DEPS_NAME));

        final List<String> heard = new ArrayList<String>();
        // Each project's service has its own local registry, separate from the global one.
        JDevResourceService.getInstance(project).getLocalRegistry().addResourceChangeListener(e -> heard.add("local"));
        ResourceChangeListener global = e -> heard.add("global");
        ResourceChangeListenerRegistry.getGlobalRegistry().addResourceChangeListener(global);
        try
        {
            command(jar("c.jar", null, "ADF_DataControl c.dcx", "ADF_Model m.xml"), true);
        }
        finally
        {
            ResourceChangeListenerRegistry.getGlobalRegistry().removeResourceChangeListener(global);
        }
        // c.jar declares two types, so there are two events, and each reaches global then local,
        // giving this interleaved order.
        assertEquals(Arrays.asList("global", "local", "global", "local"), heard);
    }

    @Test
    public void theProjectLoaderIsCachedUntilTheClassPathChanges() throws Exception
    {
        JDevResourceService svc = JDevResourceService.getInstance(project);
        ClassLoader loader = svc.getClassLoader();
        // Repeated calls return the same loader; after a jar is added the service returns a new
        // one.
        assertSame(loader, svc.getClassLoader());
        command(jar("a.jar", null), true);
        assertNotSame(loader, svc.getClassLoader());
    }

    @Test
    public void aBadDeclarationIsRethrownAfterTheLogNamesItsJar() throws Exception
    {
        // A declaration with a type but no path is the bad line. Adding the jar succeeds; the
        // failure only appears at lookup.
        command(jar("bad.jar", null, "ADF_DataControl"), true);
        final List<String> logged = new ArrayList<String>();
        Handler handler = new Handler()
        {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        // The handler is attached to the logger named after ProjectLibraryManager and removed in
        // finally so it does not outlive the test.
        Logger logger = Logger.getLogger(ProjectLibraryManager.class.getName());
        logger.addHandler(handler);
        JDevResourceService svc = JDevResourceService.getInstance(project);
        try
        {
            svc.getResourcesForType(svc.getClassLoader(), "ADF_DataControl");
            fail();
        }
        catch (IllegalArgumentException expected)
        {
            // The first log message must start with the jar's file name and also name the project
            // library that holds it.
            assertTrue(logged.get(0), logged.get(0).startsWith("Invalid Classpath Entry: bad.jar"));
            assertTrue(logged.get(0), logged.get(0).contains("Project Library: ADF Library"));
        }
        finally
        {
            logger.removeHandler(handler);
        }
    }

    private static String urls(Collection<? extends URLDescriptor> descrs)
    {
        // Maps descriptors to their URLs so that List.toString gives "[url, …]" for comparison
        // with strings.
        List<URL> urls = new ArrayList<URL>();
        for (URLDescriptor d : descrs)
            urls.add(d.getUrl());
        return urls.toString();
    }
}
