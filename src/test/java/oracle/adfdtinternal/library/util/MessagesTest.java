/*
 * Tests Res's localized lookup and LogUtils.logThese's output layout. The class does not extend
 * LibraryTestSupport, so no project is opened, and it uses the static stdout helper.
 */
package oracle.adfdtinternal.library.util;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;

import oracle.adfdt.library.LibraryTestSupport;
import oracle.adfdtinternal.library.res.Res;

import org.junit.Test;

public class MessagesTest
{
    @Test
    public void resGivesTheJapaneseTextUnderAJapaneseLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally so later tests run under the original locale.
        Locale.setDefault(Locale.JAPAN);
        // Res reads its bundle once, when its class loads: load it afresh
        URL classes = Res.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent makes this loader define Res afresh from the same code location instead of
        // reusing the loaded class. That copy is a different Class, so getString is called by
        // reflection.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null))
        {
            Class<?> res = loader.loadClass(Res.class.getName());
            // The expected value is the Japanese text for JAR_IO_ERROR_TITLE.
            assertEquals("JAR\u30A2\u30AF\u30BB\u30B9\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
                         res.getMethod("getString", int.class).invoke(null, Res.JAR_IO_ERROR_TITLE));
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theLogSeparatesThePrimaryLines() throws Exception
    {
        String out = LibraryTestSupport.stdout(() -> {
            // Each call prints the title, "{", each entry indented three spaces, and "}";
            // jar:file:/a.jar!/ is printed as file:/a.jar. With primary count 1, a blank indented
            // line and the SECONDARY_DEP_LIBRARY_LOG_TITLE line follow the first entry, and with a
            // single entry no separator appears.
            LogUtils.logThese(Arrays.asList("jar:file:/a.jar!/", "file:/b.jar"), "Title", 1);
            LogUtils.logThese(Arrays.asList("file:/c.jar"), "All", 1);
        });
        assertEquals("Title\n{\n   file:/a.jar\n   \n   " + Res.getString(Res.SECONDARY_DEP_LIBRARY_LOG_TITLE) +
                     "\n   file:/b.jar\n}\nAll\n{\n   file:/c.jar\n}\n", out);
    }
}
