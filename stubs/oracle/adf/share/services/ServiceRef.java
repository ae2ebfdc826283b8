// Replacement for the ADF runtime (no registry serves it): one declaration file: a declaration a line, blank lines and # comments skipped.
package oracle.adf.share.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServiceRef
{
  private final URL url;

  ServiceRef(URL url) { this.url = url; }

  /** Null when the file can't be read. */
  public Services getService()
  {
    List<ServicePlugin> plugins = new ArrayList<ServicePlugin>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8")))
    {
      for (String line = in.readLine(); line != null; line = in.readLine())
      {
        line = line.trim();
        if (line.length() > 0 && !line.startsWith("#"))
          plugins.add(new ServicePlugin(url, line.split("\\s+")));
      }
    }
    catch (IOException e)
    {
      return null;
    }
    return new Services(plugins);
  }
}
