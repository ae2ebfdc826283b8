// Stand-in for the host IDE (no registry serves it): a list of settings.
package oracle.javatools.data;

import java.util.ArrayList;

public class ListStructure extends ArrayList<Object>
{
}
