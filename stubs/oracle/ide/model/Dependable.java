// Stand-in for the host IDE (no registry serves it): something a project depends on.
package oracle.ide.model;

public interface Dependable
{
  Object getSource();
}
