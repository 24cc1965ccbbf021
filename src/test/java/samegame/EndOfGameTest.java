/*
 * Drives the end of a game through the running application. Each test starts a fresh channel, lays
 * out a nearly blank board with setBoard, and plays with tile clicks or with events that carry
 * menu labels. It then finds the windows that opened with Channel.showing and checks them and the
 * HighScoreManager. play() has to run first, since it sets channel, app and hsm. The tests take
 * the bottom row to be y = 9, so clickTile(0, 9) lands on the tiles play() put there.
 */
package samegame;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

import marimba.gui.ListWidget;
import marimba.gui.PlayerDialog;
import marimba.gui.PlayerFrame;
import marimba.gui.TextBoxWidget;

/**
 * Game end, entering a high score, the high-score list, help and about: through the running
 * application.
 */
public class EndOfGameTest
{
	Channel channel;
	SamegameApplication app;
	HighScoreManager hsm;

	@After
	public void close()
	{
		Channel.closeAll();
	}

	/** Starts the game on a board that is blank but for the given tiles, on its bottom row. */
	void play(int... bottomRow) throws Exception
	{
		channel = new Channel();
		app = channel.start();
		hsm = app.getHighScoreManager();
		// Indexed [x][y] like TileWidget.tiles. For example, play(0, 0, 0) puts colour 0 at x = 0
		// to 2 of the bottom row and leaves everything else blank.
		int[][] t = new int[TileWidget.TILES_WIDE][TileWidget.TILES_HIGH];
		for (int x = 0; x < TileWidget.TILES_WIDE; x++)
			for (int y = 0; y < TileWidget.TILES_HIGH; y++)
				t[x][y] = (y == TileWidget.TILES_HIGH - 1 && x < bottomRow.length) ? bottomRow[x] : TileWidget.BLANK;
		channel.setBoard(t);
	}

	void fillLocalList(int score)
	{
		// Fills every local place with this score, so a lower game, such as the 501 from win()
		// against 1000, does not place.
		for (int i = 0; i < HighScoreManager.MAXHIGHSCORES; i++)
			hsm.insert(new HighScore(score, "x", "y", new java.util.Date()), HighScoreManager.LOCAL);
	}

	static String text(PlayerFrame f, String name)
	{
		// The named widget must be a TextBoxWidget directly in the frame's presentation; any other
		// type throws ClassCastException.
		return ((TextBoxWidget)f.player.getPresentation().getWidget(name)).getText();
	}

	/** Clears the board with a group of three: 1 + 500 points. */
	HighScoreDialog win() throws Exception
	{
		play(0, 0, 0);
		// Set before the board is cleared, so the dialog has something to prefill.
		hsm.lastNameUsed = "Ann";
		hsm.lastEmailUsed = "ann@example.org";
		// The first click picks the group and the second, on the same tile, removes it. The three
		// tiles are the whole board, so the board is cleared.
		channel.clickTile(0, 9);
		channel.clickTile(0, 9);
		assertEquals(501, channel.board().score);
		// Null when no dialog is showing.
		return Channel.showing(HighScoreDialog.class);
	}

	@Test
	public void aClearedBoardThatPlacesOpensTheDialogPrefilled() throws Exception
	{
		HighScoreDialog dlg = win();
		assertNotNull(dlg);
		assertEquals("Ann", text(dlg, "name"));
		assertEquals("ann@example.org", text(dlg, "email"));
		assertEquals("501", text(dlg, "score"));
	}

	@Test
	public void aClearedBoardThatDoesNotPlaceSaysYouWon() throws Exception
	{
		play(0, 0, 0);
		// 1000 in every local place means 501 cannot place, so the test expects a plain You Won
		// dialog instead of the score dialog.
		fillLocalList(1000);
		channel.clickTile(0, 9);
		channel.clickTile(0, 9);
		assertNull(Channel.showing(HighScoreDialog.class));
		PlayerDialog won = Channel.showing(PlayerDialog.class);
		assertEquals("You Won", won.getTitle());
		// A window-closing event alone must dispose the dialog, which isDisplayable confirms.
		won.dispatchEvent(new WindowEvent(won, WindowEvent.WINDOW_CLOSING));
		assertFalse(won.isDisplayable());
	}

