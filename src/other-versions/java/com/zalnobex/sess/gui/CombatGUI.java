/*
 * Draws the player's half of a tactical combat screen and turns mouse and key input into combat
 * actions. The left quarter is a sidebar with the selected ship's stats, specialists and End Turn
 * button; the rest is a map with a 60-pixel tile board, ships, shot and explosion animations,
 * hover text, action buttons and reminders. showAction, askQuestion and run block their calling
 * thread until fields they set are cleared by the drawing or input side. update(Graphics2D)
 * advances each running animation by one tick and repaints only the areas queued through the
 * add…ReRenderingRect methods. Each queued area is painted on two consecutive frames.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Interaction;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.SpecialistPlot;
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
import com.zalnobex.sess.combat.action.MissileHit;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.action.Visual;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.equipment.Weapon;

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

/**
 * Acts as both the view that animates actions and the commander that plays the player's turn. Both
 * roles share the fields below. Blocked threads (showAction, askQuestion, run) resume only when
 * update, click, mouseMoved or keyPressed change those fields, so those callers must run on a
 * different thread from the blocked one.
 */
public class CombatGUI implements CombatView, Commander {


    // Colors
    public final static Color GRID_COLOR = new Color(127,127,255,63);
    /**
     * Each bright color has a dark partner further down. drawShipStats fills the whole bar with
     * the dark color and then covers the current fraction with the bright one. drawShip uses the
     * bright colors alone for the small bars on each tile.
     */
    public final static Color SHIELD_COLOR = new Color(31,31,255);
    public final static Color ARMOR_COLOR = new Color(180,90,30);
    public final static Color STRUCTURE_COLOR = new Color(127,127,127);
    public final static Color ENERGY_COLOR = new Color(216,216,0);
    public final static Color MOVES_COLOR = new Color(63,255,127);
    public final static Color MOVES_DARK_COLOR = new Color(15,63,31);
    public final static Color DISABLED_COLOR = new Color(127,127,127,63);
    public final static Color SHIELD_DARK_COLOR = new Color(15,15,127);
    public final static Color ARMOR_DARK_COLOR = new Color(90,45,45);
    public final static Color STRUCTURE_DARK_COLOR = new Color(63,63,63);
    public final static Color ENERGY_DARK_COLOR = new Color(110,110,0);
    /**
     * Both colors are translucent (alpha 31 and 63), so the background and grid show through
     * legal-move tiles. The hover variant is brighter, which marks the tile under the mouse.
     */
    public final static Color CAN_MOVE_COLOR = new Color(63,255,127,31);
    public final static Color CAN_MOVE_HOVER_COLOR = new Color(95,255,159,63);
    public final static Color COMBAT_EFFECT_C = RoundSkin.COMBAT_EFFECT_C;
    public final static Color ME_BG_C = RoundSkin.PLAYER_SHIP_TEXT_C;
    public final static Color ENEMY_BG_C = RoundSkin.OTHER_SHIP_TEXT_C;

    // Text
    public final static String END_TURN_BUTTON_TEXT = "End Turn";
    public final static String DISABLED_NOTICE = "DISABLED";


    // Timings
    public final static int SHIELD_FLASH_LENGTH = 7; // Number of ticks
    /**
     * A collapsing shield, where the hit also reached armor or structure, plays only the first two
     * frames of the flash sequence. A shield that holds plays all seven.
     */
    public final static int SHIELD_COLLAPSE_LENGTH = 2; // Number of ticks

    public final static int SMALL_EXPLOSION_LENGTH = 3; // Number of ticks.
    /**
     * Sets the length of largeExplosion and the tick count tickExplosions allows before it clears
     * the large explosion.
     */
    public final static int LARGE_EXPLOSION_LENGTH = 6;

    public final static int HYPERSPACE_FLASH_LENGTH = 21; // Number of ticks.
    /**
     * Frame index from which drawAction stops drawing the jumping ship, so for the remaining flash
     * frames only the flash image shows.
     */
    public final static int HYPERSPACE_SHIP_DISAPPEAR = 6;

    public final static int DEFAULT_LIGHT_SPEED_TIME = 5; // Number of ticks.

    // Other Constants
    private static final int SCROLL_DISTANCE = 8;

    // Key Objects
    protected Skin skin;
    protected MediaProvider media;
    protected SEGame game;
    protected Combat combat;

    // Layout
    protected final int width, height;
    /**
     * The sidebar takes a quarter of the width and the map takes the rest. Map drawing happens
     * after translating by infoWidth, so map code works in coordinates whose origin is the map's
     * left edge.
     */
    protected final int infoWidth, mapWidth;
    /**
     * One starlet per thousand pixels of the whole screen. For example, 800x600 gives 480
     * starlets, all scattered over the map area only.
     */
    protected final int numberOfStarlets;

    // Shared Variables
    private final static Random RANDOM = new Random();

    // Internal
    private boolean forceUpdate = true;
    /**
     * Non-null while an action is being animated. showAction spins until clearAction sets it back
     * to null, and click ignores map input while it is set.
     */
    protected Action currentAction;
    protected ActionResult currentActionResult;
    protected CombatShip currentActionActor, currentActionTarget;
    protected String lastActionText;
    /**
     * moveProgress counts pixels travelled along a move. shotProgress counts progress of the
     * current shot toward getBeamDistance. shotsFired counts completed shots. shotJitterIndex is
     * bumped per action and per shot so CombatLocations can vary each shot's path and impact
     * point.
     */
    protected int moveProgress, shotsFired, shotJitterIndex, shotProgress;
    /**
     * A progress of -1 means the effect has not shown a frame yet. The tick methods run before
     * drawing and increment first, so the first drawn frame index is 0.
     */
    protected int shieldFlashProgress = -1;
    protected CombatShip shieldFlashShip;
    protected boolean shieldCollapses;
    protected boolean smallExplosionOnArmor;
    protected Point smallExplosionLocation;
    protected int smallExplosionProgress = -1;
    protected Point largeExplosionLocation;
    protected int largeExplosionProgress = -1;
    protected int hyperspaceProgress = -1;
    protected BufferedImage background;
    /**
     * Each frame array is indexed directly by the matching progress counter, so a counter must
     * stay below its array length while its effect is active.
     */
    protected BufferedImage shieldFlash[] = new BufferedImage[SHIELD_FLASH_LENGTH];
    protected BufferedImage smallExplosion[] = new BufferedImage[SMALL_EXPLOSION_LENGTH];
    protected BufferedImage armorExplosion[] = new BufferedImage[SMALL_EXPLOSION_LENGTH];
    protected BufferedImage largeExplosion[] = new BufferedImage[LARGE_EXPLOSION_LENGTH];
    protected BufferedImage selectionBG, targetBG;
    protected BufferedImage hyperspaceFlash[] = new BufferedImage[HYPERSPACE_FLASH_LENGTH];
    /**
     * Screen-coordinate dirty areas. reRenderingRect is clipped to and painted on the current
     * frame. nextReRenderingRect gathers the same areas and becomes reRenderingRect after the
     * frame, so each area is painted twice.
     */
    protected Rectangle reRenderingRect = null,  nextReRenderingRect = null;
    /**
     * True while run is waiting for the player. It is changed inside synchronized(this) blocks so
     * that notifyAll wakes run's wait.
     */
    protected boolean playerTurn;
    protected Side controlledSide;
    protected ArrayList<CombatShip> controlledShips = new ArrayList<CombatShip>();
    protected CombatShip selectedShip, targetedShip;
    /**
     * hoverActionShip tells which action list is hovered: targetedShip for targeted actions,
     * selectedShip for untargeted ones. hoverActionIndex is the line within that list.
     * hoverActionEnergyUse is the hovered action's cost, shown as a white overlay on the energy
     * bar.
     */
    protected CombatShip hoverActionShip; protected int hoverActionIndex, hoverActionEnergyUse;
    /**
     * hoverShip and hoverTileP are set alternately by mouseMoved. hoverTileP is in tile
     * coordinates, not pixels.
     */
    protected CombatShip hoverShip; protected Point hoverTileP;
    // Question interaction variables
    protected Question currentQuestion;
    /**
     * questionInteractionAnswer stays null while askQuestion is waiting. click or keyPressed fills
     * it in, and the non-null value releases askQuestion's polling loop.
     */
    protected Interaction questionInteraction; protected String questionInteractionAnswer;
    protected InteractionRenderer interactionRenderer;
    /**
     * specialistsScroll is a pixel offset into the specialist list. specialistsScrollDelta is set
     * by the scroll buttons, applied each time the sidebar is drawn, and reset to zero by
     * mouseReleased, so holding a button keeps scrolling.
     */
    protected int specialistsScroll, specialistsScrollDelta;

    protected CombatReminderSystem reminderSystem;

    /**
     * Registers this view with the reminder system and resets its shown and repeatable reminders
     * before loading every animation frame. The background is not built here; setCombat builds it,
     * so setCombat must run before the first update draws.
     */
    public CombatGUI(SEGame g, int width, int height, MediaProvider media,
                     Skin skin, CombatReminderSystem combatReminders) {
        game = g;
        this.width = width; this.height = height;
        this.media = media;
        this.skin = skin;
        reminderSystem = combatReminders;
        reminderSystem.setCombatGUI(this);
        reminderSystem.hideAll();
        reminderSystem.resetRepeatables();
        interactionRenderer = new InteractionRenderer(skin, Skin.Style.COMBAT_GUI);

        // Init Layout
        infoWidth = width / 4;
        // For example, a width of 1024 gives infoWidth 256 and mapWidth 768.
        mapWidth = width - infoWidth;
        numberOfStarlets = (width * height) / 1000;

        // Load Images
        for(int i=0; i<SHIELD_FLASH_LENGTH; i++) 
            shieldFlash[i] = media.getImage("shield flashes/shieldFlash"+i+".png");    
        for(int i=0; i<SMALL_EXPLOSION_LENGTH; i++) 
            smallExplosion[i] = media.getImage("explosions/smallExplosion"+i+".png");
        for(int i=0; i<SMALL_EXPLOSION_LENGTH; i++) 
            armorExplosion[i] = media.getImage("explosions/armorExplosion"+i+".png");
        for(int i=0; i<3; i++) 
            largeExplosion[i] = media.getImage("explosions/largeExplosion"+i+".png");
        for(int i=0; i<HYPERSPACE_FLASH_LENGTH; i++)
            hyperspaceFlash[i] = media.getImage("hyperspace/"+i+".png");
        selectionBG = media.getImage("selection.png");
        targetBG = media.getImage("target.png");

        // Marks the whole screen for the first painted frame.
        reRenderingRect = new Rectangle(0,0,width,height);
        forceUpdate = true;

    }

    /**
     * Returns the 21 hyperspace frame paths in the same "hyperspace/N.png" form the constructor
     * loads, with N from 0 to 20.
     */
    public final static String[] getPreloadPaths() {
        String[] retval = new String[HYPERSPACE_FLASH_LENGTH];
        for(int i=0; i<HYPERSPACE_FLASH_LENGTH; i++) 
            retval[i] = "hyperspace/"+i+".png";
        return retval;
    }

    /**
     * Reports whether any animation is running, a redraw was requested, or a specialist scroll is
     * in progress. When this is false, update does nothing except check reminders.
     */
    private boolean updateRequired() {
        return forceUpdate
            || currentAction != null
            || smallExplosionLocation != null
            || largeExplosionLocation != null
            || shieldFlashShip != null
            || hyperspaceProgress >= 0
            || specialistsScrollDelta != 0;			    
    }

