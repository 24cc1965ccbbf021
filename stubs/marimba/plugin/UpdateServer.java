// Stand-in for the update server: hosts a channel's plugin in the channel host's process.
package marimba.plugin;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads the plugin class, gives it its data directory and inits it once; each request hands it
 * the lines a channel logged and answers the files it adds.
 */
public class UpdateServer
{
	Plugin plugin;

	public UpdateServer(String pluginClass, File dataDir) throws Exception
	{
		plugin = (Plugin)Class.forName(pluginClass).getDeclaredConstructor().newInstance();
		plugin.dataDir = dataDir.getAbsoluteFile();
		plugin.init();
	}

	public RequestContext request(Vector lines) throws IOException
	{
		RequestContext c = new RequestContext(lines);
		plugin.processRequest(c);
		return c;
	}
}
