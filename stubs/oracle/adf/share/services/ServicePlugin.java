// Replacement for the ADF runtime (no registry serves it): one declaration: its service type, then its words.
package oracle.adf.share.services;

import java.net.URL;

public class ServicePlugin
{
  final URL file;
  final String[] words;

  ServicePlugin(URL file, String[] words)
  {
    this.file = file;
    this.words = words;
  }

  public String getServiceType() { return words[0]; }
}
