// Stand-in for marimba.gui.PlayerFrame, written from its callers in this project.
package marimba.gui;

import java.awt.Event;
import java.awt.Frame;
import java.net.URL;

/**
 * A window that shows a presentation; its close box closes it.
 */
public class PlayerFrame extends Frame
{
	public PlayerPanel player;
	public PlayerUtil util;

	public PlayerFrame()
	{
		add("Center", player = new PlayerPanel());
		util = new PlayerUtil(player);
	}

	public PlayerFrame(URL url)
	{
		this();
		util.setPresentation(url);
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY) {
			dispose();
			return true;
		}
		return super.handleEvent(evt);
	}
}
