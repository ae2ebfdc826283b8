// Replacement for the ADF runtime (no registry serves it): tells the ADF jars, those holding the declaration file, from the others.
package oracle.adf.share.common.rc.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.adf.share.services.ServicesFactory;

public final class LibraryUtils
{
  private LibraryUtils() { }

  /** The given URLs, in order, whose archive holds the declaration file. */
  public static List<URL> filterNonADFItems(Collection<URL> urls, boolean unused)
  {
    String signature = ServicesFactory.getServiceFileName("oracle.adf.common.services.ResourceService");
    List<URL> adfItems = new ArrayList<URL>();
    for (URL url : urls)
    {
      try (URLClassLoader loader = new URLClassLoader(new URL[] { url }, null))
      {
        if (loader.findResource(signature) != null)
          adfItems.add(url);
      }
      catch (IOException e)
      {
        // not readable, so not an ADF item
      }
    }
    return adfItems;
  }
}