    /**
     * Coordinates here are screen coordinates with the sidebar at the origin. The rectangle is
     * copied into or unioned with both the current and next dirty areas, so later changes to r do
     * not affect them. A null r is ignored.
     */
    private void addInfoReRenderingRect(Rectangle r) {
        // All re-renderings should call an addNNNRect method
	if(r == null) return;
	forceUpdate = true;
        if(reRenderingRect == null) reRenderingRect = new Rectangle(r);
        else reRenderingRect.add(r);
        if(nextReRenderingRect == null) nextReRenderingRect = new Rectangle(r);
        else nextReRenderingRect.add(r);
    }

    /**
     * Shifts a map-coordinate rectangle right by infoWidth into screen coordinates. For example, a
     * tile at map (120,60) with infoWidth 256 becomes screen (376,60).
     */
    private void addMapReRenderingRect(Rectangle r) {
        if(r == null) return;
        forceUpdate = true;
        Rectangle actualRect = new Rectangle(r);
        actualRect.x += infoWidth;
        addInfoReRenderingRect(actualRect);
    }

    /**
     * Runs one frame in a fixed order. Animations tick first, then dirty areas are computed from
     * the new positions, then background, sidebar and map are drawn inside the clip. Finally the
     * next-frame areas are rotated in. If an exception occurs, it is logged and swallowed; the
     * rotation is then skipped and the same areas are retried next frame.
     */
    public void update(Graphics2D g) {
	// Runs on every call, even when nothing else needs to be drawn.
	checkReminders();
        if(updateRequired()) {
	    // Cleared before the ticks because the tick and add methods set it again when another
	    // frame is needed.
	    forceUpdate = false;
            try {
                tickAction(g);
                tickShieldFlash(g);
                tickExplosions(g);
                // Determine re-rendering rectangle
                determineActionReRenderingRect(g);
                determineExplosionAndShieldsReRenderingRect(g);
                determineSpecialistsScrollReRenderRect(g);
                // Null when nothing was queued; only the rectangle rotation then happens.
                if(reRenderingRect != null) {
                    Shape clip = g.getClip();
                    g.clip(reRenderingRect);
                    drawBackground(g);
                    drawShipInfo(g);
                    g.translate(infoWidth, 0);
                    // Drawn after translating by infoWidth, so map code and reminders use map
                    // coordinates. The translation is undone before the clip is restored.
                    drawMap(g);
		    drawReminders(g);
                    g.translate(-infoWidth, 0);
                    g.setClip(clip);
                }
                reRenderingRect = nextReRenderingRect;
                nextReRenderingRect = null;
            } catch (Exception ex) {
                game.getLogger().log("\nEXCEPTION: " + ex.toString());
                for(StackTraceElement ste : ex.getStackTrace())
                    game.getLogger().log(ste.toString());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setCombat(Combat combat) {
        this.combat = combat;
        createBackground();
    }

    public void update() {
    }

    /**
     * Queues the whole screen for the next frame only. nextReRenderingRect is left unchanged.
     */
    public void updateInitial() {
        forceUpdate = true;
        reRenderingRect = new Rectangle(0,0,width,height);
    }

    @Override
    public void finish() {
        while(currentAction != null || shieldFlashShip != null
              || smallExplosionLocation != null || largeExplosionLocation != null) {
            try { Thread.sleep(20); } catch(Exception ex) {}
        }
    }

    @Override
    public void showAction(Action a, ActionResult ar, 
                           CombatShip actor, CombatShip target) {
        currentAction = a;
        currentActionResult = ar;
        currentActionActor = actor;
        currentActionTarget = target;
        lastActionText = ar.text;
        moveProgress = 0;
        shotsFired = 0;
        // Incremented on every action, so two actions between the same ships still get different
        // jitter.
        shotJitterIndex++;
        shotProgress = 0;
        Graphics2D g = game.getDrawGraphics();
        if(currentAction instanceof MoveAction) updateInitial();
        else {
            addShipInfoReRenderingRect(g);
            if(currentActionActor != null) addShipAndHoversReRenderingRect(g, currentActionActor);
            if(currentActionTarget != null) addShipAndHoversReRenderingRect(g, currentActionTarget);
            addActionTextReRenderingRect(g);
	    addLegalMovesReRenderingRect(g);
        }
        while(currentAction != null) {
            try { Thread.sleep(20); } catch(Exception ex) {}
        }
        game.update();
    }

    /**
     * Queues repaints for the actor and target at their present positions and for the legal-move
     * area before the references are nulled, because the ships are needed to compute those areas.
     * Nulling currentAction releases showAction's wait loop.
     */
    private final void clearAction(Graphics2D g) {
        if(currentActionActor != null) addShipAndHoversReRenderingRect(g, currentActionActor);
        if(currentActionTarget != null) addShipAndHoversReRenderingRect(g, currentActionTarget);
	addLegalMovesReRenderingRect(g);
        currentAction = null;
        currentActionResult = null;
        currentActionActor = null;
        currentActionTarget = null;
	forceUpdate = true;
    }

    private final void drawBackground(Graphics2D g) {
        g.drawImage(background,infoWidth,0, null);
    }

    /**
     * Paints a black map-sized image with one of 14 nebula images at a random spot, grey starlets
     * and the grid. Math.max(1, …) keeps the bound given to nextInt positive when the nebula is as
     * large as or larger than the map. For example, a map 768 wide with an 800-wide nebula gives a
     * bound of 1 and an x of 0.
     */
    private final void createBackground() {
        background = media.createImage(mapWidth,height,false);
        Graphics2D g = (Graphics2D) background.createGraphics();

        // Create Nebula
        int nebula = RANDOM.nextInt(14);
        BufferedImage nebulaImage = media.getImage("nebulas/"+nebula);
        int nebulaX = RANDOM.nextInt(Math.max(1, mapWidth-nebulaImage.getWidth()));
        int nebulaY = RANDOM.nextInt(Math.max(1, height-nebulaImage.getHeight()));

        // Create Background
        g.setColor(Color.BLACK);
        g.fillRect(0,0,mapWidth,height);
        g.drawImage(nebulaImage, nebulaX, nebulaY, null);

        // Draw Starlets
        boolean drawingAA = g.getRenderingHint(
                RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON;
	// Each starlet gets a random grey level c between 56 and 255. With antialiasing on it is drawn
	// as a 2x2 oval; otherwise it is a single pixel.
	for(int i=0; i<numberOfStarlets; i++) {
            int x = RANDOM.nextInt(mapWidth);
            int y = RANDOM.nextInt(height);
	    int c = 56+RANDOM.nextInt(200);
	    g.setColor(new Color(c,c,c));
            if(drawingAA) g.fillOval(x,y,2,2);
            else g.fillRect(x,y,1,1);
	}

        // Throw on the grid
        drawGrid(g);
        g.dispose();
    }

    /**
     * Queues the area the animated action will occupy this frame. For a move, that is the actor's
     * sprite at its interpolated spot with a one-pixel margin. For a beam, it is the box around
     * both beam ends; for an image shot, the shot sprite's box. For a hyperspace jump, it is a
     * 240x240 box.
     */
    private void determineActionReRenderingRect(Graphics2D g) {
        if(currentAction == null) return;
        if(currentAction instanceof MoveAction) {
            MoveAction action = (MoveAction) currentAction;
            Point p = combat.getPosition(currentActionActor);
            if(p == null) return;
            // The combat already holds the destination, so the starting tile is found by
            // subtracting the move's dx and dy.
            Point lastPos = new Point(p.x - action.dx, p.y - action.dy);
            Point l = CombatLocations.movingShipLocation(currentActionActor,
                                                        lastPos, p, moveProgress, mapWidth, height);
            if(l == null) return;
            int spinSize = currentActionActor.getGraphics().spinSize;
            addMapReRenderingRect(new Rectangle(l.x-1, l.y-1, spinSize+2, spinSize+2));
        }
        if(currentAction instanceof BeamWeaponAction) {
            BeamWeaponAction a = (BeamWeaponAction) currentAction;
            Weapon w = a.getWeapon();
            WeaponGraphics gfx = w.getGraphics();
            int maxDistance_bAnim = getBeamDistance(w);
            if(gfx instanceof WeaponGraphics.BeamWeaponGraphics) {
                WeaponGraphics.BeamWeaponGraphics bGfx = (WeaponGraphics.BeamWeaponGraphics) gfx;
                Point ends[] = 
                    CombatLocations.beamPoints(currentActionActor,
                                               currentActionTarget,
                                               a, currentActionResult,
                                               shotProgress, shotJitterIndex,
                                               combat, mapWidth, height);
		if(ends == null) return;
                // Builds the box from the smaller and larger coordinates. For example, ends
                // (100,40) and (20,90) give x1=20, x2=100, y1=40, y2=90, and the rectangle
                // (19,39,82,52).
                int x1 = ends[0].x < ends[1].x ? ends[0].x : ends[1].x;
                int x2 = ends[0].x < ends[1].x ? ends[1].x : ends[0].x;
                int y1 = ends[0].y < ends[1].y ? ends[0].y : ends[1].y;
                int y2 = ends[0].y < ends[1].y ? ends[1].y : ends[0].y;
                addMapReRenderingRect(new Rectangle(x1-1,y1-1,x2-x1+2,y2-y1+2));
                return;
            } else if(gfx instanceof WeaponGraphics.ImageWeaponGraphics) {
                WeaponGraphics.ImageWeaponGraphics iGfx = (WeaponGraphics.ImageWeaponGraphics) gfx;
                Point l = CombatLocations.shotLocation(currentActionActor,
                                                       currentActionTarget, a, currentActionResult,
                                                       shotProgress, shotJitterIndex,
                                                       combat, mapWidth, height);
                if(l == null) return;
		addMapReRenderingRect(new Rectangle(l.x,l.y,iGfx.spinSize,iGfx.spinSize));
                return;
            }
        }
        // Reached when the action is neither a move nor a beam weapon. The flash area is queued
        // only while flash frames remain.
        if(currentActionResult.visual instanceof Visual.HyperspaceFlash) {
            if(hyperspaceProgress >= HYPERSPACE_FLASH_LENGTH) return;
            Point p = CombatLocations.hyperspaceLocation(currentActionActor, combat, mapWidth, height);
            addMapReRenderingRect(new Rectangle(p.x,p.y,240,240));
        }
    }

    /**
     * Queues fixed-size boxes at each effect's stored top-left corner: 30 pixels for small
     * explosions, 150 for large ones and 60, one tile, for a shield flash. The shield box is
     * skipped if the ship has left the map.
     */
    private void determineExplosionAndShieldsReRenderingRect(Graphics2D g) {
        if(smallExplosionLocation != null) {
            addMapReRenderingRect(new Rectangle(smallExplosionLocation.x,
                                                smallExplosionLocation.y,30,30));
        }
        if(largeExplosionLocation != null) {
            addMapReRenderingRect(new Rectangle(largeExplosionLocation.x,
                                          largeExplosionLocation.y,150,150));
        }
        if(shieldFlashShip != null) {
            Point p = combat.getPosition(shieldFlashShip);
            if(p != null) {
                p = CombatLocations.tileTopLeft(p, mapWidth, height);
                addMapReRenderingRect(new Rectangle(p.x,p.y,60,60));
            }
        }
    }

    /**
     * Layer order matters: each call paints over the previous ones. As a result, action buttons,
     * hover text, the last action text and the question interaction sit above ships and effects.
     */
    private final void drawMap(Graphics2D g) {
	// Draw in Layers
        drawLegalMoves(g);
	drawShips(g);
	drawAction(g);
	drawShieldFlash(g);
	drawExplosions(g);
        drawAvailableActions(g);
        drawHovers(g);
        drawActionText(g);
        drawInteraction(g);
    }

    /**
     * Queues the whole sidebar, from the top to the full height.
     */
    private final void addShipInfoReRenderingRect(Graphics2D g) {
	// Info is set to 1/4 of screen
	addInfoReRenderingRect(new Rectangle(0, 0, infoWidth, height));
    }
    
    /**
     * Lays out the sidebar as a chain in which each section returns the rectangle it used and the
     * next one is placed after it. With no ship selected, the name and image return null and the
     * later sections pass that along or return early, so only the window and End Turn button
     * appear.
     */
    private final void drawShipInfo(Graphics2D g) {
	Rectangle mainWindowRect = new Rectangle(0, 0, infoWidth, height);
	g.setColor(Color.BLACK);
	// Fill behind window because it might not draw there
	g.fillRect(0, 0, infoWidth, height);
	skin.window(g, mainWindowRect, Skin.Style.COMBAT_GUI);
	Rectangle windowInnerRect = 
	    skin.getWindowInnerRect(g, mainWindowRect, Skin.Style.COMBAT_GUI);
	
	Rectangle shipNameRect = drawShipName(g, windowInnerRect);
	Rectangle shipImageRect = drawShipImage(g, shipNameRect, windowInnerRect);
	Rectangle barRect = drawShipStats(g, shipImageRect, windowInnerRect);
	Rectangle effectsRect = drawShipEffects(g, barRect, windowInnerRect);
	drawSpecialists(g, effectsRect, windowInnerRect);
	drawEndOfTurnButton(g, windowInnerRect);
    }

    /**
     * Queues a square of (2*speed+1) tiles centered on the selected ship. For example, a ship at
     * tile (1,0) with speed 2 gives a top-left tile of (-1,-2) and a 300x300 pixel square.
     */
    private final void addLegalMovesReRenderingRect(Graphics2D g) {
        if(selectedShip == null) return;
	// Calculate size of needed rectangle
	Point shipLoc = combat.getPosition(selectedShip);
	// The ship may no longer be on the map
	if(shipLoc == null) return;
	int speed = selectedShip.getSpeed();
	Point topLeft = new Point((shipLoc.x-speed), (shipLoc.y-speed));
	topLeft = CombatLocations.tileTopLeft(topLeft, mapWidth, height);
	addMapReRenderingRect(new Rectangle(topLeft.x, topLeft.y,
                                            (speed*2+1)*60, (speed*2+1)*60));
    }

    /**
     * During the player's turn, tests each tile from -5 to 4 on both axes with a trial MoveAction
     * whose offset is target minus current position. Only tiles the move allows are tinted, and
     * the hovered one is tinted brighter. If the ship is off the map, it stops at once.
     */
    private final void drawLegalMoves(Graphics2D g) {
        if(selectedShip != null && playerTurn) {
            for(int y=-5; y<5; y++) {
                for(int x=-5; x<5; x++) {
		    Point pos = combat.getPosition(selectedShip);
		    if(pos == null) return;
                    MoveAction testMove =
		      new MoveAction(x-pos.x, y-pos.y, combat, selectedShip);
                    if(testMove.isAllowed()) {
                        if(hoverTileP != null && hoverTileP.x==x && hoverTileP.y==y)
                            g.setColor(CAN_MOVE_HOVER_COLOR);
                        else g.setColor(CAN_MOVE_COLOR);
                        Point topLeft = CombatLocations.tileTopLeft(new Point(x,y), mapWidth, height);
                        g.fillRect(topLeft.x, topLeft.y, 60, 60);
                    }
                }
            }
        }
    }

    private final void drawGrid(Graphics2D g) {
        g.setColor(GRID_COLOR);
        for(int i=-5; i<=5; i++)
            g.drawLine(mapWidth/2-300, height/2+(i*60),
		       mapWidth/2+300, height/2+(i*60));
        for(int i=-5; i<=5; i++)
            g.drawLine(mapWidth/2+(i*60), height/2-300,
		       mapWidth/2+(i*60), height/2+300);
    }

    /**
     * Skips the current actor and target because drawAction draws them itself, possibly mid-move
     * or hidden after destruction. Absent ships are not drawn, and dead ones appear as debris.
     */
    private final void drawShips(Graphics2D g) {
        for(Side s : combat.getSides()) {
            for(CombatShip ship : combat.getShips(s)) {
                if(ship == currentActionActor || ship == currentActionTarget) continue;
                if(!ship.isPresent()) continue;
                if(ship.isAlive()) drawShip(g, ship, s);
                else drawDebris(g, ship);
            }
        }
    }

    /**
     * Draws the rotated sprite, then the selection and target markers on the tile. Three vertical
     * bars at the tile's right edge show shields, armor and structure, each up to 30 pixels tall.
     * For example, 5 of 20 shields gives 60*5/20/2 = 7 pixels. A freshly launched ship gets no
     * bars, effect dot, disabled overlay or move dots.
     */
    private final void drawShip(Graphics2D g, CombatShip ship, Side s) {
        Point shipLocation = CombatLocations.shipLocation(ship, combat, mapWidth, height);
	if(shipLocation == null) return;
        g.drawImage(ship.getGraphics().getSpinImage(combat.getRotation(ship)),
                    shipLocation.x,shipLocation.y,null);
        Point pos = combat.getPosition(ship);
	if(pos == null) return;
        pos = CombatLocations.tileTopLeft(pos, mapWidth, height);
        if(ship == selectedShip) g.drawImage(selectionBG,pos.x,pos.y,null);
        if(ship == targetedShip) g.drawImage(targetBG,pos.x,pos.y,null);
        if(ship.getFreshlyLaunched()) return;
        // The local height shadows the field, which is why the disabled notice below passes
        // this.height.
        int x = pos.x+60-3; int y, height;
        if(ship.getMaxShields() > 0) {
            height = (60*ship.getShields() / ship.getMaxShields())/2;
            y = pos.y+60-height-2;
            g.setColor(SHIELD_COLOR);
            g.fillRect(x,y,2,height);
        }
        if(ship.getMaxArmor() > 0) {
            height = (60*ship.getArmor() / ship.getMaxArmor())/2;
            y = pos.y+60-height-2;
            g.setColor(ARMOR_COLOR);
            g.fillRect(x-3,y,2,height);
        }
        if(ship.getMaxStructure() > 0) {
            height = (60*ship.getStructure() / ship.getMaxStructure())/2;
            y = pos.y+60-height-2;
            g.setColor(STRUCTURE_COLOR);
            g.fillRect(x-6,y,2,height);
        }
        if(ship.getEffects().size() > 0) {
            g.setColor(COMBAT_EFFECT_C);
            g.fillRect(pos.x+2,pos.y+2,3,3);
        }
        if(ship.isDisabled()) {
            g.setColor(DISABLED_COLOR);
            g.fillRect(pos.x,pos.y,60,60);
	    Rectangle textRect =
	      CombatLocations.disabledNoticeLocation(g, skin, ship,
                                                     combat, mapWidth, this.height);
	    skin.text(g, textRect, Skin.Style.DISABLED_NOTICE, DISABLED_NOTICE);
        } else {
            // Draws one 3x3 dot per remaining move, stacked upward from the tile's bottom-left
            // corner in 5-pixel steps.
            g.setColor(MOVES_COLOR);
            int movesLeft = ship.getMovesLeft();
            for(int i=0; i<movesLeft; i++)
                g.fillRect(pos.x+2,pos.y+60-5-(5*i),3,3);
        }
    }

    /**
     * Queues every targeted action button and text rectangle with the same layout arguments
     * drawAvailableActions uses. Highlight is passed as true for every line, so the queued text
     * area is the highlighted layout whatever the actual hover state.
     */
    private void addTargetedShipActionsReRenderingRects(Graphics2D g) {
	if(selectedShip == null || !selectedShip.isAlive()) return;
	if(targetedShip == null) return;
	List<Action> actions = ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
	int line = 0;
	for(Action a : actions) {
	    boolean highlight = true;
	    Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height);
	    addMapReRenderingRect(buttonRect);
	    Rectangle textRect = CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height, highlight);
	    addMapReRenderingRect(textRect);
	    line++;
	}
    }

    /**
     * Same as the targeted version for untargeted actions. Note the ship arguments are passed as
     * (targetedShip, selectedShip), matching drawAvailableActions, click and mouseMoved, which all
     * need the same order to agree on positions.
     */
    private void addSelectedShipActionsReRenderingRects(Graphics2D g) {
	if(selectedShip == null || !selectedShip.isAlive()) return;
	List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
	int line = 0;
	for(Action a : actions) {
	    boolean highlight = true;
	    Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height);
	    addMapReRenderingRect(buttonRect);
	    Rectangle textRect = CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height, highlight);
	    addMapReRenderingRect(textRect);
	    line++;
	}
    }

