/*
 * Draws and drives a scrolling star map. The constructor pre-renders the unchanging layers (black
 * fill, nebulas, parallax starlets, grid, stars) into one background image. update() repaints each
 * frame by drawing that image at the scroll offset, then overlaying star names, encounters, scan
 * range, ships, buttons, dialogs, reminders and a fading flash. The mouse and key handlers change
 * shared state (scroll position and speed, the drag anchor, the full-update flag) and pass the
 * player's choices to the Universe and the reminder system. Hit-testing in mousePressed uses the
 * same MapLocations rectangles and the same layout order as rendering, so the two must be changed
 * together.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Interaction;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Nebulas;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class StarMap2 {

    /**
     * The map spans world coordinates -800 to 800 on both axes, so the background image is 1600 by
     * 1600 pixels with world origin at its centre.
     */
    public static final int MAP_SIZE = 800;
    public static final int MAP_X_START = -MAP_SIZE;
    public static final int MAP_Y_START = -MAP_SIZE;
    public static final int MAP_WIDTH = 2 * MAP_SIZE;
    public static final int MAP_HEIGHT = 2 * MAP_SIZE;
    public static final int MAP_STAR_INSET_LEFT = MAP_SIZE * 3 / 16;
    public static final int MAP_STAR_INSET_RIGHT = MAP_SIZE * 5 / 16;
    public static final int MAP_STAR_INSET_TOP = MAP_SIZE * 3 / 16;
    public static final int MAP_STAR_INSET_BOTTOM = MAP_SIZE * 4 / 16;
    public static final int MIN_STAR_DISTANCE_SQUARED = 19600;

    public static final Color GRID_COLOR = new Color(127, 127, 255, 27);
    public static final int GRID_X_SPACING = 64;
    public static final int GRID_Y_SPACING = 64;
    /**
     * 800 * 5 / 2 gives 2000 background starlets.
     */
    public static final int NUMBER_OF_STARLETS = MAP_SIZE * 5 / 2;

    /**
     * Upper width limit handed to skin.getTextRect for the fuel-and-days label under a planned
     * route; 20 * 50 gives 1000 pixels.
     */
    public static final int SHIP_NAME_MAX_WIDTH = StarMap2.SHIP_ICON_WIDTH * 50;
    public static final int ORBITING_SHIP_TO_SHIP = 25;
    public static final int SHIP_TO_STAR = 10;
    public static final int SHIP_TO_NAME = StarMap2.SHIP_ICON_HEIGHT / 4;
    /**
     * Outer and inner rings of the scan-range circle; the inner one is fainter.
     */
    public static final Color SCAN_RANGE_COLOR = new Color(91, 91, 255, 140);
    public static final Color SCAN_RANGE_COLOR_2 = new Color(91, 91, 255, 80);

    public static final int STAR_NAME_MAX_WIDTH = 1000;
    public static final int STAR_TO_NAME = 3;
    public static final int ENCOUNTER_TO_ENCOUNTER = 25;
    public static final int ENCOUNTER_MAX_WIDTH = 1000;
    public static final String ENGAGE = "Engage";
    public static final int ENGAGE_TO_STAR = 15;
    /**
     * Scroll speed in pixels per update() call while an arrow key is held; the sign picks the
     * direction.
     */
    public static double HORIZONTAL_SCROLL_DISTANCE = 30.0;
    public static double VERTICAL_SCROLL_DISTANCE = 30.0;
    public static final String DISTRESS_CALL_BUTTON_TEXT = "Send Distress Call";
    /**
     * Alpha units removed from flashCounter each time the flash is drawn.
     */
    public static final int FLASH_DECAY = 20;
    /**
     * Icon size in pixels; also used to place the fuel label half an icon below the ship point.
     */
    public static final int SHIP_ICON_WIDTH = 20;
    public static final int SHIP_ICON_HEIGHT = 12;

    private final BufferedImage yellowStarImg;
    private final BufferedImage blueStarImg;
    private final BufferedImage redStarImg;
    private final BufferedImage wormholeImg;
    /**
     * Lazily filled cache of per-star images, scaled to each star's magnitude; see getStarImage.
     */
    protected final HashMap<Star, BufferedImage> starImages = new HashMap<Star, BufferedImage>();

    private final BufferedImage topShipImg;
    private final BufferedImage bottomShipImg;
    private final BufferedImage background;

    private Universe universe;
    private int width;
    private int height;

    public Universe getUniverse() {
        return universe;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Parallel arrays, one entry per starlet: base position, parallax depth in [0.2, 1.0), and
     * grey level.
     */
    private final int[] starletX = new int[NUMBER_OF_STARLETS];
    private final int[] starletY = new int[NUMBER_OF_STARLETS];
    private final double[] starletZ = new double[NUMBER_OF_STARLETS];
    private final int[] starletStrength = new int[NUMBER_OF_STARLETS];
    public double getScrollX() {
        return scrollX;
    }
    /**
     * Pixel offset added to world coordinates to get screen coordinates; scroll() and mouseDragged
     * keep it in [MAP_X_START + width, MAP_SIZE].
     */
    private double scrollX = 0;
    public double getScrollY() {
        return scrollY;
    }
    private double scrollY = 0;
    /**
     * Per-update scroll velocity set by the arrow keys; zero when no key is held.
     */
    private double scrollSpeedX = 0;
    private double scrollSpeedY = 0;
    /**
     * Last pointer position of the current drag, or null when no drag is in progress.
     */
    private Point dragPoint;
    /**
     * Set by input handlers and focusOn; the next update() then repaints the whole screen and
     * clears it.
     */
    private boolean fullUpdateNeeded = false;
    private final Skin skin;
    private final InteractionRenderer helpRenderer;
    private final InteractionRenderer interactionRenderer;
    /**
     * Empty interaction with no options, drawn while an encounter runs but no real interaction is
     * pending, so the encounter panel stays on screen.
     */
    private static final Interaction DUMMY_INTERACTION = new Interaction("", null, new String[]{});
    private final MediaProvider media;
    /**
     * Dirty area to repaint this frame. The next-turn rectangle becomes it after update(), so a
     * moving ship's old position is repainted one frame later and its previous image is erased.
     */
    private Rectangle reRenderRectangle = null;
    private Rectangle nextTurnReRenderRectangle = null;
    /**
     * Remaining flash alpha; positive values keep full repaints going until it decays to zero or
     * below.
     */
    private int flashCounter = 0;
    private Color flashColor;
    protected MapReminderSystem2 reminders;

    public MapReminderSystem2 getReminders() {
        return reminders;
    }

    /**
     * width and height must be assigned before focusOn, which centres on them. The star images
     * must be loaded before setupBackground, because drawStars reads them through getStarImage.
     */
    public StarMap2(Universe universe, int width, int height, MediaProvider media, Skin skin, MapReminderSystem2 reminders) {
        this.media = media;
        this.skin = skin;
        this.universe = universe;
        this.width = width;
        this.height = height;
        this.reminders = reminders;
        helpRenderer = new InteractionRenderer(skin, Skin.Style.HELP);
        interactionRenderer = new InteractionRenderer(skin, Skin.Style.ENCOUNTER);

        yellowStarImg = media.getImage("Yellow Star.png");
        blueStarImg = media.getImage("Blue Star.png");
        redStarImg = media.getImage("Red Star.png");

        topShipImg = media.getImage("Spaceship Top Icon.png");
        bottomShipImg = media.getImage("Spaceship Bottom Icon.png");

        wormholeImg = media.getImage("Wormhole.png");

        // Centres the view on the home star. The result is only clamped by the first scroll() call
        // in update().
        focusOn(universe.home().getX(), universe.home().getY());

        // Built after universe is set, because the starlets draw on the universe's untracked
        // random source.
        background = setupBackground();
        fullUpdateNeeded = true;
    }

    private void setupStarlets() {
        for (int i = 0; i < NUMBER_OF_STARLETS; i++) {
            // Depth z lies in [0.2, 1.0). A deeper z narrows the spawn range: with z = 0.5, x is
            // -800 + nextInt(3200), so -800 to 2399. After the draw offset is scaled by z, these
            // starlets still cover the image.
            starletZ[i] = 0.2 + universe.getUntrackedRandom().nextDouble() * 0.8;
            starletX[i] = MAP_X_START + universe.getUntrackedRandom().nextInt((int) (MAP_WIDTH / starletZ[i]));
            starletY[i] = MAP_Y_START + universe.getUntrackedRandom().nextInt((int) (MAP_HEIGHT / starletZ[i]));
            // Grey level 55 + [0,149] + [0, z*50 - 1]; the top value is 253, so it stays a valid
            // colour. z >= 0.2 keeps the nextInt bound at least 10.
            starletStrength[i] = 55 +
                    universe.getUntrackedRandom().nextInt(150) +
                    universe.getUntrackedRandom().nextInt((int) (starletZ[i] * 50));
        }
    }

    /**
     * Layers are drawn back to front with the scroll fixed at MAP_SIZE, so world (0,0) lands at
     * pixel (800,800). renderMap later draws the image at MAP_X_START + scrollX, which puts each
     * world point at its coordinate plus scroll.
     */
    private BufferedImage setupBackground() {
        setupStarlets();
        BufferedImage result = media.createImage(MAP_WIDTH, MAP_HEIGHT, false);
        Graphics2D g = result.createGraphics();
        drawBlackness(g, universe, MAP_WIDTH, MAP_HEIGHT);
        drawNebulas(g, universe, MAP_WIDTH, MAP_HEIGHT, MAP_SIZE, MAP_SIZE);
        drawStarlets(g, universe, MAP_WIDTH, MAP_HEIGHT, MAP_SIZE, MAP_SIZE);
        drawGrid(g, universe, MAP_WIDTH, MAP_HEIGHT, MAP_SIZE, MAP_SIZE);
        drawStars(g, universe, MAP_WIDTH, MAP_HEIGHT, MAP_SIZE, MAP_SIZE);
        g.dispose();
        return result;
    }

    /**
     * counter is the starting alpha. For example flash(color, 100) draws at alpha 100, 80, 60, 40
     * and 20 over five frames. Values above 255 hold full opacity until they decay below it.
     */
    public void flash(Color color, int counter) {
        flashColor = color;
        flashCounter = counter;
    }

    public void setFullUpdateNeeded() {
        fullUpdateNeeded = true;
    }

    /**
     * Used for partial repaints. While time is stopped no ship moves, so nothing new is marked,
     * and only the carried-over area from the last frame is drawn.
     */
    private void updateReRenderingContents(Graphics2D g, int scrollX, int scrollY) {
        if (universe.timeSpeed() == 0.0) {
            return;
        }
        // Copies the ship list before iterating it.
        for (Spaceship s : new ArrayList<Spaceship>(universe.getSpaceships())) {
            if (!universe.getCurrentSpaceship().canSee(s)) {
                continue;
            }
            // state 2: travelling between stars
            if (s.getState() == 2) {
                // A travelling ship also marks both route end points and, for the player's ships,
                // the scan circle, so the travel line and the moving scan ring are repainted.
                addReRenderingUpdateRect(MapLocations.getShipRect(g, universe, s, scrollX, scrollY));
                addReRenderingUpdateRect(MapLocations.getShipNameRect(g, universe, skin, s, scrollX, scrollY));

                Point p = s.getFrom().getLocation();
                p.translate(scrollX, scrollY);
                Point p2 = s.getTo().getLocation();
                p2.translate(scrollX, scrollY);
                addReRenderingUpdatePoint(p);
                addReRenderingUpdatePoint(p2);
                if (s.isPlayerOwned()) {
                    addReRenderingUpdateRect(MapLocations.getScanRangeRect(g, s, scrollX, scrollY));
                }
            } else {
                addReRenderingUpdateRect(MapLocations.getShipRect(g, universe, s, scrollX, scrollY));
                addReRenderingUpdateRect(MapLocations.getShipNameRect(g, universe, skin, s, scrollX, scrollY));
            }
        }
    }

    /**
     * Grows both this frame's and next frame's dirty rectangle by r, but only when r touches the
     * screen. A null rectangle is replaced by a copy so the caller's object is never changed.
     */
    private void addReRenderingUpdateRect(Rectangle r) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        if (screen.intersects(r)) {
            if (reRenderRectangle == null) {
                reRenderRectangle = new Rectangle(r);
            } else {
                reRenderRectangle.add(r);
            }
            if (nextTurnReRenderRectangle == null) {
                nextTurnReRenderRectangle = new Rectangle(r);
            } else {
                nextTurnReRenderRectangle.add(r);
            }
        }
    }

    /**
     * new Rectangle(Point) is a zero-size rectangle at the point, and add extends it, so a route
     * line is covered by the box spanning both ends. No screen test is made here; drawing is still
     * bounded by the clip set in update().
     */
    private void addReRenderingUpdatePoint(Point p) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        if (reRenderRectangle == null) {
            reRenderRectangle = new Rectangle(p);
        } else {
            reRenderRectangle.add(p);
        }
        if (nextTurnReRenderRectangle == null) {
            nextTurnReRenderRectangle = new Rectangle(p);
        } else {
            nextTurnReRenderRectangle.add(p);
        }
    }

    /**
     * Called once per frame. It applies the scroll speed, picks a full or partial repaint, paints
     * under a clip limited to the dirty rectangle, and then moves the next-turn rectangle into
     * place.
     */
    public void update(Graphics2D g) {
        scroll(width, height);

        // A static screen with a dialog or help open needs no repaint: nothing moves and the
        // overlay already covers the map.
        if (!fullUpdateNeeded && flashCounter <= 0 && scrollSpeedX == 0 && scrollSpeedY == 0 && (universe.getCurrentInteraction() != null || universe.getCurrentHelp() != null)) {
            return;
        }

        if (fullUpdateNeeded || flashCounter > 0 || scrollSpeedX != 0 || scrollSpeedY != 0 || universe.getCurrentInteraction() != null || universe.getCurrentHelp() != null) {
            // full update
            reRenderRectangle = new Rectangle(0, 0, width, height);
            nextTurnReRenderRectangle = new Rectangle(0, 0, width, height);
            fullUpdateNeeded = false;
        } else {
            // update only what needs it
            updateReRenderingContents(g, (int) scrollX, (int) scrollY);
        }

        if (reRenderRectangle != null) {
            // g.clip intersects with any existing clip. The previous clip is restored afterwards
            // so callers keep their own bounds.
            Shape s = g.getClip();
            g.clip(reRenderRectangle);
            // Draw order sets stacking: map, then distress button, interaction, help, reminders,
            // and finally the flash, which tints everything beneath it.
            renderMap(g, universe, 0, 0, width, height, (int) scrollX, (int) scrollY);
            renderSendDistressCallButton(g, universe, width, height);
            renderInteraction(g, universe, width, height);
            renderHelp(g, universe, width, height);
            renderReminder(g, universe, width, height);
            renderFlash(g, width, height);
            if (s != null) {
                g.setClip(s);
            }
        }

        reRenderRectangle = nextTurnReRenderRectangle;
        nextTurnReRenderRectangle = null;
    }

    private final void drawBlackness(Graphics2D g, Universe universe, int mapWidth, int mapHeight) {
        g.setBackground(Color.BLACK);
        g.clearRect(0, 0, mapWidth, mapHeight);
    }

    private final void renderSendDistressCallButton(Graphics2D g, Universe universe, int width, int height) {
        // The button appears only after the player's ship has had a fuel warning. mousePressed
        // applies the same test before reacting to clicks on it.
        if (!universe.myShip().hasHadFuelWarning()) {
            return;
        }

        skin.button(g, MapLocations.getDistressCallButtonRect(g, universe, skin, width, height), Skin.Style.SEND_DISTRESS_CALL, DISTRESS_CALL_BUTTON_TEXT, true);
    }

    /**
     * Reminders are drawn only when context help is enabled in the game preferences.
     * checkShowTimeLimitReminder runs first so a newly due reminder appears in this frame's list.
     */
    private final void renderReminder(Graphics2D g, Universe universe, int width, int height) {
        if (!universe.getGame().getPrefs().getShowContextHelp()) {
            return;
        }

        reminders.checkShowTimeLimitReminder();

        ArrayList<Reminder> r = reminders.getReminders();
        // Stacks reminders upward from the bottom edge. Each one moves y up by its own height plus
        // the skin spacing. mousePressed repeats this exact layout to find the close buttons.
        int y = height - skin.getDefaultSpacing();
        for (Reminder rd : r) {
            Rectangle rect = MapLocations.reminderRectangle(g, skin, rd, y, width);
            skin.text(g, rect, Skin.Style.REMINDER, rd.text);
            Rectangle closeRect = MapLocations.reminderCloseRectangle(rect, skin);
            skin.iconButton(g, closeRect, Skin.ButtonIcon.CLOSE, false);
            y -= rect.height + skin.getDefaultSpacing();
        }
    }

    private final void renderFlash(Graphics2D g, int width, int height) {
        if (flashCounter > 0) {
            // The counter doubles as alpha, capped at 255 for Color.
            g.setColor(new Color(flashColor.getRed(), flashColor.getGreen(), flashColor.getBlue(), Math.min(255, flashCounter)));
            g.fillRect(0, 0, width, height);
            flashCounter -= FLASH_DECAY;
        }
    }

    private final void renderInteraction(Graphics2D g, Universe universe, int width, int height) {
        if (universe.getCurrentInteraction() != null) {
            interactionRenderer.drawInteraction(g, universe.getCurrentInteraction(), width, height);
        } else if (universe.isEncounterRunning()) {
            interactionRenderer.drawInteraction(g, DUMMY_INTERACTION, width, height);
        }
    }

    private final void renderHelp(Graphics2D g, Universe universe, int width, int height) {
        if (universe.getCurrentHelp() != null) {
            helpRenderer.drawInteraction(g, universe.getCurrentHelp(), width, height);
        }
    }

    /**
     * Only the moving or state-dependent layers are drawn here. Stars, grid, nebulas and starlets
     * come from the pre-rendered background.
     */
    private final void renderMap(Graphics2D g, Universe universe, int x, int y, int width, int height, int scrollX, int scrollY) {
        // draw background
        g.drawImage(background, MAP_X_START + scrollX, MAP_Y_START + scrollY, null);

        drawStarNames(g, universe, width, height, scrollX, scrollY);
        drawScanRange(g, universe, width, height, scrollX, scrollY);
        drawShips(g, universe, width, height, scrollX, scrollY);
        drawEngageButton(g, universe, width, height, scrollX, scrollY);
    }

    private final void drawNebulas(Graphics2D g, Universe universe, int mapWidth, int mapHeight, int scrollX, int scrollY) {
        for (Nebulas.NebulaImage i : universe.getNebulas().getImages()) {
            g.drawImage(i.image, i.x + scrollX, i.y + scrollY, null);
        }
    }

    private final void drawStarlets(Graphics2D g, Universe universe, int mapWidth, int mapHeight, int scrollX, int scrollY) {
        // Picks 1-pixel ovals when antialiasing is on and 1-pixel rectangles otherwise. Both
        // branches place starlets the same way.
        if (g.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON) {
            // anti-aliased starlets
            for (int i = 0; i < NUMBER_OF_STARLETS; i++) {
                // The offset is scaled by depth to give parallax. With scroll 800 and z = 0.5, a
                // starlet moves 400 pixels. Starlets that land outside the open interval (0,
                // mapWidth) are skipped.
                int x = starletX[i] + (int) (scrollX * starletZ[i]);
                int y = starletY[i] + (int) (scrollY * starletZ[i]);
                if (x > 0 && x < mapWidth && y > 0 && y < mapHeight) {
                    g.setColor(new Color(starletStrength[i], starletStrength[i], starletStrength[i]));
                    g.fillOval(x, y, 1, 1);
                }
            }
        } else {
            // bitmapped starlets
            for (int i = 0; i < NUMBER_OF_STARLETS; i++) {
                int x = starletX[i] + (int) (scrollX * starletZ[i]);
                int y = starletY[i] + (int) (scrollY * starletZ[i]);
                if (x > 0 && x < mapWidth && y > 0 && y < mapHeight) {
                    g.setColor(new Color(starletStrength[i], starletStrength[i], starletStrength[i]));
                    g.fillRect(x, y, 1, 1);
                }
            }
        }
    }

    private final void drawGrid(Graphics2D g, Universe universe, int mapWidth, int mapHeight, int scrollX, int scrollY) {
        g.setColor(GRID_COLOR);
        // Starting at scroll % 64 keeps lines on world multiples of 64. With scroll 800 the first
        // line is at 32, and pixel 800 - 768 is world 0.
        for (int y = scrollY % GRID_Y_SPACING; y < mapHeight; y += GRID_Y_SPACING) {
            g.drawLine(0, y, mapWidth, y);
        }
        for (int x = scrollX % GRID_X_SPACING; x < mapWidth; x += GRID_X_SPACING) {
            g.drawLine(x, 0, x, mapHeight);
        }
    }

    /**
     * Caches one scaled image per Star key. The first request picks a base image by type, with
     * yellow for every type not listed, and scales it by magnitude. Later calls return the cached
     * image.
     */
    private final BufferedImage getStarImage(Star s) {
        if (!starImages.containsKey(s)) {
            BufferedImage base = null;
            switch (s.getType()) {
                case WORMHOLE:
                    base = wormholeImg;
                    break;
                case SMALL_BLUE:
                    base = blueStarImg;
                    break;
                case GIANT_RED:
                    base = redStarImg;
                    break;
                default:
                    base = yellowStarImg;
                    break;
            }
            BufferedImage scaledImage = media.getScaledImage(base, s.getMagnitude());
            starImages.put(s, scaledImage);
        }
        return starImages.get(s);
    }


    /**
     * Skips stars whose rectangle misses the target area, which here is the whole background
     * image.
     */
    private final void drawStars(Graphics2D g, Universe universe, int width, int height, int scrollX, int scrollY) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        for (Star s : universe.getStars()) {
            Rectangle starRect = MapLocations.getStarRect(g, s, scrollX, scrollY);
            if (screen.intersects(starRect)) {
                drawStar(g, starRect, s);
            }
        }
    }

    /**
     * Besides names, this also draws each star's encounter buttons and a highlight oval. The oval
     * is inflated by the skin spacing over the star the reminder system has highlighted. It is
     * drawn after the name, so it sits on top.
     */
    private final void drawStarNames(Graphics2D g, Universe universe, int width, int height, int scrollX, int scrollY) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        for (Star s : universe.getStars()) {
            Rectangle starRect = MapLocations.getStarRect(g, s, scrollX, scrollY);
            Rectangle l = MapLocations.getStarNameRect(g, skin, s, scrollX, scrollY);
            if (screen.intersects(l)) {
                drawStarName(g, l, s);
            }
            drawStarEncounters(g, s, width, height, scrollX, scrollY);
        
            if (s == reminders.getHighlightedStar()) {
                Rectangle r = SkinUtils.inflate(starRect, skin.getDefaultSpacing(), true);
                g.setColor(skin.getHighlightColor());
                g.fillOval(r.x, r.y, r.width, r.height);
            }
        }
    }

    private final void drawStar(Graphics2D g, Rectangle r, Star s) {
        g.drawImage(getStarImage(s), r.x, r.y, null);
    }

    private final void drawStarName(Graphics2D g, Rectangle r, Star s) {
        skin.text(g, r, s.isExplored() ? Skin.Style.STAR : Skin.Style.UNEXPLORED_STAR, s.getName());
    }

    /**
     * Each encounter's rectangle depends on its index e, so buttons stack in list order.
     * mousePressed counts indices the same way. Buttons at the current ship's star are drawn in
     * the moused-over state.
     */
    private final void drawStarEncounters(Graphics2D g, Star s, int width, int height, int scrollX, int scrollY) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        int e = 0;
        for (Encounter enc : s.getEncounters()) {
            Rectangle r = MapLocations.getStarEncounterRect(g, skin, s, enc.getName(), e, scrollX, scrollY);
            if (screen.intersects(r)) {
                drawStarEncounter(g, r, enc.getName(), s == universe.getCurrentSpaceship().getStar());
            }

            // The highlight is painted over the button even when the button itself is off screen.
            if (enc == reminders.getHighlightedEncounter()) {
                Rectangle lr = SkinUtils.inflate(r, skin.getDefaultSpacing(), true);
                g.setColor(skin.getHighlightColor());
                g.fillRoundRect(lr.x, lr.y, lr.width, lr.height, 8, 8);
            }
            e++;
        }
    }

    private final void drawStarEncounter(Graphics2D g, Rectangle r, String n, boolean mousedOver) {
        skin.button(g, r, Skin.Style.STAYED_ENCOUNTER, n, mousedOver);
    }

    /**
     * Two concentric rings inset by 1 and 4 pixels. For a 200-pixel scan rectangle, that gives
     * ovals 198 and 192 pixels wide.
     */
    private final void drawScanRange(Graphics2D g, Universe universe, int width, int height, int scrollX, int scrollY) {
        Rectangle r = MapLocations.getScanRangeRect(g, universe.getCurrentSpaceship(), scrollX, scrollY);
        g.setColor(SCAN_RANGE_COLOR);
        g.drawOval(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
        g.setColor(SCAN_RANGE_COLOR_2);
        g.drawOval(r.x + 4, r.y + 4, r.width - 8, r.height - 8);
    }

    /**
     * Two passes, so every route line lies under every ship icon. Player-owned ships are always
     * shown; other ships only when the current ship can see them.
     */
    private final void drawShips(Graphics2D g, Universe universe, int width, int height, int scrollX, int scrollY) {
        // paint directional lines before spaceships
        Rectangle screen = new Rectangle(0, 0, width, height);
        ArrayList<Spaceship> sh = new ArrayList<Spaceship>(universe.getSpaceships());
        for (Spaceship s : sh) {
            if (!s.isPlayerOwned() && !universe.getCurrentSpaceship().canSee(s)) {
                continue;
            }
            // State 2 means travelling, so the line runs from the origin star to the target star.
            if (s.getState() == 2) {
                drawTravelLine(g, s, scrollX, scrollY);
            }
            // state 1: destination selected, not yet engaged
            if (s.isPlayerOwned() && s.getState() == 1) {
                drawDestinationLine(g, s, scrollX, scrollY);
                drawDestinationFuelUse(g, s, scrollX, scrollY);
            }
        }

        // paint spaceships
        for (Spaceship s : sh) {
            if (!s.isPlayerOwned() && !universe.getCurrentSpaceship().canSee(s)) {
                continue;
            }

            // The icon and the name are tested against the screen separately, so a ship can show
            // its label while its icon is off screen.
            Rectangle shipRect = MapLocations.getShipRect(g, universe, s, scrollX, scrollY);
            if (screen.intersects(shipRect)) {
                drawShip(g, shipRect, s);
            }

            Rectangle shipNameRect = MapLocations.getShipNameRect(g, universe, skin, s, scrollX, scrollY);
            if (screen.intersects(shipNameRect)) {
                drawShipName(g, shipNameRect, s);
            }
        }
    }

    private final void drawShip(Graphics2D g, Rectangle r, Spaceship s) {
        // The player's ships use the top icon, other ships the bottom icon.
        g.drawImage(s.isPlayerOwned() ? topShipImg : bottomShipImg, r.x, r.y, null);
    }

    private final void drawShipName(Graphics2D g, Rectangle r, Spaceship s) {
        skin.text(g, r, s.isPlayerOwned() ? Skin.Style.PLAYER_SHIP : Skin.Style.OTHER_SHIP, s.getName());
    }

    private final void drawTravelLine(Graphics2D g, Spaceship s, int scrollX, int scrollY) {
        Point p = s.getFrom().getLocation();
        p.translate(scrollX, scrollY);
        Point p2 = s.getTo().getLocation();
        p2.translate(scrollX, scrollY);
        skin.travelLine(g, p, p2, s.isPlayerOwned() ? Skin.Style.PLAYER_SHIP : Skin.Style.OTHER_SHIP);
    }

    /**
     * The colour shows reachability: normal when the ship can fly safely, an unsafe style when it
     * can fly but not safely, an impossible style when it cannot fly.
     */
    private final void drawDestinationLine(Graphics2D g, Spaceship s, int scrollX, int scrollY) {
        Point p = s.getFrom().getLocation();
        p.translate(scrollX, scrollY);
        Point p2 = s.getTo().getLocation();
        p2.translate(scrollX, scrollY);
        Skin.Style style;
        if (s.isPlayerOwned()) {
            if (s.canFly()) {
                if (s.canFlySafely()) {
                    style = Skin.Style.PLAYER_SHIP;
                } else {
                    style = Skin.Style.UNSAFE_DESTINATION;
                }
            } else {
                style = Skin.Style.IMPOSSIBLE_DESTINATION;
            }
        } else {
            style = Skin.Style.OTHER_SHIP;            
        }

        skin.travelLine(g, p, p2, style);
    }

    private final void drawDestinationFuelUse(Graphics2D g, Spaceship s, int scrollX, int scrollY) {
        // Anchors the label at where the ship would sit at the destination, shifted right 10 and
        // down 6 pixels. It is then centred horizontally and moved down 5 more.
        Point p = MapLocations.getShipPoint(g, universe, s, s.getTo(), scrollX, scrollY);
        p.translate(SHIP_TO_STAR, SHIP_ICON_HEIGHT / 2);
        Skin.Style style;
        if (s.canFly()) {
            if (s.canFlySafely()) {
                style = Skin.Style.PLAYER_SHIP;
            } else {
                style = Skin.Style.UNSAFE_DESTINATION;
            }
        } else {
            style = Skin.Style.IMPOSSIBLE_DESTINATION;
        }
        // Fuel is truncated to an int, so 12.7 fuel is shown as "12 fuel, 3 days" for three days.
        String t = ((int) s.getFuelNeeded()) + " fuel, " + s.getDaysNeeded() + " days";
        Rectangle textSize = skin.getTextRect(g, p, style, SHIP_NAME_MAX_WIDTH, t);
        textSize.translate(-textSize.width / 2, 5);
        skin.text(g, textSize, style, t);
    }

    private final void drawEngageButton(Graphics2D g, Universe universe, int width, int height, int scrollX, int scrollY) {
        // The button is shown under the same condition (destination chosen and ship able to fly)
        // that mousePressed checks before engaging.
        if (universe.getCurrentSpaceship().getState() == 1 && universe.getCurrentSpaceship().canFly()) {
            Rectangle screen = new Rectangle(0, 0, width, height);
            Rectangle r = MapLocations.getEngageRect(g, universe, skin, scrollX, scrollY);
            if (screen.intersects(r)) {
                skin.button(g, r, Skin.Style.ENGAGE, ENGAGE, true);
            }
        }
    }

    /**
     * Applies the velocity and clamps so the background always covers the screen. For width 640,
     * scrollX stays in [-160, 800]. At -160 the image's right edge is at 640, and at 800 its left
     * edge is at 0.
     */
    private final void scroll(int width, int height) {
        scrollX += scrollSpeedX;
        scrollY += scrollSpeedY;
        if (scrollX < MAP_X_START + width) {
            scrollX = MAP_X_START + width;
        }
        if (scrollX > MAP_SIZE) {
            scrollX = MAP_SIZE;
        }
        if (scrollY < MAP_Y_START + height) {
            scrollY = MAP_Y_START + height;
        }
        if (scrollY > MAP_SIZE) {
            scrollY = MAP_SIZE;
        }
    }

    /**
     * Only a non-zero direction counts as the user scrolling. Key release passes 0 and is not
     * reported.
     */
    public final void setScrollXDirection(double direction) {
        scrollSpeedX = direction;
        if (direction != 0) {
            reminders.userHasScrolled();
        }
    }

    public final void setScrollYDirection(double direction) {
        scrollSpeedY = direction;
        if (direction != 0) {
            reminders.userHasScrolled();
        }
    }

    /**
     * Puts world (x, y) at the screen centre. For (100, 50) on a 640x480 view, the scroll becomes
     * (220, 190). No clamping is done here.
     */
    public final void focusOn(int x, int y) {
        scrollX = -x + width / 2;
        scrollY = -y + height / 2;
        fullUpdateNeeded = true;
    }

    /**
     * Handles the first match only, in this priority: reminder close buttons, an open help dialog,
     * an open interaction, the distress button, the engage button, then map objects.
     */
    public final void mousePressed(Point point, Graphics2D g) {
        // Rebuilds the reminder stack with the same y arithmetic as renderReminder, so the close
        // rectangles match what was drawn.
        ArrayList<Reminder> r = reminders.getReminders();
        int y = height - skin.getDefaultSpacing();
        for (Reminder rd : r) {
            Rectangle rect = MapLocations.reminderRectangle(g, skin, rd, y, width);
            Rectangle closeRect = MapLocations.reminderCloseRectangle(rect, skin);
            if (closeRect.contains(point)) {
                reminders.hideReminder(rd);
                return;
            }
            y -= rect.height + skin.getDefaultSpacing();
        }

        if (universe.getCurrentHelp() != null) {
            // While help is open, every click goes to the help dialog, whatever lies under it on
            // the map.
            universe.answerHelp(helpRenderer.click(g, universe.getCurrentHelp(), width, height, point));
            fullUpdateNeeded = true;
        } else if (universe.getCurrentInteraction() != null) {
            universe.answerInteraction(interactionRenderer.click(g, universe.getCurrentInteraction(), width, height, point));
            fullUpdateNeeded = true;
        } else {
            if (universe.getCurrentSpaceship().hasHadFuelWarning() &&
                    MapLocations.getDistressCallButtonRect(g, universe, skin, width, height).contains((point))) {
                universe.sendDistressCall();
            } else {
                Point p = point;
                // Engaging sets state 2 only when the ship actually leaves. Time speed is set to
                // 1.0 only then, so a failed engage leaves the clock alone.
                if (universe.getCurrentSpaceship().getState() == 1 && universe.getCurrentSpaceship().canFly() &&
                        MapLocations.getEngageRect(g, universe, skin, (int) scrollX, (int) scrollY).contains(p)) {
                    reminders.engagePressed();
                    reminders.setShowScrollReminder();
                    universe.getCurrentSpaceship().engage();
                    fullUpdateNeeded = true;
                    if (universe.getCurrentSpaceship().getState() == 2) {
                        universe.setSpeed(1.0);
                    }
                } else {
                    // state 0: at a star, state 1: destination selected
                    if (universe.getCurrentSpaceship().getState() == 0 ||
                            universe.getCurrentSpaceship().getState() == 1) {
                        // The reference star is the one the ship orbits in state 0, or the origin
                        // star of the planned route in state 1.
                        Star s = universe.getCurrentSpaceship().getState() == 0 ? universe.getCurrentSpaceship().getStar() : universe.getCurrentSpaceship().getFrom();
                        int ei = 0;
                        for (Encounter enc : s.getEncounters()) {
                            // Encounters at the reference star start an encounter directly. The
                            // index ei must match the one drawStarEncounters used for the same
                            // list.
                            if (MapLocations.getStarEncounterRect(g, skin, s, enc.getName(), ei, (int) scrollX, (int) scrollY).contains(p)) {
                                universe.setEncounterToRun(enc);
                                return;
                            }
                            ei++;
                        }
                        // The player's own ship is skipped so clicking it never targets itself.
                        for (Spaceship sh : universe.getSpaceships()) {
                            if (sh == universe.myShip()) {
                                continue;
                            }
                            if (MapLocations.getShipRect(g, universe, sh, (int) scrollX, (int) scrollY).contains(p) ||
                                MapLocations.getShipNameRect(g, universe, skin, sh, (int) scrollX, (int) scrollY).contains(p)) {
                                // A ship at the reference star opens a ship encounter. A ship at
                                // another star makes that star the destination. A ship with no
                                // star is ignored, and the click still ends here.
                                if (sh.getStar() == s) {
                                    // ship in same star system
                                    universe.setEncounterShip(sh);
                                    universe.setEncounterToRun(universe.getShipEncounter(sh));
                                } else if (sh.getStar() == null) {
                                    // unsure of ship location
                                    return;
                                } else {
                                    // ship outside star system
                                    reminders.userHasClickedOnStar();
                                    universe.getCurrentSpaceship().selectDestination(sh.getStar());
                                    reminders.showDestinationThroughNebulaReminder();
                                    fullUpdateNeeded = true;
                                    universe.getGame().update();
                                }
                                return;
                            }
                        }
                        // A click on a star icon or name selects it as destination. The star the
                        // ship currently orbits is skipped, so the search can go on to the
                        // encounter buttons below.
                        for (Star st : universe.getStars()) {
                            if (MapLocations.getStarRect(g, st, (int) scrollX, (int) scrollY).contains(p) ||
                                    MapLocations.getStarNameRect(g, skin, st, (int) scrollX, (int) scrollY).contains(p)) {
                                // can't fly to current location
                                if (st != universe.getCurrentSpaceship().getStar()) {
                                    reminders.userHasClickedOnStar();
                                    universe.getCurrentSpaceship().selectDestination(st);
                                    reminders.showDestinationThroughNebulaReminder();
                                    fullUpdateNeeded = true;
                                    universe.getGame().update();
                                    return;
                                }
                            }
                        }
                        // An encounter button at any other star also selects that star as
                        // destination, without running the encounter.
                        for (Star st : universe.getStars()) {
                            if (st == s) {
                                continue;
                            }
                            ei = 0;
                            for (Encounter enc : st.getEncounters()) {
                                if (MapLocations.getStarEncounterRect(g, skin, st, enc.getName(), ei, (int) scrollX, (int) scrollY).contains(p)) {
                                    reminders.userHasClickedOnStar();
                                    universe.getCurrentSpaceship().selectDestination(st);
                                    reminders.showDestinationThroughNebulaReminder();
                                    fullUpdateNeeded = true;
                                    universe.getGame().update();
                                    return;
                                }
                                ei++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the drag so the next drag event starts a new anchor instead of jumping.
     */
    public final void mouseReleased() {
        dragPoint = null;
    }

    /**
     * The first event only records the anchor. Later events scroll an axis only when it moved more
     * than 2 pixels, and then move only that axis of the anchor, so small moves add up. From
     * x=100, moving to 102 does nothing; moving to 104 scrolls by 4.
     */
    public final void mouseDragged(Point to) {
        if (dragPoint == null) {
            dragPoint = to;
        } else {
            if (Math.abs(to.x - dragPoint.x) > 2) {
                scrollX += to.x - dragPoint.x;
                dragPoint = new Point(to.x, dragPoint.y);
                reminders.userHasScrolled();
            }
            if (Math.abs(to.y - dragPoint.y) > 2) {
                scrollY += to.y - dragPoint.y;
                dragPoint = new Point(dragPoint.x, to.y);
                reminders.userHasScrolled();
            }
            // Same clamping as scroll(), so dragging cannot uncover space beyond the background
            // image.
            if (scrollX < MAP_X_START + width) {
                scrollX = MAP_X_START + width;
            }
            if (scrollX > MAP_SIZE) {
                scrollX = MAP_SIZE;
            }
            if (scrollY < MAP_Y_START + height) {
                scrollY = MAP_Y_START + height;
            }
            if (scrollY > MAP_SIZE) {
                scrollY = MAP_SIZE;
            }
            fullUpdateNeeded = true;
        }
    }

    /**
     * An open help dialog or interaction takes all keys, and the return stops them from also
     * scrolling or planning routes.
     */
    public final void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();

        if (universe.getCurrentHelp() != null) {
            // AWT key codes for the digit keys equal the characters '1' to '9'. Key '3' picks
            // option index 2, and only if that many options exist.
            if (e.getKeyCode() >= '1' && e.getKeyCode() <= '9') {
                int choice = e.getKeyCode() - '1';
                if (choice < universe.getCurrentHelp().getOptions().length) {
                    universe.setCurrentHelpAnswer(universe.getCurrentHelp().getOptions()[choice]);
                }
            }
            // Enter confirms only when there is exactly one option.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && universe.getCurrentHelp().getOptions().length == 1) {
                universe.setCurrentHelpAnswer(universe.getCurrentHelp().getOptions()[0]);
            }
            return;
        } else if (universe.getCurrentInteraction() != null) {
            if (e.getKeyCode() >= '1' && e.getKeyCode() <= '9') {
                int choice = e.getKeyCode() - '1';
                if (choice < universe.getCurrentInteraction().getOptions().length) {
                    universe.setCurrentInteractionAnswer(universe.getCurrentInteraction().getOptions()[choice]);
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER && universe.getCurrentInteraction().getOptions().length == 1) {
                universe.setCurrentInteractionAnswer(universe.getCurrentInteraction().getOptions()[0]);
            }
            return;
        }

        // Tested on the typed character, not the key code, so only a lower-case h opens help.
        if (e.getKeyChar() == 'h') {
            universe.help();
            return;
        }

        // Pressing up scrolls the content down by a positive amount, showing the area above. Down,
        // left and right follow the same sign rule. keyReleased resets the speed.
        if (code == KeyEvent.VK_UP || code == KeyEvent.VK_KP_UP) {
            setScrollYDirection(VERTICAL_SCROLL_DISTANCE);
        }
        if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_KP_DOWN) {
            setScrollYDirection(-VERTICAL_SCROLL_DISTANCE);
        }
        if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_KP_LEFT) {
            setScrollXDirection(HORIZONTAL_SCROLL_DISTANCE);
        }
        if (code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_KP_RIGHT) {
            setScrollXDirection(-HORIZONTAL_SCROLL_DISTANCE);
        }

        // In state 0 or 1, space selects the star returned by getNextSpacedStar as destination, or
        // orbits when there is none.
        if (e.getKeyCode() == KeyEvent.VK_SPACE &&
            (universe.getCurrentSpaceship().getState() == 0 || universe.getCurrentSpaceship().getState() == 1)) {
            reminders.userHasClickedOnStar();
            fullUpdateNeeded = true;
            Star nextStar = universe.getNextSpacedStar();
            if (nextStar == null) {
                universe.getCurrentSpaceship().orbit();
            } else {
                universe.getCurrentSpaceship().selectDestination(nextStar);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && universe.getCurrentSpaceship().getState() == 1) {
            reminders.engagePressed();
            reminders.setShowScrollReminder();
            universe.getCurrentSpaceship().engage();
            if (universe.getCurrentSpaceship().getState() == 2) {
                universe.setSpeed(1.0);
            }
            fullUpdateNeeded = true;
        }
    }

    /**
     * Releasing either key of an axis stops that whole axis, even if the opposite key is still
     * held.
     */
    public final void keyReleased(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_UP || code == KeyEvent.VK_KP_UP ||
                code == KeyEvent.VK_DOWN || code == KeyEvent.VK_KP_DOWN) {
            setScrollYDirection(0);
        }
        if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_KP_LEFT ||
                code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_KP_RIGHT) {
            setScrollXDirection(0);
        }
    }

}
