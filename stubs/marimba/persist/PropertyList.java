// Stand-in for marimba.persist.PropertyList, written from its callers in this project.
package marimba.persist;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named string properties. Options are kept by the name of their value.
 */
public class PropertyList
{
	public Hashtable values = new Hashtable();

	/**
	 * Keeps the value, even when it equals the default: callers pass their own value as default.
	 */
	public void setString(String name, String value, String def)
	{
		if (value != null)
			values.put(name, value);
	}

	public String getString(String name, String def)
	{
		String value = (String)values.get(name);
		return (value == null) ? def : value;
	}

	public void setOption(String name, Options options, int value, int def)
	{
		for (Enumeration e = options.values.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			if (((Integer)options.values.get(key)).intValue() == value)
				values.put(name, key);
		}
	}

	public int getOption(String name, Options options, int def)
	{
		Integer value = (Integer)options.values.get(getString(name, ""));
		return (value == null) ? def : value.intValue();
	}
}
