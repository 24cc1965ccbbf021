/*
 * Keeps two high-score lists sorted from highest to lowest: local, read from and written to a file
 * in the channel's data directory, and global, read from the channel's base. Reads clear a list to
 * placeholders and feed each line through add, which parses it and goes through insert, place and
 * insertAt. insert(HighScore) tries both lists, and a score that places globally is also appended
 * to the context log and followed by context.update(). setContext must be called before any read,
 * write or global insert, since those use the context. The last name and email entered are saved
 * through the PropertyObject methods.
 */
package samegame;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import marimba.channel.ApplicationContext;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;
import marimba.persist.PropertyList;
import marimba.persist.PropertyObject;

public class HighScoreManager implements PropertyObject {
	// constants
	final static int MAXHIGHSCORES = 100; // max number of high scores to remember
	final static String DATAFILE = "highscores.txt";

	final static int LOCAL = 0;
	final static int GLOBAL = 1;

	final static int NOT_IN_TOPTEN = -1;

	/**
	 * Always holds exactly MAXHIGHSCORES entries, padded with score-0 placeholders.
	 */
	Vector localTopTen = new Vector();
	Vector globalTopTen = new Vector();

	/**
	 * Score at index 99, refreshed by insertAt; it starts at 0, so a score of 0 or less never
	 * places.
	 */
	int lowestLocalScore, lowestGlobalScore;

	public String lastNameUsed = "";
	public String lastEmailUsed = "";

	ApplicationContext context;

	/**
	 * Padding up front means index 99 always exists for place and insertAt.
	 */
	public HighScoreManager() {
		int i;

		for (i = 0; i < MAXHIGHSCORES; i++) {
			HighScore hs1 = new HighScore();
			localTopTen.addElement(hs1);
			HighScore hs2 = new HighScore();
			globalTopTen.addElement(hs2);
		}
	}

	public void setContext(ApplicationContext context) {
		this.context = context;
	}

