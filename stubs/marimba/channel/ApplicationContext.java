// Stand-in for marimba.channel.ApplicationContext: the channel host's side of a running channel,
// with the update server stand-in (marimba.plugin.UpdateServer) in the same process.
package marimba.channel;

import java.awt.Event;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import marimba.plugin.RequestContext;
import marimba.plugin.UpdateServer;
import marimba.util.Checksum;

/**
 * A channel: its directory (parameters.txt, views, images, installed data), its data directory,
 * its log, and the update server that the log goes to when the channel updates.
 */
public class ApplicationContext
{
	File channelDir;
	File dataDir;
	Properties params = new Properties();
	Application app;
	UpdateServer server;
	Vector log = new Vector();
	Hashtable available = new Hashtable();
	boolean stopped;

	/**
	 * Reads the channel's parameters.txt; when it names a plugin, starts the update server with
	 * pluginDir as the plugin's data directory.
	 */
	public ApplicationContext(File channelDir, File dataDir, File pluginDir) throws Exception
	{
		this.channelDir = channelDir.getAbsoluteFile();
		this.dataDir = dataDir.getAbsoluteFile();
		dataDir.mkdirs();
		FileInputStream in = new FileInputStream(new File(channelDir, "parameters.txt"));
		params.load(in);
		in.close();
		if (getParameter("plugin") != null)
			server = new UpdateServer(getParameter("plugin"), pluginDir);
	}

	/**
	 * Makes a new instance of the channel's main class, sets this context and starts it.
	 */
	public Application launch() throws Exception
	{
		app = (Application)Class.forName(getParameter("main")).getDeclaredConstructor().newInstance();
		app.setContext(this);
		app.start();
		return app;
	}

	public String getDataDirectory()
	{
		return dataDir.getPath() + File.separator;
	}

	public URL getBase()
	{
		try {
			return channelDir.toURI().toURL();
		}
		catch (MalformedURLException ex) { throw new IllegalStateException(ex); }
	}

	public String getParameter(String name)
	{
		return params.getProperty(name);
	}

	public boolean channelFileExists(String name)
	{
		return new File(channelDir, name).exists();
	}

	public void appendLog(String line)
	{
		log.addElement(line);
	}

	/**
	 * Sends the lines logged since the last update to the update server. When a file it sends
	 * back differs from the installed one, tells the application that data is available.
	 */
	public void update()
	{
		if (server == null)
			return;
		Vector lines = log;
		log = new Vector();
		try {
			RequestContext reply = server.request(lines);
			for (Enumeration e = reply.files.keys(); e.hasMoreElements();) {
				String name = (String)e.nextElement();
				File installed = new File(channelDir, name);
				if (!installed.exists() || !new Checksum(Files.readAllBytes(installed.toPath())).equals(reply.checksums.get(name)))
					available.put(name, reply.files.get(name));
			}
		}
		catch (IOException ex) { ex.printStackTrace(); return; }
		if (!available.isEmpty())
			post(3285288);
	}

	/**
	 * Writes the files that the last update brought into the channel directory, then tells the
	 * application that they are installed.
	 */
	public void installData(String id)
	{
		try {
			for (Enumeration e = available.keys(); e.hasMoreElements();) {
				String name = (String)e.nextElement();
				FileOutputStream out = new FileOutputStream(new File(channelDir, name));
				out.write((byte[])available.get(name));
				out.close();
			}
		}
		catch (IOException ex) { ex.printStackTrace(); return; }
		available.clear();
		post(3285289);
	}

	/**
	 * Posts the event, with the channel's base as arg, to whichever application runs when it is
	 * handled, on the AWT event thread.
	 */
	void post(final int id)
	{
		final String channel = getBase().toString();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				app.handleEvent(new Event(app, id, channel));
			}
		});
	}

	/**
	 * Stops the running application and starts a new instance of its class on this context.
	 */
	public void restart()
	{
		app.stop();
		try {
			launch();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Stops the application; the host's main then ends the process.
	 */
	public void stop()
	{
		app.stop();
		synchronized (this) {
			stopped = true;
			notifyAll();
		}
	}

	public synchronized void waitForStop() throws InterruptedException
	{
		while (!stopped)
			wait();
	}
}
