// Stand-in for marimba.gui.ListItemWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Graphics;

/**
 * An item of a ListWidget, which paints it a column at a time.
 */
public class ListItemWidget extends Widget
{
	/** The list now painting this item; one item may sit in more than one list. */
	ListWidget list;

	public ListWidget getListWidget()
	{
		return list;
	}

	public int getColumnWidth(int column)
	{
		return list.getColumnWidth(column);
	}

	/**
	 * Paints one column, its text's baseline at y.
	 */
	public void paint(Graphics g, int column, int x, int y)
	{
	}
}
