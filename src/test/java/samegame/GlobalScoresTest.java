/*
 * Follows a global high score out of the application and back. The insert is logged, the context
 * sends the log to an UpdateServer running SameGamePlugin, and the plugin saves its list under
 * work/plugin and sends it back. The context then installs that file in the channel folder, where
 * the application reads its global list. The last test drives UpdateServer directly, with no
 * application, to check how the plugin parses, trims and sorts what it gets, and that it rereads
 * its saved list.
 */
package samegame;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import marimba.plugin.RequestContext;
import marimba.plugin.UpdateServer;

/**
 * Global high scores: the application's log, the update server stand-in and SameGamePlugin.
 */
public class GlobalScoresTest
{
	@After
	public void close()
	{
		Channel.closeAll();
	}

	static HighScore global(SamegameApplication app, int i)
	{
		return (HighScore)app.getHighScoreManager().getGlobalTopTen().elementAt(i);
	}

	@Test
	public void aPlacingScoreGoesThroughThePluginAndIsReadBack() throws Exception
	{
		Channel channel = new Channel();
		SamegameApplication app = channel.start();
		HighScore hs = new HighScore(321, "Cy", "cy@example.org", new Date(5));
		// An insert with no list argument is expected to reach the plugin; flush then lets the
		// update events that follow be handled before the files are read.
		Channel.onEdt(() -> app.getHighScoreManager().insert(hs));
		Channel.flush();
		// The same line must appear in the plugin's file and, once installed, in the channel's
		// copy: name, email, score and time.
		assertEquals("Cy\tcy@example.org\t321\t5", Files.readAllLines(new File(channel.work, "plugin/highscores.txt").toPath()).get(0));
		assertEquals("Cy\tcy@example.org\t321\t5", Files.readAllLines(new File(channel.dir, "highscores.txt").toPath()).get(0));
		// The global entry is a new object read back from the installed file, equal to the
		// original in text only.
		assertNotSame(hs, global(app, 0));
		assertEquals(hs.toString(), global(app, 0).toString());

		Channel.onEdt(() -> app.handleEvent(new java.awt.Event(app, java.awt.Event.ACTION_EVENT, "Quit")));
		// A fresh start must read the global list from the installed file.
		assertEquals(hs.toString(), global(channel.start(), 0).toString());
	}

	@Test
	public void withUpdateActionRestartTheApplicationIsRestartedFirst() throws Exception
	{
		// With update.action=restart, the context's restart() stops this application and launches
		// a new one on the same context. Channel.app still points to the old one, so showing() is
		// used to find the new one.
		Channel channel = new Channel("update.action=restart");
		SamegameApplication app = channel.start();
		Channel.onEdt(() -> app.getHighScoreManager().insert(new HighScore(12, "Di", "di@example.org", new Date(6))));
		Channel.flush();
		assertFalse(app.isDisplayable());
		SamegameApplication again = Channel.showing(SamegameApplication.class);
		assertNotSame(app, again);
		assertEquals(12, global(again, 0).getScore());
	}

	static List<String> saved(File dir) throws Exception
	{
		return Files.readAllLines(new File(dir, "highscores.txt").toPath());
	}

	@Test
	public void thePluginSkipsMalformedLinesKeepsTheBest100SortedAndRereadsThem() throws Exception
	{
		File dir = Files.createTempDirectory("plugin").toFile();
		Vector lines = new Vector();
		// Three malformed lines come first: no tabs, a score that is not a number, and only three
		// fields. Then scores 1 to 105 out of order: 53 odd ones falling, then 52 even ones
		// rising.
		lines.addElement("no tabs at all");
		lines.addElement("Ed\ted@example.org\tmany\t1");
		lines.addElement("Ed\ted@example.org\t99");
		for (int i = 105; i >= 1; i -= 2)
			lines.addElement("P" + i + "\tp@example.org\t" + i + "\t" + i);
		for (int i = 2; i <= 104; i += 2)
			lines.addElement("P" + i + "\tp@example.org\t" + i + "\t" + i);
		new UpdateServer("samegame.SameGamePlugin", dir).request(lines);

		List<String> saved = saved(dir);
		// 105 valid scores, with the best 100 kept highest first, so 105 down to 6; scores 1 to 5
		// and the malformed lines are dropped.
		assertEquals(100, saved.size());
		for (int i = 0; i < 100; i++)
			assertEquals("P" + (105 - i) + "\tp@example.org\t" + (105 - i) + "\t" + (105 - i), saved.get(i));

		// A new server's plugin starts from the list saved before.
		RequestContext reply = new UpdateServer("samegame.SameGamePlugin", dir).request(new Vector());
		// The reply's file, decoded as ISO-8859-1, must be the saved lines joined by line breaks,
		// with none after the last.
		String sent = new String((byte[])reply.files.get("highscores.txt"), "ISO-8859-1");
		assertEquals(String.join("\n", saved), sent);
	}
}
