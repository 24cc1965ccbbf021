/*
 * One high-score record (score, name, email, date) that also paints itself as a row of a list
 * widget, drawing one column per paint call: rank, name, email, score. Name and email are cut down
 * with "..." to fit their column, and the font metrics used for that are cached from the first
 * Graphics seen. toString gives the tab-separated line that the add methods of HighScoreManager
 * and SameGamePlugin parse back, and equals compares all four fields.
 */
package samegame;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;

import marimba.gui.ListItemWidget;

public class HighScore extends ListItemWidget {
	Date date;
	int score;
	String name = "name";
	String email = "email";
	/**
	 * Filled from the first Graphics passed to paint and reused after that, so widths are always
	 * measured with that first font.
	 */
	FontMetrics fm;

	/**
	 * Placeholder entry with score 0, used to pad the score lists to full length.
	 */
	public HighScore() {
		this(0, "none", "none", new Date());
	}

	public HighScore(int score, String name, String email, Date date) {
		this.score = score;
		this.name = name;
		this.date = date;
		this.email = email;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public Date getDate() {
		return date;
	}

	public void paint(Graphics g, int column, int x, int y) {
		if (fm == null) {
			fm = g.getFontMetrics();
		}

		int width;
		String item = "";
		switch (column) {
			case 0:
				// Rank is the 1-based position in the owning list; indexOf matches by equals, so
				// records equal in all four fields all show the rank of the first one.
				int i = getListWidget().indexOf(this) + 1;
				g.drawString("" + i, x, y);
				break;
			case 1:
				item = name;
				width = fm.stringWidth(item);
				int columnWidth = getColumnWidth(column);
				if (width > columnWidth) {
					// One character is always dropped first, then more while text plus "..." is
					// still too wide; e.g. "Alexander" in a column fitting six characters ends as
					// "Ale...".
					item = item.substring(0, item.length() - 1);
					while (fm.stringWidth(item + "...") > columnWidth) {
						item = item.substring(0, item.length() - 1);
					}
					item = item + "...";
				}
				g.drawString(item, x, y);
				break;
			case 2:
				item = email;
				width = fm.stringWidth(item);
				columnWidth = getColumnWidth(column);
				if (width > columnWidth) {
					item = item.substring(0, item.length() - 1);
					while (fm.stringWidth(item + "...") > columnWidth) {
						item = item.substring(0, item.length() - 1);
					}
					item = item + "...";
				}
				g.drawString(item, x, y);
				break;
			case 3:
				g.drawString("" + score, x, y);
				break;
		}
	}

	/**
	 * Two highscores are equal if they have the same score, name, date, & email
	 */
	public boolean equals(Object obj) {
		if (obj instanceof HighScore) {
			HighScore other = (HighScore)obj;
			return (other.score == score)
			    && other.date.equals(date)
			    && other.name.equals(name)
			    && other.email.equals(email);
		} else {
			return false;
		}
	}

	public String toString() {
		// Date is written as epoch milliseconds so the add methods can rebuild it with new
		// Date(long).
		return name + "\t" + email + "\t" + score + "\t" + date.getTime();
	}
}
