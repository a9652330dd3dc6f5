/*
 * Renders a turn-based ship combat screen and also acts as the human player's commander for one
 * side. A render thread calls update(Graphics2D) every frame. That call advances the running
 * action animation, shield flashes and explosions, then repaints only the dirty area gathered by
 * the add…ReRenderingRect helpers. The left quarter of the screen shows the selected ship and the
 * rest is the tile map. Input handlers (click, mouseMoved, keyPressed) are synchronized on this
 * object; they change selection, hover and question state, queue work in actionToShow and wake
 * waiting threads with notifyAll. The combat thread blocks in run, askQuestion, startOfTurn,
 * finish and showAction, so update(Graphics2D) must keep being driven from another thread while
 * those calls wait.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Interaction;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.CombatView;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.HitLocation;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionProvider;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.EvasiveManoeuvres;
import com.zalnobex.sess.combat.action.MissileHit;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.action.Visual;
import com.zalnobex.sess.combat.equipment.Weapon;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CombatGUI implements CombatView, Commander, GameView {
    public final static Color GRID_COLOR = new Color(127, 127, 255, 63);
    public final static Color SHIELD_COLOR = new Color(31, 31, 255);
    public final static Color ARMOR_COLOR = new Color(180, 90, 30);
    public final static Color STRUCTURE_COLOR = new Color(127, 127, 127);
    public final static Color ENERGY_COLOR = new Color(216, 216, 0);
    public final static Color MOVES_COLOR = new Color(63, 255, 127);
    public final static Color MOVES_DARK_COLOR = new Color(15, 63, 31);
    public final static Color DISABLED_COLOR = new Color(127, 127, 127, 63);
    public final static Color SHIELD_DARK_COLOR = new Color(15, 15, 127);
    public final static Color ARMOR_DARK_COLOR = new Color(90, 45, 45);
    public final static Color STRUCTURE_DARK_COLOR = new Color(63, 63, 63);
    public final static Color ENERGY_DARK_COLOR = new Color(110, 110, 0);
    public final static Color CAN_MOVE_COLOR = new Color(63, 255, 127, 31);
    public final static Color CAN_MOVE_HOVER_COLOR = new Color(95, 255, 159, 63);
    public final static Color COMBAT_EFFECT_C = RoundSkin.COMBAT_EFFECT_C;
    public final static Color NOTICE_BG = new Color(255, 255, 255, 31);
    public final static Color ME_BG_C = RoundSkin.PLAYER_SHIP_TEXT_C;
    public final static Color ENEMY_BG_C = RoundSkin.OTHER_SHIP_TEXT_C;
    
    public final static String END_TURN_BUTTON_TEXT = "End Turn";
    public final static String DISABLED_NOTICE = "DISABLED";
    
    /**
     * Frame counts of the effect animations. Each one also sizes the image array the constructor
     * fills, and the tick methods end an effect once its progress reaches the count minus one.
     */
    public final static int SHIELD_FLASH_LENGTH = 7;
    /**
     * Used instead of SHIELD_FLASH_LENGTH when a hit goes through the shields, so only the first
     * two shield-flash images are shown in that case.
     */
    public final static int SHIELD_COLLAPSE_LENGTH = 2;
    public final static int SMALL_EXPLOSION_LENGTH = 3;
    public final static int LARGE_EXPLOSION_LENGTH = 6;
    public final static int HYPERSPACE_FLASH_LENGTH = 21;
    /**
     * Hyperspace frame index from which the jumping ship is no longer drawn under the flash:
     * frames 0 to 5 still show the ship.
     */
    public final static int HYPERSPACE_SHIP_DISAPPEAR = 6;
    
    public final static int DEFAULT_LIGHT_SPEED_TIME = 5;
    
    
    ////////// Utility, non-GUI Variables //////////
    
    
    private Skin skin;
    private MediaProvider media;
    private SEGame game;
    private Combat combat;
    /**
     * Width and height of the whole view in pixels; the info panel and the map share the width.
     */
    private final int width, height;
    /**
     * infoWidth is a quarter of the width and the map takes the rest: with a width of 1200 the
     * panel is 300 pixels and the map 900. Map drawing is translated by infoWidth, so map-space
     * rectangles must be shifted by it before they join the dirty area.
     */
    private final int infoWidth, mapWidth;
    /**
     * One starlet per thousand screen pixels, so a 1200 by 768 view gets 921 starlets.
     */
    private final int numberOfStarlets;
    /**
     * Shared generator that picks the background nebula, its position and the starlet positions
     * and brightness, so each combat background looks different.
     */
    private final static Random RANDOM = new Random();
    
    ////////// GUI Variables //////////
    
    private boolean forceUpdate = true;
    /**
     * The action now being animated, with its result, actor and target. A non-null currentAction
     * keeps frames rendering, and showAction waits until tickAction clears it.
     */
    private Action currentAction;
    private ActionResult currentActionResult;
    private CombatShip currentActionActor, currentActionTarget;
    /**
     * Text of the most recent action result. It stays on screen after the action ends, until the
     * next action replaces it.
     */
    private String lastActionText;
    
    /**
     * moveProgress counts pixels travelled along the current move. shotProgress counts progress of
     * the current shot toward getBeamDistance, and shotsFired counts shots that have already
     * landed in the current weapon action.
     */
    private int moveProgress;
    private int shotsFired;
    /**
     * Incremented for each new action and after each landed shot, so that every shot gets its own
     * jitter offset from CombatLocations.
     */
    private int shotJitterIndex;
    private int shotProgress;
    /**
     * A progress value of -1 means the effect has not shown a frame yet. The tick methods
     * increment it before drawing, so the first frame drawn is index 0.
     */
    private int shieldFlashProgress = -1;
    /**
     * A non-null shieldFlashShip marks a running shield flash on that ship. While it is set,
     * non-instant shots do not advance and do not start their sound.
     */
    private CombatShip shieldFlashShip;
    /**
     * True when the hit passed through the shields into armor or structure. It shortens the shield
     * flash and changes which shots flash and which sounds play.
     */
    private boolean shieldCollapses;
    /**
     * Chooses the armor explosion images over the structure explosion images for the current small
     * explosion.
     */
    private boolean smallExplosionOnArmor;
    private Point smallExplosionLocation;
    private int smallExplosionProgress = -1;
    private Point largeExplosionLocation;
    private int largeExplosionProgress = -1;
    private int hyperspaceProgress = -1;
    
    /**
     * Map-sized image holding black space, a nebula, starlets and the grid. It is built once per
     * combat in createBackground and repainted under every dirty area.
     */
    private BufferedImage background;
    private BufferedImage[] shieldFlash = new BufferedImage[SHIELD_FLASH_LENGTH];
    private BufferedImage[] smallExplosion = new BufferedImage[SMALL_EXPLOSION_LENGTH];
    private BufferedImage[] armorExplosion = new BufferedImage[SMALL_EXPLOSION_LENGTH];
    private BufferedImage[] largeExplosion = new BufferedImage[LARGE_EXPLOSION_LENGTH];
    private BufferedImage selectionBG, targetBG;
    private BufferedImage[] hyperspaceFlash = new BufferedImage[HYPERSPACE_FLASH_LENGTH];

    /**
     * Dirty area, in screen coordinates, to repaint on the coming frame; null means nothing beyond
     * animation needs repainting.
     */
    private Rectangle reRenderingRect = null;
    /**
     * Dirty area for the frame after the coming one. Every added rectangle goes into both fields,
     * so each area is painted in two consecutive frames. When an object moves, the spot it left in
     * the previous frame is therefore still repainted from the background.
     */
    private Rectangle nextReRenderingRect = null;
    
    ////////// Variables related to the question system (i.e. what we are waiting for from the user) //////////
    
    private boolean playerTurn;
    private Side controlledSide;
    /**
     * Ships this commander may select, in the order they were added; selectSelectableShip picks
     * the first alive and present one from this list.
     */
    private ArrayList<CombatShip> controlledShips = new ArrayList<CombatShip>();
    /**
     * selectedShip is the player's own ship whose info, actions and legal moves are shown.
     * targetedShip is an enemy ship that targeted actions aim at.
     */
    private CombatShip selectedShip;
    private CombatShip targetedShip;
    /**
     * The ship whose action button is under the cursor (selected or targeted ship) and the index
     * of that button in its action list, used to highlight it and show its description.
     */
    private CombatShip hoverActionShip;
    private int hoverActionIndex;
    /**
     * Energy and moves the hovered action or hovered move tile would cost. They are previewed in
     * white on the info panel bars; 0 means no preview.
     */
    private int hoverActionEnergyUse, hoverActionMovesUse;
    private CombatShip hoverShip;
    /**
     * Map tile under the cursor when no ship is there. It lets drawLegalMoves brighten that tile
     * if it is a legal move.
     */
    private Point hoverTileP;
    
    /**
     * State of a pending question. The combat thread waits in askQuestion until
     * questionInteractionAnswer is set by a click or a number key.
     */
    private Question currentQuestion;
    private Interaction questionInteraction;
    private String questionInteractionAnswer;
    private InteractionRenderer interactionRenderer;
    
    ////////// Indicator variables //////////
    
    public static final String EVADE_NOTICE = "Using remaining moves for evasive manoeuvres.";
    public static final String CLICK_TO_CONTINUE = "(click to continue immediately)";
    
    /**
     * showEvadeNotice dims the map with the evasive-manoeuvres text. showSideNotice, when
     * non-null, shows whose turn starts.
     */
    private boolean showEvadeNotice = false;
    private Side showSideNotice = null;
    /**
     * Toggled by run while the player is idle, to make the action and end-turn buttons flash.
     */
    private boolean blinkButtons = false;
    
    /**
     * Scrollable crew list on the info panel. Its buttons can queue crew combat plots through
     * CrewRendererListener.
     */
    private final ZScrollList<AddonEntry<CrewMember>> crewScrollList;
    /**
     * Set once drawShipInfo has given the crew list its bounds; update only ticks the list after
     * that.
     */
    private boolean listsPositioned = false;
    
    ////////// Behaviour variables //////////
    private Runnable actionToShow;
    
    /**
     * Returns the ship shown in the info panel.
     */
    public CombatShip getSelectedShip() {
        return selectedShip;
    }
    
    /**
     * Loads every effect animation frame and the selection and target markers up front, so drawing
     * only indexes arrays. It also marks the whole screen dirty for the first frame.
     */
    public CombatGUI(SEGame game, int width, int height, MediaProvider media, Skin skin) {
        this.game = game;
        this.width = width;
        this.height = height;
        this.media = media;
        this.skin = skin;
        // The interaction renderer draws at its own origin; drawInteraction translates the
        // graphics to centre the box on the map.
        interactionRenderer = new InteractionRenderer(skin, Skin.Style.COMBAT_GUI);
        interactionRenderer.setBounds(new Rectangle(0, 0, interactionWidth(), interactionHeight()));
        infoWidth = width/4;
        mapWidth = width-infoWidth;
        // The starlet count is taken from the full view size even though starlets are only drawn
        // on the map part.
        numberOfStarlets = width*height/1000;
        // Frame files are numbered from 0 to the length minus one, which matches the progress
        // indices used by the draw methods.
        for (int i = 0; i < SHIELD_FLASH_LENGTH; i++) {
            shieldFlash[i] = media.getImage("shield flashes/shieldFlash" + i + ".png");
        }
        for (int i = 0; i < SMALL_EXPLOSION_LENGTH; i++) {
            smallExplosion[i] = media.getImage("explosions/smallExplosion" + i + ".png");
        }
        for (int i = 0; i < SMALL_EXPLOSION_LENGTH; i++) {
            armorExplosion[i] = media.getImage("explosions/armorExplosion" + i + ".png");
        }
        for (int i = 0; i < LARGE_EXPLOSION_LENGTH; i++) {
            largeExplosion[i] = media.getImage("explosions/largeExplosion" + i + ".png");
        }
        for (int i = 0; i < HYPERSPACE_FLASH_LENGTH; i++) {
            hyperspaceFlash[i] = media.getImage("hyperspace/" + i + ".png");
        }
        selectionBG = media.getImage("selection.png");
        targetBG = media.getImage("target.png");
        // Whole screen dirty, so the first update paints everything.
        reRenderingRect = new Rectangle(0, 0, width, height);
        forceUpdate = true;
        // One listener object serves both as the crew list's renderer and as its button listener.
        CrewRendererListener spl = new CrewRendererListener(skin, media, this); 
        crewScrollList =
                new ZScrollList<AddonEntry<CrewMember>>(new CombatSpecialistModel(this), spl, spl, skin,
                        Skin.Style.SHIP_INFO, null);
    }
    
    /**
     * Paths of the hyperspace frames, named the same way the constructor loads them.
     */
    public final static String[] getPreloadPaths() {
        String[] paths = new String[HYPERSPACE_FLASH_LENGTH];
        for (int i = 0; i < HYPERSPACE_FLASH_LENGTH; i++) {
            paths[i] = "hyperspace/" + i + ".png";
        }
        return paths;
    }
    
    
    /**
     * True while anything is animating or something asked for a repaint. Hyperspace is listed
     * separately, although its frames only advance while currentAction is set.
     */
    private boolean updateRequired() {
        return forceUpdate || currentAction != null || smallExplosionLocation != null || largeExplosionLocation != null
                || shieldFlashShip != null || hyperspaceProgress >= 0;
    }
    
    /**
     * Adds a screen-space rectangle to both the current and the next dirty area and requests a
     * frame; a null rectangle is ignored. Each list starts from a copy, so later unions never
     * change the caller's rectangle.
     */
    private void addInfoReRenderingRect(Rectangle r) {
        if (r == null) {
            return;
        }
        forceUpdate = true;
        if (reRenderingRect == null) {
            reRenderingRect = new Rectangle(r);
        } else {
            reRenderingRect.add(r);
        }
        if (nextReRenderingRect == null) {
            nextReRenderingRect = new Rectangle(r);
        } else {
            nextReRenderingRect.add(r);
        }
    }
    
    /**
     * Takes a rectangle in map coordinates, copies it, shifts the copy right by infoWidth into
     * screen coordinates and adds it. A map rectangle at x 10 with infoWidth 300 becomes screen x
     * 310.
     */
    private void addMapReRenderingRect(Rectangle r) {
        if (r == null) {
            return;
        }
        forceUpdate = true;
        r = new Rectangle(r);
        r.x += infoWidth;
        addInfoReRenderingRect(r);
    }
    
    /**
     * Marks the whole map dirty, for overlays such as turn and evade notices that cover it.
     */
    private void addFullMapReRenderingRect() {
        addMapReRenderingRect(new Rectangle(0, 0, mapWidth, height));
    }
    
    public void forceUpdate() {
        forceUpdate = true;
    }
    
    /**
     * Renders one frame and returns the screen area that was repainted, or null if nothing
     * changed. The order matters. The animations tick first, so effects started in tickAction
     * already have frame 0 when drawn. The dirty area is then built from the post-tick positions,
     * and everything inside it is redrawn in layers.
     */
    public Rectangle update(Graphics2D g) {
        // The crew list is only ticked after it has bounds. If it reports a change, the info panel
        // is marked dirty.
        if (listsPositioned) {
            boolean needsUpdate = crewScrollList.tick(g);
            if (needsUpdate) {
                forceUpdate = true;
                addShipInfoReRenderingRect(g);
            }
        }
        if (!updateRequired()) {
            return null;
        }
        // Cleared before ticking. Any add…ReRenderingRect call made while an animation is still
        // running sets it again, so frames keep coming until every effect has ended.
        forceUpdate = false;
        try {
            tickAction(g);
            tickShieldFlash(g);
            tickExplosions(g);
            determineActionReRenderingRect(g);
            determineExplosionAndShieldsReRenderingRect(g);
            // A copy is returned, because reRenderingRect is replaced below and may be enlarged by
            // later calls.
            Rectangle updateRect = reRenderingRect == null ? null : new Rectangle(reRenderingRect);
            if (updateRect != null) {
                Shape clip = g.getClip();
                // Clipping to the dirty area limits the full redraw of background, panel and map
                // to the changed pixels.
                g.clip(updateRect);
                drawBackground(g);
                drawShipInfo(g);
                // Map drawing methods use map coordinates, with the map's left edge at x 0.
                g.translate(infoWidth, 0);
                drawMap(g);
                g.translate(-infoWidth, 0);
                g.setClip(clip);
            }
            // The area carried from this frame becomes the next frame's dirty area, which is how
            // vacated pixels get erased one frame later.
            reRenderingRect = nextReRenderingRect;
            nextReRenderingRect = null;
            return updateRect;
        } catch (Exception e) {
            game.getLogger().log("\nEXCEPTION: " + e.toString());
            for (StackTraceElement el : e.getStackTrace()) {
                game.getLogger().log(el.toString());
            }
            e.printStackTrace();
            return new Rectangle(0, 0, width, height);
        }
    }
    
    /**
     * The question box is at most 550 pixels wide and never wider than the map width.
     */
    private int interactionWidth() {
        return Math.min(width - infoWidth, 550);
    }
    
    /**
     * The question box height is the screen height minus 100, but at least 540. With a height of
     * 600 it is 540 and the vertical shift is 30.
     */
    private int interactionHeight() {
        return Math.max(height - 100, 540);
    }
    
    /**
     * Centres the box on the map: with a 900 pixel map and a 550 pixel box the shift is 175.
     */
    private int interactionHorizontalShift() {
        return (width - infoWidth - interactionWidth()) / 2;
    }
    
    private int interactionVerticalShift() {
        return (height - interactionHeight()) / 2;
    }
    
    ////////// Implementation of CombatView and Commander //////////
    
    
    public void setCombat(Combat combat) {
        // The background can only be built once the combat is known, and drawBackground relies on
        // it existing.
        this.combat = combat;
        createBackground();
    }
    
    /**
     * Deliberately empty; run also calls it after blinking, where it has no effect.
     */
    public void update() {
        // Redrawing happens incrementally in update(Graphics2D).
    }
    
    /**
     * Marks the whole screen dirty for this frame and the next. It is used when the changed area
     * is too spread out to compute.
     */
    public void updateInitial() {
        forceUpdate = true;
        reRenderingRect = new Rectangle(0, 0, width, height);
        nextReRenderingRect = new Rectangle(0, 0, width, height);
    }
    
    /**
     * Polls every 20 ms until the current action, shield flash and both explosions have ended.
     * Hyperspace flashes are included, since they run while currentAction is set.
     */
    public void finish() {
        while (currentAction != null || shieldFlashShip != null || smallExplosionLocation != null
                || largeExplosionLocation != null) {
            // Wait until all animations have finished.
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Called on the combat thread. It installs the action for the render thread to animate, marks
     * the affected areas dirty, then blocks until tickAction has cleared the action. Finally it
     * asks the game for an update.
     */
    public void showAction(Action action, ActionResult result, CombatShip actor, CombatShip target) {
        // Give the action to be rendered
        currentAction = action;
        currentActionResult = result;
        currentActionActor = actor;
        currentActionTarget = target;
        lastActionText = result.text;
        
        moveProgress = 0;
        shotsFired = 0;
        // A new jitter index per action, so repeated shots between the same ships do not land on
        // the same pixels.
        shotJitterIndex++;
        shotProgress = 0;
        
        // A separate graphics object is used only to measure text and button rectangles for the
        // dirty area, and it is disposed right after.
        Graphics2D g = game.getDrawGraphics();
        if (action instanceof MoveAction) {
            updateInitial(); // We may need to update many legalMove rects
        } else {
            addShipInfoReRenderingRect(g);
            if (currentActionActor != null) {
                addShipAndHoversReRenderingRect(g, currentActionActor);
            }
            if (currentActionTarget != null) {
                addShipAndHoversReRenderingRect(g, currentActionTarget);
            }
            addActionTextReRenderingRect(g);
            addLegalMovesReRenderingRect(g);
        }
        g.dispose();
        
        // Sleeps in 20 ms steps rather than waiting on the monitor, because tickAction clears
        // currentAction on the render thread without calling notifyAll.
        while (currentAction != null) {
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
        
        game.update();
    }
    
    /**
     * Marks the actor, target and legal-move areas dirty while the action fields still name the
     * ships, then drops the action. This releases showAction and finish, and makes drawShips draw
     * both ships again.
     */
    private final void clearAction(Graphics2D g) {
        if (currentActionActor != null) {
            addShipAndHoversReRenderingRect(g, currentActionActor);
        }
        if (currentActionTarget != null) {
            addShipAndHoversReRenderingRect(g, currentActionTarget);
        }
        addLegalMovesReRenderingRect(g);
        currentAction = null;
        currentActionResult = null;
        currentActionActor = null;
        currentActionTarget = null;
        forceUpdate = true;
    }
    
    ////////// Drawing background //////////
    
    private final void drawBackground(Graphics2D g) {
        // The background is map-sized and drawn at the map's left edge in screen coordinates,
        // before the graphics are translated.
        g.drawImage(background, infoWidth, 0, null);
    }
    
    /**
     * Builds the map background once: black fill, then a random nebula, then starlets, then the
     * grid. Later frames copy it instead of redrawing those layers.
     */
    private final void createBackground() {
        background = media.createImage(mapWidth, height, false);
        Graphics2D g = background.createGraphics();
        // Picks one of 14 nebula images, numbered 0 to 13.
        int backgroundNebulaNumber = RANDOM.nextInt(14);
        BufferedImage nebulaImg = media.getImage("nebulas/" + backgroundNebulaNumber + ".png");
        // Math.max keeps the bound of nextInt positive; a nebula wider or taller than the map is
        // placed at 0 on that axis.
        int nebulaX = RANDOM.nextInt(Math.max(1, mapWidth - nebulaImg.getWidth()));
        int nebulaY = RANDOM.nextInt(Math.max(1, height - nebulaImg.getHeight()));
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, mapWidth, height);
        g.drawImage(nebulaImg, nebulaX, nebulaY, null);
        // Starlets become 2-pixel ovals when antialiasing is on and single pixels otherwise.
        boolean antialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON;
        for (int i = 0; i < numberOfStarlets; i++) {
            int x = RANDOM.nextInt(mapWidth), y = RANDOM.nextInt(height);
            // Starlet grey levels run from 56 to 255.
            int intensity = 56 + RANDOM.nextInt(200);
            g.setColor(new Color(intensity, intensity, intensity));
            if (antialias) {
                g.fillOval(x, y, 2, 2);
            } else {
                g.fillRect(x, y, 1, 1);
            }
        }
        // The grid is baked into the background, so it is repainted wherever the background is.
        drawGrid(g);
        g.dispose();
        // Frees any cached form of the image once drawing into it has finished.
        background.flush();
    }
    
    ////////// General ship drawing //////////
    
    private void determineActionReRenderingRect(Graphics2D g) {
        // Adds the areas the running action occupies this frame. Because every area is also kept
        // for the next frame, the previous frame's shot or ship position gets erased as well.
        if (currentAction != null) {
            if (currentAction instanceof MoveAction) {
                MoveAction ma = (MoveAction) currentAction;
                Point pos = combat.getPosition(currentActionActor);
                if (pos == null) {
                    return;
                }
                // The combat already reports the destination tile, so the start tile is rebuilt by
                // subtracting the move's dx and dy.
                Point oldPos = new Point(pos.x - ma.dx, pos.y - ma.dy);
                Point p =
                        CombatLocations.movingShipLocation(currentActionActor, oldPos, pos, moveProgress, mapWidth,
                                height);
                if (p == null) {
                    return;
                }
                int spinSize = currentActionActor.getGraphics().spinSize;
                Rectangle rrr = new Rectangle(p.x - 1, p.y - 1, spinSize + 2, spinSize + 2); // The extra margin
                                                                                             // keeps AA edges from
                                                                                             // being cut off by
                                                                                             // rounding errors.
                addMapReRenderingRect(rrr);
                
            }
            if (currentAction instanceof BeamWeaponAction) {
                BeamWeaponAction wa = (BeamWeaponAction) currentAction;
                Weapon w = wa.getWeapon();
                WeaponGraphics wg = w.getGraphics();
                if (wg instanceof WeaponGraphics.BeamWeaponGraphics) {
                    Point[] beamP =
                            CombatLocations.beamPoints(currentActionActor, currentActionTarget, wa, currentActionResult,
                                    shotProgress, shotJitterIndex, combat, mapWidth, height);
                    if (beamP == null) {
                        return;
                    }
                    // Bounding box of the two beam end points, widened by one pixel on each side.
                    int x1 = beamP[0].x < beamP[1].x ? beamP[0].x : beamP[1].x;
                    int x2 = beamP[0].x >= beamP[1].x ? beamP[0].x : beamP[1].x;
                    int y1 = beamP[0].y < beamP[1].y ? beamP[0].y : beamP[1].y;
                    int y2 = beamP[0].y >= beamP[1].y ? beamP[0].y : beamP[1].y;
                    // The extra margin ensures no rounding errors cause edge effects caused by AA, styling, etc. to
                    // be cut off.
                    Rectangle rrr = new Rectangle(x1 - 1, y1 - 1, x2 - x1 + 2, y2 - y1 + 2);
                    addMapReRenderingRect(rrr);
                    return;
                } else if (wg instanceof WeaponGraphics.ImageWeaponGraphics) {
                    WeaponGraphics.ImageWeaponGraphics iwg = (WeaponGraphics.ImageWeaponGraphics) wg;
                    Point shotP =
                            CombatLocations.shotLocation(currentActionActor, currentActionTarget, wa, currentActionResult,
                                    shotProgress, shotJitterIndex, combat, mapWidth, height);
                    if (shotP == null) {
                        return;
                    }
                    Rectangle rrr = new Rectangle(shotP.x, shotP.y, iwg.spinSize, iwg.spinSize);
                    addMapReRenderingRect(rrr);
                    return;
                }
            }
            // A hyperspace flash covers a 240 by 240 area at its location until its last frame has
            // been shown.
            if (currentActionResult.visual instanceof Visual.HyperspaceFlash) {
                if (hyperspaceProgress < HYPERSPACE_FLASH_LENGTH) {
                    Point hLoc = CombatLocations.hyperspaceLocation(currentActionActor, combat, mapWidth, height);
                    Rectangle rrr = new Rectangle(hLoc.x, hLoc.y, 240, 240);
                    addMapReRenderingRect(rrr);
                }
            }
        }
    }
    
    /**
     * Adds fixed-size areas for running effects: 30 pixels square for small explosions, 150 for
     * large ones and one 60 pixel tile for a shield flash.
     */
    private void determineExplosionAndShieldsReRenderingRect(Graphics2D g) {
        if (smallExplosionLocation != null) {
            Rectangle rrr = new Rectangle(smallExplosionLocation.x, smallExplosionLocation.y, 30, 30);
            addMapReRenderingRect(rrr);
        }
        if (largeExplosionLocation != null) {
            Rectangle rrr = new Rectangle(largeExplosionLocation.x, largeExplosionLocation.y, 150, 150);
            addMapReRenderingRect(rrr);
        }
        if (shieldFlashShip != null) {
            Point shipP = combat.getPosition(shieldFlashShip);
            if (shipP != null) {
                Point p = CombatLocations.tileTopLeft(shipP, mapWidth, height);
                Rectangle rrr = new Rectangle(p.x, p.y, 60, 60);
                addMapReRenderingRect(rrr);
            }
        }
    }
    
    /**
     * Draws the map layers from bottom to top. Legal-move tiles are under the ships, and action
     * buttons, hover labels and the question box are over the effects. Notices come last so their
     * translucent veil covers everything else.
     */
    private final void drawMap(Graphics2D g) {
        drawLegalMoves(g);
        drawShips(g); // Most ships
        drawAction(g); // Any current action
        drawShieldFlash(g); // Any explosions, shield flashes, etc.
        drawExplosions(g);
        drawAvailableActions(g);
        drawHovers(g);
        drawActionText(g);
        drawInteraction(g);
        drawNotices(g); // Turn change notices, evasive manoeuvres, etc.
    }
    
    /**
     * Marks the whole info panel dirty; the panel is always redrawn as one piece.
     */
    private final void addShipInfoReRenderingRect(Graphics2D g) {
        Rectangle winR = new Rectangle(0, 0, infoWidth, height);
        addInfoReRenderingRect(winR);
    }
    
    /**
     * Draws the info panel. Each section is placed from the rectangle returned by the previous
     * one. With no selected ship that rectangle is null, so the crew list is neither positioned
     * nor drawn, and only the window and end-turn button appear.
     */
    private final void drawShipInfo(Graphics2D g) {
        Rectangle winR = new Rectangle(0, 0, infoWidth, height);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, infoWidth, height);
        skin.window(g, winR, Skin.Style.COMBAT_GUI);
        winR = skin.getWindowInnerRect(g, winR, Skin.Style.COMBAT_GUI);
        Rectangle r = drawShipName(g, winR);
        r = drawShipImage(g, r, winR);
        r = drawShipStats(g, r, winR);
        r = drawShipEffects(g, r, winR);
        if (r != null) {
            crewScrollList.setBounds(CombatLocations.specialistsScrollRect(g, skin, r, winR));
            listsPositioned = true;
            crewScrollList.draw(g);
        }
        drawEndOfTurnButton(g, winR);
    }
    
    /**
     * Marks the square of tiles within the selected ship's speed dirty. With speed 2 at tile (1,
     * 0) this is 5 by 5 tiles, 300 pixels square, starting at tile (-1, -2).
     */
    private final void addLegalMovesReRenderingRect(Graphics2D g) {
        if (selectedShip != null) {
            Point pos = combat.getPosition(selectedShip);
            if (pos == null) {
                return;
            }
            int speed = selectedShip.getSpeed();
            Point min = new Point(pos.x - speed, pos.y - speed);
            Point topLeft = CombatLocations.tileTopLeft(min, mapWidth, height);
            Rectangle r =
                    new Rectangle(topLeft.x, topLeft.y, (speed * 2 + 1) * 60, (speed * 2 + 1) * 60);
            addMapReRenderingRect(r);
        }
    }
    
    /**
     * Tints every tile from -5 to 4 on both axes that a MoveAction to it from the selected ship
     * allows. The tile under the cursor gets the brighter hover tint. Nothing is drawn outside the
     * player's turn.
     */
    private final void drawLegalMoves(Graphics2D g) {
        if (selectedShip != null && playerTurn) {
            for (int y = -5; y < 5; y++) {
                for (int x = -5; x < 5; x++) {
                    Point pos = combat.getPosition(selectedShip);
                    if (pos == null) {
                        return;
                    }
                    // The MoveAction is built with offsets from the current tile. Asking isAllowed
                    // here does not run it, so no move happens.
                    MoveAction ma = new MoveAction(x - pos.x, y - pos.y, combat, selectedShip);
                    if (ma.isAllowed()) {
                        if (hoverTileP != null && hoverTileP.x == x && hoverTileP.y == y) {
                            g.setColor(CAN_MOVE_HOVER_COLOR);
                        } else {
                            g.setColor(CAN_MOVE_COLOR);
                        }
                        Point tl = CombatLocations.tileTopLeft(new Point(x, y), mapWidth, height);
                        g.fillRect(tl.x, tl.y, 60, 60);
                    }
                }
            }
        }
    }
    
    /**
     * Draws 11 lines each way, 60 pixels apart, around the map centre: a 600 pixel square of 10 by
     * 10 tiles.
     */
    private final void drawGrid(Graphics2D g) {
        g.setColor(GRID_COLOR);
        for (int y = -5; y <= 5; y++) {
            g.drawLine(mapWidth / 2 - 300, height / 2 + y * 60, mapWidth / 2 + 300, height / 2 + y * 60);
        }
        for (int x = -5; x <= 5; x++) {
            g.drawLine(mapWidth / 2 + x * 60, height / 2 - 300, mapWidth / 2 + x * 60, height / 2 + 300);
        }
    }
    
    /**
     * Draws each present ship that is not part of the current action: living ships normally, dead
     * ones as debris. Ships in the action are drawn by drawAction instead, so they are not drawn
     * twice.
     */
    private final void drawShips(Graphics2D g) {
        for (Side side : combat.getSides()) {
            for (CombatShip ship : combat.getShips(side)) {
                if (ship == currentActionActor || ship == currentActionTarget || !ship.isPresent()) {
                    // Ships taking part in the current action are drawn by drawAction; absent ships are not drawn.
                } else if (ship.isAlive()) {
                    drawShip(g, ship, side);
                } else {
                    // If it's dead, draw debris
                    drawDebris(g, ship);
                }
            }
        }
    }
    
    /**
     * Draws a ship sprite at its possibly rotated location. On its tile it adds the selection or
     * target marker and, unless freshly launched, the stat bars, effect dot and move dots or a
     * disabled veil.
     */
    private final void drawShip(Graphics2D g, CombatShip ship, Side side) {
        Point p = CombatLocations.shipLocation(ship, combat, mapWidth, height);
        if (p == null) {
            return;
        }
        // The sprite uses the ship's spin location, which can differ from the tile's top-left, so
        // the overlays below use the tile position instead.
        g.drawImage(ship.getGraphics().getSpinImage(combat.getRotation(ship)), p.x, p.y, null);
        
        p = combat.getPosition(ship);
        if (p == null) {
            return;
        }
        p = CombatLocations.tileTopLeft(p, mapWidth, height);
        if (ship == selectedShip) {
            g.drawImage(selectionBG, p.x, p.y, null);
        }
        if (ship == targetedShip) {
            g.drawImage(targetBG, p.x, p.y, null);
        }
        
        // Freshly launched ships show only sprite and markers, with no bars or move dots.
        if (ship.getFreshlyLaunched()) {
            return;
        }
        
        // Code to draw stats (not needed for actions etc.).
        
        int x = p.x + 60 - 3, shields, armor, structure;
        // The three bars stand side by side at the tile's right edge, 3 pixels apart, and grow
        // upward from 2 pixels above the tile bottom. A full bar is half a tile, 30 pixels. Each
        // bar is skipped when its maximum is 0.
        if (ship.getMaxShields() > 0) {
            // Integer maths from left to right: shields of 40 out of 80 give 60*40/80/2 = 15
            // pixels.
            shields = 60 * ship.getShields() / ship.getMaxShields() / 2;
            g.setColor(SHIELD_COLOR);
            g.fillRect(x, p.y + 60 - shields - 2, 2, shields);
        }
        if (ship.getMaxArmor() > 0) {
            armor = 60 * ship.getArmor() / ship.getMaxArmor() / 2;
            g.setColor(ARMOR_COLOR);
            g.fillRect(x - 3, p.y + 60 - armor - 2, 2, armor);
            
        }
        if (ship.getMaxStructure() > 0) {
            structure = 60 * ship.getStructure() / ship.getMaxStructure() / 2;
            g.setColor(STRUCTURE_COLOR);
            g.fillRect(x - 6, p.y + 60 - structure - 2, 2, structure);
        }
        if (ship.getEffects().size() > 0) {
            g.setColor(COMBAT_EFFECT_C);
            g.fillRect(p.x + 2, p.y + 2, 3, 3);
        }
        
        // A disabled ship gets a grey veil and a label instead of move dots.
        if (ship.isDisabled()) {
            g.setColor(DISABLED_COLOR);
            g.fillRect(p.x, p.y, 60, 60);
            skin.text(g, CombatLocations.disabledNoticeLocation(g, skin, ship, combat, mapWidth, height),
                    Skin.Style.DISABLED_NOTICE, DISABLED_NOTICE);
        } else {
            g.setColor(MOVES_COLOR);
            // One 3 by 3 dot per remaining move, stacked upward 5 pixels apart from the
            // bottom-left of the tile.
            for (int i = 0; i < ship.getMovesLeft(); i++) {
                g.fillRect(p.x + 2, p.y + 60 - 5 - 5 * i, 3, 3);
            }
        }
    }
    
    /**
     * Marks the targeted-action buttons and texts dirty. The text area is measured in its hover
     * form, with the description appended, so that any longer hover text is covered.
     */
    private void addTargetedShipActionsReRenderingRects(Graphics2D g) {
        if (selectedShip == null || !selectedShip.isAlive() || targetedShip == null) {
            return;
        }
        List<Action> actions =
                ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
        int i = 0;
        for (Action a : actions) {
            boolean hover = true;
            Rectangle actionButtonR =
                    CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, selectedShip,
                            targetedShip, mapWidth, height);
            addMapReRenderingRect(actionButtonR);
            Rectangle actionTextR =
                    CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), i, selectedShip,
                            targetedShip, mapWidth, height, hover);
            addMapReRenderingRect(actionTextR);
            i++;
        }
    }
    
    /**
     * Same as addTargetedShipActionsReRenderingRects for untargeted actions. The ship arguments
     * are passed in the same swapped order as drawAvailableActions, click and mouseMoved use, so
     * all four compute the same rectangles.
     */
    private void addSelectedShipActionsReRenderingRects(Graphics2D g) {
        if (selectedShip == null || !selectedShip.isAlive()) {
            return;
        }
        List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
        int i = 0;
        for (Action a : actions) {
            boolean hover = true;
            Rectangle actionButtonR =
                    CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, targetedShip,
                            selectedShip, mapWidth, height);
            addMapReRenderingRect(actionButtonR);
            Rectangle actionTextR =
                    CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), i, targetedShip,
                            selectedShip, mapWidth, height, hover);
            addMapReRenderingRect(actionTextR);
            i++;
        }
    }
    
    /**
     * Marks a ship's tile and sprite area dirty and, if it is the hovered ship, the evade, effects
     * and name labels that drawHovers puts next to it. The label rectangles grow by 3 pixels to
     * cover text styling.
     */
    private void addShipAndHoversReRenderingRect(Graphics2D g, CombatShip ship) {
        Point p = combat.getPosition(ship);
        if (p == null) {
            return;
        }
        p = CombatLocations.tileTopLeft(p, mapWidth, height);
        addMapReRenderingRect(new Rectangle(p.x, p.y, 60, 60));
        p = CombatLocations.shipLocation(ship, combat, mapWidth, height);
        if (p == null) {
            return;
        }
        addMapReRenderingRect(new Rectangle(p.x, p.y, ship.getGraphics().spinSize,
                ship.getGraphics().spinSize));
        // Only the hovered ship has labels; for other ships the tile and sprite are enough.
        if (hoverShip != ship) {
            return;
        }
        int evade = ship.getEvade();
        // Must build the same string as drawHovers so the measured area matches the drawn text: an
        // evade of 2 gives "+2 Evade", and 0 or less gives "0 Evade" or "-1 Evade".
        String evText = (evade > 0 ? "+" + evade : evade + "") + " Evade";
        Rectangle rrr =
                CombatLocations.shipEffectsLocation(g, skin, ship, combat, evText, 0, mapWidth, height);
        rrr.grow(3, 3);
        addMapReRenderingRect(rrr);
        int i = 1;
        for (String f : CombatUtils.getEffectsSummary(ship)) {
            rrr = CombatLocations.shipEffectsLocation(g, skin, ship, combat, f, i, mapWidth, height);
            rrr.grow(3, 3);
            addMapReRenderingRect(rrr);
            i++;
        }
        Side side = combat.getSide(ship);
        if (side == null) {
            return;
        }
        rrr = CombatLocations.shipNameLocation(g, skin, ship, combat, mapWidth, height);
        rrr.grow(3, 3);
        addMapReRenderingRect(rrr);
    }
    
    /**
     * Draws labels next to the hovered ship: the evade value first, then one effect per line, then
     * the name styled by whether the ship is on the controlled side.
     */
    private final void drawHovers(Graphics2D g) {
        // The hovered ship is read once into a local, because mouseMoved can change the field on
        // the input thread while this frame is drawn.
        CombatShip hs = hoverShip;
        if (hs == null) {
            return;
        }
        int evade = hs.getEvade();
        String evText = (evade > 0 ? "+" + evade : evade + "") + " Evade";
        skin.text(g, CombatLocations.shipEffectsLocation(g, skin, hs, combat, evText, 0, mapWidth, height),
                Skin.Style.SHIP_EVADE, evText);
        int i = 1;
        for (String f : CombatUtils.getEffectsSummary(hs)) {
            Rectangle r = CombatLocations.shipEffectsLocation(g, skin, hs, combat, f, i, mapWidth, height);
            if (r == null) {
                return;
            }
            skin.text(g, r, Skin.Style.SHIP_EFFECTS, f);
            i++;
        }
        Side side = combat.getSide(hs);
        if (side == null) {
            return;
        }
        Rectangle r = CombatLocations.shipNameLocation(g, skin, hs, combat, mapWidth, height);
        if (r == null) {
            return;
        }
        skin.text(g, r, side == controlledSide ? Skin.Style.MY_COMBAT_SHIP : Skin.Style.COMBAT_SHIP, hs.getName());
    }
    
    /**
     * Dead ships are drawn as debris at their debris location.
     */
    private final void drawDebris(Graphics2D g, CombatShip ship) {
        Point p = CombatLocations.debrisLocation(ship, combat, mapWidth, height);
        if (p == null) {
            return;
        }
        g.drawImage(media.getImage("debris.png"), p.x, p.y, null);
    }
    
    /**
     * Draws the ships taking part in the current action and the action's own visual. A move draws
     * the actor at its interpolated position. A weapon draws both ships plus a beam line or a
     * rotated shot image. A hyperspace flash draws its current frame. Any other action draws actor
     * and target normally.
     */
    private final void drawAction(Graphics2D g) {
        if (currentAction != null) {
            if (currentAction instanceof MoveAction) {
                MoveAction ma = (MoveAction) currentAction;
                Point pos = combat.getPosition(currentActionActor);
                if (pos == null) {
                    return;
                }
                // The start tile is rebuilt the same way as in determineActionReRenderingRect, so
                // the drawn ship and its dirty area agree.
                Point oldPos = new Point(pos.x - ma.dx, pos.y - ma.dy);
                Point p =
                        CombatLocations.movingShipLocation(currentActionActor, oldPos, pos, moveProgress, mapWidth,
                                height);
                if (p == null) {
                    return;
                }
                g.drawImage(currentActionActor.getGraphics().getSpinImage(combat.getRotation(currentActionActor)),
                        p.x, p.y, null);
                if (currentActionTarget != null) {
                    drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
                }
                return;
            } else if (currentAction instanceof BeamWeaponAction) {
                BeamWeaponAction wa = (BeamWeaponAction) currentAction;
                Weapon w = wa.getWeapon();
                WeaponGraphics wg = w.getGraphics();
                // For instant beams this is a fixed length, otherwise the travel distance between
                // the two ships, in shot-progress units.
                int distance = getBeamDistance(w);
                
                drawShip(g, currentActionActor, combat.getSide(currentActionActor));
                // The target is hidden only once the last shot has arrived and the target is dead,
                // which is when tickAction starts the large explosion in its place.
                if (shotProgress <= distance || shotsFired < wg.numberOfShots - 1 || currentActionTarget.isAlive()) {
                    drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
                }
                if (wg instanceof WeaponGraphics.BeamWeaponGraphics) {
                    WeaponGraphics.BeamWeaponGraphics bwg = (WeaponGraphics.BeamWeaponGraphics) wg;
                    Point[] beamP =
                            CombatLocations.beamPoints(currentActionActor, currentActionTarget, wa, currentActionResult,
                                    shotProgress, shotJitterIndex, combat, mapWidth, height);
                    if (beamP == null) {
                        return;
                    }
                    // An optional wider background stroke is drawn first and the stroke restored,
                    // then the 1-pixel core line is drawn on top in the main colour.
                    if (bwg.bgColor != null) {
                        g.setColor(bwg.bgColor);
                        Stroke s = g.getStroke();
                        g.setStroke(new BasicStroke(bwg.bgWidth));
                        g.drawLine(beamP[0].x, beamP[0].y, beamP[1].x, beamP[1].y);
                        g.setStroke(s);
                    }
                    g.setColor(bwg.color);
                    g.drawLine(beamP[0].x, beamP[0].y, beamP[1].x, beamP[1].y);
                    return;
                } else if (wg instanceof WeaponGraphics.ImageWeaponGraphics) {
                    WeaponGraphics.ImageWeaponGraphics iwg = (WeaponGraphics.ImageWeaponGraphics) wg;
                    Point shotP =
                            CombatLocations.shotLocation(currentActionActor, currentActionTarget, wa, currentActionResult,
                                    shotProgress, shotJitterIndex, combat, mapWidth, height);
                    if (shotP == null) {
                        return;
                    }
                    // The shot image is rotated to the direction from actor to target, as resolved
                    // from the result.
                    double r =
                            CombatLocations.shotDirection(currentActionActor, currentActionTarget, combat,
                                    currentActionResult);
                    g.drawImage(iwg.getSpinImage(r), shotP.x, shotP.y, null);
                    return;
                }
            }
            // Hyperspace draws only while frames remain. The ship stays visible for the first
            // HYPERSPACE_SHIP_DISAPPEAR frames, then only the flash shows.
            if (currentActionResult.visual instanceof Visual.HyperspaceFlash) {
                if (hyperspaceProgress < HYPERSPACE_FLASH_LENGTH) {
                    if (hyperspaceProgress < HYPERSPACE_SHIP_DISAPPEAR) {
                        drawShip(g, currentActionActor, combat.getSide(currentActionActor));
                    }
                    Point hLoc = CombatLocations.hyperspaceLocation(currentActionActor, combat, mapWidth, height);
                    g.drawImage(hyperspaceFlash[hyperspaceProgress], hLoc.x, hLoc.y, null);
                }
                return;
            }
            if (currentActionActor != null) {
                drawShip(g, currentActionActor, combat.getSide(currentActionActor));
            }
            if (currentActionTarget != null) {
                drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
            }
        }
    }
    
    /**
     * Returns how far a shot must progress before it counts as arrived. Instant, faster-than-light
     * and light-speed shots use the beam graphics' beamLength, or 5 for other graphics. Slower
     * shots use the distance between actor and target.
     */
    private final int getBeamDistance(Weapon w) {
        WeaponGraphics wg = w.getGraphics();
        CombatRules.ShotSpeed spd = w.getShotSpeed();
        boolean instantBeam =
                (spd == CombatRules.ShotSpeed.INSTANT || spd == CombatRules.ShotSpeed.FTL
                        || spd == CombatRules.ShotSpeed.LIGHT_SPEED);
        if (instantBeam) {
            if (wg instanceof WeaponGraphics.BeamWeaponGraphics) {
                return ((WeaponGraphics.BeamWeaponGraphics) wg).beamLength;
            } else {
                return 5;
            }
        }
        return CombatLocations.shotDistance(currentActionActor, currentActionTarget, combat);
    }
    
    /**
     * Advances the current action by one frame. Each branch chooses its action type, starts the
     * matching effects and sounds, and calls clearAction when the animation is done.
     */
    private final void tickAction(Graphics2D g) {
        if (currentAction == null) {
            return;
        }
        // Moves first turn the ship toward the destination at its rotation speed. Only when the
        // remaining turn is under a thousandth of pi does the ship start travelling.
        if (currentAction instanceof MoveAction) {
            boolean doClearAction = false;
            MoveAction ma = (MoveAction) currentAction;
            Point pos = combat.getPosition(currentActionActor);
            if (pos == null) {
                return;
            }
            // The combat holds the destination, so the rotation and distance are measured from the
            // rebuilt start tile.
            Point oldPos = new Point(pos.x - ma.dx, pos.y - ma.dy);
            double r = combat.getRotation(currentActionActor);
            double targetR = CombatUtils.getDirection(oldPos, pos);
            double rotate =
                    CombatUtils.getRotationDirection(r, targetR,
                            CombatLocations.getRotationSpeed(currentActionActor));
            if (Math.abs(rotate) > (Math.PI / 1000.0d)) {
                combat.rotate(currentActionActor, rotate);
            } else {
                // The thruster sound plays once, on the first travelling frame.
                if (moveProgress == 0) {
                    media.playSound("thruster");
                }
                moveProgress += CombatLocations.getMoveSpeed(currentActionActor);
                // Travel distance in pixels is the tile distance times 60. A diagonal step of (1,
                // 1) is 84 pixels; once moveProgress passes it, it is clamped there and the move
                // ends.
                int distance = (int) (oldPos.distance(pos) * 60);
                if (moveProgress > distance) {
                    moveProgress = distance;
                    doClearAction = true;
                }
            }
            if (doClearAction) {
                clearAction(g);
            }
        } else if (currentAction instanceof MissileHit) {
            media.playSound("Explosion");
            largeExplosionLocation =
                    CombatLocations.shipExplosionLocation(currentActionTarget, combat, mapWidth, height);
            largeExplosionProgress = -1;
            HitLocation hitLoc = ((Visual.Explosion) currentActionResult.visual).hitLocation;
            if (hitLoc.hit) {
                if (hitLoc.shields) {
                    // The shields collapse when the hit reached armor or structure through them,
                    // which shortens the flash to two frames.
                    shieldCollapses = hitLoc.shields && (hitLoc.armor || hitLoc.structure);
                    shieldFlashShip = currentActionTarget;
                    shieldFlashProgress = -1;
                }
            }
            playAppropriateSounds(hitLoc, false);
            clearAction(g);
        } else if (currentAction instanceof BeamWeaponAction) {
            BeamWeaponAction wa = (BeamWeaponAction) currentAction;
            Weapon w = wa.getWeapon();
            WeaponGraphics wg = w.getGraphics();
            HitLocation hitLoc = ((Visual.Beam) currentActionResult.visual).hitLocation;
            CombatRules.ShotSpeed spd = w.getShotSpeed();
            boolean instantBeam =
                    (spd == CombatRules.ShotSpeed.INSTANT || spd == CombatRules.ShotSpeed.FTL
                            || spd == CombatRules.ShotSpeed.LIGHT_SPEED);
            // While a shield flash runs, a non-instant shot stays at progress 0, so its sound
            // plays on the first tick after the flash ends.
            if (shotProgress == 0 && wg.sound != null && (shieldFlashShip == null || instantBeam)) {
                // Non-instant shots don't play their sound while a shield flash is still running.
                media.playSound(wg.sound);
            }
            
            // Recomputed every tick from the action's single hit result, so all shots of the
            // action share it.
            shieldCollapses = hitLoc.shields && (hitLoc.armor || hitLoc.structure);
            
            int distance = getBeamDistance(w);
            
            // Checked before the arrival branch: the last shot arriving at a dead target starts
            // the large explosion.
            if (shotProgress > distance && shotsFired >= wg.numberOfShots - 1 && !currentActionTarget.isAlive()) {
                media.playSound("Explosion");
                largeExplosionLocation =
                        CombatLocations.shipExplosionLocation(currentActionTarget, combat, mapWidth, height);
                largeExplosionProgress = -1;
            }
            // If the step were 4 and the distance 10, progress would go 0, 4, 8, 12. The shot
            // counts as arrived on the tick after it reaches 12.
            if (shotProgress > distance) { // The shot has reached its target
                // When the shields collapse, only the first shot shows a shield flash.
                if (hitLoc.hit && hitLoc.shields && !instantBeam && (!shieldCollapses || shotsFired <= 0)) {
                    // Non-instant shots flash the shields on arrival. When the shields collapse,
                    // only the first shot flashes; later shots are shown passing through.
                    shieldFlashProgress = -1;
                    shieldFlashShip = currentActionTarget;
                }
                // A structure hit shows the structure explosion and an armor-only hit the armor
                // explosion, both jittered by the current shot's index.
                if (!instantBeam) {
                    if (hitLoc.structure) {
                        smallExplosionLocation =
                                CombatLocations.hitExplosionLocation(currentActionTarget, combat, shotJitterIndex,
                                        mapWidth, height);
                        smallExplosionProgress = -1;
                        smallExplosionOnArmor = false;
                    } else if (hitLoc.armor) {
                        smallExplosionLocation =
                                CombatLocations.hitExplosionLocation(currentActionTarget, combat, shotJitterIndex,
                                        mapWidth, height);
                        smallExplosionProgress = -1;
                        smallExplosionOnArmor = true;
                    }
                    // Shots after the first in a collapsing hit play armor or structure sounds
                    // instead of the shield sound.
                    playAppropriateSounds(hitLoc, shieldCollapses && shotsFired > 0);
                }
                // The next shot starts from 0 with a new jitter offset; once every shot has landed
                // the action is cleared.
                shotsFired++;
                shotJitterIndex++; // The next shot gets a new jitter offset
                shotProgress = 0;
                if (shotsFired >= wg.numberOfShots) {
                    clearAction(g);
                    return;
                }
            } else {
                // Non-instant shots wait for a running shield flash to finish before advancing.
                if (shieldFlashShip == null || instantBeam) {
                    // Instant beams place their effects when a shot starts, at shotProgress 0,
                    // because their travel frames only draw the beam.
                    if (hitLoc.hit && hitLoc.shields) {
                        if (instantBeam && shotsFired == 0) {
                            // Instant beams flash the shields during the first shot only.
                            if (!shieldCollapses || shotProgress == 0) {
                                // While the first instant shot runs with non-collapsing shields,
                                // the flash restarts every tick and holds its first frame until
                                // the shot ends. With collapsing shields it starts once, at
                                // progress 0.
                                shieldFlashProgress = -1;
                                shieldFlashShip = currentActionTarget;
                            }
                        }
                    }
                    if (hitLoc.hit && hitLoc.structure) {
                        if (instantBeam && shotProgress == 0) {
                            smallExplosionLocation =
                                    CombatLocations.hitExplosionLocation(currentActionTarget, combat, shotJitterIndex,
                                            mapWidth, height);
                            smallExplosionProgress = -1;
                            smallExplosionOnArmor = false;
                        }
                    }
                    if (hitLoc.hit && !hitLoc.structure && hitLoc.armor) {
                        if (instantBeam && shotProgress == 0) {
                            smallExplosionLocation =
                                    CombatLocations.hitExplosionLocation(currentActionTarget, combat, shotJitterIndex,
                                            mapWidth, height);
                            smallExplosionProgress = -1;
                            smallExplosionOnArmor = true;
                        }
                    }
                    // Instant beams play their hit sounds once per shot, at its start.
                    if (instantBeam && shotProgress == 0) {
                        playAppropriateSounds(hitLoc, shieldCollapses && shotsFired > 0);
                    }
                    
                    // The step per tick depends only on the weapon's shot speed.
                    shotProgress += CombatLocations.shotProgress(w.getShotSpeed());
                }
            }
        } else if (currentAction instanceof MissileWeaponAction) {
            // Launching a missile only plays its sound; the hit is animated as a separate
            // MissileHit action.
            media.playSound("fwoosh");
            clearAction(g);
        } else if (currentActionResult.visual instanceof Visual.HyperspaceFlash) {
            // Starts from -1, so the first tick shows frame 0 and plays the sound. After frame 20
            // the counter reaches 21, the flash resets to -1 and the action ends.
            hyperspaceProgress++;
            if (hyperspaceProgress == 0) {
                media.playSound("hyperspace");
            }
            if (hyperspaceProgress >= HYPERSPACE_FLASH_LENGTH) {
                hyperspaceProgress = -1;
                clearAction(g);
                // If the selected ship is gone, select another one; without one the turn ends.
                if (selectedShip == null || !selectedShip.isAlive() || !selectedShip.isPresent()) {
                    // If the jumping ship was the selected one and no other controlled ship is
                    // alive and present, the player's turn ends and run is woken. Otherwise the
                    // new selection is shown with a full redraw.
                    if (!selectSelectableShip()) {
                        synchronized (this) {
                            playerTurn = false;
                            addEndOfTurnButtonReRenderingRect(g);
                            notifyAll();
                        }
                        return;
                    }
                    updateInitial();
                }
            }
        } else {
            // Actions with no animation of their own end on their first tick.
            clearAction(g);
        }
    }
    
    /**
     * Plays hit sounds for a hit result. shieldBreached tells whether the shot went through
     * already-collapsed shields. A hit on shields and armor with shieldBreached false plays only
     * "shieldhit"; the same hit with shieldBreached true plays only "armorhit". Structure hits
     * play "structurehit" in place of "armorhit".
     */
    private final void playAppropriateSounds(HitLocation loc, boolean shieldBreached) {
        if (!loc.hit) {
            return;
        }
        if (loc.shields && !shieldBreached) {
            media.playSound("shieldhit");
        }
        if (loc.armor && !loc.structure && (shieldBreached || !loc.shields)) {
            media.playSound("armorhit");
        }
        if (loc.structure && (shieldBreached || !loc.shields)) {
            media.playSound("structurehit");
        }
    }
    
    /**
     * The frame index is never -1 here, because tickShieldFlash runs before drawing in the same
     * update.
     */
    private final void drawShieldFlash(Graphics2D g) {
        if (shieldFlashShip != null) {
            Point shipP = combat.getPosition(shieldFlashShip);
            if (shipP == null) {
                return;
            }
            Point p = CombatLocations.tileTopLeft(shipP, mapWidth, height);
            g.drawImage(shieldFlash[shieldFlashProgress], p.x, p.y, null);
        }
    }
    
    /**
     * Advances a running shield flash one frame. It ends after frame 1 when the shields collapse
     * and after frame 6 otherwise, or at once if the ship has no position. Ending only requests a
     * frame, since the area marked last frame is repainted once more.
     */
    private final void tickShieldFlash(Graphics2D g) {
        if (shieldFlashShip != null) {
            if (shieldFlashProgress >= (shieldCollapses ? SHIELD_COLLAPSE_LENGTH - 1 : SHIELD_FLASH_LENGTH - 1)) {
                shieldFlashShip = null;
                shieldFlashProgress = -1;
                forceUpdate = true; // We don't add any rerendering rect because we are just erasing stuff
            } else {
                Point shipP = combat.getPosition(shieldFlashShip);
                if (shipP == null) {
                    shieldFlashShip = null;
                    shieldFlashProgress = -1;
                    forceUpdate = true;
                    return;
                }
                shieldFlashProgress++;
            }
        }
    }
    
    /**
     * Advances the small and large explosions one frame each and ends them after their last frame.
     * When the small explosion ends, the method returns early, so a running large explosion does
     * not advance on that tick.
     */
    private final void tickExplosions(Graphics2D g) {
        if (smallExplosionLocation != null) {
            if (smallExplosionProgress >= SMALL_EXPLOSION_LENGTH - 1) {
                smallExplosionLocation = null;
                smallExplosionProgress = -1;
                forceUpdate = true;
                return;
            } else {
                smallExplosionProgress++;
            }
        }
        if (largeExplosionLocation != null) {
            if (largeExplosionProgress >= LARGE_EXPLOSION_LENGTH - 1) {
                largeExplosionLocation = null;
                largeExplosionProgress = -1;
                forceUpdate = true;
            } else {
                largeExplosionProgress++;
            }
        }
    }
    
    /**
     * Draws the current frame of each running explosion, with the armor or structure images for
     * the small one.
     */
    private final void drawExplosions(Graphics2D g) {
        if (smallExplosionLocation != null) {
            g.drawImage(smallExplosionOnArmor ? armorExplosion[smallExplosionProgress]
                    : smallExplosion[smallExplosionProgress], smallExplosionLocation.x, smallExplosionLocation.y, null);
        }
        if (largeExplosionLocation != null) {
            g.drawImage(largeExplosion[largeExplosionProgress], largeExplosionLocation.x, largeExplosionLocation.y,
                    null);
        }
    }
    
    /**
     * Draws the action buttons during the player's turn: targeted actions for the selected and
     * targeted pair, then untargeted actions for the selected ship. A button is highlighted when
     * hovered or while the buttons blink.
     */
    public final void drawAvailableActions(Graphics2D g) {
        if (!playerTurn) {
            return;
        }
        if (selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
            List<Action> actions =
                    ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
            int i = 0;
            for (Action a : actions) {
                boolean hover = hoverActionShip == targetedShip && hoverActionIndex == i;
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, selectedShip,
                                targetedShip, mapWidth, height);
                skin.iconButton(g, actionButtonR, Skin.ButtonIcon.USE, hover || blinkButtons);
                Rectangle actionTextR =
                        CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), i, selectedShip,
                                targetedShip, mapWidth, height, hover);
                String desc = a.getDescription();
                // Only the hovered action shows its description, as "Name - description"; the
                // others show just the name.
                String aText = a.getName() + (hover && desc != null ? " - " + desc : "");
                skin.text(g, actionTextR, Skin.Style.COMBAT_ACTIONS, aText);
                i++;
            }
        }
        if (selectedShip != null && selectedShip.isAlive()) {
            List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
            int i = 0;
            for (Action a : actions) {
                boolean hover = hoverActionShip == selectedShip && hoverActionIndex == i;
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, targetedShip,
                                selectedShip, mapWidth, height);
                skin.iconButton(g, actionButtonR, Skin.ButtonIcon.USE, hover || blinkButtons);
                Rectangle actionTextR =
                        CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), i, targetedShip,
                                selectedShip, mapWidth, height, hover);
                String desc = a.getDescription();
                String aText = a.getName() + (hover && desc != null ? " - " + desc : "");
                skin.text(g, actionTextR, Skin.Style.COMBAT_ACTIONS, aText);
                i++;
            }
        }
    }
    
    /**
     * The action text area is measured from the current text. It is called before the text changes
     * so the old text is covered, and drawn again after.
     */
    private final void addActionTextReRenderingRect(Graphics2D g) {
        if (lastActionText != null) {
            Rectangle r = CombatLocations.getActionTextRect(g, skin, mapWidth, height, lastActionText);
            addMapReRenderingRect(r);
        }
    }
    
    private final void drawActionText(Graphics2D g) {
        if (lastActionText != null) {
            Rectangle r = CombatLocations.getActionTextRect(g, skin, mapWidth, height, lastActionText);
            skin.text(g, r, Skin.Style.COMBAT_ACTIONS, lastActionText);
        }
    }
    
    /**
     * Draws the pending question box translated into its centred position on the map, then undoes
     * the translation for later layers.
     */
    private void drawInteraction(Graphics2D g) {
        if (questionInteraction != null) {
            g.translate(interactionHorizontalShift(), interactionVerticalShift());
            interactionRenderer.setInteraction(questionInteraction);
            interactionRenderer.draw(g);
            g.translate(-interactionHorizontalShift(), -interactionVerticalShift());
        }
    }
    
    /**
     * Marks both evade notice lines dirty in map coordinates.
     */
    private void addEvadeNoticeReRenderingRect(Graphics2D g) {
        addMapReRenderingRect(CombatLocations.getEvadeRect(g, skin, mapWidth, height));
        addMapReRenderingRect(CombatLocations.getEvadeClickToContinueRect(g, skin, mapWidth, height));
    }
    
    private void addSideNoticeReRenderingRect(Graphics2D g) {
        addMapReRenderingRect(CombatLocations.getSideNoticeRect(g, skin, mapWidth, height, showSideNotice,
                controlledSide));
        addMapReRenderingRect(CombatLocations.getSideNoticeClickToContinueRect(g, skin, mapWidth, height,
                showSideNotice, controlledSide));
    }
    
    /**
     * Any notice first veils the whole map in translucent white, then draws its text on top.
     */
    private void drawNotices(Graphics2D g) {
        if (showEvadeNotice || showSideNotice != null) {
            g.setColor(NOTICE_BG);
            g.fillRect(0, 0, mapWidth, height);
        }
        if (showEvadeNotice) {
            Rectangle r = CombatLocations.getEvadeRect(g, skin, mapWidth, height);
            skin.text(g, r, Skin.Style.COMBAT_NOTICE_BIG, EVADE_NOTICE);
            Rectangle r2 = CombatLocations.getEvadeClickToContinueRect(g, skin, mapWidth, height);
            skin.text(g, r2, Skin.Style.COMBAT_NOTICE, CLICK_TO_CONTINUE);
        }
        if (showSideNotice != null) {
            Rectangle r =
                    CombatLocations
                            .getSideNoticeRect(g, skin, mapWidth, height, showSideNotice, controlledSide);
            skin.text(g, r, Skin.Style.COMBAT_NOTICE_BIG, getSideNotice(showSideNotice, controlledSide));
        }
    }
    
    /**
     * Returns "Your Turn" for the controlled side. Other sides get a possessive that depends on
     * the last letter of the name: "Rebels" becomes "Rebels' Turn" and "Empire" becomes "Empire's
     * Turn".
     */
    public final static String getSideNotice(Side s, Side controlledSide) {
        return s == controlledSide ? "Your Turn" : s.getName().endsWith("s") ? s.getName() + "' Turn" : s.getName()
                + "'s Turn";
    }
    
    /**
     * Draws the selected ship's name at the top of the panel and returns its rectangle, or null
     * without a selection, which stops the rest of the layout chain.
     */
    private final Rectangle drawShipName(Graphics2D g, Rectangle winR) {
        if (selectedShip != null) {
            Rectangle r = CombatLocations.infoShipNameRect(g, skin, selectedShip.getName(), winR);
            skin.text(g, r, Skin.Style.COMBAT_GUI_SHIP_NAME, selectedShip.getName());
            return r;
        } else {
            return null;
        }
    }
    
    /**
     * Draws the small portrait with a white frame below the name and returns the frame rectangle
     * for the next section.
     */
    private final Rectangle drawShipImage(Graphics2D g, Rectangle nameRect, Rectangle winR) {
        if (selectedShip != null) {
            Rectangle imgRect = CombatLocations.infoShipImageRect(g, skin, nameRect, winR);
            g.drawImage(selectedShip.getGraphics().smallPortrait, imgRect.x, imgRect.y, null);
            g.setColor(Color.WHITE);
            g.drawRect(imgRect.x, imgRect.y, imgRect.width, imgRect.height);
            return imgRect;
        } else {
            return null;
        }
    }
    
    /**
     * Draws the effects summary one per line when the ship has effects. Otherwise it passes the
     * incoming rectangle on unchanged, so the crew list sits directly below the bars.
     */
    private final Rectangle drawShipEffects(Graphics2D g, Rectangle imgRect, Rectangle winR) {
        if (selectedShip != null && selectedShip.getEffects().size() > 0) {
            String fx = CombatUtils.getEffectsSummary(selectedShip, "\n");
            Rectangle effectsR = CombatLocations.infoShipEffectsRect(g, skin, imgRect, winR, fx);
            skin.text(g, effectsR, Skin.Style.SIDEBAR_SHIP_EFFECTS, fx);
            return effectsR;
        } else {
            return imgRect;
        }
    }
    
    /**
     * Draws five labelled bars for shields, armor, hull strength, energy and moves, each placed by
     * its row index from the incoming rectangle. It returns the moves bar rectangle for the next
     * section.
     */
    private final Rectangle drawShipStats(Graphics2D g, Rectangle effectsR, Rectangle winR) {
        CombatShip selShip = selectedShip;
        if (selShip == null) {
            return effectsR;
        }
        Rectangle textR = CombatLocations.infoShipBarTitleRect(g, skin, effectsR, winR, 0, "Shields");
        Rectangle barR = CombatLocations.infoShipBarRect(g, skin, effectsR, winR, 0, "Shields");
        // Fill is the bar width scaled by current over maximum. A 200 pixel bar with 30 of 120
        // shields fills 50 pixels; a maximum of 0 leaves the bar empty.
        int fill = selShip.getMaxShields() > 0 ? (barR.width * selShip.getShields()) / selShip.getMaxShields() : 0;
        skin.text(g, textR, Skin.Style.COMBAT_GUI, "Shields");
        g.setColor(SHIELD_DARK_COLOR);
        g.fillRect(barR.x, barR.y, barR.width, barR.height);
        g.setColor(SHIELD_COLOR);
        g.fillRect(barR.x, barR.y, fill, barR.height);
        g.setColor(Color.WHITE);
        g.drawRect(barR.x, barR.y, barR.width, barR.height);
        
        textR = CombatLocations.infoShipBarTitleRect(g, skin, effectsR, winR, 1, "Armor");
        barR = CombatLocations.infoShipBarRect(g, skin, effectsR, winR, 1, "Armor");
        fill = selShip.getMaxArmor() > 0 ? (barR.width * selShip.getArmor()) / selShip.getMaxArmor() : 0;
        skin.text(g, textR, Skin.Style.COMBAT_GUI, "Armor");
        g.setColor(ARMOR_DARK_COLOR);
        g.fillRect(barR.x, barR.y, barR.width, barR.height);
        g.setColor(ARMOR_COLOR);
        g.fillRect(barR.x, barR.y, fill, barR.height);
        g.setColor(Color.WHITE);
        g.drawRect(barR.x, barR.y, barR.width, barR.height);
        
        textR = CombatLocations.infoShipBarTitleRect(g, skin, effectsR, winR, 2, "Hull Strength");
        barR = CombatLocations.infoShipBarRect(g, skin, effectsR, winR, 2, "Hull Strength");
        fill = selShip.getMaxStructure() > 0 ? (barR.width * selShip.getStructure()) / selShip.getMaxStructure() : 0;
        skin.text(g, textR, Skin.Style.COMBAT_GUI, "Hull Strength");
        g.setColor(STRUCTURE_DARK_COLOR);
        g.fillRect(barR.x, barR.y, barR.width, barR.height);
        g.setColor(STRUCTURE_COLOR);
        g.fillRect(barR.x, barR.y, fill, barR.height);
        g.setColor(Color.WHITE);
        g.drawRect(barR.x, barR.y, barR.width, barR.height);
        
        textR = CombatLocations.infoShipBarTitleRect(g, skin, effectsR, winR, 3, "Energy");
        barR = CombatLocations.infoShipBarRect(g, skin, effectsR, winR, 3, "Energy");
        fill = (barR.width * selShip.getEnergy()) / selShip.getMaxEnergy();
        skin.text(g, textR, Skin.Style.COMBAT_GUI, "Energy");
        g.setColor(ENERGY_DARK_COLOR);
        g.fillRect(barR.x, barR.y, barR.width, barR.height);
        g.setColor(ENERGY_COLOR);
        g.fillRect(barR.x, barR.y, fill, barR.height);
        g.setColor(Color.WHITE);
        g.drawRect(barR.x, barR.y, barR.width, barR.height);
        // The hovered action's energy cost is painted white from the left edge over the energy
        // fill, scaled the same way as the fill.
        if (hoverActionEnergyUse > 0) {
            int energyUse = (barR.width * hoverActionEnergyUse) / selShip.getMaxEnergy();
            g.setColor(Color.WHITE);
            g.fillRect(barR.x, barR.y, energyUse, barR.height);
        }
        
        textR = CombatLocations.infoShipBarTitleRect(g, skin, effectsR, winR, 4, "Moves");
        barR = CombatLocations.infoShipBarRect(g, skin, effectsR, winR, 4, "Moves");
        // Moves are shown as one block per point of speed. With a 200 pixel bar and speed 4 each
        // block would be 50 pixels, but blocks are capped at the bar height plus 2.
        int blobWidth = barR.width / selShip.getSpeed();
        if (blobWidth > barR.height + 2) {
            blobWidth = barR.height + 2;
        }
        skin.text(g, textR, Skin.Style.COMBAT_GUI, "Moves");
        g.setColor(MOVES_DARK_COLOR);
        // Blocks inside the previewed cost are white, blocks past the remaining moves are dark,
        // and the rest are bright. With speed 4, 3 moves left and a cost of 1, the blocks are
        // white, bright, bright, dark.
        for (int i = 0; i < selShip.getSpeed(); i++) {
            if (i < hoverActionMovesUse) {
                g.setColor(Color.WHITE);
            } else if (i + 1 > selShip.getMovesLeft()) {
                g.setColor(MOVES_DARK_COLOR);
            } else {
                g.setColor(MOVES_COLOR);
            }
            g.fillRect(barR.x + blobWidth * i, barR.y, blobWidth - 2, barR.height);
            g.setColor(Color.WHITE);
            g.drawRect(barR.x + blobWidth * i, barR.y, blobWidth - 2, barR.height);
        }
        
        return barR;
    }
    
    /**
     * Draws the end-turn button in the blinking style while the buttons blink; playerTurn is
     * passed to the skin along with the label.
     */
    private final void drawEndOfTurnButton(Graphics2D g, Rectangle winR) {
        Rectangle r = CombatLocations.endOfTurnButtonRect(g, skin, winR);
        skin.button(g, r, blinkButtons ? Skin.Style.END_COMBAT_TURN_BLINK : Skin.Style.END_COMBAT_TURN,
                END_TURN_BUTTON_TEXT, playerTurn);
    }
    
    /**
     * Marks only the end-turn button dirty, at the position drawShipInfo gives it in the
     * full-height panel.
     */
    private final void addEndOfTurnButtonReRenderingRect(Graphics2D g) {
        Rectangle winR = new Rectangle(0, 0, infoWidth, height);
        Rectangle r = CombatLocations.endOfTurnButtonRect(g, skin, winR);
        addInfoReRenderingRect(r);
    }
    
    /**
     * Called from click after the action has already been run on the input thread. It only queues
     * the showing of the result in actionToShow and wakes run, which executes it on the combat
     * thread. For missile weapons the missile's AI runs after the launch has been shown.
     */
    private synchronized void giveActionToCombat(final Action a, final ActionResult ar, final CombatShip actor,
            final CombatShip target) {
        actionToShow = new Runnable() {
            public void run() {
                combat.showAction(a, ar, actor, target);
                if (a instanceof MissileWeaponAction) {
                    ((MissileWeaponAction) a).getMissileAI().run();
                }
            }
        };
        notifyAll();
    }
    
    /**
     * Handles a click in screen coordinates and shifts the caller's point in place. The checks go
     * in order: dismiss the evade notice, answer a question, ignore the click outside the player's
     * turn or during an action, crew list, end turn, action buttons, selecting or targeting a
     * ship, and last a move to the clicked tile.
     */
    public synchronized void click(Graphics2D g, Point p) {
        // Waking run cuts the evade notice's 2200 ms wait short.
        if (showEvadeNotice) {
            notifyAll();
            return;
        }
        if (questionInteraction != null) {
            // Converts to the question box's own coordinates. With infoWidth 300 and a shift of
            // 175, a click at x 600 becomes x 125.
            p.x -= infoWidth + interactionHorizontalShift();
            p.y -= interactionVerticalShift();
            questionInteractionAnswer = interactionRenderer.clickForResult(g, p);
            notifyAll();
            return;
        }
        // Clicks are ignored while an action is animating, so another action cannot start before
        // the current one is shown.
        if (!playerTurn) {
            return;
        }
        if (currentAction != null) {
            return;
        }
        Rectangle winR = new Rectangle(0, 0, infoWidth, height);
        winR = skin.getWindowInnerRect(g, winR, Skin.Style.COMBAT_GUI);
        // The crew list receives screen coordinates; the point is only shifted into map space
        // further down.
        crewScrollList.click(g, p);
        if (CombatLocations.endOfTurnButtonRect(g, skin, winR).contains(p)) {
            synchronized (this) {
                playerTurn = false;
                addEndOfTurnButtonReRenderingRect(g);
                notifyAll();
            }
            return;
        }
        p.x -= infoWidth;
        // Buttons are hit-tested with the same rectangles drawAvailableActions draws, so the
        // button that is clicked is the one shown under the cursor.
        if (selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
            List<Action> actions =
                    ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
            int i = 0;
            for (Action a : actions) {
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, selectedShip,
                                targetedShip, mapWidth, height);
                if (actionButtonR == null) {
                    continue;
                }
                if (actionButtonR.contains(p)) {
                    // The action takes effect immediately. The hover preview is cleared and the
                    // buttons and panel are marked dirty, because the available actions and costs
                    // may now differ.
                    final ActionResult ar = a.run();
                    addTargetedShipActionsReRenderingRects(g);
                    addSelectedShipActionsReRenderingRects(g);
                    hoverActionShip = null;
                    hoverActionEnergyUse = 0;
                    hoverActionMovesUse = 0;
                    addShipInfoReRenderingRect(g);
                    giveActionToCombat(a, ar, selectedShip, targetedShip);
                    return;
                }
                i++;
            }
        }
        if (selectedShip != null && selectedShip.isAlive()) {
            List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
            int i = 0;
            for (Action a : actions) {
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, targetedShip,
                                selectedShip, mapWidth, height);
                if (actionButtonR == null) {
                    continue;
                }
                if (actionButtonR.contains(p)) {
                    final ActionResult ar = a.run();
                    addTargetedShipActionsReRenderingRects(g);
                    addSelectedShipActionsReRenderingRects(g);
                    hoverActionShip = null;
                    hoverActionEnergyUse = 0;
                    hoverActionMovesUse = 0;
                    addShipInfoReRenderingRect(g);
                    giveActionToCombat(a, ar, selectedShip, targetedShip);
                    return;
                }
                i++;
            }
        }
        
        Point clickTileP = CombatLocations.getClickedTile(p, mapWidth, height);
        CombatShip clickedShip = combat.getShipAtPosition(clickTileP);
        // Clicking a living own ship selects it, and clicking a living ship on another side
        // targets it. The old and new ships, their buttons and the legal moves are marked dirty
        // either way.
        if (clickedShip != null && clickedShip.isAlive()) {
            if (controlledShips.contains(clickedShip)) {
                if (selectedShip != clickedShip) {
                    if (selectedShip != null) {
                        addShipAndHoversReRenderingRect(g, selectedShip);
                        addTargetedShipActionsReRenderingRects(g);
                        addSelectedShipActionsReRenderingRects(g);
                        addLegalMovesReRenderingRect(g);
                    }
                    selectedShip = clickedShip;
                    addShipAndHoversReRenderingRect(g, selectedShip);
                    addTargetedShipActionsReRenderingRects(g);
                    addSelectedShipActionsReRenderingRects(g);
                    addShipInfoReRenderingRect(g);
                    addLegalMovesReRenderingRect(g);
                }
            } else if (combat.getSide(clickedShip) != controlledSide && targetedShip != clickedShip) {
                // Retargeting dirties the old target's tile and buttons before the new target's.
                if (targetedShip != null) {
                    addShipAndHoversReRenderingRect(g, targetedShip);
                    addTargetedShipActionsReRenderingRects(g);
                    addSelectedShipActionsReRenderingRects(g);
                }
                targetedShip = clickedShip;
                addShipAndHoversReRenderingRect(g, targetedShip);
                addTargetedShipActionsReRenderingRects(g);
                addSelectedShipActionsReRenderingRects(g);
            }
            forceUpdate = true;
            return; // If we set a new targetShip, we MUST NOT move the selected ship to that tile!
        }
        
        // A click on an empty or dead-ship tile moves the selected ship there when the move is
        // allowed.
        if (selectedShip != null && selectedShip.isAlive()) {
            Point pos = combat.getPosition(selectedShip);
            if (pos == null) {
                return;
            }
            MoveAction ma = new MoveAction(clickTileP.x - pos.x, clickTileP.y - pos.y, combat, selectedShip);
            if (ma.isAllowed()) {
                final ActionResult ar = ma.run();
                giveActionToCombat(ma, ar, selectedShip, null);
                return;
            }
        }
    }
    
    /**
     * Forwards drags to the crew list. An existing drag owner is kept; otherwise the owner is
     * whatever the list returns.
     */
    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        Object dragResult = crewScrollList.drag(g, p, dragOwner);
        return dragOwner == null ? dragResult : dragOwner;
    }
    
    public void mouseReleased() {
        crewScrollList.mouseReleased();
    }
    
    /**
     * Only the crew list supplies tooltips.
     */
    public String getTooltipText(Graphics2D g, Point p) {
        if (crewScrollList != null && crewScrollList.getBounds().contains(p)) {
            return crewScrollList.getTooltipText(g, p);
        }
        return null;
    }
    
    /**
     * Tracks what the cursor is over: an action button, a ship or a plain tile. It updates the
     * matching hover state and cost previews, and marks dirty only what changed. Like click, it
     * shifts the caller's point into map coordinates.
     */
    public synchronized void mouseMoved(Graphics2D g, Point p) {
        p.x -= infoWidth;
        if (selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
            List<Action> actions =
                    ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
            int i = 0;
            for (Action a : actions) {
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, selectedShip,
                                targetedShip, mapWidth, height);
                if (actionButtonR == null) {
                    continue;
                }
                if (actionButtonR.contains(p)) {
                    // Work is done only when a different button becomes hovered. Hovering a button
                    // also drops any ship or tile hover, so only one preview is active at a time.
                    if (hoverActionShip != targetedShip || hoverActionIndex != i) {
                        hoverActionShip = targetedShip;
                        hoverActionIndex = i;
                        if (hoverActionEnergyUse != a.getEnergyUse()) {
                            hoverActionEnergyUse = a.getEnergyUse();
                            addShipInfoReRenderingRect(g);
                        }
                        if (hoverActionMovesUse != a.getMovesUse()) {
                            hoverActionMovesUse = a.getMovesUse();
                            addShipInfoReRenderingRect(g);
                        }
                        if (hoverShip != null) {
                            addShipAndHoversReRenderingRect(g, hoverShip);
                        }
                        hoverShip = null;
                        if (hoverTileP != null) {
                            Point hoverTileTopLeft = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
                            addMapReRenderingRect(new Rectangle(hoverTileTopLeft.x, hoverTileTopLeft.y, 60, 60));
                        }
                        hoverTileP = null;
                        addTargetedShipActionsReRenderingRects(g);
                        forceUpdate = true;
                    }
                    // Staying on the same button returns without changes.
                    return;
                }
                i++;
            }
        }
        if (selectedShip != null && selectedShip.isAlive()) {
            List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
            int i = 0;
            for (Action a : actions) {
                Rectangle actionButtonR =
                        CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), i, targetedShip,
                                selectedShip, mapWidth, height);
                if (actionButtonR == null) {
                    continue;
                }
                if (actionButtonR.contains(p)) {
                    if (hoverActionShip != selectedShip || hoverActionIndex != i) {
                        hoverActionShip = selectedShip;
                        hoverActionIndex = i;
                        if (hoverActionEnergyUse != a.getEnergyUse()) {
                            hoverActionEnergyUse = a.getEnergyUse();
                            addShipInfoReRenderingRect(g);
                        }
                        if (hoverActionMovesUse != a.getMovesUse()) {
                            hoverActionMovesUse = a.getMovesUse();
                            addShipInfoReRenderingRect(g);
                        }
                        if (hoverShip != null) {
                            addShipAndHoversReRenderingRect(g, hoverShip);
                        }
                        hoverShip = null;
                        if (hoverTileP != null) {
                            Point hoverTileTopLeft = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
                            addMapReRenderingRect(new Rectangle(hoverTileTopLeft.x, hoverTileTopLeft.y, 60, 60));
                        }
                        hoverTileP = null;
                        addSelectedShipActionsReRenderingRects(g);
                        forceUpdate = true;
                    }
                    return;
                }
                i++;
            }
        }
        // The cursor has left every action button, so the highlight and both cost previews are
        // removed.
        if (hoverActionShip != null) {
            if (hoverActionShip == selectedShip) {
                addSelectedShipActionsReRenderingRects(g);
            }
            if (hoverActionShip == targetedShip) {
                addTargetedShipActionsReRenderingRects(g);
            }
            hoverActionShip = null;
            if (hoverActionEnergyUse != 0) {
                hoverActionEnergyUse = 0;
                addShipInfoReRenderingRect(g);
            }
            if (hoverActionMovesUse != 0) {
                hoverActionMovesUse = 0;
                addShipInfoReRenderingRect(g);
            }
            forceUpdate = true;
        }
        
        // A living ship on the cursor's tile becomes the hovered ship, and its labels are drawn by
        // drawHovers.
        Point tileP = CombatLocations.getClickedTile(p, mapWidth, height);
        for (Side s : combat.getSides()) {
            for (CombatShip ship : combat.getShips(s)) {
                if (ship.isAlive() && tileP.equals(combat.getPosition(ship))) {
                    if (hoverShip != ship) {
                        hoverShip = ship;
                        if (hoverTileP != null) {
                            Point hoverTileTopLeft = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
                            addMapReRenderingRect(new Rectangle(hoverTileTopLeft.x, hoverTileTopLeft.y, 60, 60));
                        }
                        hoverTileP = null;
                        forceUpdate = true;
                        addShipAndHoversReRenderingRect(g, hoverShip);
                        
                    }
                    return;
                }
            }
        }
        if (hoverShip != null) {
            addShipAndHoversReRenderingRect(g, hoverShip);
            hoverShip = null;
            forceUpdate = true;
        }
        // The tile hover changes only when the cursor enters a new tile. The old tile is marked
        // dirty, or the new tile when there was none.
        if (!tileP.equals(hoverTileP)) {
            Point hoverTileTopLeft = CombatLocations.tileTopLeft(hoverTileP != null ? hoverTileP : tileP, mapWidth, height);
            addMapReRenderingRect(new Rectangle(hoverTileTopLeft.x, hoverTileTopLeft.y, 60, 60));
            // An x below -5 means the cursor is outside the grid, so no tile is hovered.
            if (tileP.x < -5) {
                hoverTileP = null;
                return;
            }
            hoverTileP = tileP;
            
            hoverTileTopLeft = CombatLocations.tileTopLeft(tileP, mapWidth, height);
            addMapReRenderingRect(new Rectangle(hoverTileTopLeft.x, hoverTileTopLeft.y, 60, 60));
            // On the player's turn, hovering a legal move tile previews its move cost on the moves
            // bar; other tiles preview nothing.
            int newMovesUse = 0;
            if (selectedShip != null && playerTurn) {
                Point pos = combat.getPosition(selectedShip);
                MoveAction ma = new MoveAction(tileP.x - pos.x, tileP.y - pos.y, combat, selectedShip);
                newMovesUse = ma.isAllowed() ? ma.getMovesUse() : 0;
            }
            if (hoverActionMovesUse != newMovesUse) {
                hoverActionMovesUse = newMovesUse;
                addShipInfoReRenderingRect(g);
            }
            forceUpdate = true;
        }
    }
    
    /**
     * While a question is open, keys 1 to 9 pick the option with that position. Enter picks the
     * only option when there is exactly one. On the player's turn, T or E ends the turn.
     */
    public final synchronized void keyPressed(KeyEvent e) {
        if (questionInteraction != null) {
            if (e.getKeyCode() >= KeyEvent.VK_1 && e.getKeyCode() <= KeyEvent.VK_9) {
                // Key codes 1 to 9 are consecutive, so VK_3 gives option index 2; numbers past the
                // option count are ignored.
                int choice = e.getKeyCode() - KeyEvent.VK_1;
                if (choice < questionInteraction.getOptions().length) {
                    questionInteractionAnswer = questionInteraction.getOptions()[choice];
                    notifyAll();
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_ENTER && questionInteraction.getOptions().length == 1) {
                questionInteractionAnswer = questionInteraction.getOptions()[0];
                notifyAll();
            }
            return;
        }
        if (!playerTurn) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_T || e.getKeyCode() == KeyEvent.VK_E) {
            synchronized (this) {
                playerTurn = false;
                notifyAll();
            }
        }
    }
    
    public void keyReleased(KeyEvent e) {
    }
    
    ////////// Side Control Methods ///////////
    
    public void setSide(Side side) {
        // The side whose ships count as the player's, for targeting, name styling and evasive
        // manoeuvres.
        controlledSide = side;
    }
    
    /**
     * The first ship added becomes the selected ship.
     */
    public void addShip(CombatShip ship) {
        if (selectedShip == null) {
            selectedShip = ship;
        }
        controlledShips.add(ship);
    }
    
    /**
     * Removing the selected ship selects the first controlled ship that is alive and present, if
     * there is one.
     */
    public void removeShip(CombatShip ship) {
        if (selectedShip == ship) {
            selectedShip = null;
        }
        controlledShips.remove(ship);
        selectSelectableShip();
    }
    
    /**
     * Every question type is accepted.
     */
    public boolean supportsQuestionType(String t) {
        return true;
    }
    
    /**
     * Blocks the combat thread until the player answers: the ship in question is selected, the
     * question box is shown, and the method waits. wait releases the monitor, so click and
     * keyPressed can set the answer. A click that hits no option leaves the answer null, and
     * waiting continues.
     */
    public synchronized String askQuestion(Question q, CombatShip ship) {
        selectedShip = ship;
        currentQuestion = q;
        questionInteraction = new Interaction(q.getMessage(), null, q.getAnswers());
        questionInteractionAnswer = null;
        updateInitial(); // Amount to be re-rendered cannot be calculated.
        game.update();
        while (questionInteractionAnswer == null) {
            try {
                wait();
            } catch (Exception e) {
            }
        }
        // The box is removed and the whole screen redrawn before the answer is returned.
        currentQuestion = null;
        questionInteraction = null;
        updateInitial(); // Everything is re-rendered in one, big go.
        game.update();
        return questionInteractionAnswer;
    }
    
    /**
     * Shows whose turn starts over the whole map for up to one second, then removes it. The
     * monitor is released during the wait, so a notifyAll can end it early.
     */
    public synchronized void startOfTurn(Side s) {
        Graphics2D g = game.getDrawGraphics();
        showSideNotice = s;
        addFullMapReRenderingRect();
        game.update();
        try {
            wait(1000);
        } catch (InterruptedException e) {
        }
        addFullMapReRenderingRect();
        showSideNotice = null;
        game.update();
        g.dispose();
    }
    
    /**
     * The player's turn, run on the combat thread. It picks a target if needed and enables input,
     * then waits on the monitor. It runs queued actions as input supplies them, and blinks the
     * buttons while the player is idle. When the turn ends, ships with moves left may take evasive
     * manoeuvres. A controlled side with no ships returns at once.
     */
    public void run() {
        if (controlledShips.size() == 0) {
            return;
        }
        Graphics2D g = game.getDrawGraphics();
        synchronized (this) {
            // The target is kept between turns while it stays alive and present; otherwise the
            // first living, present ship of another side is chosen.
            if (targetedShip == null || !targetedShip.isAlive() || !targetedShip.isPresent()) {
                // Target the first living, present enemy ship.
                sideLoop: for (Side s : combat.getSides()) {
                    if (s == controlledSide) {
                        continue;
                    }
                    for (CombatShip ship : combat.getShips(s)) {
                        if (ship.isAlive() && ship.isPresent()) {
                            targetedShip = ship;
                            break sideLoop;
                        }
                    }
                }
            }
            playerTurn = true;
            if (targetedShip != null) {
                addShipAndHoversReRenderingRect(g, targetedShip);
            }
            addSelectedShipActionsReRenderingRects(g);
            addTargetedShipActionsReRenderingRects(g);
            addEndOfTurnButtonReRenderingRect(g);
            addLegalMovesReRenderingRect(g);
            addShipInfoReRenderingRect(g);
            int blinkDelay = 2500;
            // playerTurn is cleared by the end-turn button, the T or E key, or a hyperspace jump
            // that leaves nothing to select, each followed by notifyAll.
            while (playerTurn) {
                try {
                    wait(blinkDelay);
                } catch (Exception e) {
                }
                // Queued actions run here, still holding the monitor, so synchronized input
                // handlers wait until the action has been shown.
                if (actionToShow != null) {
                    actionToShow.run();
                    actionToShow = null;
                    continue;
                }
                if (playerTurn) {
                    // Blinking waits 2500 ms before the first round, 6000 ms before the second and
                    // 14000 ms before every later one.
                    blinkDelay = blinkDelay == 2500 ? 6000 : 14000;
                    // Four toggles 200 ms apart make two flashes; a queued action stops the
                    // blinking early.
                    for (int j = 0; j < 4 && actionToShow == null; j++) {
                        blinkButtons = !blinkButtons;
                        addSelectedShipActionsReRenderingRects(g);
                        addTargetedShipActionsReRenderingRects(g);
                        addEndOfTurnButtonReRenderingRect(g);
                        game.update();
                        try {
                            wait(200);
                        } catch (Exception e) {
                        }
                    }
                    // Blinking always ends with the buttons in their normal state before any
                    // queued action runs.
                    blinkButtons = false;
                    update();
                    if (actionToShow != null) {
                        actionToShow.run();
                        actionToShow = null;
                    }
                }
            }
            // Evasive manoeuvres are only used if some other side still has a ship that is present
            // and not disabled.
            boolean enemiesLeft = false;
            ArrayList<Side> enemySides = combat.getSides();
            // The side list is used only to find the other sides, after the controlled side is
            // removed from it.
            enemySides.remove(controlledSide);
            for (Side s : enemySides) {
                for (CombatShip ship : combat.getShips(s)) {
                    if (!ship.isDisabled() && ship.isPresent()) {
                        enemiesLeft = true;
                    }
                }
            }
            boolean evaded = false;
            if (enemiesLeft) {
                for (CombatShip s : combat.getShips(controlledSide)) {
                    EvasiveManoeuvres em = new EvasiveManoeuvres(s);
                    if (em.isAllowed()) {
                        // Each allowed manoeuvre is shown and waited for one ship after another,
                        // through the same showAction path as other actions.
                        showAction(em, em.run(), s, null);
                        evaded = true;
                    }
                }
            }
            // The evade notice stays for 2200 ms unless a click ends it, then the map is redrawn
            // without it.
            if (evaded) {
                showEvadeNotice = true;
                addFullMapReRenderingRect();
                game.update();
                try {
                    wait(2200);
                } catch (InterruptedException e) {
                }
                showEvadeNotice = false;
                addFullMapReRenderingRect();
                game.update();
            }
            g.dispose();
        }
    }
    
    /**
     * Selects the first controlled ship that is alive and present, in the order the ships were
     * added. It returns false and leaves the selection untouched when there is none.
     */
    private boolean selectSelectableShip() { // returns whether an ACTIVE ship could be selected
        for (CombatShip s : controlledShips) {
            if (s.isAlive() && s.isPresent()) {
                selectedShip = s;
                return true;
            }
        }
        return false;
    }
    
    /**
     * This commander never asks to run before its turn.
     */
    public boolean getRunEarly() {
        return false;
    }
    
    /**
     * Draws crew members in the combat crew list and handles their button. A member with a
     * consultation shows a single talk button, and a click on it queues the member's combat plot
     * to run on the combat thread through run's actionToShow loop.
     */
    private static class CrewRendererListener extends AddonRendererListener<CrewMember> {
        
        private final CombatGUI gui;
        private final static Skin.ButtonIcon[] NONE = new Skin.ButtonIcon[0];
        private final static Skin.ButtonIcon[] TALK = new Skin.ButtonIcon[] { Skin.ButtonIcon.TALK };
        
        private final static String[] NONE_TT = new String[0];
        
        private final static String[] TALK_TT = new String[] { "Talk" };
        
        private CrewRendererListener(Skin skin, MediaProvider media, CombatGUI gui) {
            super(skin, media);
            this.gui = gui;
        }
        
        @Override
        public Skin.ButtonIcon[] getButtons(CrewMember item) {
            // The same shared empty or one-element arrays are returned for every member.
            return item.getConsultation() == null ? NONE : TALK;
        }
        
        @Override
        public String[] getButtonTooltips(CrewMember item, int elementNumber) {
            return item.getConsultation() == null ? NONE_TT : TALK_TT;
        }
        
        @Override
        public void clickButton(CrewMember item, int elementNumber, int buttonNumber) {
            if (item.getCombatPlot() != null) {
                final CombatPlot cp = item.getCombatPlot();
                // The plot is queued rather than run here, so it executes on the combat thread in
                // run, which then calls notifyAll to wake that loop.
                gui.actionToShow = new Runnable() {
                    public void run() {
                        cp.run(gui.combat);
                    }
                };
                gui.notifyAll();
            }
        }
        
        /**
         * The list reserves room for one button per member, whether or not it is shown.
         */
        @Override
        public int getNumberOfButtons() {
            return 1;
        }
    }
}
