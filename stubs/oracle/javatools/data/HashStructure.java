// Stand-in for the host IDE (no registry serves it): named settings; a nested structure is null when absent.
package oracle.javatools.data;

import java.util.HashMap;

public class HashStructure extends HashMap<String, Object>
{
  public HashStructure getHashStructure(String name) { return (HashStructure)get(name); }

  public ListStructure getListStructure(String name) { return (ListStructure)get(name); }
}
