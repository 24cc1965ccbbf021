/*
 * Plays games through the running application on the fixed board from board(). The tests check
 * TileWidget's fields, the score counters, the undo and redo menus and, for quit, the files left
 * in the data folder. start() launches the channel and then replaces the dealt board, so most
 * tests begin from the same tiles. Clicks go through Channel and follow the mouse's path, while
 * menu commands go in as events carrying their labels. The tests take the board as 20 by 10: a
 * full board holds 200 tiles and column 19 is the last.
 */
package samegame;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Start, play, undo and redo, new game, quit and come back: through the running application.
 */
public class GameTest
{
	Channel channel;

	@After
	public void close()
	{
		Channel.closeAll();
	}

	/**
	 * No two neighbours alike (colours 0 to 3), but for column 0, all colour 4, and a pair of
	 * colour 4 at (10,0) and (11,0) so the board is not stuck once column 0 is gone.
	 */
	static int[][] board()
	{
		int[][] t = new int[TileWidget.TILES_WIDE][TileWidget.TILES_HIGH];
		for (int x = 0; x < TileWidget.TILES_WIDE; x++)
			for (int y = 0; y < TileWidget.TILES_HIGH; y++)
				t[x][y] = (x == 0) ? 4 : (x % 2) * 2 + (y % 2);
		// Once column 0 is gone this pair shifts to (9,0) and (10,0), still touching, so the game
		// can go on.
		t[10][0] = t[11][0] = 4;
		return t;
	}

	SamegameApplication start() throws Exception
	{
		channel = new Channel();
		SamegameApplication app = channel.start();
		channel.setBoard(board());
		return app;
	}

	/** Clicks column 0's group twice: it goes, for 64 points. */
	void removeColumnZero() throws Exception
	{
		// Column 0 is one group of ten tiles; 64 is (10 - 2) squared, in line with the 501 that a
		// group of three clearing the board gives.
		channel.clickTile(0, 0);
		channel.clickTile(0, 0);
	}

	@Test
	public void startShowsANewGame() throws Exception
	{
		channel = new Channel();
		SamegameApplication app = channel.start();
		assertTrue(app.isShowing());
		// A fresh start deals a full board of 200 tiles and has no undo level yet.
		assertEquals(200, channel.board().tilesLeft);
		assertFalse(app.undoMenu.isEnabled());
		assertEquals(4, app.getMenuBar().getMenuCount());
	}

	/** A tile file that fails to load gives the default tiles, not a hang. */
	@Test(timeout = 10000)
	public void aTileFileThatFailsToLoadGivesTheDefaultTiles() throws Exception
	{
		start();
		TileWidget tw = channel.board();
		// A path with no image behind it; the 10-second timeout makes a hang fail the test instead
		// of stalling the run.
		tw.tileFile = "images/none.gif";
		tw.createTiles();
		// Tile 1 of the default set is expected to begin with a red pixel, which shows the
		// fallback ran.
		assertEquals(Color.red.getRGB(), ((BufferedImage)tw.tileImages[1]).getRGB(0, 0));
	}

	@Test
	public void twoClicksRemoveAGroupAndCloseTheEmptyColumn() throws Exception
	{
		start();
		TileWidget tw = channel.board();
		// The first click on a group makes it flash and switches the score counter to the 64 the
		// group would give; the tiles stay in place.
		channel.clickTile(0, 4);
		assertTrue(tw.flashing);
		ScoreWidget score = (ScoreWidget)tw.getParent().getWidget("score");
		assertEquals(ScoreWidget.FLASHNUM, score.state);
		assertEquals(64, score.flashnum);
		assertEquals(4, tw.tiles[0][4]);

		// A click on another tile of the flashing group removes the whole group: 200 - 10 = 190
		// tiles and a score of 64. Columns shift left, so column 0 now holds what column 1 did and
		// column 19 is empty.
		channel.clickTile(0, 7);
		assertFalse(tw.flashing);
		assertEquals(64, tw.score);
		assertEquals(190, tw.tilesLeft);
		for (int y = 0; y < TileWidget.TILES_HIGH; y++) {
			assertEquals(board()[1][y], tw.tiles[0][y]);
			assertEquals(TileWidget.BLANK, tw.tiles[19][y]);
		}
		assertTrue(channel.app.undoMenu.isEnabled());
		// The counters count toward their targets over time, so shown() waits for them.
		assertEquals(64, shown(score));
		assertEquals(190, shown((ScoreWidget)tw.getParent().getWidget("tiles")));
	}

	/** What the counter shows once it has stopped counting toward its target. */
	static int shown(ScoreWidget counter) throws Exception
	{
		java.lang.reflect.Field shown = ScoreWidget.class.getDeclaredField("score");
		java.lang.reflect.Field target = ScoreWidget.class.getDeclaredField("targetscore");
		// The fields are read by reflection with setAccessible, so renaming score or targetscore
		// in ScoreWidget breaks this helper.
		shown.setAccessible(true);
		target.setAccessible(true);
		// At most 60 polls of 50 ms, about 3 seconds. If the counter is still moving after that,
		// the value it reached is returned and the caller's assertion fails.
		for (int i = 0; i < 60 && shown.getInt(counter) != target.getInt(counter); i++)
			Thread.sleep(50);
		return shown.getInt(counter);
	}

