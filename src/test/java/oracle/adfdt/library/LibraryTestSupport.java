/*
 * JUnit base class that gives each test a fresh workspace and an opened project inside a
 * TemporaryFolder, and closes the project afterwards. It also has helpers that build jars with a
 * manifest and service declarations, run headless add and remove commands, find project libraries
 * by name, and capture standard output. The @Rule folder exists before @Before runs, so
 * openProject can use tmp.getRoot().
 */
package oracle.adfdt.library;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import oracle.adfdtinternal.library.LibraryAddin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.model.JProjectLibraries;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The IDE's part for the tests: a workspace and an open project in a temporary folder, with the
 * addin started once.
 */
public abstract class LibraryTestSupport
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Workspace wksp;
    protected Project project;
    /**
     * The flag is static, so the addin starts once per JVM and is shared across every subclass and
     * test. Each extra initialize would create and initialize another ResourceLibraryListener.
     */
    private static boolean addinStarted;

    @Before
    public void openProject() throws IOException
    {
        if (!addinStarted)
            new LibraryAddin().initialize();
        addinStarted = true;
        wksp = new Workspace(new File(tmp.getRoot(), "app.jws").toURI().toURL());
        project = new Project(new File(tmp.getRoot(), "proj/proj.jpr").toURI().toURL());
        Ide.setActiveWorkspace(wksp);
        project.open();
    }

    @After
    public void closeProject()
    {
        project.close();
    }

    /** A jar in the temporary folder, its manifest naming jdevLibrary, declaring these lines. */
    protected URL jar(String name, String jdevLibrary, String... declarations) throws IOException
    {
        File file = new File(tmp.getRoot(), name);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // With a null jdevLibrary the JDevLibrary attribute is left out of the manifest.
        if (jdevLibrary != null)
            manifest.getMainAttributes().putValue("JDevLibrary", jdevLibrary);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest))
        {
            // With no declarations the jar holds only its manifest. Otherwise it gets one services
            // entry whose lines are joined by \n, each line a type then a path, such as
            // "ADF_DataControl META-INF/dc.dcx".
            if (declarations.length > 0)
            {
                out.putNextEntry(new JarEntry("META-INF/services/oracle.adf.common.services.ResourceService"));
                out.write(String.join("\n", declarations).getBytes("UTF-8"));
            }
        }
        // Returns the plain file: URL; onClassPath converts it to the class path form.
        return file.toURI().toURL();
    }

    /** The user adds or removes a jar. */
    protected boolean command(URL jar, boolean add)
    {
        return JDevJarUtils.projectCommand(new Context(null, wksp, project, null), jar, add, null, true, true);
    }

    /** The form a jar takes on a library's class path. */
    protected static URL onClassPath(URL jar)
    {
        // Wraps the jar's URL as a jar: URL with an empty entry path, the form the tests compare
        // with library class paths.
        return URLFactory.newJarURL(jar, "");
    }

    protected JLibrary library(String name)
    {
        // Linear search by display name, returning null when nothing matches; tests rely on the
        // null after a library is removed.
        for (JLibrary lib : JProjectLibraries.getInstance(project).getLibraries())
            if (lib.getName().equals(name))
                return lib;
        return null;
    }

    public interface Action
    {
        void run() throws Exception;
    }

    /** What the action prints to standard output. */
    public static String stdout(Action action) throws Exception
    {
        // System.out is swapped and always restored in finally, even when the action throws. UTF-8
        // is used both for writing and for decoding the buffer, so the captured text round-trips.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            action.run();
        }
        finally
        {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }
}
