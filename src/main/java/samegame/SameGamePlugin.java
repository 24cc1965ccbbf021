/*
 * Server-side plugin that keeps one sorted list of MAXHIGHSCORES scores in its data file. init
 * pads the list, loads the file and caches the serialized list and its checksum. Each request
 * folds its log entries into the list as the same tab-separated lines that
 * HighScoreManager.logGlobal appends, refreshes the cache when entries arrived, adds the cached
 * bytes to the reply as highscores.txt and rewrites the data file. init and processRequest are
 * synchronized, so a request cannot see the list while it is being changed.
 */
package samegame;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;
import marimba.plugin.LogEntry;
import marimba.plugin.Plugin;
import marimba.plugin.RequestContext;
import marimba.util.Checksum;

public class SameGamePlugin extends Plugin {

	// local vector
	Vector highScores = new Vector(200);
	static final String HIGHSCOREFILE = "highscores.txt";
	File highScoreFile;

	static final int NOT_IN_TOPTEN = -1;

	// local fields
	int lowestScore;

	// remote database stuff
	Checksum highScoreChecksum;
	/**
	 * The serialized list sent with every reply, kept with its checksum until an entry arrives.
	 */
	byte[] highScoreBytes;

	public synchronized void init() {
		int i;

		// get the datafile
		highScoreFile = getDataFile(HIGHSCOREFILE);

		// Padding makes index 99 exist before place and insertAt run.
		for (i = 0; i < HighScoreManager.MAXHIGHSCORES; i++) {
			HighScore hs1 = new HighScore();
			highScores.addElement(hs1);
		}

		// read in the current highscores
		readHighScores();
		// set up remote data
		highScoreBytes = scoresToBytes();
		// The cache is built once here so requests with no new entries can reuse it.
		highScoreChecksum = calculateChecksum(highScoreBytes);
	}

	// read highscore file
	public void readHighScores() {
		String line;
		if (highScoreFile.exists() == false) {
			return;
		}

		try {
			FastInputStream fis = new FastInputStream(highScoreFile);
			while ((line = fis.readLine()) != null) {
				add(line);
			}
			fis.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Same format and rejection rules as HighScoreManager.add.
	 */
	public void add(String entry) {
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

		insert(new HighScore(scoreNumeric, name, email, date));
	}

	public void insert(HighScore hs) {
		int position = place(hs.getScore());
		if (position == NOT_IN_TOPTEN) {
			return;
		}

		insertAt(hs, position);
	}

	public void insertAt(HighScore hs, int position) {
		// insert hs into position in highscores
		highScores.insertElementAt(hs, position);

		// drop the scores that fell off the end of the list
		while (highScores.size() > HighScoreManager.MAXHIGHSCORES) {
			highScores.removeElementAt(HighScoreManager.MAXHIGHSCORES);
		}

		lowestScore = ((HighScore)highScores.elementAt(99)).getScore();
	}

	/**
	 * Returns the index where the score belongs, or -1 if it doesn't make the
	 * list. The list is sorted from highest (index 0) to lowest (index 99).
	 */
	public int place(int score) {
		// Placement follows HighScoreManager.place: equal-to-lowest scores are rejected and ties
		// go above older equal scores.
		if (score <= lowestScore) {
			return NOT_IN_TOPTEN;
		}

		int position = 99; // the position we'll return

		// return position where score belongs
		// search highscores (from lowest to highest) until
		// we meet a score that's higher than ours
		for (int i = 99; i >= 0; i--) {
			if (score < ((HighScore)highScores.elementAt(i)).getScore()) {
				return position;
			} else {
				position = i;
			}
		}
		return position;
	}

	public synchronized void processRequest(RequestContext c) throws IOException {
		boolean changed = false;
		Vector entries = getLogEntries(c);

		Enumeration e = entries.elements();
		while (e.hasMoreElements()) {
			LogEntry le = (LogEntry)e.nextElement();

			// This String constructor makes each byte a character with high byte 0.
			add(new String(le.data, 0));
			// Set for every entry, even one that did not place, so any logged entry forces a new
			// cache.
			changed = true;
		}

		if (changed || highScoreChecksum == null) {
			highScoreBytes = scoresToBytes();
			highScoreChecksum = calculateChecksum(highScoreBytes);
		}

		c.addFile(HIGHSCOREFILE, highScoreBytes, highScoreChecksum, 3);

		try {
			// Parent directories are created only the first time, when the file does not exist
			// yet.
			if (highScoreFile.exists() == false) {
				File f = new File(highScoreFile.getParent());
				if (f.exists() == false) {
					f.mkdirs();
				}
			}
			// The whole list is rewritten on every request, with or without changes.
			FastOutputStream fos = new FastOutputStream(highScoreFile);
			e = highScores.elements();
			while (e.hasMoreElements()) {
				fos.println(((HighScore)e.nextElement()).toString());
			}
			fos.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}

		super.processRequest(c);
	}

	public byte[] scoresToBytes() {
		StringBuffer sb = new StringBuffer();
		Enumeration e = highScores.elements();

		while (e.hasMoreElements()) {
			sb.append(((HighScore)e.nextElement()).toString());
			// Lines are joined with "\n" and no trailing newline: 100 entries give 99 separators.
			if (e.hasMoreElements()) {
				sb.append("\n");
			}
		}
		String downloadStr = new String(sb);
		int len = downloadStr.length();
		byte[] downloadBytes = new byte[len];
		// This getBytes overload keeps only the low 8 bits of each character.
		downloadStr.getBytes(0, len, downloadBytes, 0);
		return downloadBytes;
	}

	public void DebugStr(String aStr) {
		debugPrint(aStr);
	}

}