	public void readLocalHighScores() {
		String line;

		clear(localTopTen);
		// The data directory string and the file name are joined as-is, with no separator added.
		File f = new File(context.getDataDirectory() + DATAFILE);

		if (!f.exists()) {
			return;
		}

		try {
			FastInputStream fis = new FastInputStream(f);
			while ((line = fis.readLine()) != null) {
				add(line, LOCAL);
			}
			fis.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public void getProperties(PropertyList pl) {
		pl.setString("lastNameUsed", lastNameUsed, lastNameUsed);
		pl.setString("lastEmailUsed", lastEmailUsed, lastEmailUsed);
	}

	public void setProperties(PropertyList pl) {
		lastNameUsed = pl.getString("lastNameUsed", lastNameUsed);
		lastEmailUsed = pl.getString("lastEmailUsed", lastEmailUsed);
	}

	public void readGlobalHighScores() {
		String line;

		clear(globalTopTen);
		URL u = null;
		try {
			u = new URL(context.getBase(), DATAFILE);
		} catch (MalformedURLException me) {
			me.printStackTrace();
			return;
		}

		// With no channel copy of the file, the global list stays all placeholders.
		if (context.channelFileExists(DATAFILE) == false) {
			return;
		}

		try {
			FastInputStream fis = new FastInputStream(u.openStream());
			while ((line = fis.readLine()) != null) {
				add(line, GLOBAL);
			}
			fis.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Parses one "name\temail\tscore\tmillis" line; a missing field or a non-numeric score or time
	 * drops the line, and extra fields are ignored. StringTokenizer skips empty fields, so a blank
	 * name moves every later field one place left.
	 */
	public void add(String entry, int type) {
		StringTokenizer st = new StringTokenizer(entry, "\t");

		String name;
		String email;
		String tmp;
		Date date;
		int scoreNumeric;
		long milliseconds = 0;

		if (st.hasMoreElements() == false) {
			return; // abort
		}
		name = (String)st.nextElement();

		if (st.hasMoreElements() == false) {
			return; // abort
		}
		email = (String)st.nextElement();

		if (st.hasMoreElements() == false) {
			return; // abort
		}
		tmp = (String)st.nextElement();
		try {
			scoreNumeric = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return; // abort
		}

		if (st.hasMoreElements() == false) {
			return; // abort
		}
		tmp = (String)st.nextElement();
		try {
			milliseconds = Long.parseLong(tmp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return; // abort
		}
		date = new Date(milliseconds);

		insert(new HighScore(scoreNumeric, name, email, date), type);
	}

	public void writeLocalHighScores() {
		File f = new File(context.getDataDirectory() + DATAFILE);
		String nextLine;

		try {
			FastOutputStream fos = new FastOutputStream(f);
			Enumeration e = localTopTen.elements();

			while (e.hasMoreElements()) {
				HighScore hs = (HighScore)e.nextElement();
				nextLine = hs.toString();
				fos.println(nextLine);
			}
			fos.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Returns the index where the score belongs, or -1 if it doesn't make the
	 * list. The list is sorted from highest (index 0) to lowest (index 99).
	 */
	public int place(int score, int type) {
		// Scores equal to the lowest do not place, because an equal score would only land after it
		// and be cut off.
		if (score <= (type == LOCAL ? lowestLocalScore : lowestGlobalScore)) {
			return NOT_IN_TOPTEN;
		}

		// Walks up from the bottom while the new score is at least the entry there; e.g. for
		// 500,300,300,0… a new 300 passes index 2 and stops at 500, returning 1, so ties go above
		// older equal scores.
		int position = 99; // the position we'll return
		Vector v = (type == LOCAL ? localTopTen : globalTopTen);

		// return position where score belongs
		// search highscores (from lowest to highest) until
		// we meet a score that's higher than ours
		for (int i = 99; i >= 0; i--) {
			if (score < ((HighScore)v.elementAt(i)).getScore()) {
				return position;
			} else {
				position = i;
			}
		}
		return position;
	}

	/**
	 * The same object may go into both lists; logging and the context update happen only when the
	 * global list accepts it.
	 */
	public void insert(HighScore hs) {
		int position = place(hs.getScore(), LOCAL);
		// check for a local sorta high score
		if (position != NOT_IN_TOPTEN) {
			insertAt(hs, position, LOCAL);
		}

		// check for a global qualifying high score
		position = place(hs.getScore(), GLOBAL);
		if (position != NOT_IN_TOPTEN) {
			insertAt(hs, position, GLOBAL);
			logGlobal(hs);
			context.update();
		}
	}

	public void insert(HighScore hs, int type) {
		int position = place(hs.getScore(), type);
		if (position == NOT_IN_TOPTEN) {
			return;
		}

		insertAt(hs, position, type);
	}

	/**
	 * position must lie between 0 and the list's size; the insert makes the list one too long, so
	 * the trim drops the old last entry.
	 */
	public void insertAt(HighScore hs, int position, int type) {
		Vector v = (type == LOCAL ? localTopTen : globalTopTen);

		// insert hs into position in highscores
		v.insertElementAt(hs, position);

		// drop the scores that fell off the end of the list
		while (v.size() > MAXHIGHSCORES) {
			v.removeElementAt(MAXHIGHSCORES);
		}

		if (type == LOCAL) {
			// Recomputed after every insert so place can reject scores without scanning the list.
			lowestLocalScore = ((HighScore)v.elementAt(99)).getScore();
		} else {
			lowestGlobalScore = ((HighScore)v.elementAt(99)).getScore();
		}
	}

	public void dumpHighScores() {
		int i;
		DebugStr("LOCAL");
		// Prints from the lowest entry up to the highest.
		for (i = 99; i >= 0; i--) {
			DebugStr(((HighScore)localTopTen.elementAt(i)).toString());
		}
		DebugStr("-------");
		DebugStr("GLOBAL");
		for (i = 99; i >= 0; i--) {
			DebugStr(((HighScore)globalTopTen.elementAt(i)).toString());
		}
	}

	public Vector getLocalTopTen() {
		// Returns the live list itself, not a copy.
		return localTopTen;
	}

	public Vector getGlobalTopTen() {
		return globalTopTen;
	}

	public void logGlobal(HighScore hs) {
		context.appendLog(hs.toString());
	}

	public void clear(Vector v) {
		// Emptied then refilled, so readers can rely on MAXHIGHSCORES entries even when the file
		// is missing or all lines are dropped.
		v.setSize(0);
		for (int i = 0; i < MAXHIGHSCORES; i++) {
			v.addElement(new HighScore());
		}
	}

	public void DebugStr(String aStr) {
		System.out.println(getClass().getName() + ": " + aStr);
	}

}
