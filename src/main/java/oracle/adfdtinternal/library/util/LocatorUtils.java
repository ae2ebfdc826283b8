package oracle.adfdtinternal.library.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loaders for locating resources in library jars.
 */
public class LocatorUtils
{
  private LocatorUtils()
  {
  }

  public static ClassLoader newJRLClassLoader(URL[] urls, ClassLoader parent)
  {
    return new URLClassLoader(urls, parent);
  }
}
