/*
 * Draws and runs the game's front-end screens: the main menu, high scores, settings, a
 * screen-settings confirmation countdown, an end-of-game score summary and a feedback prompt shown
 * on quit. The mode field picks the screen. update and click call the same per-mode layout method,
 * so the rectangles used for hit-testing are the ones just drawn. The mode-changing handlers here
 * call game.update() to repaint. Each layout method returns a Rectangle array whose index layout
 * update and click must both follow, and a shared static background with random stars is drawn
 * under every screen.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.HighScoresSystem;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.PrefsSystem;
import com.zalnobex.sess.SEGame;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Random;
import java.util.TimerTask;

import javax.swing.JOptionPane;

public class MainMenu implements GameView {

	/**
	 * Values for mode that update, click and keyPressed switch on; any other value draws only the
	 * background and ignores input.
	 */
	public static final int MAIN_MENU = 0;
	public static final int FEEDBACK_QUESTION = 1;
	public static final int HIGH_SCORES = 3;
	public static final int SETTINGS = 4;
	public static final int CONFIRM_FULLSCREEN = 5;
	public static final int SCORE = 6;

	public static final String FEEDBACK_QUESTION_TEXT = "Having played Space Exploration, would you be willing to fill in a short questionnaire about it? We're very interested in your feedback.";
	public static final String DEVELOPMENT_PREVIEW_NOTICE = "This is a development preview version. Please report problems to support@game-studio.example, or use the \"Submit Feedback\" button above.";
	public static final String MUST_RESTART_GAME_TEXT = "Screen resolution/fullscreen changes will apply after restart.";
	public static final String SCREEN_CONFIRM_MSG = "Please confirm screen settings by pressing the button below. Otherwise, wait for game to quit, then start it up again for alternative screen settings.";
	public static final String SCREEN_CONFIRM_BUTTON = "Confirm";

    /**
     * Changes the screen without repainting; the callers here follow it with game.update().
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
	private int mode = MAIN_MENU;

	/**
	 * Shared by all instances and filled lazily by createBackgroundIfNecessary; update draws it
	 * unconditionally, so that method must run before the first update.
	 */
	public static BufferedImage BACKGROUND;
	private SEGame game;
	private MediaProvider media;
	private int width;
	public int height;
	private Skin skin;
	/**
	 * Set by showConfirm and cancelled by the Confirm click; null until showConfirm has run.
	 */
	private TimerTask confirmCountdownTask=null;
	/**
	 * Always the whole view; update returns it as the repaint area.
	 */
	private final Rectangle updateRect;

	public MainMenu(SEGame game, int width, int height,int startingMode,MediaProvider media, Skin skin) {
		this.width = width;
		this.height = height;
		this.game = game;
		this.media = media;
		this.mode = startingMode;
		this.skin = skin;
		updateRect = new Rectangle(0,0,width,height);
	}

	/**
	 * Loads and decorates the image only on the first call; later calls keep the same star pattern
	 * for as long as the class holds the image.
	 */
	public static void createBackgroundIfNecessary(MediaProvider media) {
		if (BACKGROUND == null) {
			BACKGROUND = media.getImage("Main Menu");
			drawStarsOnBackground();
		}
	}

	private static void drawStarsOnBackground() {
		Graphics2D g = BACKGROUND.createGraphics();
		HashMap<Object, Object> renderingHints = new HashMap<>();
		renderingHints.put(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHints(renderingHints);
		Random r = new Random();
		int w = BACKGROUND.getWidth();
		int h = BACKGROUND.getHeight();
		// Scatters 2500 single pixels at random spots; 56 + nextInt(200) gives grey levels 56 to
		// 255, so no star is darker than 56.
		for (int i = 0; i < 2500; i++) {
			int x = r.nextInt(w);
			int y = r.nextInt(h);
			int intensity = 56 + r.nextInt(200);
			g.setColor(new Color(intensity, intensity, intensity));
			g.fillRect(x, y, 1, 1);
		}
		g.dispose();
		BACKGROUND.flush();
	}

    /**
     * Switches to the confirmation screen and starts an 11 second countdown on the game timer. If
     * Confirm is not clicked first, the task reverts the restart-only prefs and quits. The click
     * handler cancels the stored task, so showConfirm must come before any Confirm click.
     */
    public void showConfirm() {
        mode = CONFIRM_FULLSCREEN;
        game.update();
        // Unless confirmed in time, revert the screen settings and quit
        game.getGameTimer().schedule(confirmCountdownTask=new TimerTask() {
                public void run() {
                    game.getPrefs().revertRestartables();
                    game.quit();
                }},
            11000);
    }

	private Rectangle getSubTitleRect(Graphics2D g) {
		// Measures the version subtitle at the view's horizontal centre, y 250, then shifts it
		// left by half its width to centre it.
		Rectangle r = skin.getTextRect(g,new Point(width/2,250),Skin.Style.MAIN_MENU,1000,"dev 10");
		r.translate(-r.width/2, 0);
		return r;
	}

	private Rectangle getCenteredButtonRect(Graphics2D g,int y,String text) {
		// The measured rect is moved left by half its width, so width/2 becomes its centre; if the
		// skin places it at the given point, a 120 wide button in an 800 wide view ends at x 340.
		Rectangle r=skin.getButtonRect(g,new Point(width/2,y),Skin.Style.MAIN_MENU,1000,text);
		r.translate(-r.width/2,0);
		return r;
	}

	private Rectangle getDefaultWindowRect() {
		// Every dialog starts as a 400 wide box centred horizontally with its top at y 250; each
		// layout method overwrites the height after placing its last button.
		return new Rectangle(width/2-200,250,400,1000);
	}

	private Rectangle[] getMainMenuRects(Graphics2D g) {
		// Fixed indices: 0 New Game, 1 Tutorial, 2 High Scores, 3 Settings, 4 Submit Feedback, 5
		// Quit, 6 preview notice. Each button starts one spacing below the previous, with triple
		// gaps before High Scores and before Quit to group them.
		Rectangle[] rs = new Rectangle[7];
		rs[0] = getCenteredButtonRect(g,300,"New Game");
		rs[1] = getCenteredButtonRect(g,rs[0].y+rs[0].height+skin.getDefaultSpacing(),"Tutorial");
		rs[2] = getCenteredButtonRect(g,rs[1].y+rs[1].height+skin.getDefaultSpacing()*3,"High Scores");
		rs[3] = getCenteredButtonRect(g,rs[2].y+rs[2].height+skin.getDefaultSpacing(),"Settings");
		rs[4] = getCenteredButtonRect(g,rs[3].y+rs[3].height+skin.getDefaultSpacing(),"Submit Feedback");
		rs[5] = getCenteredButtonRect(g,rs[4].y+rs[4].height+skin.getDefaultSpacing()*3,"Quit");
		// The notice wraps at width-20; its measured position is then replaced to centre it and
		// pin it 10 pixels above the bottom edge.
		rs[6] = skin.getTextRect(g,new Point(10,0),Skin.Style.PREVIEW_NOTICE,width-20,DEVELOPMENT_PREVIEW_NOTICE);
		rs[6].x = width/2 - rs[6].width/2;
		rs[6].y = height - rs[6].height - 10;
		return rs;
	}

	private Rectangle[] getFeedbackQuestionRects(Graphics2D g) {
		Rectangle windowR = getDefaultWindowRect();
		Rectangle innerR = skin.getWindowInnerRect(g,windowR, Skin.Style.MAIN_MENU);
		Rectangle feedbackR = skin.getTextRect(g,innerR.getLocation(), Skin.Style.MAIN_MENU,innerR.width, FEEDBACK_QUESTION_TEXT);
		Rectangle yesR = getCenteredButtonRect(g,feedbackR.y+feedbackR.height+skin.getDefaultSpacing(),"Yes");
		Rectangle noR = getCenteredButtonRect(g,yesR.y+yesR.height+skin.getDefaultSpacing(),"No");
		// Height runs from the window top at 250 to one spacing below the No button; e.g. No
		// ending at y 480 with spacing 8 gives height 238.
		windowR.height = noR.y+noR.height-250+skin.getDefaultSpacing();
		return new Rectangle[] { windowR,feedbackR,yesR,noR};
	}

	private Rectangle[] getHighScoresRects(Graphics2D g) {
		// Index 0 window, 1 title, 2 Close, then a name and a score rect per entry from 3; e.g. 4
		// scores give 3 + 8 = 11 rects.
		Rectangle[] rs = new Rectangle[3+game.getHighScoresSystem().getScores().size()*2];
		Rectangle windowR = getDefaultWindowRect();
		Rectangle innerR = skin.getWindowInnerRect(g,windowR, Skin.Style.MAIN_MENU);
		Rectangle titleR = skin.getTextRect(g,innerR.getLocation(), Skin.Style.MAIN_MENU,innerR.width, "High Scores");
		titleR.translate(innerR.width/2-titleR.width/2,0);
		int yOffset = titleR.y+titleR.height+skin.getDefaultSpacing();
		int i=3;
		for (HighScoresSystem.Score s : game.getHighScoresSystem().getScores()) {
			// Names wrap 80 pixels short of the inner width to leave room for the right-aligned
			// score.
			Rectangle nameR = skin.getTextRect(g,new Point(innerR.x,yOffset), Skin.Style.MAIN_MENU, innerR.width-80, s.name);
			rs[i++]=nameR;
			// Measured from the inner right edge, then moved left by its own width so all scores
			// line up on the right.
			Rectangle scoreR = skin.getTextRect(g,new Point(innerR.x+innerR.width,yOffset), Skin.Style.MAIN_MENU, innerR.width, ""+s.score);
			scoreR.translate(-scoreR.width,0);
			rs[i++]=scoreR;
			yOffset+=scoreR.height+skin.getDefaultSpacing();
		}
		Rectangle closeR = getCenteredButtonRect(g,yOffset,"Close");

		windowR.height = closeR.y+closeR.height-250+skin.getDefaultSpacing();
		rs[0]=windowR;
		rs[1]=titleR;
		rs[2]=closeR;
		return rs;
	}

	private Rectangle[] getSettingsRects(Graphics2D g) {
		// Slot 17 exists only while a restart is pending and holds the restart notice; update
		// checks the array length to decide whether to draw it.
		Rectangle[] rs=new Rectangle[game.getPrefs().isRestartRequired()?18:17];
		Rectangle windowR = getDefaultWindowRect();
		rs[0]=windowR;
		Rectangle innerR = skin.getWindowInnerRect(g,windowR, Skin.Style.MAIN_MENU);
		Rectangle titleR = skin.getTextRect(g,innerR.getLocation(), Skin.Style.MAIN_MENU,innerR.width, "Settings");
		titleR.translate(innerR.width/2-titleR.width/2,0);
		rs[1] = titleR;
		int yOffset = titleR.y+titleR.height+skin.getDefaultSpacing();
		// i runs 3, 5, ..., 15: seven option rows, each putting the radio button in rs[i] and its
		// label in rs[i+1], so indices 3 to 16 are used. This order must match the option checks
		// in update and click.
		for (int i=3;i<1+16;i+=2){
			Rectangle br = skin.getIconButtonRect(g, new Point(innerR.x,yOffset),Skin.ButtonIcon.RADIO_BUTTON);
			// Labels are measured with a fixed string of x's rather than each label's text, so
			// every label area gets the same size.
			Rectangle tr = skin.getTextRect(g, new Point(br.x+br.width+skin.getDefaultSpacing(),yOffset), Skin.Style.MAIN_MENU, 1000, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
			// Centres the label vertically on the button, one pixel lower.
			tr.y+=(br.height-tr.height)/2+1;
			rs[i]=br;
			rs[i+1]=tr;
			int rowHeight = Math.max(tr.height,br.height);
			yOffset += rowHeight + skin.getDefaultSpacing();
			// An extra gap after the rows at i 5 and 9 splits quality, display mode and resolution
			// into three groups.
			if (i==1+4||i==1+8) {
				yOffset += skin.getDefaultSpacing();
			}
		}
		if (rs.length==18) {
			yOffset += skin.getDefaultSpacing();
			Rectangle noticeR = skin.getTextRect(g,new Point(innerR.x,yOffset), Skin.Style.MAIN_MENU, innerR.width - 2*skin.getDefaultSpacing(), MUST_RESTART_GAME_TEXT);
			rs[17]=noticeR;
			yOffset+=noticeR.height+skin.getDefaultSpacing();
		}
		Rectangle okR = getCenteredButtonRect(g,yOffset,"OK");
		// OK is placed last but stored in slot 2, where every dialog here keeps its button.
		rs[2]=okR;
		windowR.height = okR.y+okR.height-250+skin.getDefaultSpacing();
		return rs;
	}

	private Rectangle[] getConfirmFullscreenRects(Graphics2D g) {
		Rectangle[] rs=new Rectangle[3];
		Rectangle windowR = getDefaultWindowRect();
		rs[0]=windowR;
		Rectangle innerR = skin.getWindowInnerRect(g,windowR, Skin.Style.MAIN_MENU);
		Rectangle qR = skin.getTextRect(g,innerR.getLocation(), Skin.Style.MAIN_MENU,innerR.width, SCREEN_CONFIRM_MSG);
		rs[1]=qR;
		// Two spacings, not one, between the message and the Confirm button.
		Rectangle okR = getCenteredButtonRect(g,qR.y+qR.height+skin.getDefaultSpacing()*2,SCREEN_CONFIRM_BUTTON);
		rs[2]=okR;
		windowR.height = okR.y+okR.height-250+skin.getDefaultSpacing();
		return rs;
	}

	private Rectangle[] getScoreRects(Graphics2D g) {
		// Five fixed slots: 0 window, 1 title, 2 OK and the last two for the Total row, with a
		// pair per heading in between; e.g. 3 headings give 11 rects, pairs at 3 to 8 and Total at
		// 9 and 10.
		Rectangle[] rs = new Rectangle[5+game.getUniverse().getScores().getScoreHeadings().size()*2];
		Rectangle windowR = getDefaultWindowRect();
		Rectangle innerR = skin.getWindowInnerRect(g,windowR, Skin.Style.MAIN_MENU);
		Rectangle titleR = skin.getTextRect(g,innerR.getLocation(), Skin.Style.MAIN_MENU,innerR.width, "Score");
		titleR.translate(innerR.width/2-titleR.width/2,0);
		int yOffset = titleR.y+titleR.height+skin.getDefaultSpacing();
		int i=3;
		for (String s : game.getUniverse().getScores().getScoreHeadings()) {
			Rectangle nameR = skin.getTextRect(g,new Point(innerR.x,yOffset), Skin.Style.MAIN_MENU, innerR.width-80,s);
			rs[i++]=nameR;
			Rectangle scoreR = skin.getTextRect(g,new Point(innerR.x+innerR.width,yOffset), Skin.Style.MAIN_MENU, innerR.width, ""+game.getUniverse().getScores().getScore(s));
			scoreR.translate(-scoreR.width,0);
			rs[i++]=scoreR;
			yOffset+=scoreR.height+skin.getDefaultSpacing();
		}
		// An extra gap sets the Total row apart from the per-heading rows.
		yOffset+=skin.getDefaultSpacing();
		Rectangle nameR = skin.getTextRect(g,new Point(innerR.x,yOffset), Skin.Style.MAIN_MENU, innerR.width-80,"Total");
		rs[i++]=nameR;
		Rectangle scoreR = skin.getTextRect(g,new Point(innerR.x+innerR.width,yOffset), Skin.Style.MAIN_MENU, innerR.width, getScoreText());
		scoreR.translate(-scoreR.width,0);
		rs[i++]=scoreR;
		yOffset+=scoreR.height+skin.getDefaultSpacing();
		Rectangle okR = getCenteredButtonRect(g,yOffset,"OK");

		windowR.height = okR.y+okR.height-250+skin.getDefaultSpacing();
		rs[0]=windowR;
		rs[1]=titleR;
		rs[2]=okR;
		return rs;
	}

	/**
	 * Redraws the whole background every time, so the full-view rectangle is always returned as
	 * the dirty area. A mode with no case shows only the background.
	 */
	public Rectangle update(Graphics2D g) {
		// Drawn first so each screen is painted over a fresh background.
		g.drawImage(BACKGROUND, 0, 0, null);
		Rectangle[] rs;
		switch (mode) {
		case MAIN_MENU:
			rs = getMainMenuRects(g);
			BufferedImage titleImg = media.getImage("sesstitle.png");
			// The title image is centred horizontally and vertically in the space between the top
			// edge and the New Game button's top.
			g.drawImage(titleImg, width/2-titleImg.getWidth()/2, (rs[0].y-titleImg.getHeight())/2, null);
			skin.text(g,getSubTitleRect(g), Skin.Style.MAIN_MENU, "dev 10");
			skin.button(g, rs[0], Skin.Style.MAIN_MENU, "New Game", true,0);
			skin.button(g, rs[1], Skin.Style.MAIN_MENU, "Tutorial", true,0);
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, "High Scores", true,0);
			skin.button(g, rs[3], Skin.Style.MAIN_MENU, "Settings", true,0);
			skin.button(g, rs[4], Skin.Style.MAIN_MENU, "Submit Feedback", true,7);
			skin.button(g, rs[5], Skin.Style.MAIN_MENU, "Quit",true,0);
			skin.text(g, rs[6], Skin.Style.PREVIEW_NOTICE, DEVELOPMENT_PREVIEW_NOTICE);
			break;
		case FEEDBACK_QUESTION:
			rs = getFeedbackQuestionRects(g);
			skin.window(g,rs[0], Skin.Style.MAIN_MENU);
			skin.text(g,rs[1], Skin.Style.MAIN_MENU, FEEDBACK_QUESTION_TEXT);
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Yes", true,0);
			skin.button(g, rs[3], Skin.Style.MAIN_MENU, "No", true,0);
			break;
		case HIGH_SCORES:
			rs = getHighScoresRects(g);
			skin.window(g,rs[0], Skin.Style.MAIN_MENU);
			skin.text(g,rs[1], Skin.Style.MAIN_MENU, "High Scores");
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Close", true,0);
			int i=3;
			for (HighScoresSystem.Score s:game.getHighScoresSystem().getScores()) {
				skin.text(g, rs[i++], Skin.Style.MAIN_MENU, s.name);
				skin.text(g, rs[i++], Skin.Style.MAIN_MENU, ""+s.score);
			}
			break;
		case SETTINGS:
			rs = getSettingsRects(g);
			skin.window(g,rs[0], Skin.Style.MAIN_MENU);
			skin.text(g,rs[1], Skin.Style.MAIN_MENU, "Settings");
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, "OK", true,0);
			// The two quality buttons and the two display buttons read the same boolean, one
			// negated, so one of each pair is lit; the three resolution buttons compare the pref
			// against their own constant.
			skin.iconButton(g, rs[3], Skin.ButtonIcon.RADIO_BUTTON, !game.getPrefs().getLowGraphicsQuality());
			skin.text(g, rs[4], Skin.Style.MAIN_MENU, "High graphics quality");
			skin.iconButton(g, rs[5], Skin.ButtonIcon.RADIO_BUTTON, game.getPrefs().getLowGraphicsQuality());
			skin.text(g, rs[6], Skin.Style.MAIN_MENU, "Low graphics quality");
			skin.iconButton(g, rs[7], Skin.ButtonIcon.RADIO_BUTTON, game.getPrefs().getFullscreen());
			skin.text(g, rs[8], Skin.Style.MAIN_MENU, "Fullscreen");
			skin.iconButton(g, rs[9], Skin.ButtonIcon.RADIO_BUTTON, !game.getPrefs().getFullscreen());
			skin.text(g, rs[10], Skin.Style.MAIN_MENU, "Run in window");
			skin.iconButton(g, rs[11], Skin.ButtonIcon.RADIO_BUTTON, game.getPrefs().getResolution() == PrefsSystem.RES_800_X_600);
			skin.text(g, rs[12], Skin.Style.MAIN_MENU, "800x600 resolution");
			skin.iconButton(g, rs[13], Skin.ButtonIcon.RADIO_BUTTON, game.getPrefs().getResolution() == PrefsSystem.RES_1024_X_768);
			skin.text(g, rs[14], Skin.Style.MAIN_MENU, "1024x768 resolution");
			skin.iconButton(g, rs[15], Skin.ButtonIcon.RADIO_BUTTON, game.getPrefs().getResolution() == PrefsSystem.RES_FULL);
			skin.text(g, rs[16], Skin.Style.MAIN_MENU, "Current screen resolution");
			if (rs.length == 18) {
				skin.text(g, rs[17], Skin.Style.MAIN_MENU_IMPORTANT, MUST_RESTART_GAME_TEXT);
			}
			break;
		case CONFIRM_FULLSCREEN:
			rs = getConfirmFullscreenRects(g);
			skin.window(g,rs[0], Skin.Style.MAIN_MENU);
			skin.text(g,rs[1], Skin.Style.MAIN_MENU, SCREEN_CONFIRM_MSG);
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, SCREEN_CONFIRM_BUTTON,true);
			break;
		case SCORE:
			rs = getScoreRects(g);
			skin.window(g,rs[0], Skin.Style.MAIN_MENU);
			skin.text(g,rs[1], Skin.Style.MAIN_MENU, "Score");
			skin.button(g, rs[2], Skin.Style.MAIN_MENU, "OK",true,0);
			i=3;
			for (String s:game.getUniverse().getScores().getScoreHeadings()) {
				skin.text(g, rs[i++], Skin.Style.MAIN_MENU, s);
				skin.text(g, rs[i++], Skin.Style.MAIN_MENU, ""+game.getUniverse().getScores().getScore(s));
			}
			// Total always takes the last two slots, whatever the number of headings.
			skin.text(g, rs[rs.length-2], Skin.Style.MAIN_MENU, "Total");
			skin.text(g, rs[rs.length-1], Skin.Style.MAIN_MENU, getScoreText());
			break;
		}
		return updateRect;
	}

	/**
	 * Multiplies the total by the difficulty multiplier and casts to int, dropping any fraction;
	 * e.g. 1235 x 1.5 = 1852.5 becomes 1852.
	 */
	public int getAdjScore() {
		return (int)(game.getUniverse().getScores().getTotalScore() * game.getUniverse().difficultyLevel.scoreMultiplier);
	}
	/**
	 * Builds the Total line as total, multiplier text, difficulty name in brackets and the
	 * adjusted score from getAdjScore.
	 */
	private String getScoreText() {
		return game.getUniverse().getScores().getTotalScore()+" x "+game.getUniverse().difficultyLevel.scoreMultText+" ("+game.getUniverse().difficultyLevel.name+") = "+getAdjScore();
	}

	/**
	 * Asks for feedback only when the run count is 1, 4, 9, 25 or 125; any other count quits at
	 * once. On the question screen, Yes opens the form and No quits.
	 */
	public void doQuitCheck() {
		if (game.getPrefs().getNumberOfTimesRun()==1||
			game.getPrefs().getNumberOfTimesRun()==4||
			game.getPrefs().getNumberOfTimesRun()==9||
			game.getPrefs().getNumberOfTimesRun()==25||
			game.getPrefs().getNumberOfTimesRun()==125) {
			mode = FEEDBACK_QUESTION;
			game.update();
		}else{
			game.quit();
		}
	}

	/**
	 * Opens the feedback form in the system browser; the finally block calls game.quit() on
	 * success and also after the error dialog, despite the return.
	 */
	public void showFeedback() {
		int ntr=game.getPrefs().getNumberOfTimesRun();
		// A run count of 0 is raised to 1 before the browser opens.
		if (ntr==0) {
			game.getPrefs().setNumberOfTimesRun(ntr+1);
		}
		try {
			new BrowserLauncher().openURLinBrowser("http://www.game-studio.example/spaceexploration/feedback.php");
		}
		catch (Exception ex) {
			// On failure the count is set to one below the value read at entry, and a dialog gives
			// the form's address instead.
			game.getPrefs().setNumberOfTimesRun(ntr-1);
			JOptionPane.showMessageDialog(null, "Could not show the feedback form. Please go to http://www.game-studio.example/spaceexploration/feedback.php to fill in the form.");
			return;
		}
		finally {
			game.quit();
		}
	}

    /**
     * Returns null for every drag; the menu acts only on clicks and key presses.
     */
    public Object drag(Graphics2D g,Point p, Object dragOwner) {
		return null;
	}

	public void forceUpdate() {
	}

	public void mouseReleased() {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * No hover effect; tooltips are likewise always null.
	 */
	public void mouseMoved(Graphics2D g,Point p) {
	}

	/**
	 * Rebuilds the current screen's layout with the same method update used, so hit areas follow
	 * what is drawn. A click that hits no button does nothing, except on the settings screen,
	 * which always repaints.
	 */
	public void click(Graphics2D g,Point p) {
		Rectangle[] rs;
		switch(mode){
		case MAIN_MENU:
			rs = getMainMenuRects(g);
			if (rs[0].contains(p)) {
				game.showGameSetup();
				return;
			}
			else if (rs[1].contains(p)) {
				game.startTutorial();
				return;
			}
			else if (rs[2].contains(p)) {
				// High scores are shown inside this view, while New Game, Tutorial and Settings
				// are handed to game methods.
				mode = HIGH_SCORES;
				game.update();
				return;
			}
			else if (rs[3].contains(p)) {
				game.showSettings();
				return;
			}
			else if (rs[4].contains(p)) {
				showFeedback();
				return;
			}
			else if (rs[5].contains(p)) {
				doQuitCheck();
				return;
			}
			break;
		case HIGH_SCORES:
			rs = getHighScoresRects(g);
			if (rs[2].contains(p)) {
				mode = MAIN_MENU;
				game.update();
				return;
			}
			break;
		case SETTINGS:
			rs = getSettingsRects(g);
			if (rs[2].contains(p)) {
				mode = MAIN_MENU;
				game.update();
				return;
			}
			// Each option counts on both its button and its label. A click on the option already
			// chosen does nothing. The setters save the prefs file.
			if ((rs[3].contains(p) || rs[4].contains(p)) && game.getPrefs().getLowGraphicsQuality()) {
				game.getPrefs().setLowGraphicsQuality(false);
				// Quality changes rebuild the rendering hints at once; the fullscreen and
				// resolution branches call only their setters.
				game.determineRenderingHints();
			} else if ((rs[5].contains(p) || rs[6].contains(p)) && !game.getPrefs().getLowGraphicsQuality()) {
				game.getPrefs().setLowGraphicsQuality(true);
				game.determineRenderingHints();
			} else if ((rs[7].contains(p) || rs[8].contains(p)) && !game.getPrefs().getFullscreen()) {
				game.getPrefs().setFullscreen(true);
			} else if ((rs[9].contains(p) || rs[10].contains(p)) && game.getPrefs().getFullscreen()) {
				game.getPrefs().setFullscreen(false);
			} else if ((rs[11].contains(p) || rs[12].contains(p)) && game.getPrefs().getResolution() != PrefsSystem.RES_800_X_600) {
				game.getPrefs().setResolution(PrefsSystem.RES_800_X_600);
			} else if ((rs[13].contains(p) || rs[14].contains(p)) && game.getPrefs().getResolution() != PrefsSystem.RES_1024_X_768) {
				game.getPrefs().setResolution(PrefsSystem.RES_1024_X_768);
			} else if ((rs[15].contains(p) || rs[16].contains(p)) && game.getPrefs().getResolution() != PrefsSystem.RES_FULL) {
				game.getPrefs().setResolution(PrefsSystem.RES_FULL);
			}
			// Repaints after any settings click, hit or miss, so the radio buttons and the restart
			// notice show the prefs just changed.
			game.update();
			break;
		case CONFIRM_FULLSCREEN:
			rs = getConfirmFullscreenRects(g);
			if (rs[2].contains(p)) {
				// Cancelling first stops the countdown from reverting and quitting after the
				// settings have been applied and saved.
				confirmCountdownTask.cancel();
				game.getPrefs().applyRestartables();
				game.getPrefs().save();
				mode = MAIN_MENU;
				game.update();
				return;
			}
			break;
		case FEEDBACK_QUESTION:
			rs = getFeedbackQuestionRects(g);
			if (rs[2].contains(p)) {
				showFeedback();
				return;
			}
			else if (rs[3].contains(p)) {
				game.quit();
				return;
			}
			break;
		case SCORE:
			rs = getScoreRects(g);
			if (rs[2].contains(p)) {
				// enterHighScore decides the next screen, the same way as Escape, Enter or 'o' in
				// keyPressed.
				if (game.enterHighScore()) {
					setMode(HIGH_SCORES);
				}else{
					setMode(MAIN_MENU);
				}
				game.update();
				return;
			}
			break;
		}
	}

	/**
	 * Shortcuts mirror each screen's buttons. Most compare getKeyChar, so they fire only for
	 * lower-case letters; the feedback key compares the key code VK_F, so f fires with or without
	 * Shift. The confirmation screen has no shortcut, so only a click stops its countdown.
	 */
	public void keyPressed(KeyEvent e) {
		switch(mode){
		case MAIN_MENU:
			// Enter or n starts a new game, like the New Game button.
			if (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyChar()=='n'){
				game.showGameSetup();
				return;
			}
			else if (e.getKeyChar()=='t'){
				game.startTutorial();
				return;
			}
			else if (e.getKeyChar()=='h'){
				mode=HIGH_SCORES;
				game.update();
				return;
			}
			else if (e.getKeyCode()==KeyEvent.VK_F){
				showFeedback();
				return;
			}
			else if (e.getKeyChar()=='s'){
				game.showSettings();
				return;
			}
			else if (e.getKeyCode()==KeyEvent.VK_ESCAPE||e.getKeyChar()=='q'){
				doQuitCheck();
				return;
			}
			break;
		case HIGH_SCORES:
			if (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_ESCAPE||e.getKeyChar()=='c'){
				mode=MAIN_MENU;
				game.update();
				return;
			}
			break;
		case SETTINGS:
			if (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyChar()=='o'){
				mode=MAIN_MENU;
				game.update();
				return;
			}
			break;
		case FEEDBACK_QUESTION:
			if (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyChar()=='y'){
				showFeedback();
				return;
			}
			else if (e.getKeyCode()==KeyEvent.VK_ESCAPE || e.getKeyChar()=='n' || e.getKeyChar() == 'q') {
				game.quit();
				return;
			}
			break;
		case SCORE:
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == 'o') {
				if (game.enterHighScore()) {
					setMode(HIGH_SCORES);
				}else{
					setMode(MAIN_MENU);
				}
				game.update();
				return;
			}
			break;
		}
	}

    public String getTooltipText(Graphics2D g,Point p) {
		return null;
	}

}
