// Stand-in for the host IDE (no registry serves it): the log window, which owns one message page.
package oracle.ide.log;

public class LogManager implements LogOwner
{
  private static final LogManager logManager = new LogManager();
  private final LogPage msgPage = new DefaultLogPage();
  private boolean visible;

  public static LogManager getLogManager() { return logManager; }

  public LogPage getMsgPage() { return msgPage; }

  public boolean isLogVisible() { return visible; }

  public void showLog() { visible = true; }

  /** The message page is the only page, so it is always the selected one. */
  public void selectPage(LogPage page) { }
}