    /**
     * Queues the ship's tile and sprite boxes. If the ship is the hovered one, it also queues its
     * evade line, effect lines and name, each grown by 3 pixels, using the same line indices
     * drawHovers uses.
     */
    private void addShipAndHoversReRenderingRect(Graphics2D g, CombatShip ship) {
	// Grab ship rect
	Point shipPos = combat.getPosition(ship);
	if(shipPos == null) return;
	shipPos = CombatLocations.tileTopLeft(shipPos, mapWidth, height);
	addMapReRenderingRect(new Rectangle(shipPos.x, shipPos.y, 60, 60));
	// Grab Ship Draw Graphics Rect
	Point shipDrawPos = CombatLocations.shipLocation(ship, combat, mapWidth, height);
	if(shipDrawPos == null) return;
	addMapReRenderingRect(new Rectangle(shipDrawPos.x, shipDrawPos.y,
		ship.getGraphics().spinSize, ship.getGraphics().spinSize));
	// May not need hovers
	if(hoverShip != ship) return;
	// Find hover evasion rect
	int evadeValue = ship.getEvade();
	// Gives "+2 Evade" for 2, "0 Evade" for 0 and "-1 Evade" for -1. Only positive values get an
	// explicit plus sign.
	String evadeString = (evadeValue > 0) ? ("+"+evadeValue) : (""+evadeValue);
	evadeString += " Evade";
	int linesDrawn =  0;
	Rectangle evadeRect = CombatLocations.shipEffectsLocation(g, skin, ship, combat, evadeString, linesDrawn++, mapWidth, height);
	evadeRect.grow(3,3);
	addMapReRenderingRect(evadeRect);
	// Find effect rects
	String[] effectsString = CombatUtils.getEffectsSummary(ship);
	for(String s : effectsString) {
	    Rectangle effectRect = CombatLocations.shipEffectsLocation(g, skin, ship, combat, s, linesDrawn++, mapWidth, height);
	    effectRect.grow(3,3);
	    addMapReRenderingRect(effectRect);
	}
	// Find ship name rect
	Side s = combat.getSide(ship);
	if(s == null) return;
	Rectangle nameRect = CombatLocations.shipNameLocation(g, skin, ship, combat, mapWidth, height);
	nameRect.grow(3,3);
	addMapReRenderingRect(nameRect);
    }

