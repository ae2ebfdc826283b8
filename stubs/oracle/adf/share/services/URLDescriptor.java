// Replacement for the ADF runtime (no registry serves it): a resource, known by its URL.
package oracle.adf.share.services;

import java.net.URL;

import javax.swing.Icon;

public interface URLDescriptor
{
  URL getUrl();

  String getName();

  default String getDisplayName() { return getName(); }

  default String getShortLabel() { return getName(); }

  default String getLongLabel() { return String.valueOf(getUrl()); }

  default String getToolTipText() { return getLongLabel(); }

  default Icon getIcon() { return null; }
}
