// Stand-in for the host IDE (no registry serves it): a resource bundle over an array indexed by int, read when asked.
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  protected abstract Object[] getContents();

  public String getStringImpl(int id) { return String.valueOf(getContents()[id]); }

  public char getCharImpl(int id) { return getStringImpl(id).charAt(0); }

  public Integer getIntegerImpl(int id) { return Integer.valueOf(getStringImpl(id)); }

  public String formatImpl(int id, Object... args) { return MessageFormat.format(getStringImpl(id), args); }

  protected Object handleGetObject(String key)
  {
    try
    {
      return getContents()[Integer.parseInt(key)];
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  public Enumeration<String> getKeys()
  {
    Vector<String> keys = new Vector<String>();
    for (int i = 0; i < getContents().length; i++)
      keys.add(String.valueOf(i));
    return keys.elements();
  }
}
