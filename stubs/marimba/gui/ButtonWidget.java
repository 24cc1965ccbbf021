// Stand-in for marimba.gui.ButtonWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import marimba.persist.PropertyList;

/**
 * A button drawn with its label; greyed while disabled.
 */
public class ButtonWidget extends Widget
{
	public String label = "";

	public void setProperties(PropertyList props)
	{
		super.setProperties(props);
		label = props.getString("label", label);
	}

	public void paint(Graphics g)
	{
		g.setColor(Color.lightGray);
		g.fill3DRect(0, 0, width, height, true);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(disabled ? Color.gray : Color.black);
		g.drawString(label, (width - fm.stringWidth(label)) / 2, (height + fm.getAscent() - fm.getDescent()) / 2);
	}
}
