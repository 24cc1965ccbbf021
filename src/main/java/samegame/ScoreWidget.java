/*
 * Shows a score as three or four digit images on a black panel and animates changes through
 * Clock.master. setScore takes one step toward the new value at once, and each later tick moves by
 * 100, 10 or 1 every 50 ms until the shown score equals the target, then unregisters.
 * startFlashing instead shows a fixed number alternating with a blank panel on 500 ms ticks, until
 * stopFlashing or setScore returns to the score.
 */
package samegame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Date;

import marimba.gui.Clock;
import marimba.gui.ClockClient;
import marimba.gui.Widget;
import marimba.persist.Options;
import marimba.persist.PropertyList;

public class ScoreWidget extends Widget implements ClockClient {

    /**
     * Selects which paint and tick branch runs; SHOWSCORE is 0, so the widget starts in score
     * mode.
     */
    int state;

    static final int SHOWSCORE = 0;
    static final int FLASHNUM = 1;
    int flashnum;
    /**
     * Flipped by each flash-mode paint, so successive repaints alternate between the number and an
     * empty panel.
     */
    boolean flashState = true;

    static final int HUNDREDS = 0;
    static final int THOUSANDS = 1;
    int scope = THOUSANDS;

    static Options scopeOptions = new Options();
    static {
	scopeOptions.add("hundreds",  HUNDREDS);
	scopeOptions.add("thousands", THOUSANDS);
    }

    Image num[] = new Image[10];

    static final String numberFileName[] = {
	"images/0.gif",
	"images/1.gif",
	"images/2.gif",
	"images/3.gif",
	"images/4.gif",
	"images/5.gif",
	"images/6.gif",
	"images/7.gif",
	"images/8.gif",
	"images/9.gif"
    };
    
    static final int numWidth = 18;
    static final int numHeight = 24;

    /**
     * Four digits give 18*4+10 = 82 pixels and three give 64; init recomputes it because
     * setProperties can change scope after this initializer has run.
     */
    int panelWidth = numWidth * (scope == HUNDREDS ? 3 : 4) + 10;
    static final int panelHeight = numHeight;

    public void init() {

	panelWidth = numWidth * (scope == HUNDREDS ? 3 : 4) + 10;
	reshape(x, y, panelWidth, panelHeight);

	for (int i=0; i<10; ++i) {
	    num[i] = getImage(numberFileName[i]);
	    Toolkit.getDefaultToolkit().prepareImage(num[i], -1, -1, this);
	}
    }

    public void getProperties(PropertyList p) {
	super.getProperties(p);
	p.setOption("scope", scopeOptions, scope, THOUSANDS);
    }

    public void setProperties(PropertyList p) {
	super.setProperties(p);
	scope = p.getOption("scope", scopeOptions, THOUSANDS);
    }

    public void paint(Graphics g) {
	switch(state) {
	case SHOWSCORE:
	    paint_showscore(g);
	    break;
	case FLASHNUM:
	    paint_flashnum(g);
	    break;
	default:
	    break;
	}
    }

    public void paint_flashnum(Graphics g) {
	if(flashState) {
	    g.setColor(Color.black);
	    g.fillRect(0,0,width,height);

	    int n4 = flashnum / 1000;
	    int n3 = (flashnum - n4*1000)/100;
	    int n2 = (flashnum - n4*1000 - n3*100)/10;
	    int n1 = (flashnum - n4*1000 - n3*100 - n2*10);

	    int imgWidth = 0;
	    int x = 0;

	    // The full range goes from 0000 to 9999
	    x = width - numWidth - 5;
	    imgWidth = num[n1].getWidth(null);
	    g.drawImage(num[n1], x + numWidth-imgWidth, 0, null);
	    x -= numWidth;
	    imgWidth = num[n2].getWidth(null);
	    g.drawImage(num[n2], x + numWidth-imgWidth, 0, null);
	    x -= numWidth;
	    imgWidth = num[n3].getWidth(null);
	    g.drawImage(num[n3], x + numWidth-imgWidth, 0, null);
	    if (scope == THOUSANDS) {
		x -= numWidth;
		imgWidth = num[n4].getWidth(null);
		g.drawImage(num[n4], x + numWidth-imgWidth, 0, null);
	    }

	    // Toggled here rather than in the tick, so any extra repaint also advances the flash.
	    flashState=false;
	} else {
	    g.setColor(Color.black);
	    g.fillRect(0,0,width,height);
	    flashState=true;
	}
    }

