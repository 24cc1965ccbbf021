/*
 * Gives each test its own copy of the built channel in a new temporary directory, and drives the
 * running application from the test thread. The constructor copies target/channel and appends
 * parameters. start() opens an ApplicationContext on that copy, with data and plugin folders
 * beside it, and may be called again to launch anew on the same folders, which is how saved state
 * is read back. Anything that touches AWT state goes through onEdt, and the click helpers end with
 * flush, so the events the handlers post are done before a test asserts.
 */
package samegame;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import marimba.channel.ApplicationContext;
import marimba.gui.PlayerPanel;
import marimba.gui.Widget;

/**
 * Test helper: the built channel (target/channel) in a fresh directory, run as the channel host
 * stand-in runs it.
 */
class Channel
{
	/**
	 * work is the temporary root. dir is work/channel, the copy the context reads parameters,
	 * views and installed files from. start() names work/data and work/plugin.
	 */
	File dir, work;
	/**
	 * Both are replaced by each start(). A restart the context does by itself does not update app
	 * here.
	 */
	ApplicationContext context;
	SamegameApplication app;

	/** Each param, such as "update.action=restart", is added to the channel's parameters. */
	Channel(String... params) throws Exception
	{
		work = Files.createTempDirectory("samegame").toFile();
		dir = new File(work, "channel");
		Path from = new File("target/channel").toPath();
		// Files.walk lists each directory before its contents, so a directory is made before its
		// files are copied into it. Its first entry is target/channel itself, whose empty relative
		// path maps to dir. The channel must be built first; a missing target/channel makes walk
		// throw.
		try (Stream<Path> files = Files.walk(from)) {
			// The Iterable cast turns the stream into a for loop, so the IOException that
			// Files.copy throws can propagate, which a forEach lambda could not do.
			for (Path p : (Iterable<Path>)files::iterator)
				Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Opened in append mode, so the params follow the built file's lines. Properties keeps the
		// last value of a repeated key, so a param here overrides the same key from the build. The
		// built file must end with a line break, or the first param would join its last line.
		try (FileWriter w = new FileWriter(new File(dir, "parameters.txt"), true)) {
			for (String p : params)
				w.write(p + "\n");
		}
	}

	/** A new context on this channel's directories, and its application started. */
	SamegameApplication start() throws Exception
	{
		// A new context on every call. On a second call, what the previous run saved under
		// work/data is what the new run reads.
		context = new ApplicationContext(dir, new File(work, "data"), new File(work, "plugin"));
		app = (SamegameApplication)context.launch();
		// launch returns once the application's start() has run; flush lets the events start()
		// posted finish.
		flush();
		return app;
	}

	TileWidget board()
	{
		// Looked up from the current app on each call, so after a second start() this is the new
		// board. The dotted name finds tilewidget inside the child widget samegame.
		return (TileWidget)((Widget)app.util.getPresentation()).getWidget("samegame.tilewidget");
	}

	/** Sets the board as a new game would, with this as the first undo level. */
	void setBoard(int[][] tiles) throws Exception
	{
		TileWidget tw = board();
		// Runs on the event thread, so these writes don't interleave with painting or click
		// handling. An array smaller than TILES_WIDE by TILES_HIGH throws inside the runnable, and
		// invokeAndWait reports that as an InvocationTargetException.
		onEdt(() -> {
			int left = 0;
			for (int x = 0; x < TileWidget.TILES_WIDE; x++)
				for (int y = 0; y < TileWidget.TILES_HIGH; y++) {
					tw.tiles[x][y] = tiles[x][y];
					// Counts the tiles that are not blank: a board that is blank but for three
					// tiles gives 3.
					left += (tiles[x][y] != TileWidget.BLANK) ? 1 : 0;
				}
			tw.tilesLeft = left;
			// Snapshots the board with the current score, so undo returns to it as if it had been
			// dealt.
			tw.undo[0] = new UndoInfo(tw.tiles, tw.score, left);
			tw.updateImage(false);
		});
	}

	void clickTile(int x, int y) throws Exception
	{
		// Takes the board's top-left as (10,10) in the panel and each tile as 30 pixels square;
		// the +15 aims at the tile's centre, so tile (0,9) is clicked at (25,295).
		click(app.player, 10 + x * 30 + 15, 10 + y * 30 + 15);
	}

	/** A press and a release at (x, y) in the panel, as AWT delivers them. */
	static void click(PlayerPanel panel, int x, int y) throws Exception
	{
		onEdt(() -> {
			long now = System.currentTimeMillis();
			// The press carries BUTTON1_DOWN_MASK and the release no modifiers, as in a real
			// click. dispatchEvent handles each event on the spot, on the event thread.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		flush();
	}

	static void onEdt(Runnable r) throws Exception
	{
		// invokeAndWait throws an Error when called on the event thread itself, so these helpers
		// are for the test thread only. Anything r throws comes back wrapped in
		// InvocationTargetException.
		EventQueue.invokeAndWait(r);
	}

	/** Waits for the events posted so far, and those they post, to be handled. */
	static void flush() throws Exception
	{
		// Each round runs after everything already queued, so three rounds reach events posted up
		// to three hops deep, such as a click whose action posts an update whose handler posts
		// another event.
		for (int i = 0; i < 3; i++)
			onEdt(() -> {});
	}

	/** The window of that type now showing, or null. */
	static <T extends Window> T showing(Class<T> type)
	{
		// getWindows also lists windows that are disposed but not yet collected; the isShowing
		// check leaves them out. If two windows of the type are showing, the first one listed is
		// returned.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static void closeAll()
	{
		// Only frames are listed here; disposing a frame also disposes the windows it owns, such
		// as its dialogs.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
