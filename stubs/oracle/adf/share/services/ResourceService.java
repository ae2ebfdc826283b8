// Replacement for the ADF runtime (no registry serves it): the resources that jars declare in their declaration file, by service type.
package oracle.adf.share.services;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.adf.library.rc.dependencies.LibDepURLDescriptor;

public class ResourceService
{
  private static final String SERVICE_FILE =
    ServicesFactory.getServiceFileName("oracle.adf.common.services.ResourceService");
  private static final List<String> FLAGS =
    Arrays.asList("undeployed", "locked", "exported", "extension");

  public ResourceService() { }

  /**
   * For each declaration of the type found through the loader, in order: a LibDepURLDescriptor for
   * ADF_LibraryDependencies, else the declared resource in its jar.
   */
  public Collection<URLDescriptor> getResourcesForType(ClassLoader loader, String resourceType)
  {
    List<URLDescriptor> found = new ArrayList<URLDescriptor>();
    for (ServiceRef ref : ServicesFactory.findServiceRefs("oracle.adf.common.services.ResourceService", loader))
    {
      Services services = ref.getService();
      if (services != null)
        for (ServicePlugin plugin : services.getPlugins())
          if (plugin.getServiceType().equals(resourceType))
            found.add(describe(plugin));
    }
    return found;
  }

  /**
   * TYPE PATH, ADF_LibraryDependencies jar PATH, or ADF_LibraryDependencies library NAME [id=URL]
   * [undeployed] [locked] [exported] [extension] [: ENTRY ...]. Dependency paths are relative to
   * the folder of the declaring jar.
   */
  private static URLDescriptor describe(ServicePlugin plugin)
  {
    String[] w = plugin.words;
    String file = plugin.file.toString();
    IllegalArgumentException unreadable = new IllegalArgumentException(
      "Cannot read the declaration \"" + String.join(" ", w) + "\" in " + file);
    try
    {
      // the jar's root, jar:file:/x/a.jar!/ (or a folder)
      String root = file.substring(0, file.length() - SERVICE_FILE.length());
      if (!"ADF_LibraryDependencies".equals(w[0]) && w.length == 2)
        return new Resource(new URL(root + w[1]));
      if (w.length < 3)
        throw unreadable;
      URL jar = new URL(root.startsWith("jar:") ? root.substring(4, root.length() - 2) : root);
      URL dir = new URL(jar, ".");
      boolean[] flags = new boolean[FLAGS.size()];
      Object id = w[2];
      int i = 3;
      for (; i < w.length && !w[i].equals(":"); i++)
      {
        if (w[i].startsWith("id="))
          id = new URL(w[i].substring(3));
        else if (FLAGS.contains(w[i]))
          flags[FLAGS.indexOf(w[i])] = true;
        else
          throw unreadable;
      }
      List<URL> entries = new ArrayList<URL>();
      for (i++; i < w.length; i++)
        entries.add(new URL(dir, w[i]));
      if ("jar".equals(w[1]))
        return new LibDepURLDescriptor(new URL(dir, w[2]), !flags[0]);
      if ("library".equals(w[1]))
        return new LibDepURLDescriptor(jar, w[2], id, entries, !flags[0], flags[1], flags[2], flags[3]);
    }
    catch (MalformedURLException e)
    {
      // reported below
    }
    throw unreadable;
  }

  /** A declared resource in its jar. */
  private static final class Resource implements URLDescriptor
  {
    private final URL url;

    Resource(URL url) { this.url = url; }

    public URL getUrl() { return url; }

    public String getName() { return url.getPath().substring(url.getPath().lastIndexOf('/') + 1); }

    public String toString() { return url.toString(); }
  }
}
