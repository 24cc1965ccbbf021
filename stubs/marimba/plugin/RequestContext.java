// Stand-in for marimba.plugin.RequestContext, written from its callers in this project.
package marimba.plugin;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One update request: the lines that the channel logged since its last one, and the files that
 * the plugin sends back.
 */
public class RequestContext
{
	Vector lines;
	public Hashtable files = new Hashtable();
	public Hashtable checksums = new Hashtable();

	public RequestContext(Vector lines)
	{
		this.lines = lines;
	}

	public void addFile(String name, byte[] data, marimba.util.Checksum checksum, int flags)
	{
		files.put(name, data);
		checksums.put(name, checksum);
	}
}
