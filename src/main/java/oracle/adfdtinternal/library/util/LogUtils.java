/*
 * Formats a collection of entries into a titled, brace-delimited block and writes it to the IDE's
 * message log page, or to standard output when running headless or when no message page exists.
 * Whether the environment is headless is computed once and cached in a static field. After logging
 * to the page, the log window is shown and the page selected on the Swing event thread.
 */
package oracle.adfdtinternal.library.util;

import java.awt.GraphicsEnvironment;
import java.util.Collection;

import javax.swing.SwingUtilities;

import oracle.adfdtinternal.library.res.Res;
import oracle.ide.Ide;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogOwner;
import oracle.ide.log.LogPage;

/**
 * Utility methods to display messages in the Log Window
 */
public class LogUtils
{
  private LogUtils()
  {
  }
  
  /**
   * Lazily set on the first logThese call and never reset, so later changes in IDE state are not
   * re-checked.
   */
  private static Boolean HEADLESS = null;

  public static void logThese(Collection lines, String title)
  {
    // -1 never equals the running count, so no secondary-section heading is inserted.
    logThese(lines, title, -1);
  }

  
  public static void logThese(Collection lines, String title,
                              int primarySize)
  {
    if (HEADLESS == null)
    {
      HEADLESS = GraphicsEnvironment.isHeadless() ||
                 !Ide.isRunning() ||
                 Ide.getMainWindow() == null;
    }

    StringBuilder buf = new StringBuilder();
    buf.append(title);
    buf.append("\n{\n");

    getLogStrings(lines, buf, primarySize);

    buf.append("}\n");

    if (HEADLESS)
    {
      System.out.print(buf.toString());
      return;
    }

    final LogManager logMgr = LogManager.getLogManager();
    final LogPage logPage = logMgr.getMsgPage();
    if (logPage != null)
    {
      logPage.log(buf.toString());
      showLogPage(logMgr, logPage);
    }
    else
    {
      System.out.print(buf.toString());
    }
  }


  private static StringBuilder getLogStrings(Collection lines, 
                                             StringBuilder buf, 
                                             int primarySize)
  {
    int i = 0;
    for (Object line : lines)
    {
      String lineStr = line.toString();
      int x = lineStr.indexOf(":");
      if (x != -1)
      {
        // A leading jar:, wsjar: or zip: scheme is dropped, and any entry with a colon loses a
        // trailing "!/", e.g. "jar:file:/a.jar!/" becomes "file:/a.jar".
        String prefix = lineStr.substring(0, x).toLowerCase();
        if (prefix.equals("jar") ||
            prefix.equals("wsjar") ||
            prefix.equals("zip"))
          lineStr = lineStr.substring(x+1);

        if (lineStr.endsWith("!/"))
          lineStr = lineStr.substring(0, lineStr.length() - 2);
      }

      buf.append("   " + lineStr + "\n");

      i++;

      // After exactly primarySize entries, a blank line and the secondary heading separate the
      // remaining ones; skipped when every entry is primary.
      if (i == primarySize && primarySize != lines.size())
      {
        buf.append("   \n");
        buf.append("   " + Res.getString(Res.SECONDARY_DEP_LIBRARY_LOG_TITLE) + "\n");
      }
    }

    return buf;
  }

  private static final void showLogPage(final LogManager logMgr, 
                                        final LogPage logPage)
  {
    // A null owner or a non-DefaultLogPage page simply skips the matching step below.
    final LogOwner logOwner = logPage.getLogPageView().owner() instanceof LogOwner ?
                        (LogOwner)logPage.getLogPageView().owner() : null;

    final DefaultLogPage lp = logPage instanceof DefaultLogPage ? 
                        (DefaultLogPage)logPage : null;

    // Swing components must be touched on the event dispatch thread, so callers on other threads
    // queue the same steps with invokeLater.
    if (SwingUtilities.isEventDispatchThread())
    {
      if (!logMgr.isLogVisible())
        logMgr.showLog();

      if (lp != null)
        lp.show();

      if (logOwner != null)
        logOwner.selectPage(logPage);
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            if (!logMgr.isLogVisible())
              logMgr.showLog();

            if (lp != null)
              lp.show();

            if (logOwner != null)
              logOwner.selectPage(logPage);
          }
        });
    }

  }
}
