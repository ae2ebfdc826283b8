/*
 * Tests JDevJarUtils.projectCommand through LibraryTestSupport. Adding a plain jar puts it into
 * the exported LibraryUtils.LIB_NAME library, and removing jars empties that library and then
 * drops it. A listener veto stops the command. A dependency descriptor or a manifest JDevLibrary
 * attribute routes the jar to another library, and removal falls back to matching by file name.
 * Registries are static, so listeners added here are unregistered in finally.
 */
package oracle.adfdt.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.adf.library.rc.dependencies.LibDepURLDescriptor;
import oracle.adfdt.library.event.ProjectCommandEvent;
import oracle.adfdt.library.event.ProjectCommandListener;
import oracle.adfdt.library.event.ProjectCommandListenerRegistry;
import oracle.adfdtinternal.library.util.LibraryUtils;
import oracle.ide.Context;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectLibraries;

import org.junit.Test;

public class ProjectCommandTest extends LibraryTestSupport
{
    @Test
    public void addPutsTheJarIntoTheExportedADFLibrary() throws Exception
    {
        URL a = jar("a.jar", null);
        assertTrue(command(a, true));
        JLibrary lib = library(LibraryUtils.LIB_NAME);
        // The class path holds the jar in its jar: form, and that library is the project's only
        // export.
        assertEquals(Arrays.asList(onClassPath(a)), lib.getClassPath().asList());
        assertEquals(Arrays.asList(lib), Arrays.asList(JProjectLibraries.getInstance(project).getExports()));
    }

    @Test
    public void removeTakesTheJarAndThenTheEmptiedLibraryAway() throws Exception
    {
        URL a = jar("a.jar", null), b = jar("b.jar", null);
        command(a, true);
        command(b, true);
        // Removing a leaves only b. Removing b then drops the library, so it is absent both by
        // name and through hasLibrary.
        assertTrue(command(a, false));
        assertEquals(Arrays.asList(onClassPath(b)), library(LibraryUtils.LIB_NAME).getClassPath().asList());
        assertTrue(command(b, false));
        assertNull(library(LibraryUtils.LIB_NAME));
        assertFalse(JProjectLibraries.getInstance(project).hasLibrary(LibraryUtils.LIB_NAME));
    }

    @Test
    public void aVetoStopsTheCommandAndTheListenersAfterIt() throws Exception
    {
        final List<ProjectCommandEvent> asked = new ArrayList<ProjectCommandEvent>();
        ProjectCommandListener veto = e -> { asked.add(e); return false; };
        ProjectCommandListener later = e -> { asked.add(e); return true; };
        ProjectCommandListenerRegistry.registerProjectCommandListener(veto);
        ProjectCommandListenerRegistry.registerProjectCommandListener(later);
        URL a = jar("a.jar", null);
        try
        {
            // Only one event is recorded: veto is registered first and answers false, so later is
            // never asked and no library is created.
            assertFalse(command(a, true));
        }
        finally
        {
            ProjectCommandListenerRegistry.unregisterProjectCommandListener(veto);
            ProjectCommandListenerRegistry.unregisterProjectCommandListener(later);
        }
        assertNull(library(LibraryUtils.LIB_NAME));
        assertEquals(1, asked.size());
        assertEquals(a, asked.get(0).getJarURL());
        assertTrue(asked.get(0).isAdd());
    }

    @Test
    public void addsALibraryThroughItsDependencyDescriptor() throws Exception
    {
        URL a = jar("a.jar", null);
        // The arguments are the jar, name "Tools", ID "Tools", the entries list, deployed true,
        // locked false, exported true and extensionLib false. The list is a mutable ArrayList
        // because callers of getLibraryEntries may remove entries.
        LibDepURLDescriptor descr = new LibDepURLDescriptor(a, "Tools", "Tools",
                                        new ArrayList<URL>(Arrays.asList(a)), true, false, true, false);
        assertTrue(JDevJarUtils.projectCommand(new Context(null, wksp, project, null), a, true, descr, true, true));
        assertTrue(JProjectLibraries.getInstance(project).hasLibrary("Tools"));
        // Unlike the LIB_NAME case, this library's class path holds the plain file URL.
        assertEquals(Arrays.asList(a), library("Tools").getClassPath().asList());
    }

    @Test
    public void aMissingJarIsRefusedAndANullContextThrows() throws Exception
    {
        URL missing = new File(tmp.getRoot(), "missing.jar").toURI().toURL();
        // A jar file that does not exist is refused with false and no library is created. A null
        // context throws IllegalArgumentException instead of returning.
        assertFalse(command(missing, true));
        assertNull(library(LibraryUtils.LIB_NAME));
        try
        {
            JDevJarUtils.projectCommand(null, missing, true, null, true, true);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void aJarWhoseManifestNamesALibraryAddsThatLibrary() throws Exception
    {
        // User libraries are global, so the temporary folder's name keeps the library name unique
        // to this run.
        JLibrary tools = JLibraryManager.getUserLibraries().addLibrary("Tools " + tmp.getRoot().getName());
        assertTrue(command(jar("a.jar", tools.getName()), true));
        // The project refers to the library by its ID, and the default ADF library is not created.
        assertTrue(JProjectLibraries.getInstance(project).hasLibrary(tools.getID()));
        assertNull(library(LibraryUtils.LIB_NAME));
    }

    @Test
    public void removalFallsBackToTheSameFileNameAndIgnoresJarsHeldNowhere() throws Exception
    {
        URL a = jar("a.jar", null), b = jar("b.jar", null);
        command(a, true);
        File other = tmp.newFolder("other");
        // other/b.jar is held nowhere, yet the command returns true and a stays in place.
        // other/a.jar has the same file name as a, so removing it drops a and then the emptied
        // library.
        assertTrue(command(new File(other, "b.jar").toURI().toURL(), false));
        assertEquals(Arrays.asList(onClassPath(a)), library(LibraryUtils.LIB_NAME).getClassPath().asList());
        assertTrue(command(new File(other, "a.jar").toURI().toURL(), false));
        assertNull(library(LibraryUtils.LIB_NAME));
        // a jar that another library of the project holds leaves that library
        LibDepURLDescriptor tools = new LibDepURLDescriptor(b, "Tools", "Tools",
                                        new ArrayList<URL>(Arrays.asList(b)), true, false, true, false);
        JDevJarUtils.projectCommand(new Context(null, wksp, project, null), b, true, tools, true, true);
        // b now sits in Tools. Removing other/b.jar takes b out of Tools by file name but, unlike
        // LIB_NAME, leaves the library in place with an empty class path.
        assertTrue(command(new File(other, "b.jar").toURI().toURL(), false));
        assertEquals(Collections.emptyList(), library("Tools").getClassPath().asList());
    }
}
