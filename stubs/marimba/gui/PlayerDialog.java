// Stand-in for marimba.gui.PlayerDialog, written from its callers in this project.
package marimba.gui;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.net.URL;

/**
 * A dialog over a frame that shows a presentation; its close box closes it.
 */
public class PlayerDialog extends Dialog
{
	public PlayerPanel player;
	public PlayerUtil util;

	public PlayerDialog(Frame frame, URL url)
	{
		super(frame);
		add("Center", player = new PlayerPanel());
		util = new PlayerUtil(player);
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