    /**
     * Draws the hovered ship's evade line, then one line per effect, then its name. The name style
     * differs for ships on the controlled side. Line numbering must stay in step with
     * addShipAndHoversReRenderingRect, or stale text is left behind.
     */
    private final void drawHovers(Graphics2D g) {
        CombatShip ship = hoverShip;
	if(ship == null) return;
	int evadeValue = ship.getEvade();
	String evadeString = (evadeValue > 0) ? ("+"+evadeValue) : (""+evadeValue);
	evadeString += " Evade";
	int linesDrawn =  0;
	Rectangle evadeRect = CombatLocations.shipEffectsLocation(g, skin, ship, combat, evadeString, linesDrawn++, mapWidth, height);
	skin.text(g, evadeRect, Skin.Style.SHIP_EVADE, evadeString);
	String[] effectsString = CombatUtils.getEffectsSummary(ship);
	for(String s : effectsString) {
	    Rectangle effectRect = CombatLocations.shipEffectsLocation(g, skin, ship, combat, s, linesDrawn++, mapWidth, height);
	    if(effectRect == null) return;
	    skin.text(g, effectRect, Skin.Style.SHIP_EFFECTS, s);
	}
	Side s = combat.getSide(ship);
	if(s == null) return;
	Rectangle nameRect = CombatLocations.shipNameLocation(g, skin, ship, combat, mapWidth, height);
	if(nameRect == null) return;
	skin.text(g, nameRect, (s==controlledSide ? Skin.Style.MY_COMBAT_SHIP : Skin.Style.COMBAT_SHIP), ship.getName());
    }

    /**
     * The debris image is requested from the media provider on every draw.
     */
    private final void drawDebris(Graphics2D g, CombatShip ship) {
        Point p = CombatLocations.debrisLocation(ship, combat, mapWidth, height);
	if(p == null) return;
        g.drawImage(media.getImage("debris.png"), p.x, p.y, null);
    }
	    
    /**
     * Draws the actor and target of the running action. A move shows the actor at its interpolated
     * point. A beam shows a line or a rotated projectile image; a hyperspace jump shows the ship
     * for its first frames under the flash. Any other action draws both ships plainly. tickAction
     * runs before this in update, so hyperspaceProgress is at least 0 here.
     */
    private final void drawAction(Graphics2D g) {
        if(currentAction != null) {
            if(currentAction instanceof MoveAction) {
		MoveAction action = (MoveAction) currentAction;
		Point p = combat.getPosition(currentActionActor);
		if(p == null) return;
		Point lastPos = new Point(p.x - action.dx, p.y - action.dy);
		Point l = CombatLocations.movingShipLocation(currentActionActor,
						   lastPos, p, moveProgress, mapWidth, height);
		if(l == null) return;
		g.drawImage(currentActionActor.getGraphics().
				   getSpinImage(combat.getRotation(currentActionActor)),
			       l.x,l.y,null);
		if(currentActionTarget != null)
		    drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
		return;
            } else if(currentAction instanceof BeamWeaponAction) {
                BeamWeaponAction a = (BeamWeaponAction) currentAction;
                Weapon w = a.getWeapon();
		WeaponGraphics gfx = w.getGraphics();
		int maxDistance_bAnim = getBeamDistance(w);
		drawShip(g, currentActionActor, combat.getSide(currentActionActor));
		// The target stays visible while the shot is in flight, while more shots remain, or while
		// it survives. It disappears only once the last shot has landed on a destroyed target,
		// which is when tickAction starts the large explosion.
		if(shotProgress <= maxDistance_bAnim
		   || shotsFired < gfx.numberOfShots-1
		   || currentActionTarget.isAlive())
		    drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
		if(gfx instanceof WeaponGraphics.BeamWeaponGraphics) {
		    WeaponGraphics.BeamWeaponGraphics bGfx = (WeaponGraphics.BeamWeaponGraphics) gfx;
		    Point l[] = 
			CombatLocations.beamPoints(currentActionActor,
						   currentActionTarget,
						   a, currentActionResult,
						   shotProgress, shotJitterIndex,
						   combat, mapWidth, height);
		    if(l == null) return;
		    // An optional wider background stroke is drawn first, and the previous stroke is
		    // restored before the one-pixel beam line is drawn over it.
		    if(bGfx.bgColor != null) {
			// Draw bgline
			g.setColor(bGfx.bgColor);
			Stroke s = g.getStroke();
			g.setStroke(new BasicStroke(bGfx.bgWidth));
			g.drawLine(l[0].x,l[0].y,l[1].x,l[1].y);
			g.setStroke(s);
		    }
		    // Draw beam line
		    g.setColor(bGfx.color);
		    g.drawLine(l[0].x,l[0].y,l[1].x,l[1].y);
		    return;
		} else if(gfx instanceof WeaponGraphics.ImageWeaponGraphics) {
		    WeaponGraphics.ImageWeaponGraphics iGfx = (WeaponGraphics.ImageWeaponGraphics) gfx;
		    Point l = CombatLocations.shotLocation(currentActionActor,
							   currentActionTarget, a, currentActionResult,
							   shotProgress, shotJitterIndex,
							   combat, mapWidth, height);
		    if(l == null) return;
		    g.drawImage(iGfx.getSpinImage(CombatLocations.shotDirection(currentActionActor,
				   currentActionTarget, combat, currentActionResult)), l.x, l.y, null);
		    return;
		}
            }
            if(currentActionResult.visual instanceof Visual.HyperspaceFlash) {
                if(hyperspaceProgress >= HYPERSPACE_FLASH_LENGTH) return;
                // Draw the ship if it has not yet disappeared
                if(hyperspaceProgress < HYPERSPACE_SHIP_DISAPPEAR)
                    drawShip(g, currentActionActor, combat.getSide(currentActionActor));
                Point p = CombatLocations.hyperspaceLocation(currentActionActor, combat, mapWidth, height);
                g.drawImage(hyperspaceFlash[hyperspaceProgress],p.x,p.y,null);
                return;
            }
            if(currentActionActor != null) 
		drawShip(g, currentActionActor, combat.getSide(currentActionActor));
            if(currentActionTarget != null)
		drawShip(g, currentActionTarget, combat.getSide(currentActionTarget));
        }
    }

    /**
     * Returns the shotProgress value at which a shot counts as arrived. INSTANT, FTL and
     * LIGHT_SPEED weapons use the beam graphic's beamLength, or 5 for other graphics. Slower
     * weapons use the shot distance between the current actor and target, so this is only
     * meaningful while an action is running.
     */
    private final int getBeamDistance(Weapon weapon) {
	WeaponGraphics gfx = weapon.getGraphics();
	CombatRules.ShotSpeed shotSpeed = weapon.getShotSpeed();
	boolean appearToBeInstant =
	    (shotSpeed == CombatRules.ShotSpeed.INSTANT
	     || shotSpeed == CombatRules.ShotSpeed.FTL
	     || shotSpeed == CombatRules.ShotSpeed.LIGHT_SPEED);
	int distance = appearToBeInstant ? (gfx instanceof WeaponGraphics.BeamWeaponGraphics ? ((WeaponGraphics.BeamWeaponGraphics) gfx).beamLength : 5) : CombatLocations.shotDistance(currentActionActor, currentActionTarget, combat);
	return distance;
    }

