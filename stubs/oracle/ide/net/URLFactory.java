// Stand-in for the host IDE (no registry serves it): builds URLs; a malformed one gives null.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory
{
  private URLFactory() { }

  public static URL newURL(String spec)
  {
    return newURL(null, spec);
  }

  public static URL newURL(URL dir, String name)
  {
    try
    {
      return new URL(dir, name);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }

  public static URL newDirURL(URL dir, String relative)
  {
    return newURL(dir, relative.endsWith("/") ? relative : relative + "/");
  }

  /** jar:ARCHIVE!/ENTRY */
  public static URL newJarURL(URL archive, String entry)
  {
    return newURL("jar:" + archive + "!/" + entry);
  }
}