	@Test
	public void aLoneTileDoesNothingAndDropsTheFlashingGroup() throws Exception
	{
		start();
		TileWidget tw = channel.board();
		// (5,5) is colour 3 and has no neighbour of that colour, so clicking it starts no flash.
		channel.clickTile(5, 5);
		assertFalse(tw.flashing);
		channel.clickTile(0, 0);
		// A lone-tile click while column 0 flashes stops the flash and removes nothing.
		channel.clickTile(5, 5);
		assertFalse(tw.flashing);
		assertArrayEquals(board(), tw.tiles);
		assertEquals(0, tw.score);
	}

	@Test
	public void undoAndRedoFromTheMenuAndTheButtons() throws Exception
	{
		SamegameApplication app = start();
		TileWidget tw = channel.board();
		removeColumnZero();
		// Copied column by column, so later changes to tw.tiles cannot change what it is compared
		// with; 20 is the board's width.
		int[][] after = new int[20][];
		for (int x = 0; x < 20; x++)
			after[x] = tw.tiles[x].clone();

		// Undo is sent through the menu item itself, as an action event with its label.
		Channel.onEdt(() -> app.undoMenu.dispatchEvent(new ActionEvent(app.undoMenu, ActionEvent.ACTION_PERFORMED, "Undo")));
		assertArrayEquals(board(), tw.tiles);
		assertEquals(0, tw.score);
		assertFalse(app.undoMenu.isEnabled());
		assertTrue(app.redoMenu.isEnabled());

		// The Undo button is disabled now: a click on it does nothing.
		Channel.click(app.player, 480, 332);
		// The Redo button, enabled after the undo: it puts the removal back, and with nothing left
		// to redo, Redo is disabled.
		Channel.click(app.player, 570, 332);
		assertArrayEquals(after, tw.tiles);
		assertEquals(64, tw.score);
		assertEquals(190, tw.tilesLeft);
		assertFalse(app.redoMenu.isEnabled());

		// After the redo, Undo is enabled again, so this click on the Undo button takes the board
		// back.
		Channel.click(app.player, 480, 332);
		assertArrayEquals(board(), tw.tiles);
	}

	@Test
	public void newGameDealsAFullBoard() throws Exception
	{
		SamegameApplication app = start();
		TileWidget tw = channel.board();
		removeColumnZero();
		// New Game resets the score and the undo history and deals a full board, so none of the
		// 200 tiles is blank.
		Channel.onEdt(() -> app.handleEvent(new Event(app, Event.ACTION_EVENT, "New Game")));
		assertEquals(0, tw.score);
		assertEquals(200, tw.tilesLeft);
		assertFalse(app.undoMenu.isEnabled());
		for (int x = 0; x < TileWidget.TILES_WIDE; x++)
			for (int y = 0; y < TileWidget.TILES_HIGH; y++)
				assertNotEquals(TileWidget.BLANK, tw.tiles[x][y]);
	}

	@Test
	public void quitSavesAndTheNextStartRestores() throws Exception
	{
		SamegameApplication app = start();
		TileWidget tw = channel.board();
		removeColumnZero();
		app.getHighScoreManager().lastNameUsed = "Ann";
		app.getHighScoreManager().lastEmailUsed = "ann@example.org";
		// new Date(7) is 7 ms after the epoch, so the saved line ends in 7; a line holds name,
		// email, score and time, separated by tabs.
		app.getHighScoreManager().insert(new HighScore(42, "Bo", "bo@example.org", new java.util.Date(7)), HighScoreManager.LOCAL);
		// Quit is expected to save the scores, the manager's last name and email, and the game
		// into the data folder, then close the window.
		Channel.onEdt(() -> app.handleEvent(new Event(app, Event.ACTION_EVENT, "Quit")));
		assertFalse(app.isDisplayable());
		File data = new File(channel.work, "data");
		assertTrue(Files.readString(new File(data, "highscores.txt").toPath()).startsWith("Bo\tbo@example.org\t42\t7\n"));
		assertTrue(new File(data, "hsm.txt").exists());
		assertTrue(new File(data, "state.txt").exists());

		// A second start on the same folders gives a new board object filled from the saved state,
		// undo level included, so Undo goes back to the board set in start().
		SamegameApplication again = channel.start();
		TileWidget tw2 = channel.board();
		assertNotSame(tw, tw2);
		assertEquals(64, tw2.score);
		assertEquals(190, tw2.tilesLeft);
		assertArrayEquals(tw.tiles, tw2.tiles);
		assertEquals("Ann", again.getHighScoreManager().lastNameUsed);
		assertEquals("ann@example.org", again.getHighScoreManager().lastEmailUsed);
		assertEquals(42, ((HighScore)again.getHighScoreManager().getLocalTopTen().elementAt(0)).getScore());
		assertTrue(again.undoMenu.isEnabled());
		Channel.onEdt(() -> again.handleEvent(new Event(again, Event.ACTION_EVENT, "Undo")));
		assertArrayEquals(board(), tw2.tiles);
	}
}
