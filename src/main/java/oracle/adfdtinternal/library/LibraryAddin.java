package oracle.adfdtinternal.library;

import oracle.adfdtinternal.library.util.ResourceLibraryListener;
import oracle.ide.Addin;

/**
 * The extension's start: the IDE initializes it when it loads the extension.
 */
public class LibraryAddin implements Addin
{
  public void initialize()
  {
    new ResourceLibraryListener().initialize();
  }
}
