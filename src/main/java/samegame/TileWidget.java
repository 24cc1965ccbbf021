package samegame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import marimba.gui.PlayerDialog;
import marimba.gui.Widget;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;
import marimba.persist.PropertyList;

public class TileWidget extends Widget implements Runnable {

	/**
	 * Tiles are 30 pixels square, so the 20 by 10 board is drawn in 600 by 300 pixels.
	 */
	public final int TILESIZE = 30;

	public static final int TILES_WIDE = 20;
	public static final int TILES_HIGH = 10;

	// Color index of each tile on the board.
	//
	int tiles[][] = new int[TILES_WIDE][TILES_HIGH];
	/**
	 * The board as last drawn into osImage. The incremental updateImage repaints only cells where
	 * tiles differs from it.
	 */
	int savedTiles[][] = new int[TILES_WIDE][TILES_HIGH];
	/**
	 * True for each tile of the group found by the last search.
	 */
	boolean[][] mask = new boolean[TILES_WIDE][TILES_HIGH];

	/**
	 * undo[0] holds the board at the start of the game and undo[i] holds it after the i-th
	 * removal. curUndoLevel is the entry now shown, and undoLevels is the highest entry redo can
	 * reach.
	 */
	UndoInfo undo[] = new UndoInfo[TILES_WIDE * TILES_HIGH / 2 + 1];

	int undoLevels;
	int curUndoLevel;

	// Images for offscreen drawing
	//
	Image osImage;
	Graphics osGraphics;
	Image osMask;
	Graphics osMaskGraphics;

	// State of the current group of matching blocks.
	// When the block state is set, this variable is set to true and
	// we can't change the state of the blocks until the user clicks
	// on a block.
	//
	boolean flashing = false;
	boolean flashState = false;

	Thread flashThread;

	/**
	 * The filename of our tiles. These are loaded by createTiles, which falls
	 * back to the generated default tiles if the file fails to load. The value
	 * is persisted through getProperties and setProperties.
	 */
	public String tileFile;

	/**
	 * The score at which the last end-of-game dialog was shown. checkForWin
	 * and checkForStuck only report a result when the score is above it.
	 */
	int lastWinningNumber = -1;

	/**
	 * The high-score list used to decide whether a finished game places.
	 */
	HighScoreManager highScores;

	/**
	 * Passes the tileFile attribute, along with the superclass attributes, to
	 * the property list.
	 */
	public void getProperties(PropertyList props) {
		super.getProperties(props);
		props.setString("tileFile", tileFile, null);
	}

	/**
	 * Reads the tileFile attribute, along with the superclass attributes, from
	 * the property list.
	 */
	public void setProperties(PropertyList props) {
		super.setProperties(props);
		tileFile = props.getString("tileFile", tileFile);
	}

	/**
	 * Sizes the widget and creates the black offscreen images for the game
	 * board and for the flashing mask.
	 */
	public void init() {
		reshape(10, 10, TILES_WIDE * TILESIZE, TILES_HIGH * TILESIZE);
		osImage = getPlayerPanel().createImage(TILES_WIDE * TILESIZE, TILES_HIGH * TILESIZE);
		osGraphics = osImage.getGraphics();
		osGraphics.setColor(Color.black);
		osGraphics.fillRect(0, 0, TILES_WIDE * TILESIZE, TILES_HIGH * TILESIZE);
		osMask = getPlayerPanel().createImage(TILES_WIDE * TILESIZE, TILES_HIGH * TILESIZE);
		osMaskGraphics = osMask.getGraphics();
		osMaskGraphics.setColor(Color.black);
		osMaskGraphics.fillRect(0, 0, TILES_WIDE * TILESIZE, TILES_HIGH
				* TILESIZE);
	}

	/**
	 * Creates the default tile set.
	 */
	public void start() {
		createDefaultTiles();
	}

