/*
 * Draws and runs the game's start menu, a set of screens chosen by the integer in mode: the main
 * menu, a feedback prompt, name entry, high scores, settings, a display-change confirmation and an
 * end-of-game score table. For each screen, a private layout method returns an array of rectangles
 * in a fixed index order. Both update, which draws, and mousePressed, which hit-tests, call that
 * same method, so the drawn controls and their click areas always match. Input handlers change
 * mode or preferences and then call game.update() to repaint. The static backdrop has to be
 * prepared with createBackgroundIfNecessary before the first repaint.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.HighScoresSystem;
import com.zalnobex.sess.MediaProvider;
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

public class MainMenu {
    /**
     * Screen identifiers stored in mode. update, mousePressed and keyPressed each switch on them,
     * so adding a screen means adding a case to each switch and writing a layout method for it.
     */
    public static final int MAIN_MENU = 0;
    public static final int FEEDBACK_QUESTION = 1;
    public static final int GAME_SETUP = 2;
    public static final int HIGH_SCORES = 3;
    public static final int SETTINGS = 4;
    public static final int CONFIRM_FULLSCREEN = 5;
    public static final int SCORE = 6;
    
    /**
     * Changes the screen and re-arms the name field, so the first Backspace on the setup screen
     * clears the preset name again. The code elsewhere that assigns mode directly leaves this flag
     * as it is.
     */
    public void setMode(int mode) {
        this.mode = mode;
        nameUneditedYet = true;
    }
    private int mode = MAIN_MENU;
    /**
     * Preset player name. The first Backspace on the setup screen wipes all of it. Typed
     * characters are appended to it without clearing it first.
     */
    private String name = "Willard Van Orman Quine";
    
    public static final String FEEDBACK_QUESTION_TEXT = "Having played Space Exploration, would you be willing to fill in a short questionnaire about it? We're very interested in your feedback.";
    public static final String DEVELOPMENT_PREVIEW_NOTICE = "This is a development preview version. Please report problems to support@game-studio.example.";
    public static final String MUST_RESTART_GAME_TEXT = "Screen resolution/fullscreen changes will apply after restart.";
    public static final String GAME_SETUP_TEXT = "Please enter your name.";
    /**
     * Shared starry backdrop, drawn first on every repaint. It is filled only once, by
     * createBackgroundIfNecessary, and update relies on it already being set.
     */
    public static BufferedImage BACKGROUND;
    private SEGame game;
    private MediaProvider media;
    private int width;
    public int height;
    private Skin skin;

    /**
     * The width and height are used to centre every screen and to place the preview notice near
     * the bottom. The mode argument selects the starting screen.
     */
    public MainMenu(SEGame game, int width, int height, int mode, MediaProvider media, Skin skin) {
        this.width = width;
        this.height = height;
        this.game = game;
        this.media = media;
        this.mode = mode;
        this.skin = skin;
    }
    
    /**
     * Loads and decorates the backdrop only while the static field is still null, so stars are
     * added just once no matter how many menus are built.
     */
    public static void createBackgroundIfNecessary(MediaProvider media) {
        if (BACKGROUND == null) {
            BACKGROUND = media.getImage("Main Menu");
            drawStarsOnBackground();
        }
    }
    
    /**
     * Draws 2500 single-pixel grey dots at random positions onto the static image with
     * antialiasing on, then disposes of the graphics context.
     */
    private static void drawStarsOnBackground() {
        Graphics2D g = (Graphics2D) BACKGROUND.createGraphics();
        HashMap map = new HashMap();
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHints(map);
        
        Random r = new Random();
        int w = BACKGROUND.getWidth();
        int h = BACKGROUND.getHeight();
        for (int i = 0; i < 2500; i++) {
            int x = r.nextInt(w);
            int y = r.nextInt(h);
            // Brightness runs from 56 to 255 because nextInt(200) returns 0 to 199. Setting all
            // three colour components to the same value keeps every star grey.
            int b = 56 + r.nextInt(200);
            g.setColor(new Color(b, b, b));
            g.fillRect(x, y, 1, 1);
        }
        
        g.dispose();
    }
    
    /**
     * Revert-and-quit task scheduled by showConfirm. The confirm button in mousePressed cancels
     * it, so showConfirm must have run before that button is handled.
     */
    private TimerTask confirmCountdownTask = null;
    
    /**
     * Switches to the confirmation screen and repaints at once, then starts a 7000 ms countdown on
     * the game's timer. keyPressed has no case for this screen, so only the mouse can stop the
     * countdown.
     */
    public void showConfirm() {
        mode = CONFIRM_FULLSCREEN;
        game.update();
        // Unless the user confirms in time, revert the display settings and quit.
        game.getGameTimer().schedule(confirmCountdownTask = new TimerTask() {
            public void run() {
                game.getPrefs().revertRestartables();
                game.quit();
            }
        }, 7000);
    }
    
    public void close() {
    }
    
    /**
     * Measures the subtitle with its left edge at the screen centre, then shifts it left by half
     * its width so it sits centred at y 250. update draws the same string into this rectangle.
     */
    private Rectangle getSubTitleRect(Graphics2D g) {
        Rectangle r = skin.getTextRect(g, new Point(width / 2, 250), Skin.Style.MAIN_MENU, 1000, "dev 8");
        r.translate(-r.width / 2, 0);
        return r;
    }
    
    /**
     * Centres a button horizontally at height y in the same way: it measures from the centre point
     * and then moves left by half the measured width.
     */
    private Rectangle getCenteredButtonRect(Graphics2D g, int y, String s) {
        Rectangle r = skin.getButtonRect(g, new Point(width / 2, y), Skin.Style.MAIN_MENU, 1000, s);
        r.translate(-r.width / 2, 0);
        return r;
    }
    
    /**
     * Dialog frame 400 pixels wide, centred, with its top at 250. The height of 1000 is only a
     * starting value. Each layout method replaces it with the bottom of its last button minus 250
     * plus one spacing. For example, a button at y 400 with height 24 and spacing 5 gives 400 + 24
     * - 250 + 5 = 179.
     */
    private Rectangle getDefaultWindowRect() {
        return new Rectangle(width / 2 - 200, 250, 400, 1000);
    }
    
    /**
     * Main screen layout: four buttons 30 pixels apart from y 305, at indices 0 New Game, 1 High
     * Scores, 2 Settings and 3 Quit, with the preview notice at index 4.
     */
    private Rectangle[] getMainMenuRects(Graphics2D g) {
        Rectangle[] rs = new Rectangle[5];
        rs[0] = getCenteredButtonRect(g, 305, "New Game");
        rs[1] = getCenteredButtonRect(g, 335, "High Scores");
        rs[2] = getCenteredButtonRect(g, 365, "Settings");
        rs[3] = getCenteredButtonRect(g, 395, "Quit");
        rs[4] = skin.getTextRect(g, new Point(0, 0), Skin.Style.PREVIEW_NOTICE, width, DEVELOPMENT_PREVIEW_NOTICE);
        // The notice is measured at the origin and then moved: centred horizontally, with its
        // bottom 10 pixels above the lower edge.
        rs[4].x = width / 2 - rs[4].width / 2;
        rs[4].y = height - rs[4].height - 10;
        return rs;
    }
    
    /**
     * Setup dialog: the prompt, name field, Start and Cancel are each placed one spacing below the
     * previous item. The indices are 0 frame, 1 prompt, 2 field, 3 Start and 4 Cancel.
     */
    private Rectangle[] getGameSetupRects(Graphics2D g) {
        Rectangle wwin = getDefaultWindowRect();
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, GAME_SETUP_TEXT);
        // The field is always measured with the trailing cursor, even though update shows the
        // cursor only while game.blinker is set. This keeps the field's size, and the buttons
        // below it, from moving as the cursor blinks.
        String s = name + "_";
        Rectangle nf = skin.getTextRect(g, new Point(win.x, (hu.y + hu.height) + skin.getDefaultSpacing()), Skin.Style.MAIN_MENU_INPUT, win.width, s);
        Rectangle sbr = getCenteredButtonRect(g, nf.y + nf.height + skin.getDefaultSpacing(), "Start Game");
        Rectangle cr = getCenteredButtonRect(g, sbr.y + sbr.height + skin.getDefaultSpacing(), "Cancel");
        wwin.height = cr.y + cr.height - 250 + skin.getDefaultSpacing();
        return new Rectangle[] {wwin, hu, nf, sbr, cr};
    }
    
    /**
     * Feedback dialog: the question text at index 1, with Yes at 2 and No at 3 stacked beneath it.
     */
    private Rectangle[] getFeedbackQuestionRects(Graphics2D g) {
        Rectangle wwin = getDefaultWindowRect();
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, FEEDBACK_QUESTION_TEXT);
        Rectangle yr = getCenteredButtonRect(g, hu.y + hu.height + skin.getDefaultSpacing(), "Yes");
        Rectangle nr = getCenteredButtonRect(g, yr.y + yr.height + skin.getDefaultSpacing(), "No");
        wwin.height = nr.y + nr.height - 250 + skin.getDefaultSpacing();
        return new Rectangle[] {wwin, hu, yr, nr};
    }
    
    private Rectangle[] getHighScoresRects(Graphics2D g) {
        // The first three slots hold the frame, heading and Close button. Each score then adds a
        // name and a value starting at index 3, so four scores give 3 + 4 * 2 = 11 rectangles.
        Rectangle[] rs = new Rectangle[3 + game.getHighScoresSystem().getScores().size() * 2];
        
        Rectangle wwin = getDefaultWindowRect();
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, "High Scores");
        // Centres the heading within the inner window area.
        hu.translate(win.width / 2 - hu.width / 2, 0);
        int y = hu.y +  hu.height + skin.getDefaultSpacing();
        int i = 3;
        for (HighScoresSystem.Score s : game.getHighScoresSystem().getScores()) {
            // Names are measured in a width 80 pixels narrower than the inner window, which leaves
            // room for the score column.
            Rectangle n = skin.getTextRect(g, new Point(win.x, y), Skin.Style.MAIN_MENU, win.width - 80, s.name);
            rs[i++] = n;
            // The score is anchored at the right edge and then moved left by its own width, so the
            // numbers line up on the right.
            Rectangle sc = skin.getTextRect(g, new Point(win.x + win.width, y), Skin.Style.MAIN_MENU, win.width, s.score + "");
            sc.translate(-sc.width, 0);
            rs[i++] = sc;
            y += sc.height + skin.getDefaultSpacing();
        }
        // Close sits below the last row, or directly below the heading when there are no scores.
        Rectangle cr = getCenteredButtonRect(g, y, "Close");
        wwin.height = cr.y + cr.height - 250 + skin.getDefaultSpacing();
        rs[0] = wwin;
        rs[1] = hu;
        rs[2] = cr;
        return rs;
    }
    
    private Rectangle[] getSettingsRects(Graphics2D g) {
        // Normally 21 slots: 0 frame, 1 heading, 2 OK and 3 to 20 for checkbox-label pairs. A 22nd
        // slot at index 21 holds the restart notice when the preferences report that a restart is
        // required.
        Rectangle[] rs = new Rectangle[game.getPrefs().isRestartRequired() ? 22 : 21];
        Rectangle wwin = getDefaultWindowRect();
        rs[0] = wwin;
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, "Settings");
        hu.translate(win.width / 2 - hu.width / 2, 0);
        rs[1] = hu;
        int y = hu.y +  hu.height + skin.getDefaultSpacing();
        // Check box and label pairs; extra space after each group of options.
        for (int i = 3; i < 21; i += 2) {
            // The loop runs nine times, for i = 3, 5, ..., 19. The extra gap after i equal to 5, 9
            // and 15 separates the quality pair, the window pair, the three resolution rows and
            // the help pair, as update labels them.
            Rectangle box = skin.getIconButtonRect(g, new Point(win.x, y), Skin.ButtonIcon.CHECK_BOX);
            // Every label rectangle is measured from the same fixed string at width 1000 rather
            // than from its real text. All rows therefore share one label size, whatever the label
            // says.
            Rectangle txt = skin.getTextRect(g, new Point(box.x + box.width + skin.getDefaultSpacing(), y), Skin.Style.MAIN_MENU, 1000, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            // Moves each label 2 pixels below the top of its checkbox.
            txt.translate(0, 2);
            rs[i] = box;
            rs[i + 1] = txt;
            y += txt.height + skin.getDefaultSpacing();
            if (i == 5 || i == 9 || i == 15) {
                y += skin.getDefaultSpacing();
            }
        }
        if (rs.length == 22) {
            Rectangle r = skin.getTextRect(g, new Point(win.x, y), Skin.Style.MAIN_MENU, win.width - 2 * skin.getDefaultSpacing(), MUST_RESTART_GAME_TEXT);
            rs[21] = r;
            y += r.height + skin.getDefaultSpacing();
        }
        // OK goes below the last option or the restart notice. It is stored at index 2 even though
        // it is computed last.
        Rectangle cr = getCenteredButtonRect(g, y, "OK");
        rs[2] = cr;
        wwin.height = cr.y + cr.height - 250 + skin.getDefaultSpacing();
        return rs;
    }
    /**
     * Confirmation dialog: the message at index 1 and the single confirm button at index 2.
     */
    private Rectangle[] getConfirmFullscreenRects(Graphics2D g) {
        Rectangle[] rs = new Rectangle[3];
        Rectangle wwin = getDefaultWindowRect();
        rs[0] = wwin;
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, "Please confirm that you can see this message. Otherwise the game will quit again in few seconds.");
        rs[1] = hu;
        Rectangle cr = getCenteredButtonRect(g, hu.y + hu.height + skin.getDefaultSpacing(), "Yes, I can see the message");
        rs[2] = cr;
        wwin.height = cr.y + cr.height - 250 + skin.getDefaultSpacing();
        return rs;
    }
    
    private Rectangle[] getScoreRects(Graphics2D g) {
        // Two slots per score heading plus five more: 0 frame, 1 heading, 2 OK, then the pairs,
        // then the Total label and value last. With three headings there are 11 slots, the pairs
        // at 3 to 8 and the total at 9 and 10. update reaches the total as rs.length - 2 and
        // rs.length - 1.
        Rectangle[] rs = new Rectangle[5 + game.getUniverse().getScoreHeadings().size() * 2];

        Rectangle wwin = getDefaultWindowRect();
        Rectangle win = skin.getWindowInnerRect(g, wwin, Skin.Style.MAIN_MENU);
        Rectangle hu = skin.getTextRect(g, win.getLocation(), Skin.Style.MAIN_MENU, win.width, "Score");
        hu.translate(win.width / 2 - hu.width / 2, 0);
        int y = hu.y +  hu.height + skin.getDefaultSpacing();
        int i = 3;
        for (String s : game.getUniverse().getScoreHeadings()) {
            Rectangle n = skin.getTextRect(g, new Point(win.x, y), Skin.Style.MAIN_MENU, win.width - 80, s);
            rs[i++] = n;
            Rectangle sc = skin.getTextRect(g, new Point(win.x + win.width, y), Skin.Style.MAIN_MENU, win.width, game.getUniverse().getScore(s) + "");
            sc.translate(-sc.width, 0);
            rs[i++] = sc;
            y += sc.height + skin.getDefaultSpacing();
        }
        // Adds one extra spacing to separate the Total row from the rows for each heading.
        y += skin.getDefaultSpacing();
        Rectangle tn = skin.getTextRect(g, new Point(win.x, y), Skin.Style.MAIN_MENU, win.width - 80, "Total");
        rs[i++] = tn;
        Rectangle sc = skin.getTextRect(g, new Point(win.x + win.width, y), Skin.Style.MAIN_MENU, win.width, game.getUniverse().getTotalScore() + "");
        sc.translate(-sc.width, 0);
        rs[i++] = sc;
        y += sc.height + skin.getDefaultSpacing();
        
        Rectangle cr = getCenteredButtonRect(g, y, "OK");
        wwin.height = cr.y + cr.height - 250 + skin.getDefaultSpacing();
        rs[0] = wwin;
        rs[1] = hu;
        rs[2] = cr;
        return rs;
    }
    
    /**
     * Repaints the whole menu: the backdrop first, then the current screen. Each control is drawn
     * into the rectangle its layout method produced, in that method's index order.
     */
    public void update(Graphics2D g) {
        g.drawImage(BACKGROUND, 0, 0, null);
        switch (mode) {
            case MAIN_MENU:
                Rectangle[] rs = getMainMenuRects(g);
                BufferedImage TITLE = media.getImage("sesstitle.png");
                // The title is centred horizontally and centred vertically in the band above the
                // first button. With the button at 305 and a 100 pixel title, its top is at (305 -
                // 100) / 2 = 102.
                g.drawImage(TITLE, width / 2 - TITLE.getWidth() / 2, (rs[0].y - TITLE.getHeight()) / 2, null);
                skin.text(g, getSubTitleRect(g), Skin.Style.MAIN_MENU, "dev 8");
                skin.button(g, rs[0], Skin.Style.MAIN_MENU, "New Game", true);
                skin.button(g, rs[1], Skin.Style.MAIN_MENU, "High Scores", true);
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Settings", true);
                skin.button(g, rs[3], Skin.Style.MAIN_MENU, "Quit", true);
                skin.text(g, rs[4], Skin.Style.PREVIEW_NOTICE, DEVELOPMENT_PREVIEW_NOTICE);
                break;
            case FEEDBACK_QUESTION:
                rs = getFeedbackQuestionRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, FEEDBACK_QUESTION_TEXT);
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Yes", true);
                skin.button(g, rs[3], Skin.Style.MAIN_MENU, "No", true);
                break;
            case GAME_SETUP:
                // The cursor is shown only while game.blinker is true. The layout always measures
                // with the cursor included.
                String s = name + (game.blinker ? "_" : "");
                rs = getGameSetupRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, GAME_SETUP_TEXT);
                skin.text(g, rs[2], Skin.Style.MAIN_MENU_INPUT, s);
                skin.button(g, rs[3], Skin.Style.MAIN_MENU, "Start Game", true);
                skin.button(g, rs[4], Skin.Style.MAIN_MENU, "Cancel", true);
                break;
            case HIGH_SCORES:
                rs = getHighScoresRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, "High Scores");
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Close", true);
                // Walks the score list in the same order as getHighScoresRects, with pairs
                // starting at index 3.
                int i = 3;
                for (HighScoresSystem.Score sc : game.getHighScoresSystem().getScores()) {
                    skin.text(g, rs[i++], Skin.Style.MAIN_MENU, sc.name);
                    skin.text(g, rs[i++], Skin.Style.MAIN_MENU, sc.score + "");
                }
                break;
            case SETTINGS:
                rs = getSettingsRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, "Settings");
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "OK", true);
                // Each option is a checkbox checked when the preference matches it. Each quality
                // or window pair shows one boolean in two opposite boxes. The resolution index 0,
                // 1 or 2 checks exactly one of three boxes.
                skin.iconButton(g, rs[3], Skin.ButtonIcon.CHECK_BOX, !game.getPrefs().getLowGraphicsQuality());
                skin.text(g, rs[4], Skin.Style.MAIN_MENU, "High graphics quality");
                skin.iconButton(g, rs[5], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getLowGraphicsQuality());
                skin.text(g, rs[6], Skin.Style.MAIN_MENU, "Low graphics quality");
                skin.iconButton(g, rs[7], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getFullscreen());
                skin.text(g, rs[8], Skin.Style.MAIN_MENU, "Fullscreen");
                skin.iconButton(g, rs[9], Skin.ButtonIcon.CHECK_BOX, !game.getPrefs().getFullscreen());
                skin.text(g, rs[10], Skin.Style.MAIN_MENU, "Run in window");
                skin.iconButton(g, rs[11], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getResolution() == 0);
                skin.text(g, rs[12], Skin.Style.MAIN_MENU, "800x600 resolution");
                skin.iconButton(g, rs[13], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getResolution() == 1);
                skin.text(g, rs[14], Skin.Style.MAIN_MENU, "1024x768 resolution");
                skin.iconButton(g, rs[15], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getResolution() == 2);
                skin.text(g, rs[16], Skin.Style.MAIN_MENU, "Current screen resolution");
                skin.iconButton(g, rs[17], Skin.ButtonIcon.CHECK_BOX, game.getPrefs().getShowContextHelp());
                skin.text(g, rs[18], Skin.Style.MAIN_MENU, "Show context help");
                skin.iconButton(g, rs[19], Skin.ButtonIcon.CHECK_BOX, !game.getPrefs().getShowContextHelp());
                skin.text(g, rs[20], Skin.Style.MAIN_MENU, "Don't show context help");
                // The notice is drawn in the important style only when the layout reserved slot 21
                // for it.
                if (rs.length == 22) {
                    skin.text(g, rs[21], Skin.Style.MAIN_MENU_IMPORTANT, MUST_RESTART_GAME_TEXT);
                }
                break;
            case CONFIRM_FULLSCREEN:
                rs = getConfirmFullscreenRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, "Please confirm that you can see this message. Otherwise the screen will revert in a few seconds.");
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Yes, I can see the message", true);
                break;
            case SCORE:
                rs = getScoreRects(g);
                skin.window(g, rs[0], Skin.Style.MAIN_MENU);
                skin.text(g, rs[1], Skin.Style.MAIN_MENU, "Score");
                skin.button(g, rs[2], Skin.Style.MAIN_MENU, "OK", true);
                i = 3;
                for (String sss : game.getUniverse().getScoreHeadings()) {
                    skin.text(g, rs[i++], Skin.Style.MAIN_MENU, sss);
                    skin.text(g, rs[i++], Skin.Style.MAIN_MENU, game.getUniverse().getScore(sss) + "");
                }
                // The Total row is located from the end of the array, after all the heading pairs.
                skin.text(g, rs[rs.length - 2], Skin.Style.MAIN_MENU, "Total");
                skin.text(g, rs[rs.length - 1], Skin.Style.MAIN_MENU, game.getUniverse().getTotalScore() + "");
                break;
        }
    }
    
    /**
     * Instead of quitting, shows the questionnaire prompt when the run counter is 0, 1, 5, 25 or
     * 125. Any other count quits at once.
     */
    public void doQuitCheck() {
        if (game.getPrefs().getNumberOfTimesRun() == 0 ||
            game.getPrefs().getNumberOfTimesRun() == 1 ||
            game.getPrefs().getNumberOfTimesRun() == 5 ||
            game.getPrefs().getNumberOfTimesRun() == 25 ||
            game.getPrefs().getNumberOfTimesRun() == 125) {
            mode = FEEDBACK_QUESTION;
            game.update();
        } else {
            game.quit();
        }
    }
    
    /**
     * Opens the feedback page in the default browser through BrowserLauncher. The finally block
     * runs on both paths, including after the return in the catch, so the game quits whether or
     * not the browser opened.
     */
    public void showFeedback() {
        int num = game.getPrefs().getNumberOfTimesRun();
        if (num == 0) {
            game.getPrefs().setNumberOfTimesRun(num + 1);
        }
        try {
            BrowserLauncher launcher = new BrowserLauncher();
            launcher.openURLinBrowser("http://www.game-studio.example/spaceexploration/feedback.php");
        } catch (Exception e) {
            game.getPrefs().setNumberOfTimesRun(num - 1);
            // This message dialog appears before the quit, because finally runs only after the
            // catch body has finished.
            JOptionPane.showMessageDialog(null, "Could not show the feedback form. Please go to http://www.dev-site.example/space_exploration_feedback.php to fill in the form.");
            return;
        } finally {
            game.quit();
        }
    }
    
    /**
     * Hit-tests the point against the current screen's layout, recomputed with the same Graphics
     * used for drawing. Each branch returns after acting, so only the first matching area
     * responds, and clicks outside every area do nothing.
     */
    public void mousePressed(Point p, Graphics2D g) {
        switch (mode) {
            case MAIN_MENU:
                Rectangle[] rs = getMainMenuRects(g);
                if (rs[0].contains(p)) {
                    mode = GAME_SETUP;
                    game.update();
                    return;
                }
                if (rs[1].contains(p)) {
                    mode = HIGH_SCORES;
                    game.update();
                    return;
                }
                if (rs[2].contains(p)) {
                    mode = SETTINGS;
                    game.update();
                    return;
                }
                if (rs[3].contains(p)) {
                    doQuitCheck();
                    return;
                }
                break;
            case FEEDBACK_QUESTION:
                rs = getFeedbackQuestionRects(g);
                if (rs[2].contains(p)) {
                    showFeedback();
                    return;
                }
                if (rs[3].contains(p)) {
                    // No quits straight away without showing the feedback page.
                    game.quit();
                }
                break;
            case GAME_SETUP:
                rs = getGameSetupRects(g);
                // The Start button acts only when the name is not empty. Cancel returns to the
                // main screen and keeps the typed name.
                if (rs[3].contains(p) && name.length() > 0) {
                    game.startGame(name);
                    return;
                }
                if (rs[4].contains(p)) {
                    mode = MAIN_MENU;
                    game.update();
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
                // Each option responds to a click on its box or its label, but only when the
                // choice would change the preference, so clicking an option that is already
                // checked does nothing. Quality changes also recompute the game's rendering hints
                // before the repaint. Every change repaints and then saves the preferences.
                if ((rs[3].contains(p) || rs[4].contains(p)) && game.getPrefs().getLowGraphicsQuality()) {
                    game.getPrefs().setLowGraphicsQuality(false);
                    game.determineRenderingHints();
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[5].contains(p) || rs[6].contains(p)) && !game.getPrefs().getLowGraphicsQuality()) {
                    game.getPrefs().setLowGraphicsQuality(true);
                    game.determineRenderingHints();
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                // Fullscreen and resolution choices are only stored and saved here. Nothing in
                // this class switches the display mode.
                if ((rs[7].contains(p) || rs[8].contains(p)) && !game.getPrefs().getFullscreen()) {
                    game.getPrefs().setFullscreen(true);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[9].contains(p) || rs[10].contains(p)) && game.getPrefs().getFullscreen()) {
                    game.getPrefs().setFullscreen(false);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[11].contains(p) || rs[12].contains(p)) && game.getPrefs().getResolution() != 0) {
                    game.getPrefs().setResolution(0);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[13].contains(p) || rs[14].contains(p)) && game.getPrefs().getResolution() != 1) {
                    game.getPrefs().setResolution(1);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[15].contains(p) || rs[16].contains(p)) && game.getPrefs().getResolution() != 2) {
                    game.getPrefs().setResolution(2);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[17].contains(p) || rs[18].contains(p)) && !game.getPrefs().getShowContextHelp()) {
                    game.getPrefs().setShowContextHelp(true);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                if ((rs[19].contains(p) || rs[20].contains(p)) && game.getPrefs().getShowContextHelp()) {
                    game.getPrefs().setShowContextHelp(false);
                    game.update();
                    game.getPrefs().save();
                    return;
                }
                break;
            case CONFIRM_FULLSCREEN:
                rs = getConfirmFullscreenRects(g);
                if (rs[2].contains(p)) {
                    // Cancels the countdown before applying the restartable settings, so the timer
                    // cannot revert them and quit afterwards.
                    confirmCountdownTask.cancel();
                    game.getPrefs().applyRestartables();
                    game.getPrefs().save();
                    mode = MAIN_MENU;
                    game.update();
                    return;
                }
                break;
            case SCORE:
                rs = getScoreRects(g);
                if (rs[2].contains(p)) {
                    // The result of enterHighScore picks the next screen: the high score list when
                    // it returns true, otherwise the main menu. Using setMode also re-arms the
                    // name field for the next game.
                    if (game.enterHighScore()) {
                        setMode(HIGH_SCORES);
                    } else {
                        setMode(MAIN_MENU);
                    }
                    game.update();
                    return;
                }
                break;
        }
    }
    
    /**
     * Stays true until the first Backspace on the setup screen. While it is true, Backspace wipes
     * the whole preset name instead of deleting one character.
     */
    private boolean nameUneditedYet = true;
    
    /**
     * Keyboard shortcuts for each screen that mirror the buttons, with Enter, Escape and the
     * initial letters of button labels. There is no case for the confirmation screen, so key
     * presses are ignored there.
     */
    public void keyPressed(KeyEvent e) {
        switch (mode) {
            case MAIN_MENU:
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == 'n') {
                    mode = GAME_SETUP;
                    game.update();
                    return;
                }
                if (e.getKeyChar() == 'h') {
                    mode = HIGH_SCORES;
                    game.update();
                    return;
                }
                if (e.getKeyChar() == 's') {
                    mode = SETTINGS;
                    game.update();
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyChar() == 'q') {
                    doQuitCheck();
                    return;
                }
                break;
            case FEEDBACK_QUESTION:
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == 'y') {
                    showFeedback();
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyChar() == 'n' || e.getKeyChar() == 'q') {
                    game.quit();
                    return;
                }
                break;
            case GAME_SETUP:
                // Backspace does not return early. It falls through to the character filter, where
                // its character fails the pattern, so the only other effect is the repaint.
                if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    if (nameUneditedYet) {
                        name = "";
                        nameUneditedYet = false;
                    } else if (name.length() > 0) {
                        name = name.substring(0, name.length() - 1);
                    }
                }
                // Enter starts the game with the name as it currently stands.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    game.startGame(name);
                    return;
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    mode = MAIN_MENU;
                    game.update();
                    return;
                }
                String ch = new String(new char[] {e.getKeyChar()});
                // Only letters, digits, underscore and space are appended. Any other key character
                // is ignored.
                if (ch.matches("[a-zA-Z0-9_ ]")) {
                    name = name + ch;
                }
                // Repaints after every key on this screen so the name field shows each edit.
                game.update();
                break;
            case HIGH_SCORES:
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyChar() == 'c') {
                    mode = MAIN_MENU;
                    game.update();
                    return;
                }
                break;
            case SETTINGS:
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == 'o') {
                    mode = MAIN_MENU;
                    game.update();
                    return;
                }
                break;
            case SCORE:
                // Escape, Enter and 'o' all act like the OK button: high scores are entered and
                // the next screen is chosen the same way as in mousePressed.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
                        e.getKeyCode() == KeyEvent.VK_ENTER ||
                        e.getKeyChar() == 'o') {
                    if (game.enterHighScore()) {
                        setMode(HIGH_SCORES);
                    } else {
                        setMode(MAIN_MENU);
                    }
                    game.update();
                    return;
                }
                break;
        }
    }
    
}
