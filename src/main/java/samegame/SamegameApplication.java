/*
 * Runs SameGame as a Marimba channel in its own frame with menus. setContext must run before
 * start: it loads the HighScoreManager serialized in hsm.txt in the data directory, or creates an
 * empty one, and start then gives that manager the context and reads local and global scores.
 * start also restores the board from state.txt through the "samegame" widget, or begins a new
 * game, and shows the frame. stop saves scores and board, then closes the frame, and handleEvent
 * routes window closing, update events and menu actions.
 */
package samegame;

import java.awt.Event;
import java.awt.Menu;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import marimba.channel.Application;
import marimba.channel.ApplicationContext;
import marimba.channel.ApplicationPlayerFrame;
import marimba.desktop.AppMenuBar;
import marimba.desktop.AppMenuItem;
import marimba.gui.PlayerFrame;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;

public class SamegameApplication extends ApplicationPlayerFrame implements Application
{
	/**
	 * Null until setContext runs; start, stop and notifyInstall dereference it without a check.
	 */
	HighScoreManager highScores;

	AppMenuBar mb;
	Menu fileMenu;
	Menu editMenu;
	Menu optionsMenu;
	/**
	 * Kept as fields so setUndoMenuState and setRedoMenuState can enable or disable these items
	 * later.
	 */
	AppMenuItem undoMenu;
	AppMenuItem redoMenu;

	/**
	 * Both names resolve against the context's data directory; stop writes the files that
	 * setContext and start read back.
	 */
	static final String highScoreFile = "hsm.txt";
	static final String stateFile = "state.txt";

	public SamegameApplication()
	{
		setMenuBar(mb = new AppMenuBar());

		fileMenu = new Menu("File");
		mb.add(fileMenu);
		fileMenu.add(new AppMenuItem("New Game", null, "New Game", "New Game"));
		fileMenu.add(new AppMenuItem("-", "-", "-", "-"));
		fileMenu.add(new AppMenuItem("Quit", null, "Quit", "Quit"));
		mb.add(editMenu = new Menu("Edit"));
		editMenu.add(undoMenu = new AppMenuItem("Undo", null, "Undo", "Undo"));
		editMenu.add(redoMenu = new AppMenuItem("Redo", null, "Redo", "Redo"));
		mb.add(optionsMenu = new Menu("Options"));
		optionsMenu.add(new AppMenuItem("High Scores...", null, "High Scores", "High Scores"));
		// optionsMenu is reassigned to the Help menu here, so after construction the field no
		// longer refers to the Options menu.
		mb.add(optionsMenu = new Menu("Help"));
		optionsMenu.add(new AppMenuItem("Playing SameGame...", null, "Playing SameGame", "Playing SameGame"));
		optionsMenu.add(new AppMenuItem("About SameGame...", null, "About SameGame", "About SameGame"));
	}

	public void start()
	{
		super.start();

		highScores.setContext(context);
		highScores.readLocalHighScores();
		highScores.readGlobalHighScores();

		//
		// Read in and set the state of the game
		//
		readState();
		
		this.show();
	}

	public HighScoreManager getHighScoreManager()
	{
		return highScores;
	}

	public void showHighScoreList()
	{
	    try {
		// The list window's layout comes from highscorelist.gui relative to the channel base URL;
		// a malformed URL is only printed and no window appears.
		new HighScoreListFrame(new URL(context.getBase(), "highscorelist.gui"), highScores, null).show();
	    }
	    catch (MalformedURLException m) { m.printStackTrace(); }
	}

	/**
	 * Local scores are written first, then the whole manager to hsm.txt, then the board to
	 * state.txt; the frame is hidden and disposed only after all three writes.
	 */
	public void stop()
	{
	    // Write out the local high scores
	    highScores.writeLocalHighScores();

	    // Save the high score manager to hsm.txt
	    writeHighScores();

	    // Write out the state of the game...
	    writeState();

	    this.hide();
	    this.dispose();
	} 

	public void setContext(ApplicationContext cx)
	{
		super.setContext(cx);

		File f = new File(cx.getDataDirectory(), highScoreFile);
		if (f.exists())
		{
			// If the file exists but reading fails with an IOException, the error is printed and a
			// fresh manager is used instead.
			try
			{
				FastInputStream in = new FastInputStream(f);
				highScores = (HighScoreManager)in.readObject();
				in.close();
			}
			catch(IOException ex) { ex.printStackTrace(); highScores = new HighScoreManager(); }
		}
		else
			highScores = new HighScoreManager();
	}

