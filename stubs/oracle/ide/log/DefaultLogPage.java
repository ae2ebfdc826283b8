// Stand-in for the host IDE (no registry serves it): the message page.
package oracle.ide.log;

public class DefaultLogPage extends LogPage
{
  /** The page is always shown in standard output. */
  public void show() { }
}
