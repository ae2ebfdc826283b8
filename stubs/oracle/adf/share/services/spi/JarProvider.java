// Replacement for the ADF runtime (no registry serves it): a descriptor that knows its jar.
package oracle.adf.share.services.spi;

import java.net.URL;

public interface JarProvider
{
  URL getJarURL();
}
