// Replacement for the ADF runtime (no registry serves it): the declarations of one file.
package oracle.adf.share.services;

import java.util.List;

public class Services
{
  private final List<ServicePlugin> plugins;

  Services(List<ServicePlugin> plugins) { this.plugins = plugins; }

  public List<ServicePlugin> getPlugins() { return plugins; }
}
