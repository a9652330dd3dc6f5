/*
 * Runs the new-game setup screen: it takes the captain's first and last name, gender, ship name,
 * mission length, difficulty and the crew-choice flag, then starts a game, opens the tutorial or
 * returns to the main menu. The first call to update builds every rectangle and text field through
 * layout, and later calls redraw only when a field reports a change or forceUpdate has been set.
 * Starting choices are read from the game's prefs, and click and keyPressed change the shared
 * selection fields that the next redraw shows. GameSettings is built from those fields by both the
 * Start Game button and the Enter key.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.DifficultyLevel;
import com.zalnobex.sess.GameSettings;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.MissionLength;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.gui.Skin.ButtonIcon;
import com.zalnobex.sess.gui.Skin.Style;
import com.zalnobex.sess.gui.widget.FocusGroup;
import com.zalnobex.sess.gui.widget.ZTextField;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class GameSetup implements GameView {
  
  /**
   * The window is this many pixels wide and centred horizontally; its top sits at WIN_Y.
   */
  private static final int WIN_WIDTH = 320;
  private static final int WIN_Y = 150;
    
  private final SEGame game;
  private final int width, height;
  private final Skin skin;
  private final Rectangle bounds;
  
  /**
   * Set once layout has run; layout builds the text fields and focus group, so update must run
   * before click or keyPressed.
   */
  private boolean layouted;
  private Rectangle titleR;
  private Rectangle firstNameL;
  private ZTextField firstNameF;
  private Rectangle lastNameL;
  private ZTextField lastNameF;
  
  private Rectangle maleCB, maleCBL;
  private Rectangle femaleCB, femaleCBL;
  private Rectangle neitherCB, neitherCBL;
  
  private Rectangle shipNameL;
  private ZTextField shipNameF;
  
  private Rectangle[] missionLengthRB = new Rectangle[MissionLength.values().length];
  private Rectangle[] missionLengthRBL = new Rectangle[MissionLength.values().length];
  /**
   * Replaced by the saved preference in the constructor, as are difficultyLevel and chooseCrew
   * below.
   */
  private MissionLength missionLength = MissionLength.SHORT;
  
  private Rectangle okB, cancelB;
  
  private Rectangle windowR;
  /**
   * Starts true so the first update paints the whole screen.
   */
  private boolean forceUpdate = true;
  private Gender gender;
  private FocusGroup focusGroup;

  private Rectangle tutorialMessage;
  private Rectangle tutorialButton;

  
  private Rectangle[] difficultyRB = new Rectangle[DifficultyLevel.values().length];
  private Rectangle[] difficultyRBL = new Rectangle[DifficultyLevel.values().length];
  private DifficultyLevel difficultyLevel = DifficultyLevel.EASY;
  
  private Rectangle chooseCrewCB;
  private Rectangle chooseCrewCBL;
  private boolean chooseCrew = true;
  
  /**
   * Only stores sizes and loads saved choices; widgets wait until a Graphics2D is available in
   * layout.
   */
  public GameSetup(SEGame game, Skin skin, int width, int height) {
    this.skin = skin;
    this.width = width;
    this.height = height;
    this.game = game;
    bounds = new Rectangle(0, 0, width, height);
    gender = game.getPrefs().getGender();
    missionLength = game.getPrefs().getMissionLength();
    difficultyLevel = game.getPrefs().getDifficultyLevel();
    chooseCrew = game.getPrefs().getChooseCrew();
  }
  
  @Override
  public Rectangle update(Graphics2D g) {
    // Returns at once after the first call.
    layout(g);
    // tick is the left operand, so each field is ticked on every frame even when a redraw is
    // already pending.
    forceUpdate = firstNameF.tick(g) || forceUpdate;
    forceUpdate = lastNameF.tick(g) || forceUpdate;
    forceUpdate = shipNameF.tick(g) || forceUpdate;
    // Null means nothing changed; otherwise the full screen bounds are returned after a complete
    // repaint.
    if (!forceUpdate) return null;
    forceUpdate = false;
    g.drawImage(MainMenu.BACKGROUND, 0, 0, null);
    skin.text(g, titleR, Style.MAIN_MENU_TITLE, "Game Setup");
    skin.window(g, windowR, Style.MAIN_MENU);
    skin.text(g, firstNameL, Style.MAIN_MENU, "First Name");
    firstNameF.draw(g);
    skin.text(g, lastNameL, Style.MAIN_MENU, "Last Name");
    lastNameF.draw(g);
    skin.iconButton(g, maleCB, ButtonIcon.RADIO_BUTTON, gender == Gender.MALE);
    skin.text(g, maleCBL, Style.MAIN_MENU, "Male");
    skin.iconButton(g, femaleCB, ButtonIcon.RADIO_BUTTON, gender == Gender.FEMALE);
    skin.text(g, femaleCBL, Style.MAIN_MENU, "Female");
    skin.iconButton(g, neitherCB, ButtonIcon.RADIO_BUTTON, gender == Gender.NEITHER);
    skin.text(g, neitherCBL, Style.MAIN_MENU, "Neither");
    skin.text(g, shipNameL, Style.MAIN_MENU, "Ship's Name");
    shipNameF.draw(g);
    for (MissionLength ml : MissionLength.values()) {
      skin.iconButton(g, missionLengthRB[ml.ordinal()], ButtonIcon.RADIO_BUTTON, missionLength == ml);
      skin.text(g, missionLengthRBL[ml.ordinal()], Style.MAIN_MENU, ml.name);
    }
    for (DifficultyLevel dl : DifficultyLevel.values()) {
      skin.iconButton(g, difficultyRB[dl.ordinal()], ButtonIcon.RADIO_BUTTON, difficultyLevel == dl);
      skin.text(g, difficultyRBL[dl.ordinal()], Style.MAIN_MENU, dl.name);
    }
    // The crew checkbox is drawn only above EASY difficulty.
    if (difficultyLevel != DifficultyLevel.EASY) {
      skin.iconButton(g, chooseCrewCB, ButtonIcon.CHECK_BOX, chooseCrew);
      skin.text(g, chooseCrewCBL, Style.MAIN_MENU, "Choose crew");
    }
    skin.button(g, okB, Style.MAIN_MENU, "Start Game", okEnabled());
    skin.button(g, cancelB, Style.MAIN_MENU, "Cancel", true);
    // The tutorial hint and button appear only while the game has been run fewer than
    // NUM_TIMES_RUN_FOR_TUT times.
    if (game.getPrefs().getNumberOfTimesRun() < NUM_TIMES_RUN_FOR_TUT) {
      skin.text(g, tutorialMessage, Style.TUTORIAL_SUGGESTION, TUTORIAL_MESSAGE);
      skin.button(g, tutorialButton, Style.MAIN_MENU, TUTORIAL_BUTTON, true);
    }
    return bounds;
  }

  /**
   * Start Game needs all three text fields non-empty; a single space has length 1 and passes.
   */
  private boolean okEnabled() {
    return firstNameF.getText().length() > 0 &&
           lastNameF.getText().length() > 0 &&
           shipNameF.getText().length() > 0;
  }
  
  /**
   * Builds everything exactly once, guarded by layouted; the window and title positions depend on
   * the total content height, so they are set at the end.
   */
  private synchronized void layout(Graphics2D g) {
    if (!layouted) {
      // The height of 10000 only gives getWindowInnerRect room to work; it is replaced once the
      // bottom of the content is known.
      windowR = new Rectangle((width - WIN_WIDTH) / 2, WIN_Y, WIN_WIDTH, 10000);
      Rectangle inner = skin.getWindowInnerRect(g, windowR, Style.MAIN_MENU);
      Point tl = inner.getLocation();
      int sp = skin.getDefaultSpacing() / 2;
      int sp2 = skin.getDefaultSpacing();
      int w = inner.width / 2;
      
      firstNameL = skin.getTextRect(g, tl, Style.MAIN_MENU, w, "First Name");
      // Labels are right-aligned to the screen centre and fields start just right of it. For
      // example, with width 800, spacing 8 (sp 4) and a 70-pixel label, the label x is
      // 400-4-70=326 and the field x is 404.
      firstNameL.x = width / 2 - sp - firstNameL.width;
      firstNameF = new ZTextField(game.getPrefs().getFirstName(), skin, Skin.Style.MAIN_MENU_INPUT);
      firstNameF.setBounds(new Rectangle(width / 2 + sp, firstNameL.y, w, firstNameL.height));
      tl.y = firstNameL.y + firstNameL.height + sp2;
      
      lastNameL = skin.getTextRect(g, tl, Style.MAIN_MENU, w, "Last Name");
      lastNameL.x = width / 2 - sp - lastNameL.width;
      lastNameF = new ZTextField(game.getPrefs().getLastName(), skin, Skin.Style.MAIN_MENU_INPUT);
      lastNameF.setBounds(new Rectangle(width / 2 + sp, lastNameL.y, w, lastNameL.height));
      tl.y = lastNameL.y + lastNameL.height + sp2;

      maleCB = new Rectangle(inner.x, tl.y, skin.getIconButtonWidth(), skin.getIconButtonHeight());
      maleCBL = skin.getTextRect(g, tl, Style.MAIN_MENU, width, "Male");
      maleCBL.x = maleCB.x + maleCB.width + sp;
      // Centres the label on the radio button vertically, then nudges it one pixel down; the radio
      // and checkbox labels below use the same formula.
      maleCBL.y = maleCB.y + (maleCB.height - maleCBL.height) / 2 + 1;
      // The gender radios run left to right on one row, each group separated by twice the default
      // spacing.
      femaleCB = new Rectangle(maleCBL.x + maleCBL.width + sp2 * 2, tl.y, skin.getIconButtonWidth(), skin.getIconButtonHeight());
      femaleCBL = skin.getTextRect(g, new Point(femaleCB.x + femaleCB.width + sp, tl.y), Style.MAIN_MENU, w, "Female");
      femaleCBL.y = femaleCBL.y + (femaleCB.height - femaleCBL.height) / 2 + 1;
      
      neitherCB = new Rectangle(femaleCBL.x + femaleCBL.width + sp2 * 2, tl.y, skin.getIconButtonWidth(), skin.getIconButtonHeight());
      neitherCBL = skin.getTextRect(g, new Point(neitherCB.x + neitherCB.width + sp, tl.y), Style.MAIN_MENU, w, "Neither");
      neitherCBL.y = neitherCBL.y + (neitherCB.height - neitherCBL.height) / 2 + 1;
      tl.y = neitherCB.y + neitherCB.height + sp2 * 3;

      shipNameL = skin.getTextRect(g, tl, Style.MAIN_MENU, w, "Ship's Name");
      shipNameL.x = width / 2 - sp - shipNameL.width;
      shipNameF = new ZTextField(game.getPrefs().getShipName(), skin, Skin.Style.MAIN_MENU_INPUT);
      shipNameF.setBounds(new Rectangle(width / 2 + sp, shipNameL.y, w, shipNameL.height));
      tl.y = shipNameL.y + shipNameL.height + sp2 * 4;

      // Difficulty radios form a right-hand column that starts at the same y as the mission-length
      // column, which begins at the inner left edge through tl.
      Point tl2 = new Point(width / 2 + sp/2, tl.y);
      for (DifficultyLevel dl : DifficultyLevel.values()) {
        int i = dl.ordinal();
        difficultyRB[i] =  skin.getIconButtonRect(g, tl2, ButtonIcon.RADIO_BUTTON);
        difficultyRBL[i] = skin.getTextRect(g, tl2, Style.MAIN_MENU, width, dl.name);
        difficultyRBL[i].x += difficultyRB[i].width + sp2;
        difficultyRBL[i].y += (difficultyRB[i].height - difficultyRBL[i].height) / 2 + 1;
        tl2.y = difficultyRB[i].y + difficultyRB[i].height + sp2;
      }
      
      for (MissionLength ml : MissionLength.values()) {
        int i = ml.ordinal();
        missionLengthRB[i] = skin.getIconButtonRect(g, tl, ButtonIcon.RADIO_BUTTON);
        missionLengthRBL[i] = skin.getTextRect(g, tl, Style.MAIN_MENU, width, ml.name);
        missionLengthRBL[i].x += missionLengthRB[i].width + sp2;
        missionLengthRBL[i].y += (missionLengthRB[i].height - missionLengthRBL[i].height) / 2 + 1;
        tl.y = missionLengthRB[i].y + missionLengthRB[i].height + sp2;
      }
      
      // The crew checkbox goes at the left edge, below the bottom of the difficulty column tracked
      // by tl2.
      tl = new Point(tl.x, tl2.y + sp2 * 2);
      chooseCrewCB = skin.getIconButtonRect(g, tl, ButtonIcon.CHECK_BOX);
      chooseCrewCBL = skin.getTextRect(g, tl, Style.MAIN_MENU, width, "Short Mission");
      chooseCrewCBL.x += chooseCrewCB.width + sp2;
      chooseCrewCBL.y += (chooseCrewCB.height - chooseCrewCBL.height) / 2 + 1;
      tl.y = chooseCrewCB.y + chooseCrewCB.height + sp2 * 2;
      
      okB = skin.getButtonRect(g, tl, Style.MAIN_MENU, w, "Start Game");
      okB.x = (width - okB.width) / 2;
      tl.y = okB.y + okB.height + sp2;

      cancelB = skin.getButtonRect(g, tl, Style.MAIN_MENU, w, "Cancel");
      cancelB.x = (width - cancelB.width) / 2;
      tl.y = cancelB.y + cancelB.height + sp2;
      
      // Shrinks the window to end one spacing below the Cancel button.
      windowR.height = tl.y - windowR.y;
      
      // Tab order is first name, last name, ship name, and the first name starts focused.
      focusGroup = new FocusGroup();
      focusGroup.add(firstNameF);
      focusGroup.add(lastNameF);
      focusGroup.add(shipNameF);
      firstNameF.setFocus(true);

      // The starting point is only used for sizing; x and y are replaced so the title is centred
      // just above the window.
      titleR = skin.getTextRect(g, new Point(0, 50), Style.MAIN_MENU_TITLE, width, "Game Setup");
      titleR.x = (width - titleR.width) / 2;
      titleR.y = windowR.y - titleR.height - sp2;

      tutorialMessage = skin.getTextRect(g, new Point(0, 0), Style.TUTORIAL_SUGGESTION, windowR.width, TUTORIAL_MESSAGE);
      tutorialMessage.x = (width - tutorialMessage.width) / 2;
      // The tutorial hint is wrapped to the window width and placed below the window, with the
      // tutorial button under it.
      tutorialMessage.y = windowR.y + windowR.height + skin.getDefaultSpacing() * 3;

      tutorialButton = skin.getButtonRect(g, new Point(0, 0), Style.MAIN_MENU, width, TUTORIAL_BUTTON);
      tutorialButton.x = (width - tutorialButton.width) / 2;
      tutorialButton.y = tutorialMessage.y + tutorialMessage.height + skin.getDefaultSpacing() * 2;
      
      layouted = true;
    }
  }

  @Override
  public void click(Graphics2D g, Point p) {
    if (firstNameF.getBounds().contains(p)) {
      firstNameF.setFocus(true);
    }
    if (lastNameF.getBounds().contains(p)) {
      lastNameF.setFocus(true);
    }
    if (shipNameF.getBounds().contains(p)) {
      shipNameF.setFocus(true);
    }
    if (maleCB.contains(p)) {
      gender = Gender.MALE;
      forceUpdate = true;
    }
    if (femaleCB.contains(p)) {
      gender = Gender.FEMALE;
      forceUpdate = true;
    }
    if (neitherCB.contains(p)) {
      gender = Gender.NEITHER;
      forceUpdate = true;
    }
    if (maleCBL.contains(p)) {
      gender = Gender.MALE;
      forceUpdate = true;
    }
    if (femaleCBL.contains(p)) {
      gender = Gender.FEMALE;
      forceUpdate = true;
    }
    if (neitherCBL.contains(p)) {
      gender = Gender.NEITHER;
      forceUpdate = true;
    }
    for (MissionLength ml : MissionLength.values()) {
      if (missionLengthRB[ml.ordinal()].contains(p) || missionLengthRBL[ml.ordinal()].contains(p)) {
        missionLength = ml;
        forceUpdate = true;
        return;
      }
    }
    for (DifficultyLevel dl : DifficultyLevel.values()) {
      if (difficultyRB[dl.ordinal()].contains(p) || difficultyRBL[dl.ordinal()].contains(p)) {
        difficultyLevel = dl;
        forceUpdate = true;
        return;
      }
    }
    if (chooseCrewCB.contains(p) || chooseCrewCBL.contains(p)) {
      chooseCrew = !chooseCrew;
      forceUpdate = true;
      return;
    }
    if (cancelB.contains(p)) {
      game.showMainMenu();
    }
    // Checks okEnabled again, so clicking the greyed button does nothing.
    if (okB.contains(p) && okEnabled()) {
      game.startGame(new GameSettings(firstNameF.getText(), lastNameF.getText(), gender, shipNameF.getText(), missionLength, difficultyLevel, chooseCrew));
    }
    // Uses the same run-count condition as update, so the button only responds while it is shown.
    if (game.getPrefs().getNumberOfTimesRun() < NUM_TIMES_RUN_FOR_TUT && tutorialButton.contains(p)) {
      game.startTutorial();
    }
  }

  @Override
  public void mouseReleased() {
  }

  @Override
  public void mouseMoved(Graphics2D g, Point p) {
  }

  @Override
  public Object drag(Graphics2D g, Point p, Object dragOwner) {
    return dragOwner;
  }

  @Override
  public void keyPressed(KeyEvent ke) {
    firstNameF.keyPressed(ke);
    lastNameF.keyPressed(ke);
    shipNameF.keyPressed(ke);
    if (ke.getKeyCode() == KeyEvent.VK_TAB) {
      if (ke.isShiftDown()) {
        focusGroup.prevFocus();
      } else {
        focusGroup.nextFocus();
      }
    }
    // Enter starts the game under the same non-empty rule as the Start Game button.
    if (ke.getKeyCode() == KeyEvent.VK_ENTER && okEnabled()) {
      game.startGame(new GameSettings(firstNameF.getText(), lastNameF.getText(), gender, shipNameF.getText(), missionLength, difficultyLevel, chooseCrew));
    }
    if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
      game.showMainMenu();
    }
  }

  @Override
  public void keyReleased(KeyEvent ke) {
  }

  @Override
  public void forceUpdate() {
    forceUpdate = true;
  }

  @Override
  public String getTooltipText(Graphics2D g, Point p) {
    return null;
  }
  
  private static final String TUTORIAL_MESSAGE = "If this is your first time playing, you may want to run the introductory tutorial.";
  private static final String TUTORIAL_BUTTON = "Run tutorial instead";
  /**
   * Counts 0 through 3 show the tutorial suggestion.
   */
  private static final int NUM_TIMES_RUN_FOR_TUT = 4;
}
