// Stand-in for marimba.gui.Widget, written from its callers in this project.
package marimba.gui;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

import marimba.persist.PropertyList;
import marimba.persist.PropertyObject;

/**
 * A lightweight widget: a named box in its parent's coordinates, painted and given mouse events
 * in its own coordinates by the PlayerPanel that shows its presentation.
 */
public class Widget implements PropertyObject, ImageObserver
{
	public int x, y, width, height;
	public String name;
	Widget parent;
	boolean disabled;

	public void init()
	{
	}

	public void start()
	{
	}

	public void paint(Graphics g)
	{
	}

	public boolean handleEvent(Event evt)
	{
		return false;
	}

	public void getProperties(PropertyList props)
	{
		props.setString("name", name, null);
		props.setString("x", String.valueOf(x), null);
		props.setString("y", String.valueOf(y), null);
		props.setString("width", String.valueOf(width), null);
		props.setString("height", String.valueOf(height), null);
	}

	public void setProperties(PropertyList props)
	{
		name = props.getString("name", name);
		x = Integer.parseInt(props.getString("x", String.valueOf(x)));
		y = Integer.parseInt(props.getString("y", String.valueOf(y)));
		width = Integer.parseInt(props.getString("width", String.valueOf(width)));
		height = Integer.parseInt(props.getString("height", String.valueOf(height)));
	}

	public Widget getParent()
	{
		return parent;
	}

	/**
	 * Looks up a widget by its dotted name below this one; a widget that holds none answers null.
	 */
	public Widget getWidget(String name)
	{
		return null;
	}

	public Presentation getPresentation()
	{
		Widget w = this;
		while (w.parent != null)
			w = w.parent;
		return (w instanceof Presentation) ? (Presentation)w : null;
	}

	public PlayerPanel getPlayerPanel()
	{
		Presentation p = getPresentation();
		return (p == null) ? null : p.panel;
	}

	/**
	 * Loads an image named relative to the presentation's file.
	 */
	public Image getImage(String file)
	{
		try {
			return Toolkit.getDefaultToolkit().getImage(new URL(getPresentation().getBase(), file));
		}
		catch (MalformedURLException ex) { ex.printStackTrace(); return null; }
	}

	public void reshape(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		repaint();
	}

	/**
	 * A disabled widget is drawn greyed and gets no mouse events.
	 */
	public void disable(boolean disabled)
	{
		this.disabled = disabled;
		repaint();
	}

	public void repaint()
	{
		PlayerPanel p = getPlayerPanel();
		if (p != null) {
			Point at = locationInPanel();
			p.repaint(at.x, at.y, width, height);
		}
	}

	Point locationInPanel()
	{
		Point at = new Point(0, 0);
		for (Widget w = this; w != null; w = w.parent)
			at.translate(w.x, w.y);
		return at;
	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
	{
		if ((flags & (ALLBITS | FRAMEBITS)) != 0)
			repaint();
		return (flags & (ALLBITS | ABORT | ERROR)) == 0;
	}
}
