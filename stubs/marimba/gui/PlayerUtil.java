// Stand-in for marimba.gui.PlayerUtil, written from its callers in this project.
package marimba.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

/**
 * Puts a presentation into a player panel.
 */
public class PlayerUtil
{
	PlayerPanel panel;

	public PlayerUtil(PlayerPanel panel)
	{
		this.panel = panel;
	}

	public Presentation getPresentation()
	{
		return panel.presentation;
	}

	/**
	 * Loads the view, gives the panel's window its peer, inits and starts every widget, each
	 * group before the widgets in it, then sizes the window to the view.
	 */
	public void setPresentation(URL url)
	{
		Presentation pres;
		try {
			pres = Presentation.load(url);
		}
		catch (IOException ex) { ex.printStackTrace(); return; }
		pres.panel = panel;
		Component c = panel;
		while (c != null && !(c instanceof Window))
			c = c.getParent();
		if (c instanceof Frame && pres.title != null)
			((Frame)c).setTitle(pres.title);
		if (c instanceof Dialog && pres.title != null)
			((Dialog)c).setTitle(pres.title);
		if (c != null)
			c.addNotify();
		run(pres, true);
		run(pres, false);
		// Shown, and given events, only once its widgets are started.
		panel.presentation = pres;
		if (c != null)
			((Window)c).pack();
		panel.repaint();
	}

	static void run(Widget w, boolean init)
	{
		if (init)
			w.init();
		else
			w.start();
		if (w instanceof GroupWidget)
			for (int i = 0; i < ((GroupWidget)w).children.size(); i++)
				run((Widget)((GroupWidget)w).children.elementAt(i), init);
	}

	public void setText(String name, String text)
	{
		((TextBoxWidget)getPresentation().getWidget(name)).setText(text);
	}
}
