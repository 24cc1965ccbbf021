/*
 * Window that shows the manager's local and global score lists in two list widgets, copying every
 * entry of each list once in the constructor.
 */
package samegame;

import java.awt.Event;
import java.net.URL;
import java.util.Vector;

import marimba.gui.ListWidget;
import marimba.gui.PlayerFrame;

public class HighScoreListFrame extends PlayerFrame {
	HighScoreManager hsm;
	
	public HighScoreListFrame(URL url, HighScoreManager hsm, HighScore newHs) {
		super(url);
		this.hsm = hsm;
		
		Vector localHSList = hsm.getLocalTopTen();
		Vector globalHSList = hsm.getGlobalTopTen();
		
		ListWidget l1 = (ListWidget)player.getPresentation().getWidget("folder.localpage.list");
		ListWidget l2 = (ListWidget)player.getPresentation().getWidget("folder.globalpage.list");
		
		// Reads exactly MAXHIGHSCORES entries from each list; the manager keeps both lists at that
		// length by padding with placeholders, so elementAt does not run past the end.
		for (int i = 0; i < HighScoreManager.MAXHIGHSCORES; i++) {
			HighScore hs = (HighScore)localHSList.elementAt(i);
			l1.getContent().add(hs);
			hs = (HighScore)globalHSList.elementAt(i);
			l2.getContent().add(hs);
		}
	}
	
	public boolean handleEvent(Event evt) {
		return super.handleEvent(evt);
	}
}
