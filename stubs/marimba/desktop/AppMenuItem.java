// Stand-in for marimba.desktop.AppMenuItem, written from its callers in this project.
package marimba.desktop;

import java.awt.MenuItem;

/**
 * A menu item whose ACTION_EVENT carries its label as arg; the label "-" makes a separator. The
 * shortcut and the two other strings are not used here.
 */
public class AppMenuItem extends MenuItem
{
	public AppMenuItem(String label, String shortcut, String command, String help)
	{
		super(label);
	}
}
