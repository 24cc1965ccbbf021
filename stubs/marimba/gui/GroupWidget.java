// Stand-in for marimba.gui.GroupWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A widget that holds others; it paints them, each in its own box, the last added on top.
 */
public class GroupWidget extends Widget
{
	Vector children = new Vector();

	public void add(Widget w)
	{
		children.addElement(w);
		w.parent = this;
	}

	/**
	 * "a.b" is the widget b inside this group's child a.
	 */
	public Widget getWidget(String name)
	{
		int dot = name.indexOf('.');
		String first = (dot < 0) ? name : name.substring(0, dot);
		for (int i = 0; i < children.size(); i++) {
			Widget w = (Widget)children.elementAt(i);
			if (first.equals(w.name))
				return (dot < 0) ? w : w.getWidget(name.substring(dot + 1));
		}
		return null;
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < children.size(); i++) {
			Widget w = (Widget)children.elementAt(i);
			Graphics cg = g.create(w.x, w.y, w.width, w.height);
			try {
				w.paint(cg);
			}
			// A widget that fails to paint is left blank; the others are still painted.
			catch (RuntimeException ex) { ex.printStackTrace(); }
			cg.dispose();
		}
	}
}