	/**
	 * Loads the image named by tileFile and cuts it into one tile per color,
	 * laid side by side in the image. If the image fails to load, the default
	 * tiles are used instead. The last tile is the black blank tile.
	 */
	public void createTiles() {
		Image image = getImage(tileFile);
		Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
		if ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, this) & ImageObserver.ERROR) != 0) {
			createDefaultTiles();
			return;
		}
		// Blocks until the whole strip has loaded or failed, since tiles are cut from it right away.
		while ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, this) & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) == 0)
			/* just wait */;
		if ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, this) & ImageObserver.ALLBITS) == 0) {
			createDefaultTiles();
			return;
		}
		for (int i = 0; i < NUMCOLORS; i++) {
			tileImages[i] = getPlayerPanel().createImage(TILESIZE, TILESIZE);
			Graphics gc = tileImages[i].getGraphics();
			gc.setColor(Color.black);
			gc.fillRect(0, 0, TILESIZE, TILESIZE);
			// Drawing the strip shifted left by i tiles leaves tile i in view, so a strip for five
			// colors must be at least 150 pixels wide.
			gc.drawImage(image, -(i * TILESIZE), 0, null);
			gc.dispose();
		}
		tileImages[NUMCOLORS] = getPlayerPanel().createImage(TILESIZE, TILESIZE);
		Graphics gc = tileImages[NUMCOLORS].getGraphics();
		gc.setColor(Color.black);
		gc.fillRect(0, 0, TILESIZE, TILESIZE);
		gc.dispose();
	}

	/**
	 * Creates the default tile set: one solid tile per color, plus a black
	 * tile for the blank tile.
	 */
	public void createDefaultTiles() {
		for (int i = 0; i < NUMCOLORS; i++) {
			tileImages[i] = getPlayerPanel().createImage(TILESIZE, TILESIZE);
			Graphics gc = tileImages[i].getGraphics();
			gc.setColor(colors[i]);
			gc.fillRect(0, 0, TILESIZE, TILESIZE);
			gc.dispose();
		}
		tileImages[NUMCOLORS] = getPlayerPanel().createImage(TILESIZE, TILESIZE);
		Graphics gc = tileImages[NUMCOLORS].getGraphics();
		gc.setColor(Color.black);
		gc.fillRect(0, 0, TILESIZE, TILESIZE);
		gc.dispose();
	}

	/**
	 * This method sets up all the variables for a new game. If we are in the
	 * state of flashing blocks when this method is called, we stop the flashing
	 * block thread and set the flashing variable to false.
	 * 
	 * Every tile gets a random color, copied into both the current and saved
	 * set of tiles, and the mask is cleared for the whole board.
	 * 
	 * We then reset the score, the tile counter and the undo history, update
	 * their displays, reset lastWinningNumber, then redraw the board.
	 */
	public void newGame() {
		if (flashing) {
			flashing = false;
			if (flashThread != null) {
				((SameGameWidget) getParent()).stopFlashing();
				flashThread.stop();
			}
		}
		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				// random yields 0 to 4 here, so a new board never holds BLANK.
				tiles[x][y] = random(colors.length - 1);
				savedTiles[x][y] = tiles[x][y];
				mask[x][y] = false;
			}
		}
		score = 0;
		tilesLeft = TILES_WIDE * TILES_HIGH;
		undoLevels = 0;
		curUndoLevel = 0;
		undo[0] = new UndoInfo(tiles, score, tilesLeft);
		((SameGameWidget) getParent()).setUndoButtonState(false);
		((SameGameWidget) getParent()).setRedoButtonState(false);
		((SameGameWidget) getParent()).setScore(score);
		((SameGameWidget) getParent()).setTilesLeft(tilesLeft);
		lastWinningNumber = -1;
		// A full redraw is needed because savedTiles already equals tiles, so an incremental one
		// would draw nothing.
		updateImage(false);
		repaint();
	}

	public void updateImage() {
		updateImage(true);
	}

	public void updateImage(boolean incrementalUpdate) {
		int curColor = -1;
		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				if (!incrementalUpdate || (incrementalUpdate && (savedTiles[x][y] != tiles[x][y]))) {
					if (tiles[x][y] != curColor) {
						osGraphics.setColor(colors[tiles[x][y]]);
						curColor = tiles[x][y];
					}
					osGraphics.drawImage(tileImages[curColor], x * TILESIZE, y
							* TILESIZE, null);
				}
				savedTiles[x][y] = tiles[x][y];
			}
		}

		// Grid lines go on last, since the tile images drawn above cover them.
		osGraphics.setColor(Color.black);
		for (int x = 1; x < TILES_WIDE; x++)
			osGraphics.drawLine(x * TILESIZE, 0, x * TILESIZE, TILES_HIGH
					* TILESIZE);

		for (int y = 1; y < TILES_HIGH; y++)
			osGraphics.drawLine(0, y * TILESIZE, TILES_WIDE * TILESIZE, y
					* TILESIZE);

		osGraphics.drawRect(0, 0, TILES_WIDE * TILESIZE - 1, TILES_HIGH
				* TILESIZE - 1);
	}

	public void paint(Graphics gc) {
		if (flashing) {
			if (flashState) {
				if (osMask != null)
					gc.drawImage(osMask, 0, 0, null);
			} else {
				if (osImage == null)
					return;
				gc.drawImage(osImage, 0, 0, null);
			}
			return;
		}
		if (osImage != null)
			gc.drawImage(osImage, 0, 0, null);
	}

	private int random(int range) {
		// Returns 0 up to range - 1.
		return (int) Math.floor(Math.random() * range);
	}

	public void drawMask() {
		osMaskGraphics.drawImage(osImage, 0, 0, null);
		osMaskGraphics.setColor(Color.black);
		// Only the box spanned by the search bounds is scanned, since findMatchingBlocks marks
		// nothing outside it.
		for (int x = furthestLeft; x <= furthestRight; x++)
			for (int y = furthestTop; y <= furthestBottom; y++)
				if (mask[x][y])
					osMaskGraphics.fillRect(x * TILESIZE, y * TILESIZE,
							TILESIZE, TILESIZE);
	}

	/**
	 * Bounding box of tiles marked by findMatchingBlocks. It is only ever widened, so it covers at
	 * least the latest group.
	 */
	int furthestLeft, furthestRight, furthestTop, furthestBottom;

	/**
	 * Flood-fills from (x, y) over horizontally and vertically adjacent tiles of the same color,
	 * marking each in mask. Returns true only when the start tile has a matching neighbor, meaning
	 * the group has two or more tiles.
	 */
	boolean findMatchingBlocks(int x, int y) {
		boolean match = false;
		curTargetColor = tiles[x][y];
		// Blanking the tile while its neighbors are searched keeps the recursion from coming back
		// to it. curTargetColor is shared, but every tile visited has the same color, so it still
		// holds that color when restored below.
		tiles[x][y] = BLANK;
		if ((x != 0) && (tiles[x - 1][y] == curTargetColor)) {
			findMatchingBlocks(x - 1, y);
			match = true;
			totalMatches++;
		}
		if ((x != (TILES_WIDE - 1)) && (tiles[x + 1][y] == curTargetColor)) {
			findMatchingBlocks(x + 1, y);
			match = true;
			totalMatches++;
		}
		if ((y != 0) && (tiles[x][y - 1] == curTargetColor)) {
			findMatchingBlocks(x, y - 1);
			match = true;
			totalMatches++;
		}
		if ((y != (TILES_HIGH - 1)) && (tiles[x][y + 1] == curTargetColor)) {
			findMatchingBlocks(x, y + 1);
			match = true;
			totalMatches++;
		}
		if (x > furthestRight)
			furthestRight = x;
		if (x < furthestLeft)
			furthestLeft = x;
		if (y > furthestBottom)
			furthestBottom = y;
		if (y < furthestTop)
			furthestTop = y;
		tiles[x][y] = curTargetColor;
		mask[x][y] = true;
		return match;
	}

	/**
	 * Lets tiles fall toward the bottom row, then closes empty columns by moving the columns to
	 * their right one place left. Returns true only if a column moved; falling tiles alone return
	 * false.
	 */
	boolean shiftBlocks() {
		boolean shifted = false;
		boolean moved;
		// Each pass moves a tile down at most one row, so passes repeat until none moves.
		do {
			moved = false;
			for (int y = 0; y < (TILES_HIGH - 1); y++)
				for (int x = 0; x < TILES_WIDE; x++)
					if ((tiles[x][y] != BLANK)
							&& (tiles[x][y + 1] == BLANK)) {
						tiles[x][y + 1] = tiles[x][y];
						tiles[x][y] = BLANK;
						moved = true;
					}
		} while (moved == true);

		// Now shift it sideways.
		// If a column is completely blank, and there are tiles to the
		// right of it, then move those columns left.
		//
		boolean columnContainsTiles = false;
		boolean foundTiles = false;
		int rightEdge = -1;
		for (int x = TILES_WIDE - 1; x >= 0; x--) {
			columnContainsTiles = false;
			for (int y = 0; y < TILES_HIGH; y++)
				if (tiles[x][y] != BLANK) {
					columnContainsTiles = true;
					if (!foundTiles) {
						foundTiles = true;
						// rightEdge is one past the rightmost column that holds tiles.
						rightEdge = x + 1;
					}
				}
			if (!columnContainsTiles && foundTiles) {
				for (int tmpX = x; tmpX < TILES_WIDE - 1; tmpX++) {
					for (int tmpY = 0; tmpY < TILES_HIGH; tmpY++) {
						tiles[tmpX][tmpY] = tiles[tmpX + 1][tmpY];
					}
				}
				// The copy leaves the last column duplicated in its left neighbour, and that copy
				// is cleared when tiles reach the right edge. Otherwise the column at rightEdge
				// was already blank.
				for (int tmpY = 0; tmpY < TILES_HIGH; tmpY++) {
					if (rightEdge == TILES_WIDE)
						tiles[TILES_WIDE - 1][tmpY] = BLANK;
					else
						tiles[rightEdge][tmpY] = BLANK;
				}
				shifted = true;
			}
		}
		return shifted;
	}

	/**
	 * Mouse clicks are passed on to handleMouseDown, which decides what
	 * happens in the game.
	 */
	public boolean handleEvent(Event evt) {
		boolean isHandled = false;
		switch (evt.id) {
		case Event.MOUSE_DOWN:
			handleMouseDown(evt, evt.x, evt.y);
			break;
		}
		if (!isHandled) {
			return false;
		}
		return super.handleEvent(evt);
	}

	/**
	 * The first click on a group of two or more tiles starts it flashing and shows its value. A
	 * second click on a flashing tile removes the group. A click elsewhere while flashing drops
	 * that group and is handled as a fresh first click.
	 */
	public boolean handleMouseDown(Event evt, int xpos, int ypos) {
		int x = xpos / TILESIZE;
		int y = ypos / TILESIZE;

		if (flashing) {
			flashing = false;
			// flashing is cleared and the parent told here, rather than relying on run to do it
			// once its thread is stopped.
			if (flashThread != null) {
				((SameGameWidget) getParent()).stopFlashing();
				flashThread.stop();
			}
			// You clicked on a blinking tile, so reward it.
			//
			if (mask[x][y]) {
				int curPts = 0;
				for (int mx = 0; mx < TILES_WIDE; mx++)
					for (int my = 0; my < TILES_HIGH; my++) {
						if (mask[mx][my]) {
							curPts++;
							tiles[mx][my] = BLANK;
							mask[mx][my] = false;
						}
					}
				// Removing n tiles scores (n - 2) squared. For example, 2 tiles score 0, 5 tiles
				// score 9 and 12 tiles score 100.
				curPts -= 2;
				score += curPts * curPts;
				shiftBlocks();
				updateImage();
				repaint();
				if (checkForWin()) {
					// Clearing the board adds 500. Setting lastWinningNumber keeps the same result
					// from being reported again at this score, as after undo and redo.
					score += 500;
					lastWinningNumber = score;
					try {
						if (highScores.place(score, HighScoreManager.LOCAL) != HighScoreManager.NOT_IN_TOPTEN) {
							HighScoreDialog scoresDlg = new HighScoreDialog(getFrame(),
									new URL(
											getPresentation().getBase(),
											"highscore.gui"),
									highScores, score, this
											.getPresentation());
							scoresDlg.show();
						} else {
							PlayerDialog youWon = new PlayerDialog(getFrame(),
									new URL(getPresentation().getBase(),
											"youwon.gui"));
							youWon.show();
						}
					} catch (MalformedURLException ex) {
						ex.printStackTrace();
					}
				} else if (checkForStuck()) {
					// When no moves remain, one point is taken off for each tile left.
					score -= countTiles();
					lastWinningNumber = score;
					try {
						if (highScores.place(score, HighScoreManager.LOCAL) != HighScoreManager.NOT_IN_TOPTEN) {
							HighScoreDialog scoresDlg = new HighScoreDialog(getFrame(),
									new URL(
											getPresentation().getBase(),
											"highscore.gui"),
									highScores, score, this
											.getPresentation());
							scoresDlg.show();
						} else {
							PlayerDialog noMoves = new PlayerDialog(getFrame(),
									new URL(getPresentation().getBase(),
											"nomoves.gui"));
							noMoves.show();
						}
					} catch (MalformedURLException ex) {
						ex.printStackTrace();
					}
				}
				// tilesLeft is updated before setUndoInfo so the snapshot holds the new count
				// along with the final score.
				tilesLeft = countTiles();
				((SameGameWidget) getParent()).setTilesLeft(tilesLeft);
				((SameGameWidget) getParent()).setScore(score);
				setUndoInfo();
				return false;
			} else {
				for (int x1 = 0; x1 < TILES_WIDE; x1++)
					for (int y1 = 0; y1 < TILES_HIGH; y1++) {
						if (mask[x1][y1]) {
							mask[x1][y1] = false;
						}
					}
				repaint();
			}
		}

		int curblock = tiles[x][y];
		if (curblock == BLANK) {
			return false;
		}

		// findMatchingBlocks only sets mask entries, and checkForStuck also marks them, so the
		// mask is cleared before each search.
		for (int x1 = 0; x1 < TILES_WIDE; x1++) {
			for (int y1 = 0; y1 < TILES_HIGH; y1++) {
				mask[x1][y1] = false;
			}
		}

		// The mask image is drawn before flashing is set, so paint never shows an old osMask.
		if (findMatchingBlocks(x, y) == true) {
			// Draw the mask *now*.
			drawMask();

			// ...then set the state of 'flashing'.
			//
			flashing = true;
			flashThread = new Thread(this);
			flashThread.start();
			flashState = true;
			int curPts = 0;
			for (int mx = 0; mx < TILES_WIDE; mx++)
				for (int my = 0; my < TILES_HIGH; my++)
					if (mask[mx][my])
						curPts++;
			((SameGameWidget) getParent()).startFlashing((curPts - 2)
					* (curPts - 2));
			return true;
		}
		// No match: clear the mask left by the search.
		for (int x1 = 0; x1 < TILES_WIDE; x1++) {
			for (int y1 = 0; y1 < TILES_HIGH; y1++) {
				if (mask[x1][y1]) {
					mask[x1][y1] = false;
				}
			}
		}
		return true;
	}

	private int countTiles() {
		int tilesLeft = 0;
		for (int cx = 0; cx < TILES_WIDE; cx++)
			for (int cy = 0; cy < TILES_HIGH; cy++) {
				if (tiles[cx][cy] != BLANK) {
					tilesLeft++;
				}
			}
		return tilesLeft;
	}

	private boolean checkForWin() {
		for (int cx = 0; cx < TILES_WIDE; cx++) {
			for (int cy = 0; cy < TILES_HIGH; cy++) {
				if (tiles[cx][cy] != BLANK) {
					return false;
				}
			}
		}
		if (score <= lastWinningNumber) {
			return false;
		}
		return true;
	}

	private boolean checkForStuck() {
		for (int cx = 0; cx < TILES_WIDE; cx++) {
			for (int cy = 0; cy < TILES_HIGH; cy++) {
				if (tiles[cx][cy] != BLANK) {
					// This search also marks mask and widens the search bounds. The next click
					// clears the mask before it searches.
					if (findMatchingBlocks(cx, cy)) {
						return false;
					}
				}
			}
		}
		if (score <= lastWinningNumber) {
			return false;
		}
		return true;
	}

	private void setUndoInfo() {
		// A new move discards any states redo could have reached.
		undo[++curUndoLevel] = new UndoInfo(tiles, score, tilesLeft);
		undoLevels = curUndoLevel;
		((SameGameWidget) getParent()).setUndoButtonState(true);
		((SameGameWidget) getParent()).setRedoButtonState(false);
	}

	public void handleUndo() {
		if (curUndoLevel <= 0)
			return;

		if (flashing) {
			// Stop the flashing process.
			flashing = false;
			if (flashThread != null) {
				((SameGameWidget) getParent()).stopFlashing();
				flashThread.stop();
			}
		}

		curUndoLevel--;

		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				tiles[x][y] = undo[curUndoLevel].tiles[x][y];
			}
		}
		score = undo[curUndoLevel].score;
		tilesLeft = undo[curUndoLevel].tilesLeft;

		// savedTiles still holds what is drawn, so only changed cells are redrawn.
		updateImage();
		repaint();
		((SameGameWidget) getParent()).setTilesLeft(tilesLeft);
		((SameGameWidget) getParent()).setScore(score);
		((SameGameWidget) getParent()).setUndoButtonState(curUndoLevel > 0);
		((SameGameWidget) getParent()).setRedoButtonState(curUndoLevel < undoLevels);
	}

	public void handleRedo() {
		if (curUndoLevel >= undoLevels)
			return;

		if (flashing) {
			// Stop the flashing process.
			flashing = false;
			if (flashThread != null) {
				((SameGameWidget) getParent()).stopFlashing();
				flashThread.stop();
			}
		}

		curUndoLevel++;

		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				tiles[x][y] = undo[curUndoLevel].tiles[x][y];
			}
		}
		score = undo[curUndoLevel].score;
		tilesLeft = undo[curUndoLevel].tilesLeft;

		updateImage();
		repaint();
		((SameGameWidget) getParent()).setTilesLeft(tilesLeft);
		((SameGameWidget) getParent()).setScore(score);
		((SameGameWidget) getParent()).setUndoButtonState(curUndoLevel > 0);
		((SameGameWidget) getParent()).setRedoButtonState(curUndoLevel < undoLevels);
	}

	public java.awt.Dimension preferredSize() { 
		return new java.awt.Dimension(TILES_WIDE * TILESIZE, TILES_HIGH * TILESIZE);
	}
	 
	/**
	 * Toggles flashState every 650 ms and repaints, so the group blinks. The loop ends only when
	 * the sleep is interrupted.
	 */
	public void run() {
		boolean keepFlashing = true;
		while (keepFlashing) {
			repaint();
			try {
				Thread.sleep(650);
			} catch (InterruptedException ex) {
				keepFlashing = false;
			}
			flashState = !flashState;
		}
		((SameGameWidget) getParent()).stopFlashing();
		flashing = false;
		flashThread = null;
	}
	Image[] tileImages = new Image[NUMCOLORS + 1];
	static final Color colors[] = {Color.blue, Color.red, Color.cyan, Color.green, Color.yellow, Color.black};
	/**
	 * BLANK is 5, the index of black. tileImages holds one image per color plus the blank at that
	 * index, so NUMCOLORS must stay colors.length - 1.
	 */
	static final int BLANK = colors.length - 1; 
	static final int NUMCOLORS = 5;

	int curTargetColor = BLANK;
	int totalMatches = 0;
	int score = 0;
	int tilesLeft = TILES_WIDE * TILES_HIGH;

	public void setHighScoreManager(HighScoreManager manager) {
		highScores = manager;
	}

	/**
	 * Writes score, tilesLeft, undoLevels and curUndoLevel, then the board column by column, then
	 * undo entries 0 to undoLevels, each as tilesLeft, score and board. readState reads in the
	 * same order.
	 */
	public void writeState(FastOutputStream fast) {
		fast.writeInt(score);
		fast.writeInt(tilesLeft);
		fast.writeInt(undoLevels);
		fast.writeInt(curUndoLevel);
		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				fast.writeInt(tiles[x][y]);
			}
		}
		for (int i = 0; i <= undoLevels; i++) {
			UndoInfo curInfo = undo[i];
			fast.writeInt(curInfo.tilesLeft);
			fast.writeInt(curInfo.score);
			for (int x = 0; x < TILES_WIDE; x++) {
				for (int y = 0; y < TILES_HIGH; y++) {
					fast.writeInt(curInfo.tiles[x][y]);
				}
			}
		}
	}

	public void readState(FastInputStream reader) {
		// The board is read into this local, which hides the field of the same name. The field is
		// refreshed by updateImage below.
		int savedTiles[][] = new int[TILES_WIDE][TILES_HIGH];
		int state_score;
		int state_tilesLeft;
		int state_undoLevels;
		int state_curUndoLevel;

		int[][] state_tiles = null;
		int state_infoScore;
		int state_infoTilesLeft;

		state_score = reader.readInt();
		state_tilesLeft = reader.readInt();
		state_undoLevels = reader.readInt();
		state_curUndoLevel = reader.readInt();
		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				savedTiles[x][y] = reader.readInt();
			}
		}

		for (int i = 0; i <= state_undoLevels; i++) {
			state_infoTilesLeft = reader.readInt();
			state_infoScore = reader.readInt();
			state_tiles = new int[TILES_WIDE][TILES_HIGH];
			for (int x = 0; x < TILES_WIDE; x++) {
				for (int y = 0; y < TILES_HIGH; y++) {
					state_tiles[x][y] = reader.readInt();
				}
			}
			undo[i] = new UndoInfo(state_tiles, state_infoScore,
					state_infoTilesLeft);
		}
		score = state_score;
		tilesLeft = state_tilesLeft;
		undoLevels = state_undoLevels;
		curUndoLevel = state_curUndoLevel;
		((SameGameWidget) getParent()).setScore(state_score);
		((SameGameWidget) getParent()).setTilesLeft(state_tilesLeft);
		((SameGameWidget) getParent()).setUndoButtonState(state_curUndoLevel > 0);
		((SameGameWidget) getParent()).setRedoButtonState(state_curUndoLevel < state_undoLevels);
		for (int x = 0; x < TILES_WIDE; x++) {
			for (int y = 0; y < TILES_HIGH; y++) {
				tiles[x][y] = savedTiles[x][y];
			}
		}
		// A full redraw is needed, since savedTiles does not match the loaded board.
		updateImage(false);
		repaint();
	}

	public void DebugStr(String errMsg) {
		System.out.println("[" + new Date().toString() + "] " + "TileWidget: " + errMsg);
		System.out.flush();
	}

	private Frame getFrame() {
		Component curParent = getPlayerPanel();
		// Walks up from the player panel until it reaches a Frame.
		while (!(curParent instanceof Frame))
			curParent = curParent.getParent();
		return (Frame) curParent;
	}
}
