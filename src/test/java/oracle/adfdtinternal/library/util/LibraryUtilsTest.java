/*
 * Tests LibraryUtils helpers: simple jar names from jar: and folder URLs, mayHaveADFJar for
 * library names and IDs, getMergedClasspath's matching by file name regardless of case, and
 * WorkspaceProject.getRunLibraryPath.
 */
package oracle.adfdtinternal.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import oracle.adfdt.library.LibraryTestSupport;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectLibraries;

import org.junit.Test;

public class LibraryUtilsTest extends LibraryTestSupport
{
    @Test
    public void simpleJarNames() throws Exception
    {
        // A jar: URL yields the jar's file name before "!/", and a folder URL with a trailing
        // slash yields the last folder name.
        assertEquals("a.jar", LibraryUtils.getSimpleJarName(new URL("jar:file:/lib/a.jar!/META-INF/x")));
        assertEquals("classes", LibraryUtils.getSimpleJarName(new URL("file:/out/classes/")));
    }

    @Test
    public void librariesThatCannotHoldADFJars() throws Exception
    {
        // An unknown library name and the empty string give false, while LIB_DEPS_NAME gives true.
        assertFalse(LibraryUtils.mayHaveADFJar("Oracle JDBC"));
        assertFalse(LibraryUtils.mayHaveADFJar(""));
        assertTrue(LibraryUtils.mayHaveADFJar(LibraryUtils.LIB_DEPS_NAME));
        // a locked add-in library counts only when it holds the ADF signature
        String suffix = tmp.getRoot().getName();
        // Both libraries are locked add-in libraries. Only adf.jar carries a ResourceService
        // declaration, which is the signature the expected results turn on.
        JLibrary plain = addinLibrary("Plain " + suffix, jar("plain.jar", null));
        JLibrary adf = addinLibrary("ADF " + suffix, jar("adf.jar", null, "ADF_DataControl dc.dcx"));
        assertFalse(LibraryUtils.mayHaveADFJar(plain.getID()));
        assertTrue(LibraryUtils.mayHaveADFJar(adf.getID()));
    }

    @Test
    public void mergedClasspathsCompareFileNames() throws Exception
    {
        JLibrary lib = JProjectLibraries.getInstance(project).getProjectLibraryList().addLibrary("Merged");
        // The library holds Foo.jar. Merging /b/foo.jar adds nothing because the file names match
        // apart from case, while bar.jar is appended. When every incoming name is already present,
        // the very same class path object comes back.
        lib.setClassPath(new URLPath(new URL[] { new URL("file:/a/Foo.jar") }));
        assertEquals(Arrays.asList(new URL("file:/a/Foo.jar"), new URL("file:/b/bar.jar")),
                     LibraryUtils.getMergedClasspath(lib, Arrays.asList(new URL("file:/b/foo.jar"),
                                                                         new URL("file:/b/bar.jar"))).asList());
        assertSame(lib.getClassPath(),
                   LibraryUtils.getMergedClasspath(lib, Collections.singletonList(new URL("file:/b/FOO.jar"))));
    }

    @Test
    public void theRunLibraryPathLeavesOutTheOutputFolderAndTheDependencies() throws Exception
    {
        jar("b.jar", null);
        URL a = jar("a.jar", null, "ADF_LibraryDependencies jar b.jar");
        command(a, true);
        WorkspaceProject.refreshProjectDependenciesCmd(project, wksp);
        // After the refresh b sits in the dependencies library, yet the run path holds only a.
        assertEquals(Arrays.asList(onClassPath(a)), WorkspaceProject.getRunLibraryPath(project).asList());
    }

    private static JLibrary addinLibrary(String name, URL jar)
    {
        // Add-in libraries are global, so callers pass names suffixed with the temporary folder's
        // name. Locking comes after the class path is set.
        JLibrary lib = JLibraryManager.getAddinLibraries().addLibrary(name);
        lib.setClassPath(new URLPath(new URL[] { jar }));
        lib.setLocked(true);
        return lib;
    }
}
