// Stand-in for marimba.gui.TextBoxWidget, written from its callers in this project.
package marimba.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.TextField;

import marimba.persist.PropertyList;

/**
 * Text in a box. An editable one (the default) is an AWT text field the player types in; one
 * with "editable=false" draws its text, a line for each new line in it.
 */
public class TextBoxWidget extends Widget
{
	String text = "";
	boolean editable = true;
	TextField field;

	public void setProperties(PropertyList props)
	{
		super.setProperties(props);
		text = props.getString("text", text);
		editable = !"false".equals(props.getString("editable", "true"));
	}

	public void init()
	{
		if (editable) {
			Point at = locationInPanel();
			field = new TextField(text);
			field.setBounds(at.x, at.y, width, height);
			getPlayerPanel().add(field);
		}
	}

	public void setText(String text)
	{
		this.text = text;
		if (field != null)
			field.setText(text);
		repaint();
	}

	public String getText()
	{
		return (field != null) ? field.getText() : text;
	}

	public void paint(Graphics g)
	{
		if (field != null)
			return;
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 2, fm.getAscent() + i * fm.getHeight());
	}
}
