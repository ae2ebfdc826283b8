// Stand-in for the host IDE (no registry serves it): file operations on file URLs; a jar URL stands for its archive.
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class URLFileSystem
{
  private URLFileSystem() { }

  /** The file that a file URL, or the archive of a jar URL, names. */
  public static File toFile(URL url)
  {
    String spec = url.toString();
    if (spec.startsWith("jar:"))
      spec = spec.substring(4, spec.contains("!/") ? spec.indexOf("!/") : spec.length());
    try
    {
      return new File(new URI(spec));
    }
    catch (Exception e)
    {
      return new File(url.getPath());
    }
  }

  public static URL getParent(URL url)
  {
    String spec = url.toString();
    spec = spec.substring(0, spec.lastIndexOf('/', spec.length() - 2) + 1);
    return URLFactory.newURL(spec);
  }

  public static String getFileName(URL url)
  {
    String path = url.getPath();
    if (path.endsWith("!/"))
      path = path.substring(0, path.length() - 2);
    return path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
  }

  /** The file name without its extension. */
  public static String getName(URL url)
  {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public static boolean exists(URL url) { return toFile(url).exists(); }

  /** 0 when the file is missing. */
  public static long lastModified(URL url) { return toFile(url).lastModified(); }

  public static boolean setLastModified(URL url, long time) { return toFile(url).setLastModified(time); }

  public static void copy(URL src, URL dest) throws IOException
  {
    File to = toFile(dest);
    to.getParentFile().mkdirs();
    Files.copy(toFile(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static URL canonicalize(URL url)
  {
    try
    {
      return url.toURI().normalize().toURL();
    }
    catch (Exception e)
    {
      return url;
    }
  }
}
