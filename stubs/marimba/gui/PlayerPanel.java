// Stand-in for marimba.gui.PlayerPanel, written from its callers in this project.
package marimba.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * The AWT panel that shows a presentation: it paints the widgets through an offscreen image and
 * hands each mouse press and release to the widget under the pointer, in that widget's
 * coordinates.
 */
public class PlayerPanel extends Panel
{
	Presentation presentation;
	Image buffer;

	public PlayerPanel()
	{
		setLayout(null);
		setBackground(Color.lightGray);
	}

	public Presentation getPresentation()
	{
		return presentation;
	}

	public Dimension getPreferredSize()
	{
		return (presentation == null) ? new Dimension(100, 100) : new Dimension(presentation.width, presentation.height);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		if (presentation == null || d.width <= 0 || d.height <= 0)
			return;
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
			buffer = createImage(d.width, d.height);
		Graphics bg = buffer.getGraphics();
		bg.setColor(getBackground());
		bg.fillRect(0, 0, d.width, d.height);
		presentation.paint(bg);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	public boolean handleEvent(Event evt)
	{
		if ((evt.id == Event.MOUSE_DOWN || evt.id == Event.MOUSE_UP) && presentation != null) {
			Widget w = presentation;
			int x = evt.x - w.x, y = evt.y - w.y;
			while (w instanceof GroupWidget) {
				Widget hit = null;
				for (int i = ((GroupWidget)w).children.size() - 1; i >= 0 && hit == null; i--) {
					Widget c = (Widget)((GroupWidget)w).children.elementAt(i);
					if (x >= c.x && y >= c.y && x < c.x + c.width && y < c.y + c.height)
						hit = c;
				}
				if (hit == null)
					break;
				x -= hit.x;
				y -= hit.y;
				w = hit;
			}
			if (w != presentation && !w.disabled) {
				Event local = new Event(w, evt.when, evt.id, x, y, evt.key, evt.modifiers);
				local.clickCount = evt.clickCount;
				return w.handleEvent(local);
			}
			return true;
		}
		return super.handleEvent(evt);
	}
}
