// Stand-in for marimba.gui.ListWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import marimba.persist.PropertyList;

/**
 * A list of items in columns; it draws as many rows as fit in its box, each item painting its
 * own columns. The column widths come from the "columns" property, e.g. "40,120,160,60".
 */
public class ListWidget extends Widget
{
	Vector content = new Vector();
	int[] columns = {100};

	public void setProperties(PropertyList props)
	{
		super.setProperties(props);
		String[] widths = props.getString("columns", "100").split(",");
		columns = new int[widths.length];
		for (int i = 0; i < widths.length; i++)
			columns[i] = Integer.parseInt(widths[i].trim());
	}

	public Vector getContent()
	{
		return content;
	}

	/**
	 * The place of this very item, not of one equal to it.
	 */
	public int indexOf(ListItemWidget item)
	{
		for (int i = 0; i < content.size(); i++)
			if (content.elementAt(i) == item)
				return i;
		return -1;
	}

	public int getColumnWidth(int column)
	{
		return columns[column];
	}

	public void paint(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.drawRect(0, 0, width - 1, height - 1);
		FontMetrics fm = g.getFontMetrics();
		int y = 2 + fm.getAscent();
		for (int i = 0; i < content.size() && y + fm.getDescent() < height; i++, y += fm.getHeight()) {
			ListItemWidget item = (ListItemWidget)content.elementAt(i);
			item.list = this;
			int x = 4;
			for (int c = 0; c < columns.length; x += columns[c++])
				item.paint(g, c, x, y);
		}
	}
}
