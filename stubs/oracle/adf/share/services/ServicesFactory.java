// Replacement for the ADF runtime (no registry serves it): finds the service declaration files through a class loader.
package oracle.adf.share.services;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServicesFactory
{
  private ServicesFactory() { }

  public static String getServiceFileName(String name)
  {
    return "META-INF/services/" + name;
  }

  /** One reference for each copy of the declaration file that the loader finds. */
  public static List<ServiceRef> findServiceRefs(String name, ClassLoader loader)
  {
    List<ServiceRef> refs = new ArrayList<ServiceRef>();
    try
    {
      for (URL url : Collections.list(loader.getResources(getServiceFileName(name))))
        refs.add(new ServiceRef(url));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return refs;
  }
}