    /**
     * Advances the running action by one frame and calls clearAction when it ends. Missile hits
     * and missile launches finish in a single tick. Moves, beam shots and hyperspace jumps take
     * several ticks. Any other action is cleared on its first tick.
     */
    private final void tickAction(Graphics2D g) {
        if(currentAction != null) {
            if(currentAction instanceof MoveAction) {
		MoveAction action = (MoveAction) currentAction;
		boolean done = false;
		Point p = combat.getPosition(currentActionActor);
		if(p == null) return;
		Point lastPos = new Point(p.x - action.dx, p.y - action.dy);
		double change =
		    CombatUtils.getRotationDirection
		    (combat.getRotation(currentActionActor),
		     CombatUtils.getDirection(lastPos, p),
		     CombatLocations.getRotationSpeed(currentActionActor));
		// The ship first turns toward the direction of travel by the amount returned each tick. It
		// starts moving only once the remaining turn is within PI/1000 radians.
		if(Math.abs(change) > Math.PI / 1000) {
		    // We need to spin the ship around.
		    combat.rotate(currentActionActor, change);
		} else {
		    if(moveProgress == 0) media.playSound("thruster");
		    moveProgress += CombatLocations.getMoveSpeed(currentActionActor);
		    // The move ends after tile distance times 60 pixels. For example, one diagonal tile is
		    // 1.414*60, which truncates to 84. Progress is clamped so the final frame lands
		    // exactly on the tile.
		    int endProgress = (int) (lastPos.distance(p) * 60);
		    if(moveProgress > endProgress) {
			moveProgress = endProgress;
			done = true;
		    }
		}
		if(done) clearAction(g);		    
		return;
	    } else if(currentAction instanceof MissileHit) {
		media.playSound("Explosion");
		// A missile hit resolves at once: a large explosion at the target, a shield flash when
		// shields were hit, the impact sounds, and then the action is cleared.
		largeExplosionLocation =
		    CombatLocations.shipExplosionLocation
		    (currentActionTarget, combat, mapWidth, height);
		largeExplosionProgress = -1;
                Visual.Explosion visual = (Visual.Explosion) currentActionResult.visual;
                HitLocation hit = visual.hitLocation;
                if(hit.hit && hit.shields) {
                    shieldCollapses = hit.shields &&
                        (hit.armor || hit.structure);
                    shieldFlashShip = currentActionTarget;
                    shieldFlashProgress = -1;
                }
		playAppropriateSounds(hit,false);
		clearAction(g);
		return;
	    } else if(currentAction instanceof BeamWeaponAction) {
		BeamWeaponAction a = (BeamWeaponAction) currentAction;
		Weapon w = a.getWeapon();
		WeaponGraphics gfx = w.getGraphics();
                HitLocation hit = ((Visual.Beam) currentActionResult.visual).hitLocation;
		CombatRules.ShotSpeed shotSpeed = w.getShotSpeed();
		boolean instant =
		    (shotSpeed == CombatRules.ShotSpeed.INSTANT
		     || shotSpeed == CombatRules.ShotSpeed.FTL
		     || shotSpeed == CombatRules.ShotSpeed.LIGHT_SPEED);

		// Event animation started? Start sound.
		if(shotProgress == 0 && gfx.sound != null &&
		   (shieldFlashShip == null || instant))
		    media.playSound(gfx.sound);
		// True when the hit went through the shields into armor or structure. It shortens the
		// shield flash and changes which sounds play on later shots.
		shieldCollapses = hit.shields &&
		    (hit.armor || hit.structure);

		int maxDistance_bAnim = getBeamDistance(w);

		// Target destroyed by the last shot?
		if(shotProgress > maxDistance_bAnim
		   && shotsFired >= gfx.numberOfShots-1
		   && !currentActionTarget.isAlive()) {
		    // The last shot has landed and the target is dead. drawAction hides the target under
		    // the same condition, so the explosion takes its place.
		    media.playSound("Explosion");
		    largeExplosionLocation =
			CombatLocations.shipExplosionLocation
			(currentActionTarget, combat, mapWidth, height);
		    largeExplosionProgress = -1;
		}

		// The current shot has arrived. Non-instant weapons show their flash, explosion and sounds
		// now. Then the next shot starts with a new jitter index, and once numberOfShots shots are
		// done the action is cleared.
		if(shotProgress > maxDistance_bAnim) {
		    // Shields flash (non-instant shots)
		    if(hit.hit && hit.shields && !instant &&
		       !(shieldCollapses && shotsFired > 0)) { // Collapsing shields only flash on the first shot
			shieldFlashProgress = -1;
			shieldFlashShip = currentActionTarget;
		    }
		    // Explosion (instant shots are handled when they start)
		    if(!instant) {
			// A structure hit shows the regular small explosion; an armor-only hit shows the armor
			// variant.
			if(hit.structure) {
			    smallExplosionLocation =
				CombatLocations.hitExplosionLocation
				(currentActionTarget, combat, shotJitterIndex, mapWidth, height);
			    smallExplosionProgress = -1;
			    smallExplosionOnArmor = false;
			} else if(hit.armor) {
			    smallExplosionLocation =
				CombatLocations.hitExplosionLocation
				(currentActionTarget, combat, shotJitterIndex, mapWidth, height);
			    smallExplosionProgress = -1;
			    smallExplosionOnArmor = true;
			}
			// For later shots against a collapsing shield, delayShields is true, so the armor or
			// structure sound plays instead of the shield sound.
			playAppropriateSounds(hit, shieldCollapses && shotsFired > 0);
		    }
		    shotsFired++;
		    shotJitterIndex++;
		    shotProgress = 0;
		    if(shotsFired >= gfx.numberOfShots) {
			clearAction(g);
		    }
		    return;
		}

		// A non-instant shot pauses here, without advancing, while a shield flash is still
		// running. Successive projectiles therefore wait for the previous flash to end.
		if(shieldFlashShip != null && !instant) return;
		// Select shield flash ship (earliest for instant)
		if(hit.hit && hit.shields && instant && shotsFired == 0 &&
		   (!shieldCollapses || shotProgress == 0)) {
		    // Instant weapons pick the flash only during the first shot. A holding shield is reset
		    // to -1 on every tick of that shot, and tickShieldFlash then moves it to 0, so the
		    // flash holds its first frame until the shot arrives. A collapsing shield is armed
		    // only at progress 0.
		    shieldFlashProgress = -1;
		    shieldFlashShip = currentActionTarget;
		}
		// Select small explosion (earliest for instant)

		if(hit.hit && hit.structure && instant && shotProgress == 0) {
		    // Instant weapons start their small explosion at the very start of each shot, not on
		    // arrival.
		    smallExplosionLocation =
			CombatLocations.hitExplosionLocation
			(currentActionTarget, combat, shotJitterIndex, mapWidth, height);
		    smallExplosionProgress = -1;
		    smallExplosionOnArmor = false;
		}
		if(hit.hit && !hit.structure && hit.armor && instant && shotProgress == 0) {
		    smallExplosionLocation =
			CombatLocations.hitExplosionLocation
			(currentActionTarget, combat, shotJitterIndex, mapWidth, height);
		    smallExplosionProgress = -1;
		    smallExplosionOnArmor = true;
		}
		if(instant && shotProgress == 0)
		    playAppropriateSounds(hit,shieldCollapses && shotsFired > 0);

		// The shot moves forward by an amount that depends on the weapon's shot speed.
		shotProgress += CombatLocations.shotProgress(w.getShotSpeed());
		return;
            } else if(currentAction instanceof MissileWeaponAction) {
		// A launch plays its sound and clears at once. click starts the missile's own AI only
		// after the thread showing the launch has finished.
		media.playSound("fwoosh");
		clearAction(g);
		return;
            }
            // Advances the jump flash one frame and plays the sound on frame 0. After the last
            // frame it clears the action. If the selected ship is gone, another controlled ship is
            // selected; when none remains, the turn ends exactly as the End Turn button would.
            if(currentActionResult.visual instanceof Visual.HyperspaceFlash) {
                hyperspaceProgress++;
                if(hyperspaceProgress == 0) media.playSound("hyperspace");
                if(hyperspaceProgress >= HYPERSPACE_FLASH_LENGTH) {
                    hyperspaceProgress = -1;
                    clearAction(g);

		    if(selectedShip != null && selectedShip.isAlive() &&
		       selectedShip.isPresent()) return;

                    // Skip to next ship
                    if(!selectSelectableShip()) {
                        synchronized(this) {
                            playerTurn = false;
			    // Redraw the End Turn button
			    addEndOfTurnButtonReRenderingRect(g);
                            notifyAll();
                            hideEndTurnReminder();
			}
			return;
                    }
		    // The selection changed, so the whole screen is redrawn.
		    updateInitial();
                }
                return;
            }
            clearAction(g);
        }
    }

    /**
     * A shield hit plays only the shield sound unless delayShields is set. Otherwise it plays the
     * structure sound, or the armor sound when structure was not hit. For example, a first shot on
     * shields and armor plays "shieldhit"; a later collapsing shot on the same target plays
     * "armorhit".
     */
    private final void playAppropriateSounds(HitLocation hit, boolean delayShields) {
        
        if(!hit.hit) return;
        if(hit.shields && !delayShields)
            media.playSound("shieldhit");
        if(hit.armor && !hit.structure && !(hit.shields && !delayShields))
            media.playSound("armorhit");
        if(hit.structure && !(hit.shields && !delayShields))
            media.playSound("structurehit");
    }

    /**
     * Draws the current flash frame over the ship's tile. The tick beforehand guarantees the index
     * is at least 0.
     */
    private final void drawShieldFlash(Graphics2D g) {
        if(shieldFlashShip != null) {
            Point p = combat.getPosition(shieldFlashShip);
            if(p == null) return;
            p = CombatLocations.tileTopLeft(p, mapWidth, height);
            g.drawImage(shieldFlash[shieldFlashProgress],p.x,p.y,null);
        }
    }

    /**
     * Ends the flash after its final frame, index 1 for a collapsing shield or 6 otherwise, or as
     * soon as the ship is no longer on the map. Each end sets forceUpdate so one more frame
     * repaints the cleared area.
     */
    private final void tickShieldFlash(Graphics2D g) {
        if(shieldFlashShip != null) {
            if(shieldFlashProgress >= (shieldCollapses ? SHIELD_COLLAPSE_LENGTH-1
                           : SHIELD_FLASH_LENGTH-1)) {
                shieldFlashShip = null;
                shieldFlashProgress = -1;
		forceUpdate = true;
                return;
            }
            if(combat.getPosition(shieldFlashShip) == null) {
                shieldFlashShip = null;
                shieldFlashProgress = -1;
		forceUpdate = true;
                return;
            }
            shieldFlashProgress++;
        }
    }

    /**
     * Moves each explosion one frame forward and removes it after its last frame. When the small
     * explosion ends, the method returns early, so the large explosion does not advance on that
     * tick.
     */
    private final void tickExplosions(Graphics2D g) {
        if(smallExplosionLocation != null) {
            if(smallExplosionProgress >= SMALL_EXPLOSION_LENGTH-1) {
                smallExplosionLocation = null;
                smallExplosionProgress = -1;
		forceUpdate = true;
		return;
            }
            smallExplosionProgress++;
        }
        if(largeExplosionLocation != null) {
            if(largeExplosionProgress >= LARGE_EXPLOSION_LENGTH-1) {
                largeExplosionLocation = null;
                largeExplosionProgress = -1;
		forceUpdate = true;
		return;
            }
            largeExplosionProgress++;
        }
    }

    /**
     * The armor flag chosen in tickAction decides which small-explosion frame set is drawn.
     */
    private final void drawExplosions(Graphics2D g) {
        if(smallExplosionLocation != null)
            g.drawImage((smallExplosionOnArmor ?
                         armorExplosion[smallExplosionProgress] :
                 smallExplosion[smallExplosionProgress]),
                smallExplosionLocation.x,
                smallExplosionLocation.y,null);
        if(largeExplosionLocation != null)
            g.drawImage(largeExplosion[largeExplosionProgress],
                    largeExplosionLocation.x,
                    largeExplosionLocation.y,null);
    }

