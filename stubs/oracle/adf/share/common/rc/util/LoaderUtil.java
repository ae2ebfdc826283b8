// Replacement for the ADF runtime (no registry serves it): class loaders over URLs, shared by the same URLs while a thread's cache is active.
package oracle.adf.share.common.rc.util;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoaderUtil
{
  private static final ThreadLocal<Map<List<URL>, ClassLoader>> cache =
    new ThreadLocal<Map<List<URL>, ClassLoader>>();

  private LoaderUtil() { }

  public static ClassLoader getLoader(URL[] urls, ClassLoader parent)
  {
    Map<List<URL>, ClassLoader> loaders = cache.get();
    if (loaders == null)
      return new URLClassLoader(urls, parent);
    ClassLoader loader = loaders.get(Arrays.asList(urls));
    if (loader == null)
      loaders.put(Arrays.asList(urls), loader = new URLClassLoader(urls, parent));
    return loader;
  }

  /** True only for the call that activated the cache. */
  public static boolean activateTLCache()
  {
    if (cache.get() != null)
      return false;
    cache.set(new HashMap<List<URL>, ClassLoader>());
    return true;
  }

  public static void clearTLCache()
  {
    cache.remove();
  }
}
