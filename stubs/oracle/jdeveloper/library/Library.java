// Stand-in for the host IDE (no registry serves it): a library that a project may depend on.
package oracle.jdeveloper.library;

import oracle.ide.model.Dependable;
import oracle.ide.net.URLPath;

public interface Library extends Dependable
{
  Object getID();

  String getName();

  boolean isLocked();

  URLPath getClassPath();
}
