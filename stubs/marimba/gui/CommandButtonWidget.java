// Stand-in for marimba.gui.CommandButtonWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Event;

/**
 * A button whose click posts an ACTION_EVENT, with the button as target and its label as arg, to
 * the player panel, from where it travels up to the window's handleEvent.
 */
public class CommandButtonWidget extends ButtonWidget
{
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.MOUSE_UP) {
			getPlayerPanel().postEvent(new Event(this, Event.ACTION_EVENT, label));
			return true;
		}
		return false;
	}
}