    /**
     * During the player's turn, draws the targeted action list (only when an enemy is targeted)
     * and the untargeted list, each as a USE button plus text. The line under the mouse is
     * highlighted and its description is appended after " - ".
     */
    public final void drawAvailableActions(Graphics2D g) {
        if(!playerTurn) return;
        if(selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
	    List<Action> actions = ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
	    int line = 0;
	    for(Action a : actions) {
		boolean highlight =
		    (hoverActionShip == targetedShip && hoverActionIndex == line);
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height);
		skin.iconButton(g, buttonRect, Skin.ButtonIcon.USE, highlight);
		Rectangle textRect = CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height, highlight);
		String description = a.getDescription();
		String text = a.getName() + ((highlight && description != null) ? (" - " + description) : "");
		skin.text(g, textRect, Skin.Style.COMBAT_ACTIONS, text);
		line++;
	    }
        }
        if(selectedShip != null && selectedShip.isAlive()) {
	    List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
	    int line = 0;
	    for(Action a : actions) {
		boolean highlight =
		    (hoverActionShip == selectedShip && hoverActionIndex == line);
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height);
		skin.iconButton(g, buttonRect, Skin.ButtonIcon.USE, highlight);
		Rectangle textRect = CombatLocations.actionTextRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height, highlight);
		String description = a.getDescription();
		String text = a.getName() + ((highlight && description != null) ? (" - " + description) : "");
		skin.text(g, textRect, Skin.Style.COMBAT_ACTIONS, text);
		line++;
	    }
        }
    }

    /**
     * Queues the area of the last action's text, computed from the text itself.
     */
    private final void addActionTextReRenderingRect(Graphics2D g) {
	if(lastActionText == null) return;
	addMapReRenderingRect(CombatLocations.getActionTextRect(g, skin, mapWidth, height, lastActionText));
    }

    /**
     * The text of the most recent action stays on screen after its animation ends, until the next
     * showAction replaces it.
     */
    private final void drawActionText(Graphics2D g) {
	if(lastActionText == null) return;
	Rectangle textRect = CombatLocations.getActionTextRect(g, skin, mapWidth, height, lastActionText);
	skin.text(g, textRect, Skin.Style.COMBAT_ACTIONS, lastActionText);
    }

    /**
     * Draws the current question over the map; askQuestion sets and clears it.
     */
    private void drawInteraction(Graphics2D g) {
        if(questionInteraction == null) return;
        interactionRenderer.drawInteraction(g, questionInteraction, mapWidth, height);
    }

    /**
     * Returns the rectangle used for the name, or null with no selected ship, which the later
     * sidebar sections use as their anchor.
     */
    private final Rectangle drawShipName(Graphics2D g, Rectangle windowInnerRect) {
	if(selectedShip != null) {
	    Rectangle nameRect = CombatLocations.infoShipNameRect(g, skin, selectedShip.getName(), windowInnerRect);
	    skin.text(g, nameRect, Skin.Style.COMBAT_GUI_SHIP_NAME, selectedShip.getName());
	    return nameRect;
	} else return null;
    }

    private final Rectangle drawShipImage(Graphics2D g, Rectangle previousRect, Rectangle windowInnerRect) {
	if(selectedShip != null) {
	    Rectangle imageRect = CombatLocations.infoShipImageRect(g, skin, previousRect, windowInnerRect);
	    // Draw Image
	    g.drawImage(selectedShip.getGraphics().smallPortrait, imageRect.x, imageRect.y, null);
	    g.setColor(Color.WHITE);
	    g.drawRect(imageRect.x, imageRect.y, imageRect.width, imageRect.height);
	    return imageRect;
	} else return null;
    }

    /**
     * With no effects, the previous rectangle is passed on so the specialists start directly under
     * the stats.
     */
    private final Rectangle drawShipEffects(Graphics2D g, Rectangle previousRect, Rectangle windowInnerRect) {
	if(selectedShip != null && selectedShip.getEffects().size() > 0) {
	    String summary = CombatUtils.getEffectsSummary(selectedShip, "\n");
	    Rectangle effectsRect = CombatLocations.infoShipEffectsRect(g, skin, previousRect, windowInnerRect, summary);
	    skin.text(g, effectsRect, Skin.Style.SIDEBAR_SHIP_EFFECTS, summary);
	    return effectsRect;
	} else return previousRect;
    }

    /**
     * Draws five labelled rows, numbered 0 to 4: shields, armor, hull strength, energy and moves.
     * Each filled width is the value times the bar width over its maximum, or 0 when that maximum
     * is 0. For example, 30 of 40 armor on a 200-pixel bar fills 150. Returns the moves bar's
     * rectangle as the anchor for later sections.
     */
    private final Rectangle drawShipStats(Graphics2D g, Rectangle previousRect, Rectangle windowInnerRect) {
	CombatShip ship = selectedShip;
	if(ship == null) return previousRect;
	// Shield Bar
	final String shieldsString = "Shields";
	Rectangle titleRect = CombatLocations.infoShipBarTitleRect(g, skin, previousRect, windowInnerRect, 0, shieldsString);
	Rectangle barRect = CombatLocations.infoShipBarRect(g, skin, previousRect, windowInnerRect, 0, shieldsString);
	final int shieldWidth = ship.getMaxShields() > 0 ? ship.getShields() * barRect.width / ship.getMaxShields() : 0;
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, shieldsString);
	g.setColor(SHIELD_DARK_COLOR);
	g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
	g.setColor(SHIELD_COLOR);
	g.fillRect(barRect.x, barRect.y, shieldWidth, barRect.height);
	g.setColor(Color.WHITE);
	g.drawRect(barRect.x, barRect.y, barRect.width, barRect.height); 
	// Armor Bar
	final String armorString = "Armor";
	titleRect = CombatLocations.infoShipBarTitleRect(g, skin, previousRect, windowInnerRect, 1, armorString);
	barRect = CombatLocations.infoShipBarRect(g, skin, previousRect, windowInnerRect, 1, armorString);
	final int armorWidth = ship.getMaxArmor() > 0 ? ship.getArmor() * barRect.width / ship.getMaxArmor() : 0;
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, armorString);
	g.setColor(ARMOR_DARK_COLOR);
	g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
	g.setColor(ARMOR_COLOR);
	g.fillRect(barRect.x, barRect.y, armorWidth, barRect.height);
	g.setColor(Color.WHITE);
	g.drawRect(barRect.x, barRect.y, barRect.width, barRect.height); 
	// Structure Bar
	final String structureString = "Hull Strength";
	titleRect = CombatLocations.infoShipBarTitleRect(g, skin, previousRect, windowInnerRect, 2, structureString);
	barRect = CombatLocations.infoShipBarRect(g, skin, previousRect, windowInnerRect, 2, structureString);
	final int structureWidth = ship.getMaxStructure() > 0 ? ship.getStructure() * barRect.width / ship.getMaxStructure() : 0;
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, structureString);
	g.setColor(STRUCTURE_DARK_COLOR);
	g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
	g.setColor(STRUCTURE_COLOR);
	g.fillRect(barRect.x, barRect.y, structureWidth, barRect.height);
	g.setColor(Color.WHITE);
	g.drawRect(barRect.x, barRect.y, barRect.width, barRect.height); 
	// Energy Bar
	final String energyString = "Energy";
	titleRect = CombatLocations.infoShipBarTitleRect(g, skin, previousRect, windowInnerRect, 3, energyString);
	barRect = CombatLocations.infoShipBarRect(g, skin, previousRect, windowInnerRect, 3, energyString);
	final int energyWidth = ship.getEnergy() * barRect.width / ship.getMaxEnergy();
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, energyString);
	g.setColor(ENERGY_DARK_COLOR);
	g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
	g.setColor(ENERGY_COLOR);
	g.fillRect(barRect.x, barRect.y, energyWidth, barRect.height);
	g.setColor(Color.WHITE);
	g.drawRect(barRect.x, barRect.y, barRect.width, barRect.height);
	// Energy Use Bar
	if(hoverActionEnergyUse > 0) {
	    // The hovered action's cost is drawn in white from the bar's left edge, showing its size
	    // against the energy capacity. For example, a cost of 10 out of 50 on a 200-pixel bar
	    // covers 40 pixels.
	    int hoverEnergyWidth = barRect.width * hoverActionEnergyUse / ship.getMaxEnergy();
	    g.setColor(Color.WHITE);
	    g.fillRect(barRect.x, barRect.y, hoverEnergyWidth, barRect.height);
	}
	// Moves Bar, different bar :D
	final String movesString = "Moves";
	titleRect = CombatLocations.infoShipBarTitleRect(g, skin, previousRect, windowInnerRect, 4, movesString);
	barRect = CombatLocations.infoShipBarRect(g, skin, previousRect, windowInnerRect, 4, movesString);
	// Each move gets an equal slice of the bar, capped at the bar height plus 2, and drawn 2
	// pixels narrower to leave a gap. For example, speed 3 on a 200x10 bar gives 66, capped to 12,
	// and cells 10 pixels wide.
	int moveWidth = barRect.width / ship.getSpeed();
	final int moveWidthMaximum = barRect.height + 2;
	moveWidth = (moveWidth > moveWidthMaximum) ? moveWidthMaximum : moveWidth;
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, movesString);
	g.setColor(MOVES_DARK_COLOR);
	for(int i = 0; i < ship.getSpeed(); i++) {
	    // Cells past the moves left are dark. For example, speed 4 with 1 move left gives one
	    // bright cell and three dark ones.
	    if(i + 1 > ship.getMovesLeft())
		g.setColor(MOVES_DARK_COLOR);
	    else
		g.setColor(MOVES_COLOR);
	    g.fillRect(barRect.x + moveWidth * i, barRect.y,
		       moveWidth - 2, barRect.height);
	    g.setColor(Color.WHITE);
	    g.drawRect(barRect.x + moveWidth * i, barRect.y,
		       moveWidth - 2, barRect.height); 
	}
	return barRect;
    }

    /**
     * While a scroll button is held, the whole sidebar is queued every frame. updateRequired also
     * keeps frames coming for as long as the delta is non-zero.
     */
    private final void determineSpecialistsScrollReRenderRect(Graphics2D g) {
	if(specialistsScrollDelta != 0) addShipInfoReRenderingRect(g);
    }

    /**
     * Draws the specialist title, a scrolling list of names and a TALK button for each specialist
     * that has a consultation. The scroll offset is applied and clamped here, once per sidebar
     * draw. The limit is the content height minus the visible height: rows spanning y 100 to 260
     * in a 100-pixel list allow a scroll of 60. Rows are clipped to the list's inner area.
     */
    private final void drawSpecialists(Graphics2D g, Rectangle previousRect, Rectangle windowInnerRect) {
	if(selectedShip == null) return;
	ArrayList<Specialist> specialists = selectedShip.getSpecialists();
	if(specialists.size() == 0) return;
	Rectangle titleRect = CombatLocations.specialistsTitleRect(g, skin, previousRect, windowInnerRect);
	skin.text(g, titleRect, Skin.Style.COMBAT_GUI, "Specialists");
	// Get inner rect for list
	Rectangle scrollRect = CombatLocations.specialistsScrollRect(g, skin, titleRect, windowInnerRect);
	Rectangle listInnerRect = skin.getScrollListInnerRect(g, scrollRect, Skin.Style.COMBAT_GUI);
	Rectangle[] rects = CombatLocations.specialistRects(g, skin, listInnerRect, specialists, specialistsScroll);
        Rectangle[] buttonRects = CombatLocations.buttonRects(g, skin, rects);
	final int scrollAmount = rects[rects.length-1].y + rects[rects.length-1].height - rects[0].y - listInnerRect.height;
	// Scroll the specialist list
	specialistsScroll += specialistsScrollDelta;
	if(specialistsScroll > scrollAmount) specialistsScroll = scrollAmount;
	if(specialistsScroll < 0) specialistsScroll = 0;
	skin.scrollList(g, scrollRect, Skin.Style.COMBAT_GUI, scrollAmount, specialistsScroll);
	// Draw Specialist names and talk buttons
	Shape s = g.getClip();
	g.clip(listInnerRect);
	for(int i=0; i<rects.length; i++) {
	    skin.text(g, rects[i], Skin.Style.COMBAT_GUI, specialists.get(i).getName());
	    if(specialists.get(i).getConsultation() != null) {
		skin.iconButton(g, buttonRects[i], Skin.ButtonIcon.TALK, false);
	    }
	}
	g.setClip(s);
    }

    private final void drawEndOfTurnButton(Graphics2D g, Rectangle windowInnerRect) {
	Rectangle buttonRect = CombatLocations.endOfTurnButtonRect(g, skin, windowInnerRect);
	skin.button(g, buttonRect, Skin.Style.COMBAT_GUI, END_TURN_BUTTON_TEXT, playerTurn);
    }

    /**
     * Computes the button area from the full sidebar rectangle and queues it.
     */
    private final void addEndOfTurnButtonReRenderingRect(Graphics2D g) {
	Rectangle fakeWindowRect = new Rectangle(0, 0, infoWidth, height);
	Rectangle buttonRect = CombatLocations.endOfTurnButtonRect(g, skin, fakeWindowRect);
	addInfoReRenderingRect(buttonRect);
    }

    /**
     * Runs combat.showAction on a new thread and returns at once, so the input thread is not held
     * during the animation. The returned thread lets a caller wait for that call, as the missile
     * launch does.
     */
    protected Thread giveActionToCombat(final Action a, final ActionResult ar, 
                                            final CombatShip actor, final CombatShip target) {
	Thread t = new Thread() {
		public void run() {
		    combat.showAction(a, ar, actor, target);
		}
	    };
	t.start();
	return t;
    }

    /**
     * Handles a click in screen coordinates, checking targets in priority order. First come
     * reminder close buttons, then any open question, which takes every click. Then, only during
     * the player's turn and with no animation running, come specialist buttons, End Turn, map
     * action buttons, and finally ships and tiles. The x of p is shifted in place, so the caller's
     * point changes.
     */
    public void click(Graphics2D g, Point p) {
        // Check reminders first (movement tutorial is over top of many things)
	ArrayList<Reminder> reminders = reminderSystem.getReminders();
	// Reminders are stacked upward from the bottom, the same walk drawReminders and mouseMoved
	// use.
	int y = height - skin.getDefaultSpacing();
	for(Reminder reminder : reminders) {
	    Rectangle rect = CombatLocations.reminderRectangle(g, skin, reminder, y, mapWidth);
	    Rectangle closeRect = CombatLocations.reminderCloseRectangle(rect, skin);
	    // Reminder rectangles are laid out in map coordinates, so they are shifted into screen
	    // coordinates to compare with p.
	    closeRect.x += infoWidth;
	    if(closeRect.contains(p)) {
		reminderSystem.hideReminder(reminder);
		forceUpdate = true;
		return;
	    } else y -= rect.height + skin.getDefaultSpacing();
	}

        if(questionInteraction != null) {
            // The question interaction lays itself out in map coordinates.
            p.x -= infoWidth;
            questionInteractionAnswer =
                interactionRenderer.click(g, questionInteraction, mapWidth, height, p);
            return;
        }
        if(!playerTurn) return;
        if(currentAction != null) return;

        // Build info rects
	Rectangle fakeWindowRect = new Rectangle(0, 0, infoWidth, height);
	// Sidebar positions are not stored, so the click path rebuilds the same rectangle chain
	// drawShipInfo uses. drawShipStats returns the moves bar, row 4, so that row is the anchor for
	// the effects and specialists here.
	Rectangle windowInnerRect = skin.getWindowInnerRect(g, fakeWindowRect, Skin.Style.COMBAT_GUI);

	//Check specialist talk buttons
	if(selectedShip != null && selectedShip.getSpecialists().size() > 0) {
	    ArrayList<Specialist> specialists = selectedShip.getSpecialists();
	    Rectangle nameRect = CombatLocations.infoShipNameRect(g, skin, selectedShip.getName(), windowInnerRect);
	    Rectangle imageRect = CombatLocations.infoShipImageRect(g, skin, nameRect, windowInnerRect);
	    
	    String summary = CombatUtils.getEffectsSummary(selectedShip, "\n");
	    Rectangle barRect = CombatLocations.infoShipBarRect(g, skin, imageRect, windowInnerRect, 4, "Moves");
	    Rectangle effectsRect = CombatLocations.infoShipEffectsRect(g, skin, barRect, windowInnerRect, summary);
	    Rectangle titleRect = CombatLocations.specialistsTitleRect(g, skin, effectsRect, windowInnerRect);
	    Rectangle scrollRect = CombatLocations.specialistsScrollRect(g, skin, titleRect, windowInnerRect);
	    Rectangle listInnerRect = skin.getScrollListInnerRect(g, scrollRect, Skin.Style.COMBAT_GUI);
	    Rectangle[] plotRects = CombatLocations.specialistRects(g, skin, listInnerRect, specialists, specialistsScroll);
            Rectangle[] buttonRects = CombatLocations.buttonRects(g, skin, plotRects);

	    for(int i=0; i<buttonRects.length; i++) {
		Specialist spec = specialists.get(i);
		SpecialistPlot sp = spec.getConsultation();
		// Side-effects triggering button
		if(p != null && buttonRects[i].contains(p)) {
		    // The specialist's consultation plot runs on its own thread.
		    new Thread(sp).start();
		    return;
		}
	    }

	    // Scroll buttons
	    if(skin.getScrollButtonRect(g, scrollRect, Skin.Style.COMBAT_GUI, false).contains(p)) {
		// Scroll up
		specialistsScrollDelta = -SCROLL_DISTANCE;
		// The delta stays set until mouseReleased, so holding the button scrolls 8 pixels per
		// sidebar draw.
		return;
	    } else if(skin.getScrollButtonRect(g, scrollRect, Skin.Style.COMBAT_GUI, true).contains(p)) {
		// Scroll down
		specialistsScrollDelta = SCROLL_DISTANCE;
		return;
	    }
	}

	// Check end of turn button
	if(CombatLocations.endOfTurnButtonRect(g, skin, windowInnerRect).contains(p)) {
	    // notifyAll inside the lock wakes run, which leaves its wait loop now that playerTurn is
	    // false.
	    synchronized(this) {
		playerTurn = false;
		// Redraw the End Turn button
		addEndOfTurnButtonReRenderingRect(g);
		notifyAll();
		hideEndTurnReminder();
	    }
	    return;
	}

	// Update the click point to use the map origin instead of the game origin
	p.x -= infoWidth;
        // Check action buttons for actors (targeted actions)
        if(selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
	    List<Action> actions = ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
	    int line = 0;
	    for(final Action a : actions) {
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height);
		if(buttonRect == null) continue;
                if (buttonRect.contains(p)) {
                    // The action is applied to the game immediately and its result is captured.
                    // The animation then plays on a separate thread through giveActionToCombat
                    // while this input handler returns.
                    final ActionResult ar = a.run();
		    // Multiple rects to update, go with whole window
		    addTargetedShipActionsReRenderingRects(g);
		    addSelectedShipActionsReRenderingRects(g);
		    addShipInfoReRenderingRect(g);
		    // The hover is cleared because the button list and energy may have changed after the
		    // action ran.
		    final Thread t = giveActionToCombat(a, ar, selectedShip, targetedShip);
                    hoverActionShip = null; hoverActionEnergyUse = 0; // Clear hover, we just used it
                    if(a instanceof MissileWeaponAction) {
                        MissileWeaponAction wa =
			    (MissileWeaponAction) a;
                        final MissileWeapon.MissileAI tempAI = wa.getMissileAI();
                        // Let the missile act once the launch has been shown
                        Thread missileThread = new Thread() {
                            public void run() {
                                try { t.join(); } catch(Exception ex) {}
                                ((Runnable) tempAI).run();
                            }
                        };
                        missileThread.start();
                    }
		    showEndTurnReminder();
                    return;
                }
		line++;
            }
        }

        // Check action buttons for actors (untargeted actions)
        if(selectedShip != null && selectedShip.isAlive()) {
	    List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
	    int line = 0;
	    for(final Action a : actions) {
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height);
		if(buttonRect == null) continue;
                if (buttonRect.contains(p)) {
                    final ActionResult ar = a.run();
		    // Multiple rects to update, go with whole window
		    addTargetedShipActionsReRenderingRects(g);
		    addSelectedShipActionsReRenderingRects(g);
		    addShipInfoReRenderingRect(g);
		    giveActionToCombat(a, ar, selectedShip, targetedShip);
                    hoverActionShip = null; hoverActionEnergyUse = 0; // Clear hover, we just used it
                    showEndTurnReminder();
                    return;
                }
		line++;
            }
        }

        // Check ships
        Point tileP = CombatLocations.getClickedTile(p, mapWidth, height);
        // A live controlled ship becomes the selection and a live ship on another side becomes the
        // target. A ship on the controlled side that is not in controlledShips is ignored. Old and
        // new areas are queued so both the markers and the action lists redraw.
        CombatShip clickedShip = combat.getShipAtPosition(tileP);
	if(clickedShip != null && clickedShip.isAlive()) {
            if(controlledShips.contains(clickedShip)) {
		if(selectedShip != clickedShip) {
                    // Remove old rects
                    if(selectedShip != null) {
			addShipAndHoversReRenderingRect(g, selectedShip);
			addTargetedShipActionsReRenderingRects(g);
			addSelectedShipActionsReRenderingRects(g);
                        addLegalMovesReRenderingRect(g);
		    }
		    // Select and add new rects
                    selectedShip = clickedShip;
		    addShipAndHoversReRenderingRect(g, selectedShip);
		    addTargetedShipActionsReRenderingRects(g);
		    addSelectedShipActionsReRenderingRects(g);
		    addShipInfoReRenderingRect(g);
		    addLegalMovesReRenderingRect(g);
		}
            } else if(combat.getSide(clickedShip) != controlledSide) {
                // Ship is owned by enemy, target it
		if(targetedShip != clickedShip) {
                    // Remove old rects
		    if(targetedShip != null) {
			addShipAndHoversReRenderingRect(g, targetedShip);
			addTargetedShipActionsReRenderingRects(g);
			addSelectedShipActionsReRenderingRects(g);
		    }
		    // Change targeted ship and add new rects
                    targetedShip = clickedShip;
		    addShipAndHoversReRenderingRect(g, targetedShip);
		    addTargetedShipActionsReRenderingRects(g);
		    addSelectedShipActionsReRenderingRects(g);
		}
            }
	    forceUpdate = true;
        } else {
            // Clicking an empty tile tries a move there from the selected ship, and runs it only
            // if the move is allowed.
            if(selectedShip == null || !selectedShip.isAlive()) return;
	    Point pos = combat.getPosition(selectedShip);
	    if(pos == null) return;
            MoveAction testMove =
		new MoveAction(tileP.x-pos.x, tileP.y-pos.y, combat, selectedShip);
            if(testMove.isAllowed()) {
                giveActionToCombat(testMove, testMove.run(), selectedShip, null);
		showEndTurnReminder();
                return;
            }
        }
    }

    /**
     * Stops a specialist scroll started by a scroll button.
     */
    public void mouseReleased() {
        specialistsScrollDelta = 0;
    }

    /**
     * Converts p to map coordinates first. It then checks, in priority order, reminder close
     * buttons (which clear every hover), action buttons, ships, and finally tiles. Each change of
     * hover queues both the old and new areas so highlights redraw.
     */
    public void mouseMoved(Graphics2D g, Point p) {
        p.x -= infoWidth;

	// Reminders take precedence - selectable text sits right on top of action
	// buttons sometimes
	ArrayList<Reminder> reminders = reminderSystem.getReminders();
	int y = height - skin.getDefaultSpacing();
	for(Reminder reminder : reminders) {
	    Rectangle rect = CombatLocations.reminderRectangle(g, skin, reminder, y, mapWidth);
	    Rectangle closeRect = CombatLocations.reminderCloseRectangle(rect, skin);
	    if(closeRect.contains(p)) {
		hoverActionShip = null;
		hoverActionEnergyUse = 0;
                hoverShip = null; hoverTileP = null;
		forceUpdate = true;
		return;
	    }
	    else y -= rect.height + skin.getDefaultSpacing();
	}

        // Check action buttons for actors (targeted actions)
        if(selectedShip != null && selectedShip.isAlive() && targetedShip != null) {
	    List<Action> actions = ActionProvider.getAvailableTargetedActions(combat, selectedShip, targetedShip);
	    int line = 0;
	    for(final Action a : actions) {
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, selectedShip, targetedShip, mapWidth, height);
		if(buttonRect == null) continue;
                if (buttonRect.contains(p)) {
                    if(hoverActionShip != targetedShip || hoverActionIndex != line) {
			// Set hover state
                        hoverActionShip = targetedShip; hoverActionIndex = line;
			// The sidebar is repainted only when the hovered action's energy cost differs from the
			// one already shown.
			if(hoverActionEnergyUse != a.getEnergyUse()) {
			    hoverActionEnergyUse = a.getEnergyUse();
			    addShipInfoReRenderingRect(g);
			}
			// Clear other hover items and add new rects
			if(hoverShip != null) addShipAndHoversReRenderingRect(g, hoverShip);
			hoverShip = null;
			if(hoverTileP != null) {
			    Point pos = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
			    addMapReRenderingRect(new Rectangle(pos.x, pos.y, 60, 60));
			}
			hoverTileP = null;
			// Add targeted actions rect (which we just hovered over)
			addTargetedShipActionsReRenderingRects(g);
                        forceUpdate = true;
                    }
                    return;
                }
		line++;
            }
        }
        // Check action buttons for actors (untargeted actions)
	if(selectedShip != null && selectedShip.isAlive()) {
	    List<Action> actions = ActionProvider.getAvailableUntargetedActions(combat, selectedShip);
	    int line = 0;
	    for(final Action a : actions) {
		Rectangle buttonRect = CombatLocations.actionButtonRect(g, skin, combat, a, actions.size(), line, targetedShip, selectedShip, mapWidth, height);
		if(buttonRect == null) continue;
                if (buttonRect.contains(p)) {
		    if(hoverActionShip != selectedShip || hoverActionIndex != line) {
			// Set hover state
			hoverActionShip = selectedShip; hoverActionIndex = line;
			if(hoverActionEnergyUse != a.getEnergyUse()) {
			    hoverActionEnergyUse = a.getEnergyUse();
			    addShipInfoReRenderingRect(g);
			}
			// Clear other hover items and add new rects
			if(hoverShip != null) addShipAndHoversReRenderingRect(g, hoverShip);
			hoverShip = null;
			if(hoverTileP != null) {
			    Point pos = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
			    addMapReRenderingRect(new Rectangle(pos.x, pos.y, 60, 60));
			}
			hoverTileP = null;
			// Add untargeted actions rect (which we just hovered over)
			addSelectedShipActionsReRenderingRects(g);
                        forceUpdate = true;
                    }
                    return;
                }
		line++;
	    }
        }
	// Not hovering over an action
        if(hoverActionShip != null) {
	    // Clear old hover state
	    if(hoverActionShip == selectedShip) addSelectedShipActionsReRenderingRects(g);
	    if(hoverActionShip == targetedShip) addTargetedShipActionsReRenderingRects(g);
            hoverActionShip = null;
	    if(hoverActionEnergyUse != 0) {
		hoverActionEnergyUse = 0;
		addShipInfoReRenderingRect(g);
	    }
            forceUpdate = true;
        }
        
        // Check ships and tiles, they are mutually exclusive
        Point tileP = CombatLocations.getClickedTile(p, mapWidth, height);
        boolean foundShip = false;
        for(Side s : combat.getSides()) {
            for(CombatShip ship : combat.getShips(s)) {
                // A ship with no position never matches, because equals returns false for null.
                if(ship.isAlive() && tileP.equals(combat.getPosition(ship))) {
                    foundShip = true;
                    if(hoverShip != ship) {
                        hoverShip = ship;
                        forceUpdate = true;
			if(hoverTileP != null) {
			    Point pos = CombatLocations.tileTopLeft(hoverTileP, mapWidth, height);
			    addMapReRenderingRect(new Rectangle(pos.x, pos.y, 60, 60));
			}
			hoverTileP = null;
			// Using ship rect by itself, not in conjunction with others
			addShipAndHoversReRenderingRect(g, hoverShip);
                    }
                    // Leaves the inner loop; the check below then leaves the outer one.
                    break;
                }
            }
            if(foundShip) return;
        }
	// Not Hovering over any ship
        if(hoverShip != null) {
	    addShipAndHoversReRenderingRect(g, hoverShip);
            hoverShip = null;
            forceUpdate = true;
        }

        // Check tiles - not hovering directly over ship
        if(tileP.equals(hoverTileP)) return;
	// Change old hover state to new hover state
	Point pos = CombatLocations.tileTopLeft(tileP, mapWidth, height);
	addMapReRenderingRect(new Rectangle(pos.x, pos.y, 60, 60));
	// Tiles left of column -5 are off the board, so the tile hover is cleared there.
	if(tileP.x < -5) {hoverTileP = null; return;}
        hoverTileP = tileP;
        pos = CombatLocations.tileTopLeft(tileP, mapWidth, height);
	addMapReRenderingRect(new Rectangle(pos.x, pos.y, 60, 60));
        forceUpdate = true;
    }

    /**
     * While a question is open, keys only answer it. Keys 1 to 9 pick the option at that index
     * when it exists, and Enter picks the first option when there is at most one. Outside
     * questions, T ends the player's turn.
     */
    public final void keyPressed(KeyEvent e) {

        e.getKeyCode();

        // Check questions
        if(questionInteraction != null) {
            if(e.getKeyCode() >= KeyEvent.VK_1 &&
               e.getKeyCode() <= KeyEvent.VK_9) {
                // For example, VK_3 minus VK_1 is 2, which is the third option.
                int n = e.getKeyCode() - KeyEvent.VK_1;
                if(n < questionInteraction.getOptions().length) 
                    questionInteractionAnswer = questionInteraction.getOptions()[n];
            }
            // With 1 answer, make Enter choose that answer
            if((KeyEvent.VK_ENTER == e.getKeyCode()) &&
               (questionInteraction.getOptions().length <= 1))
                questionInteractionAnswer = questionInteraction.getOptions()[0];
            return;
        }

        if(playerTurn && KeyEvent.VK_T == e.getKeyCode()) {
            // If we are trying to end our turn, stop waiting for input
            synchronized(this) {
                playerTurn = false;
                notifyAll();
                hideEndTurnReminder();
            }
            return;
        }

    }

    /**
     * Called every update. It asks the reminder system to show each reminder whose condition holds
     * and leaves the reminder system to decide what showing it again means. The flee reminder
     * fires below 95% hull: a maximum of 40 gives a threshold of 38, so 37 triggers it. The enemy
     * count adds the ship lists of every other side.
     */
    protected void checkReminders() {
	// Check first time reminder
	reminderSystem.showReminder(CombatReminderSystem.FIRST_TIME);
	// Check fleeing
	if(selectedShip != null &&
	   selectedShip.getStructure() < (int) (selectedShip.getMaxStructure() * 0.95))
	    reminderSystem.showReminder(CombatReminderSystem.FLEE);
	// Check Combat Effect reminder
	if(selectedShip != null && selectedShip.getEffects().size() > 0)
	    reminderSystem.showReminder(CombatReminderSystem.SHIP_EFFECT);
	// Check controlling multiple ships
	if(controlledShips.size() > 1)
	    reminderSystem.showReminder(CombatReminderSystem.MULTIPLE_CONTROLLED_SHIPS);
	// Check multiple enemies
	int enemies = 0;
	for(Side s : combat.getSides()) {
	    if(s == controlledSide) continue;
	    enemies += combat.getShips(s).size();
	}
	if(enemies > 1)
	    reminderSystem.showReminder(CombatReminderSystem.MULTIPLE_ENEMIES);
    }

    protected void showEndTurnReminder() {
	reminderSystem.showReminder(CombatReminderSystem.END_TURN);
    }

    protected void hideEndTurnReminder() {
	reminderSystem.hideReminder(CombatReminderSystem.END_TURN);
    }

    /**
     * Draws each reminder's text with a close button, starting at the bottom of the map and
     * stacking upward. The preference check turns off drawing only.
     */
    protected void drawReminders(Graphics2D g) {
	// Don't draw them if turned off
	if(!game.getPrefs().getShowContextHelp()) return;
	// Draw reminders
	// Start at the bottom and work up. This will draw over the
	// targeted actions and inform the players to look there
	ArrayList<Reminder> reminders = reminderSystem.getReminders();
	int y = height - skin.getDefaultSpacing();
	for(Reminder reminder : reminders) {
	    Rectangle rect = CombatLocations.reminderRectangle(g, skin, reminder, y, mapWidth);
	    skin.text(g, rect, Skin.Style.REMINDER, reminder.text);
	    Rectangle closeRect = CombatLocations.reminderCloseRectangle(rect, skin);
	    skin.iconButton(g, closeRect, Skin.ButtonIcon.CLOSE, false);
	    y -= rect.height + skin.getDefaultSpacing();
	}
    }

    public void setSide(Side s) {
        this.controlledSide = s;
    }

    /**
     * The first ship added becomes the selection; each later ship is only added to the controlled
     * list.
     */
    public void addShip(CombatShip ship) {
        if(selectedShip == null)
            selectedShip = ship;
        controlledShips.add(ship);
    }

    /**
     * Drops the ship and, if it was selected, selects the first controlled ship that is alive and
     * present. If none is, selectedShip stays null.
     */
    public void removeShip(CombatShip ship) {
	// Remove ship from selectable list. Select a new one if necessary.
        if(selectedShip == ship) selectedShip = null;
        controlledShips.remove(ship);
        selectSelectableShip();
    }

    /**
     * Returns true for any question type.
     */
    public boolean supportsQuestionType(String questionType) {
        return true;
    }

    /**
     * Selects the asked ship, shows the question as an interaction, and blocks, polling every 100
     * ms, until click or keyPressed supplies an answer. It then removes the interaction, redraws
     * the whole screen and returns the chosen answer string.
     */
    public String askQuestion(Question q, CombatShip ship) {
        selectedShip = ship;
        currentQuestion = q;
        questionInteraction = new Interaction(q.getMessage(), null, q.getAnswers());
        questionInteractionAnswer = null;
        updateInitial();
        forceUpdate = true;
        while(questionInteractionAnswer == null) {
            try { Thread.sleep(100); } catch(Exception ex) {}
        }
        currentQuestion = null;
        questionInteraction = null;
        updateInitial();
        forceUpdate = true;
        return questionInteractionAnswer;
    }

    /**
     * Plays one turn for the player. If no target is alive and present, it targets the first live,
     * present ship of another side. It then enables input and waits on this object's monitor until
     * the End Turn button, the T key or a failed reselection after a jump sets playerTurn false.
     * wait releases the lock so those synchronized blocks can run, and the areas queued afterwards
     * remove the action buttons.
     */
    public void run() {
        if(controlledShips.size() == 0) return;
	Graphics2D g = game.getDrawGraphics();
        synchronized(this) {
            // Auto-target the first available enemy ship
            if(targetedShip == null || !targetedShip.isAlive()
               || !targetedShip.isPresent()) {
                // The label lets the inner loop break out of both loops once a target is found.
                sideScan:
                for(Side s : combat.getSides()) {
                    if(s == controlledSide) continue;
                    for(CombatShip ship : combat.getShips(s)) 
                        if(ship.isAlive() && ship.isPresent()) {
                            targetedShip = ship;
                            break sideScan;
                        }
                }
            }
            playerTurn = true;
	    // Add all rects needing updates
	    if(targetedShip != null)
		addShipAndHoversReRenderingRect(g, targetedShip);
	    addSelectedShipActionsReRenderingRects(g);
	    addTargetedShipActionsReRenderingRects(g);
	    // Redraw the End Turn button
	    addEndOfTurnButtonReRenderingRect(g);
	    addLegalMovesReRenderingRect(g);
            // The loop waits again on any wakeup that did not end the turn.
            while(playerTurn) {
                try { wait(); } catch(Exception ex) {}
            }
	    // Remove all rects needing updates
	    if(targetedShip != null) 
		addShipAndHoversReRenderingRect(g, targetedShip);
	    addSelectedShipActionsReRenderingRects(g);
	    addTargetedShipActionsReRenderingRects(g);
	    addLegalMovesReRenderingRect(g);
        }
    }

    /**
     * Picks the first controlled ship, in the order ships were added, that is alive and present.
     * It returns false and leaves the selection unchanged when none qualifies.
     */
    protected boolean selectSelectableShip() {
        for(CombatShip ship : controlledShips) {
            if(ship.isAlive() && ship.isPresent()) {
                selectedShip = ship;
                return true;
            }
        }
	return false;
    }

    public boolean getRunEarly() { return false; }
    
}
