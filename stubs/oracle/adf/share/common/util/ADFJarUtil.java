// Replacement for the ADF runtime (no registry serves it): jar URL checks.
package oracle.adf.share.common.util;

import java.net.URL;

public final class ADFJarUtil
{
  private ADFJarUtil() { }

  public static boolean isJarProtocol(URL url)
  {
    String protocol = url.getProtocol();
    return "jar".equals(protocol) || "wsjar".equals(protocol) || "zip".equals(protocol);
  }
}
