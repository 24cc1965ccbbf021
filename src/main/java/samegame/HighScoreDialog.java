/*
 * Dialog that asks for a name and email for a just-finished score. The constructor prefills the
 * fields from the manager's last-used values. OK stores the trimmed entries back as last-used
 * values, builds a HighScore dated now, inserts it into the manager, opens the high-score list
 * frame and closes itself; Cancel only closes.
 */
package samegame;

import java.awt.Event;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import marimba.gui.CommandButtonWidget;
import marimba.gui.PlayerFrame;
import marimba.gui.Presentation;
import marimba.gui.TextBoxWidget;

public class HighScoreDialog extends PlayerFrame {
	HighScoreManager hsm;
	Frame frame;
	Presentation pres;
	int score;

	/**
	 * The score is shown read-only in the "score" widget and kept in the field for the record
	 * built on OK.
	 */
	public HighScoreDialog(Frame frame, URL url, HighScoreManager hsm, int score, Presentation pres) {
		super(url);
		this.hsm = hsm;
		this.frame = frame;

		this.pres = pres;
		this.score = score;

		((TextBoxWidget)player.getPresentation().getWidget("name")).setText(hsm.lastNameUsed);
		((TextBoxWidget)player.getPresentation().getWidget("email")).setText(hsm.lastEmailUsed);
		((TextBoxWidget)player.getPresentation().getWidget("score")).setText("" + score);
	}

	private void error(String msg) {
		// Puts the text into the "message" widget and shows the dialog again.
		util.setText("message", msg);
		show();
	}

	public void showHighScoreList(HighScore hs) {
		URL url;
		try {
			// The list layout is resolved relative to the presentation's base; if the URL is
			// malformed the stack trace is printed and no list appears.
			url = new URL(pres.getBase(), "highscorelist.gui");
			HighScoreListFrame hslf = new HighScoreListFrame(url, hsm, hs);
			hslf.show();
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		}
	}

	public void handleOKButton() {
		String name, email;
		name = ((TextBoxWidget)player.getPresentation().getWidget("name")).getText().trim();

		// Last-used values are saved before blanks become "<empty>", so the next dialog prefills
		// an empty field rather than that marker.
		hsm.lastNameUsed = name;

		if (name.equals("")) {
			name = "<empty>";
		}

		email = ((TextBoxWidget)player.getPresentation().getWidget("email")).getText().trim();

		hsm.lastEmailUsed = email;

		if (email.equals("")) {
			email = "<empty>";
		}

		HighScore hs = new HighScore(score, name, email, new Date());

		// Insert runs before the list frame is built, so the frame's copy of the lists already
		// includes this score.
		hsm.insert(hs);
		showHighScoreList(hs);
		dispose();
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.ACTION_EVENT) {
			if (evt.target instanceof CommandButtonWidget) {
				if (evt.target == player.getPresentation().getWidget("dialog-ok")) {
					handleOKButton();
					return true;
				} else if (evt.target == player.getPresentation().getWidget("dialog-cancel")) {
					dispose();
					return true;
				}
			}
		}
		// Everything but the two dialog buttons goes to PlayerFrame's handling.
		return super.handleEvent(evt);
	}
}