	/*
	    This "callback" is invoked when an update is available. We restart if update.action=restart, then install the data.
	*/
	public void notifyAvailable(String updatedId) {
	    // When update.action is restart, the restart is requested first and installData still runs
	    // afterwards in the same call.
	    if ("restart".equals(context.getParameter("update.action"))) {
		context.restart();
	    }
	    context.installData(updatedId);
	}

	public void notifyInstall(String updatedId) {
	    // Read the global highscores
	    highScores.readGlobalHighScores();
	}

	public boolean handleEvent(Event e)
	{
		switch(e.id)
		{
			case Event.WINDOW_DESTROY:
				context.stop();
				return true;

			// install data available
			case 3285288:
				// The arg of these numbered events is cast straight to String and passed on as the
				// update id.
				notifyAvailable((String)e.arg);
				return true;

			// install data installed
            		case 3285289:
                	   notifyInstall((String)e.arg);
                	   return true;


			case Event.ACTION_EVENT:
 
				// String.valueOf turns a null arg into the text "null", so these comparisons never
				// throw; matching ignores case, and an action that matches no item still returns
				// true, so the superclass never sees it.
				if (String.valueOf(e.arg).equalsIgnoreCase("quit"))
					context.stop();
				else if (String.valueOf(e.arg).equalsIgnoreCase("high scores..."))
				{
					showHighScoreList();
				}
				else if (String.valueOf(e.arg).equalsIgnoreCase("New Game"))
				{
				    // Start a new Game...
			            ((SameGameWidget)util.getPresentation().getWidget("samegame")).newGame();
				}
				else if (String.valueOf(e.arg).equalsIgnoreCase("Undo"))
				{
                                    ((SameGameWidget)util.getPresentation().getWidget("samegame")).undoButton();
				}
				else if (String.valueOf(e.arg).equalsIgnoreCase("Redo"))
				{
				    ((SameGameWidget)util.getPresentation().getWidget("samegame")).redoButton();
				}
				else if (String.valueOf(e.arg).equalsIgnoreCase("Playing SameGame..."))
				{
				    try {
					// Help and About each open a new PlayerFrame whose presentation is a .gui file
					// relative to the channel base; earlier windows are not reused.
					PlayerFrame help=new PlayerFrame(); 
					help.util.setPresentation(new URL(context.getBase(), "help.gui"));
					help.show();
				    }
				    catch(MalformedURLException ex) { ex.printStackTrace(); }
				}
				else if (String.valueOf(e.arg).equalsIgnoreCase("About SameGame..."))
				{
				    try {
					PlayerFrame about=new PlayerFrame(); 
					about.util.setPresentation(new URL(context.getBase(), "about.gui"));
					about.show();
				    }
				    catch(MalformedURLException ex) { ex.printStackTrace(); }
				}

				return true;
		}
		return super.handleEvent(e);
	}

	public void setUndoMenuState(boolean b)
	{
		undoMenu.enable(b);
	}

	public void setRedoMenuState(boolean b)
	{
		redoMenu.enable(b);
	}

        /**
         * Writes the entire manager with writeObject, the form setContext reads back with
         * readObject; a failure is printed and ignored.
         */
        public void writeHighScores() {
                File f = new File(context.getDataDirectory(), highScoreFile);
                try {
                    FastOutputStream out = new FastOutputStream(f);
                    out.writeObject(highScores);
                    out.close();
                }
		catch(IOException ex) { ex.printStackTrace(); }
	}

	/**
	 * The widget writes its own format into the stream; this method only opens state.txt and
	 * closes it afterward.
	 */
	public void writeState() 
	{
	    File f = new File(context.getDataDirectory(), stateFile);
	    try {
		FastOutputStream out = new FastOutputStream(f);
        	((SameGameWidget)util.getPresentation().getWidget("samegame")).writeState(out);
		out.close();
	    }
	    catch(IOException ex) { ex.printStackTrace(); }
        }	

	public void readState()
	{
	    File f = new File(context.getDataDirectory(), stateFile);
	    // Without a saved state file a new game starts; a read failure on an existing file is only
	    // printed.
	    if (!f.exists()) { 
	        // Start a new Game...
                ((SameGameWidget)util.getPresentation().getWidget("samegame")).newGame();
		return;
	    }

	    try {
		FastInputStream in = new FastInputStream(f);
		((SameGameWidget)util.getPresentation().getWidget("samegame")).readState(in);
		in.close();
	    }
	    catch(IOException ex) { ex.printStackTrace(); }
	}

	public void DebugStr(String msg)
	{
		System.out.println(this.getClass().getName() + ": " + msg);
	}
}
