/*
 * Group widget that ties the game's parts together: it finds the tile widget in init, and in start
 * takes the HighScoreManager from the enclosing SamegameApplication and hands it to the tile
 * widget. Score and tiles-left displays, undo and redo buttons, new game, undo, redo and state
 * reading and writing are all routed to child widgets looked up by name. Undo and redo enablement
 * is also mirrored onto the application's menu when the widget is hosted in a SamegameApplication.
 */
package samegame;

import java.awt.Button;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Date;

import marimba.gui.CommandButtonWidget;
import marimba.gui.GroupWidget;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;

public class SameGameWidget extends GroupWidget {
	TileWidget tileWidget;

	Button newGameButton;
	Button undoGameButton;
	Button redoGameButton;

	HighScoreManager highScores = null;

	public void init() {
		// newGame checks for null, but undo, redo, readState and writeState use this field
		// directly and need the lookup to have found it.
		tileWidget = (TileWidget)getWidget("tilewidget");
	}

	public void start() {
		Component c = getPlayerPanel();
		SamegameApplication sga;

		if (c == null) {
			return;
		}

		// Outside a SamegameApplication, highScores stays null and the tile widget gets no
		// manager.
		if (!(getPlayerPanel().getParent() instanceof SamegameApplication)) {
			return;
		}
		sga = (SamegameApplication)c.getParent();

		if (sga == null) {
			return;
		}

		highScores = sga.getHighScoreManager();

		if (highScores != null) {
			tileWidget.setHighScoreManager(highScores);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	// ScoreWidget control
	public void startFlashing(int gameOverScore) {
		// Looked up on each call; a presentation without a "score" widget makes this a no-op.
		ScoreWidget scoreWidget = (ScoreWidget)getWidget("score");

		if (scoreWidget != null) {
			scoreWidget.startFlashing(gameOverScore);
		}
	}

	public void stopFlashing() {
		ScoreWidget scoreWidget = (ScoreWidget)getWidget("score");

		if (scoreWidget != null) {
			scoreWidget.stopFlashing();
		}
	}

	public void setScore(int score) {
		ScoreWidget scoreWidget = (ScoreWidget)getWidget("score");

		if (scoreWidget != null) {
			scoreWidget.setScore(score);
		}
	}

	public void setTilesLeft(int tilesLeft) {
		// The tiles-left counter is a second ScoreWidget named "tiles", fed through setScore.
		ScoreWidget scoreWidget = (ScoreWidget)getWidget("tiles");

		if (scoreWidget != null) {
			scoreWidget.setScore(tilesLeft);
		}
	}

	public void setUndoButtonState(boolean state) {
		CommandButtonWidget undoButton = (CommandButtonWidget)getWidget("undo");

		if (undoButton != null) {
			// disable takes the opposite flag, so true here enables the button.
			undoButton.disable(!state);
		}

		// Keeps the menu item in step with the button when the application frame hosts this panel.
		if (getPlayerPanel().getParent() instanceof SamegameApplication) {
			SamegameApplication appFrame = (SamegameApplication)getPlayerPanel().getParent();
			appFrame.setUndoMenuState(state);
		}
	}

	public void setRedoButtonState(boolean state) {
		CommandButtonWidget redoButton = (CommandButtonWidget)getWidget("redo");

		if (redoButton != null) {
			redoButton.disable(!state);
		}

		if (getPlayerPanel().getParent() instanceof SamegameApplication) {
			SamegameApplication appFrame = (SamegameApplication)getPlayerPanel().getParent();
			appFrame.setRedoMenuState(state);
		}
	}

	public void newGame() {
		if (tileWidget != null) {
			tileWidget.newGame();
			setScore(0);
			// Displays are reset only if a tile widget exists; the tiles counter restarts at 200.
			setTilesLeft(200);
		}
	}

	public void undoButton() {
		tileWidget.handleUndo();
	}

	public void redoButton() {
		tileWidget.handleRedo();
	}

	public void readState(FastInputStream fis) {
		// Game state is saved and restored entirely by the tile widget.
		tileWidget.readState(fis);
	}

	public void writeState(FastOutputStream fos) {
		tileWidget.writeState(fos);
	}

	public void setHighScoreManager(HighScoreManager hsm) {
	}

	public void DebugStr(String aStr) {
		Date date = new Date();
		System.out.println("[" + date.toString() + "] " + ": SameGameWidget: " + aStr);
		System.out.flush();
	}

}
