// Stand-in for marimba.plugin.Plugin, written from its callers in this project.
package marimba.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import marimba.util.Checksum;

/**
 * Server-side code of a channel, run by the update server (UpdateServer), which gives it a data
 * directory before init.
 */
public class Plugin
{
	File dataDir;

	public void init()
	{
	}

	public File getDataFile(String name)
	{
		return new File(dataDir, name);
	}

	/**
	 * The lines of the request's log, a LogEntry each.
	 */
	public Vector getLogEntries(RequestContext c)
	{
		Vector entries = new Vector();
		for (int i = 0; i < c.lines.size(); i++)
			entries.addElement(new LogEntry(((String)c.lines.elementAt(i)).getBytes(StandardCharsets.ISO_8859_1)));
		return entries;
	}

	public Checksum calculateChecksum(byte[] data)
	{
		return new Checksum(data);
	}

	public void debugPrint(String msg)
	{
		System.out.println(getClass().getName() + ": " + msg);
	}

	/**
	 * Ends a request; the files added to it are what the update server sends back, and a plugin
	 * adds nothing here.
	 */
	public void processRequest(RequestContext c) throws IOException
	{
	}
}
