// Stand-in for the host IDE (no registry serves it): the window that holds log pages.
package oracle.ide.log;

public interface LogOwner
{
  void selectPage(LogPage page);
}
