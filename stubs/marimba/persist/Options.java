// Stand-in for marimba.persist.Options, written from its callers in this project.
package marimba.persist;

import java.util.Hashtable;

/**
 * The named values an option property may take.
 */
public class Options
{
	Hashtable values = new Hashtable();

	public void add(String name, int value)
	{
		values.put(name, Integer.valueOf(value));
	}
}
