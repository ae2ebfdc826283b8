// Stand-in for the host IDE (no registry serves it): an ordered path of URLs, each at most once.
package oracle.ide.net;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class URLPath implements Iterable<URL>
{
  private final List<URL> entries = new ArrayList<URL>();

  public URLPath() { }

  public URLPath(int capacity) { }

  public URLPath(URLPath path) { add(path); }

  public URLPath(URL[] urls) { this(Arrays.asList(urls)); }

  public URLPath(List<URL> urls)
  {
    for (URL url : urls)
      add(url);
  }

  public void add(URL url)
  {
    if (!entries.contains(url))
      entries.add(url);
  }

  public void add(URLPath path)
  {
    for (URL url : path)
      add(url);
  }

  public boolean remove(URL url) { return entries.remove(url); }

  public boolean contains(URL url) { return entries.contains(url); }

  public int size() { return entries.size(); }

  public List<URL> asList() { return new ArrayList<URL>(entries); }

  public URL[] getEntries() { return entries.toArray(new URL[0]); }

  public Iterator<URL> iterator() { return asList().iterator(); }

  public boolean equals(Object o) { return o instanceof URLPath && entries.equals(((URLPath)o).entries); }

  public int hashCode() { return entries.hashCode(); }

  public String toString() { return entries.toString(); }
}
