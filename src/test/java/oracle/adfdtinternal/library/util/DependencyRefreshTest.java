/*
 * Tests WorkspaceProject.refreshProjectDependenciesCmd. After a jar with ADF_LibraryDependencies
 * declarations is added, refresh gathers the dependencies of its dependencies into
 * LibraryUtils.LIB_DEPS_NAME. It reports on standard output any jars it could not add, and once no
 * dependencies remain it removes both the library and its file.
 */
package oracle.adfdtinternal.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import oracle.adfdt.library.LibraryTestSupport;
import oracle.adfdtinternal.library.res.Res;
import oracle.ide.net.URLFileSystem;

import org.junit.Test;

public class DependencyRefreshTest extends LibraryTestSupport
{
    @Test
    public void refreshPutsTheDependenciesOfDependenciesIntoTheDependenciesLibrary() throws Exception
    {
        URL c = jar("c.jar", null);
        // The chain is a → b → c, and the expected order puts c before b; a itself stays in the
        // ADF library, not here.
        URL b = jar("b.jar", null, "ADF_LibraryDependencies jar c.jar");
        command(jar("a.jar", null, "ADF_LibraryDependencies jar b.jar"), true);
        WorkspaceProject.refreshProjectDependenciesCmd(project, wksp);
        assertEquals(Arrays.asList(onClassPath(c), onClassPath(b)),
                     library(LibraryUtils.LIB_DEPS_NAME).getClassPath().asList());
    }

    @Test
    public void undeployedCircularAndMissingDependenciesThenNoneLeft() throws Exception
    {
        jar("u.jar", null);
        URL b = jar("b.jar", null, "ADF_LibraryDependencies jar a.jar");
        // b depends back on a, u.jar is marked undeployed, and missing.jar is never written.
        URL a = jar("a.jar", null, "ADF_LibraryDependencies jar b.jar",
                    "ADF_LibraryDependencies jar u.jar undeployed", "ADF_LibraryDependencies jar missing.jar");
        // missing.jar is resolved against a's URL, so it lands in the same folder.
        URL missing = new URL(a, "missing.jar");
        command(a, true);
        String out = stdout(() -> WorkspaceProject.refreshProjectDependenciesCmd(project, wksp));
        // The report is the JARS_NOT_ADDED title, then "{", the missing URL indented three spaces,
        // then "}". The library still lists missing then b, leaving out u and not repeating a.
        assertTrue(out, out.startsWith(Res.getString(Res.JARS_NOT_ADDED) + "\n{\n   " + missing + "\n}\n"));
        assertEquals(Arrays.asList(onClassPath(missing), onClassPath(b)),
                     library(LibraryUtils.LIB_DEPS_NAME).getClassPath().asList());

        // The library's file exists after the first refresh. Once a is removed and refresh runs
        // again, both the library and the file are gone.
        URL libraryFile = LibraryUtils.getLibDepsURL(project);
        assertTrue(URLFileSystem.exists(libraryFile));
        command(a, false);
        WorkspaceProject.refreshProjectDependenciesCmd(project, wksp);
        assertNull(library(LibraryUtils.LIB_DEPS_NAME));
        assertFalse(URLFileSystem.exists(libraryFile));
    }
}