	@Test
	public void aStuckBoardTakesOffAPointATileLeft() throws Exception
	{
		// A pair of 0s, then a lone 1 and a lone 2 with blanks between them. The pair scores 0 and
		// each of the two tiles left costs a point, so 0 - 2 = -2. Nothing can move, so No More
		// Moves is shown rather than the score dialog.
		play(0, 0, TileWidget.BLANK, 1, TileWidget.BLANK, 2);
		channel.clickTile(0, 9);
		channel.clickTile(0, 9);
		assertEquals(-2, channel.board().score);
		assertEquals(2, channel.board().tilesLeft);
		assertNull(Channel.showing(HighScoreDialog.class));
		assertEquals("No More Moves", Channel.showing(PlayerDialog.class).getTitle());
	}

	@Test
	public void okStoresBlankFieldsAsEmptyAndShowsTheList() throws Exception
	{
		HighScoreDialog dlg = win();
		((TextBoxWidget)dlg.player.getPresentation().getWidget("name")).setText(" ");
		((TextBoxWidget)dlg.player.getPresentation().getWidget("email")).setText("");
		// Name is a single space and email is empty. The click falls on OK, as the closed dialog
		// and the stored entry show. Both fields are stored as <empty>, while lastNameUsed keeps
		// the trimmed, empty text.
		Channel.click(dlg.player, 200, 147);
		assertFalse(dlg.isDisplayable());
		HighScore hs = (HighScore)hsm.getLocalTopTen().elementAt(0);
		assertEquals(501, hs.getScore());
		assertEquals("<empty>", hs.getName());
		assertEquals("<empty>", hs.getEmail());
		assertEquals("", hsm.lastNameUsed);
		HighScoreListFrame list = Channel.showing(HighScoreListFrame.class);
		// assertSame: the list frame shows the very object that was stored, first in the local
		// list.
		assertSame(hs, ((ListWidget)list.player.getPresentation().getWidget("folder.localpage.list")).getContent().elementAt(0));
	}

	@Test
	public void cancelStoresNothing() throws Exception
	{
		HighScoreDialog dlg = win();
		// The Cancel button: it closes the dialog, stores nothing and opens no list.
		Channel.click(dlg.player, 290, 147);
		assertFalse(dlg.isDisplayable());
		// On a fresh start the top local entry scores 0, so a 0 here shows the 501 was not stored.
		assertEquals(0, ((HighScore)hsm.getLocalTopTen().elementAt(0)).getScore());
		assertNull(Channel.showing(HighScoreListFrame.class));
	}

	@Test
	public void theHighScoreListShowsLocalAndGlobalScores() throws Exception
	{
		play();
		HighScore hs = new HighScore(77, "Bo", "bo@example.org", new java.util.Date());
		hsm.insert(hs, HighScoreManager.LOCAL);
		// The menu label is passed as arg, which is how handleEvent tells the commands apart.
		Channel.onEdt(() -> app.handleEvent(new Event(app, Event.ACTION_EVENT, "High Scores...")));
		HighScoreListFrame list = Channel.showing(HighScoreListFrame.class);
		ListWidget local = (ListWidget)list.player.getPresentation().getWidget("folder.localpage.list");
		ListWidget global = (ListWidget)list.player.getPresentation().getWidget("folder.globalpage.list");
		// indexOf matches by identity. The local insert is first in the local list and absent from
		// the global one, and the global list is already full on a fresh channel.
		assertEquals(0, local.indexOf(hs));
		assertEquals(-1, global.indexOf(hs));
		assertEquals(HighScoreManager.MAXHIGHSCORES, global.getContent().size());
	}

	@Test
	public void helpAndAboutOpenTheirViews() throws Exception
	{
		play();
		Channel.onEdt(() -> app.handleEvent(new Event(app, Event.ACTION_EVENT, "Playing SameGame...")));
		Channel.onEdt(() -> app.handleEvent(new Event(app, Event.ACTION_EVENT, "About SameGame...")));
		boolean help = false, about = false;
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			// The views are found by exact title. Help must also contain a fragment of its text,
			// which shows that text was loaded.
			help |= f.isShowing() && f.getTitle().equals("Playing SameGame") && text((PlayerFrame)f, "text").contains("(n-2)");
			about |= f.isShowing() && f.getTitle().equals("About SameGame");
		}
		assertTrue(help && about);
	}
}
