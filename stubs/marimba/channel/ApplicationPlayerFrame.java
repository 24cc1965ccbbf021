// Stand-in for marimba.channel.ApplicationPlayerFrame, written from its callers in this project.
package marimba.channel;

import java.net.MalformedURLException;
import java.net.URL;

import marimba.gui.PlayerFrame;

/**
 * A player frame that runs as a channel application.
 */
public class ApplicationPlayerFrame extends PlayerFrame
{
	public ApplicationContext context;

	public void setContext(ApplicationContext context)
	{
		this.context = context;
	}

	/**
	 * Loads the channel's main view (the parameter "view"); its widgets are inited and started.
	 */
	public void start()
	{
		try {
			util.setPresentation(new URL(context.getBase(), context.getParameter("view")));
		}
		catch (MalformedURLException ex) { ex.printStackTrace(); }
	}
}
