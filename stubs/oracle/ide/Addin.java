// Stand-in for the host IDE (no registry serves it): what the IDE calls on an extension's addin when it loads it.
package oracle.ide;

public interface Addin
{
  void initialize();
}
