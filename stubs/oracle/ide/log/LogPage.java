// Stand-in for the host IDE (no registry serves it): a log page; it writes to standard output, and is its own view.
package oracle.ide.log;

public class LogPage
{
  public void log(String msg) { System.out.print(msg); }

  public LogPage getLogPageView() { return this; }

  /** The window that owns this view. */
  public Object owner() { return LogManager.getLogManager(); }
}