    public void paint_showscore(Graphics g) {

	g.setColor(Color.black);
	g.fillRect(0,0,width,height);

	// Splits the score into decimal digits: 4071 gives n4=4, n3=0, n2=7, n1=1. With scope HUNDREDS
	// the n4 digit is not drawn, so 1234 shows as 234.
	int n4 = score / 1000;
	int n3 = (score - n4*1000)/100;
	int n2 = (score - n4*1000 - n3*100)/10;
	int n1 = (score - n4*1000 - n3*100 - n2*10);

	int imgWidth = 0;
	int x = 0;

	// The full range goes from 0000 to 9999
	x = width - numWidth - 5;
	// Digits go right to left in 18-pixel slots starting 5 pixels from the right edge, each image
	// right-aligned in its slot; with width 82 the slots start at x 59, 41, 23 and 5.
	imgWidth = num[n1].getWidth(null);
	g.drawImage(num[n1], x + numWidth-imgWidth, 0, null);
	x -= numWidth;
	imgWidth = num[n2].getWidth(null);
	g.drawImage(num[n2], x + numWidth-imgWidth, 0, null);
	x -= numWidth;
	imgWidth = num[n3].getWidth(null);
	g.drawImage(num[n3], x + numWidth-imgWidth, 0, null);
	if (scope == THOUSANDS) {
	    x -= numWidth;
	    imgWidth = num[n4].getWidth(null);
	    g.drawImage(num[n4], x + numWidth-imgWidth, 0, null);
	}
    }

    private int score;
    private int targetscore;

    public void setScore(int score) {
	if (state == FLASHNUM)
	    stopFlashing();

	if (this.score == score)
	    return;

	targetscore = score;

	// Moves one unit right away so the change shows before the first tick; from 0 to 250 the score
	// shows 1 now, then ticks give 101, 201, 211 through 241, then ones up to 250.
	if (this.score > targetscore) 
	    --this.score;
	else 
	    ++this.score;

	repaint();

	Clock.master.add(this, System.currentTimeMillis() + 50, null);
    }

    public long tick_flashnum(long t, Object v) {
	repaint();
	return System.currentTimeMillis() + 500;
    }

    public long tick_showscore(long t, Object v) {
	// Returning -1 after removing itself ends the animation.
	if (score == targetscore) {	    
	    Clock.master.remove(this);
	    return -1;
	}
	
	if(score > targetscore) {       
	    int diff = score - targetscore;
	    // Over 100 away moves by 100, over 10 by 10, otherwise by 1, so the target is reached
	    // without overshooting.
	    if(diff > 100) 
		score -= 100;	
	    else if(diff > 10) 
		score -= 10;
	    else --score;
	}
	else {	
	    int diff = targetscore - score;
	    if(diff > 100) 
		score += 100;
	    else if(diff > 10) 
		score += 10;
	    else ++score;
	}
	
	repaint();
        return System.currentTimeMillis() + 50;
    }

    public long tick(long t, Object v) {
	switch(state) {
	case SHOWSCORE:
	    return tick_showscore(t,v);
	case FLASHNUM:
	    return tick_flashnum(t,v);
	default:
	    break;
	}
        return System.currentTimeMillis() + 50;
    }

    public void startFlashing(int flashnum) {
	state = FLASHNUM;
	this.flashnum = flashnum;
	Clock.master.add(this);
	// Reset so the first flash paint shows the number rather than a blank panel.
	flashState = true;
    }

    public void stopFlashing() {
	if (state != FLASHNUM)
	    return;
	state = SHOWSCORE;
	// Removing the clock client also halts any score animation in progress; the shown score stays
	// where it stopped until the next setScore.
	Clock.master.remove(this);
	repaint();
    }

    public void DebugStr(String msg)
    {
	System.out.println("[" + new Date().toString() + "] " + "ScoreWidget" + ": " + msg);
	System.out.flush();
    }
}
