/*
 * Draws and drives the star map: a scrollable view of stars, ships, travel lines and buttons, with
 * dialog-style overlays on top and a fixed info panel strip on the left. The host calls tick each
 * frame to advance the overlays and the Fly-to-star blink, then update to scroll, draw and report
 * the screen area that changed. Both steps share fullUpdateNeeded, which the input handlers also
 * set. Partial redraws pass dirty rectangles from one frame to the next through a pair of fields.
 * The mouse and key handlers first route input to whichever overlay is open, and only then act on
 * the map.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.MissionLength;
import com.zalnobex.sess.PlayerShipController;
import com.zalnobex.sess.ShipController;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.ListAddonChooser;
import com.zalnobex.sess.gui.Skin.Style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen coordinates are map coordinates plus (scrollX, scrollY), and every MapLocations call
 * below receives that offset as mapLeft and mapTop.
 */
public class StarMap2 implements GameView {
	private final BufferedImage topShipImg;
	private final BufferedImage bottomShipImg;
	/**
	 * A prebuilt map image, drawn with its top-left corner at map point (-mapSize, -mapSize) after
	 * the scroll offset is applied.
	 */
	private final StarMapBackground background;
	private final MissionLength missionLength;
	
	private Universe u;
	private int width;
	private int height;
	private int infoWidth;
	
	/**
	 * The map spans -mapSize to +mapSize on both axes. With mapSize 1000 that is [-1000, 1000], so
	 * mapWidth() and mapHeight() are 2000.
	 */
	public int mapSize() { return missionLength.mapSize; }
	public int mapXStart() { return -missionLength.mapSize; }
	public int mapYStart() { return -missionLength.mapSize; }
	public int mapWidth() { return missionLength.mapSize * 2; }
	public int mapHeight() { return missionLength.mapSize * 2; }
	
	public Universe getUniverse() { return u; }

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getInfoWidth() { return infoWidth; }

	/**
	 * The screen x of map x 0. Moving the map right means increasing this value.
	 */
	public double getScrollX() { return scrollX; }
	private double scrollX = 0.0;
	public double getScrollY() { return scrollY; }
	private double scrollY = 0.0;
	/**
	 * Pixels added to the scroll on each update by scroll(). A nonzero speed forces a full redraw
	 * every frame.
	 */
	private double scrollSpeedX = 0.0;
	private double scrollSpeedY = 0.0;

	/**
	 * The anchor of the current map drag, or null when no drag has started. mouseReleased clears
	 * it.
	 */
	private Point dragPoint;
	/**
	 * Set by handlers whenever the whole screen must be redrawn. Only update clears it, after it
	 * has marked the full screen dirty.
	 */
	private boolean fullUpdateNeeded = false;
	private final Skin skin;
	private final InteractionRenderer helpRenderer;
	private final InteractionRenderer interactionRenderer;
	private final CrewMemberInfo crewMemberInfoRenderer;
	private final ListAddonChooser addonChooser;
	private final TradeScreen tradeScreen;
	private final MediaProvider media;
	/**
	 * The screen area to redraw and return in the current update. It starts each frame as the
	 * previous frame's nextTurnReRenderRectangle.
	 */
	private Rectangle reRenderRectangle = null;
	/**
	 * Collects the same areas as reRenderRectangle, so that they are repainted again in the next
	 * frame. As a result, the spot a ship occupied this frame is cleared after the ship has moved.
	 */
	private Rectangle nextTurnReRenderRectangle = null;
	
	/**
	 * The current alpha of the flash overlay. Each rendered frame lowers it by FLASH_DECAY.
	 */
	private int flashCounter = 0;
	private Color flashColor;
	
	/**
	 * Snapshot of the player's controller fleeing state, taken in the last update. When the live
	 * state differs from it, the next frame is a full redraw, which adds or removes the flee tint.
	 */
	private boolean isFleeing = false;
	
	/**
	 * Blink state for the Fly-to-star button. Trace from blinkEngage: the blink style shows for
	 * ticks 1 to 5, is off for 6 to 10, shows for 11 to 15, and is off for 16 to 20. After tick 20
	 * the countdown stays at 0 and the blinking ends.
	 */
	private int engageButtonBlinkCountdown = 0;
	private int engageBlinkNum = 0;
	private boolean engageBlinking = false;
	private static final int ENGAGE_BLINK = 5;
	private static final int ENGAGE_BLINKS = 3;
	/**
	 * Restarts the blink sequence from the beginning, even if a sequence is already running.
	 */
	private void blinkEngage() {
		engageButtonBlinkCountdown = ENGAGE_BLINK;
		engageBlinkNum = ENGAGE_BLINKS;
		engageBlinking = true;
	}

	public boolean isWaiting() {
		return isWaiting;
	}
	
	/**
	 * Stops universe time and removes the wait overlay. Because of the full redraw, the gray tint
	 * is painted over.
	 */
	public void stopWaiting() {
		u.stop();
		isWaiting = false;
		fullUpdateNeeded  = true;
	}
	
	/**
	 * Runs universe time while the player stays put. The click and W-key handlers do the same
	 * steps inline instead of calling this.
	 */
	public void startWaiting() {
		u.play();
		isWaiting = true;
		fullUpdateNeeded = true;
	}

	private boolean isWaiting = false;

	/**
	 * The assignment order matters. width, height and infoWidth must be set before the interaction
	 * sizes are computed for the sub-screens. missionLength must be set before focusOn, which
	 * clamps against the map bounds.
	 */
	public StarMap2(Universe u, int width, int height, int infoWidth, MediaProvider media, Skin skin) {
		this.missionLength = u.getMissionLength();
		this.media = media;
		this.skin = skin;
		this.u = u;
		this.width=width;
		this.height=height;
		this.infoWidth=infoWidth;
		// The chooser, the trade screen and the crew info get only a size. They are drawn through
		// g.translate, and clicks reach them in their own local coordinates.
		this.addonChooser = new ListAddonChooser(skin, u, media, interactionWidth(), interactionHeight());
		this.tradeScreen = new TradeScreen(u, skin, media, interactionWidth(), interactionHeight());
        helpRenderer = new InteractionRenderer(skin, Style.HELP);
        // The help and encounter renderers get absolute screen bounds, so clicks reach them
        // unshifted.
        helpRenderer.setBounds(new Rectangle(interactionHorizontalShift(), interactionVerticalShift(), interactionWidth(), interactionHeight()));
        crewMemberInfoRenderer = new CrewMemberInfo(u, skin, media, interactionWidth(), interactionHeight());
        interactionRenderer = new InteractionRenderer(skin, Style.ENCOUNTER);
        interactionRenderer.setBounds(new Rectangle(interactionHorizontalShift(), interactionVerticalShift(), interactionWidth(), interactionHeight()));
		topShipImg = media.getImage("Spaceship Top Icon.png");
		bottomShipImg = media.getImage("Spaceship Bottom Icon.png");
		// Opens the view centred on the home star.
		focusOn(u.home().getX(), u.home().getY());
		this.background = new StarMapBackground(u, this);
		fullUpdateNeeded = true;
	}

	/**
	 * quantity is the starting alpha of the tint. Values above 255 keep the tint fully opaque
	 * until the value decays below 255.
	 */
	public void flash(Color c, int quantity) {
		flashColor = c;
		flashCounter = quantity;
	}

	public void forceUpdate() {
		this.fullUpdateNeeded = true;
	}
	
	/**
	 * Builds a partial redraw while time runs. It marks the rectangle of each visible ship and its
	 * name, plus the from and to points of each travelling ship, so the union covers the whole
	 * travel line. It also marks the player's scan circle while the ship travels, the date label,
	 * and the wait notice while waiting.
	 */
	private void updateReRenderingContents(Graphics2D g, int mapLeft, int mapTop) {
		// When time is paused nothing moves, so no area is marked.
		if (!u.isTimeRunning()) return;
		//IMPORTANT!!! ONLY TESTED SHIPS!!!
		for(Spaceship ship : u.getSpaceships()) {
			if(!u.myShip().canSee(ship)) continue;
			if(ship.getState()==Spaceship.TRAVELLING) {
				Rectangle r = MapLocations.getShipRect(g, u, ship, mapLeft, mapTop);
				addReRenderingUpdateRect(r);

				r = MapLocations.getShipNameRect(g, u, skin, ship, mapLeft, mapTop);
				addReRenderingUpdateRect(r);
				
				Point fromP = ship.getFrom().getPoint();
				fromP.translate(mapLeft, mapTop);
				Point toP = ship.getTo().getPoint();
				toP.translate(mapLeft, mapTop);
				addReRenderingUpdatePoint(fromP);
				addReRenderingUpdatePoint(toP);
			} else {
				Rectangle r = MapLocations.getShipRect(g, u, ship, mapLeft, mapTop);
				addReRenderingUpdateRect(r);

				r = MapLocations.getShipNameRect(g, u, skin, ship, mapLeft, mapTop);
				addReRenderingUpdateRect(r);
			}
		}
		// The scan circle follows the travelling ship, so its old and new positions need
		// repainting.
		if(u.myShip().getState() == Spaceship.TRAVELLING) {
			addReRenderingUpdateRect(MapLocations.getScanRangeRect(g, u.myShip(), mapLeft, mapTop));
		}
		addReRenderingUpdateRect(MapLocations.getDateRect(g, u.getCurrentDateString(), skin, width, height));
		if (isWaiting) addReRenderingUpdateRect(MapLocations.getWaitRects(g, u, skin, width, infoWidth, height)[0]);
	}

	/**
	 * A rectangle that lies wholly off screen is dropped. Any other rectangle grows both the
	 * current and the next-frame areas by union.
	 */
	private void addReRenderingUpdateRect(Rectangle r) {
		Rectangle mapR = new Rectangle(0, 0, width, height);
		if(mapR.intersects(r)) {
			if(reRenderRectangle==null) reRenderRectangle = new Rectangle(r);
			else reRenderRectangle.add(r);
			if(nextTurnReRenderRectangle==null) nextTurnReRenderRectangle = new Rectangle(r);
			else nextTurnReRenderRectangle.add(r);
		}
	}

	/**
	 * Points are added without a screen test. Rectangle(p) is a zero-size rectangle at p, so the
	 * union stretches to reach it. For ships in state TRAVELLING this covers the whole line between their
	 * from and to stars.
	 */
	private void addReRenderingUpdatePoint(Point p) {
		if(reRenderRectangle==null) reRenderRectangle = new Rectangle(p);
		else reRenderRectangle.add(p);
		if(nextTurnReRenderRectangle==null) nextTurnReRenderRectangle = new Rectangle(p);
		else nextTurnReRenderRectangle.add(p);
	}

	/**
	 * True when some area is dirty or a full redraw is due. It is false while an overlay shows
	 * over a map that is not changing.
	 */
	public boolean isUpdateNeeded() {
		return (reRenderRectangle != null || isFullUpdateNeeded()) && !isNoUpdateNeededDueToInteraction();
	}

	/**
	 * With an overlay open and no scroll, flash or pending full redraw, the view underneath is
	 * static, so update returns early without drawing.
	 */
	private boolean isNoUpdateNeededDueToInteraction() {
		return !fullUpdateNeeded
				&& flashCounter <= 0
				&& scrollSpeedX == 0
				&& scrollSpeedY == 0
				&& (u.getCurrentInteraction()!=null
				|| u.getCurrentHelp()!=null
				|| u.getCurrentInfoCrewMember()!=null);
	}

	/**
	 * An open overlay counts as a full redraw, because update repaints the map under it before
	 * drawing the overlay again. A change in the fleeing state also forces one, to toggle the
	 * full-screen flee tint.
	 */
	private boolean isFullUpdateNeeded() {
		return fullUpdateNeeded
				|| scrollSpeedX != 0
				|| scrollSpeedY != 0
				|| flashCounter > 0
				|| u.getCurrentInteraction()!=null
				|| u.getCurrentHelp()!=null
				|| u.getCurrentInfoCrewMember()!=null
				|| isFleeing != u.myShip().getController().isFleeing();
	}
	
	/**
	 * Advances each open sub-screen and then steps the blink countdown. It returns whether a full
	 * redraw is pending.
	 */
	@Override
	public boolean tick(Graphics2D g) {
		if(u.getCurrentHelp() != null) {
			// The tick call comes before the || operator, so it runs every frame, even when a
			// redraw is already pending.
			fullUpdateNeeded = helpRenderer.tick(g) || fullUpdateNeeded;
		}
		if(u.getCurrentInteraction() != null) {
			fullUpdateNeeded = interactionRenderer.tick(g) || fullUpdateNeeded;
		}
		if(u.getCurrentAddonChoiceRequest() != null) {
			fullUpdateNeeded = addonChooser.tick(g) || fullUpdateNeeded;
		}
		if(u.getCurrentTradeSession() != null) {
			fullUpdateNeeded = tradeScreen.tick(g) || fullUpdateNeeded;
		}

		// Every ENGAGE_BLINK ticks the phase flips and a full redraw is requested. See the trace
		// at the blink fields.
		if (engageButtonBlinkCountdown > 0) {
			engageButtonBlinkCountdown--;
			if (engageButtonBlinkCountdown == 0) {
				fullUpdateNeeded = true;
				if (engageBlinkNum > 0) {
					engageBlinkNum--;
					engageButtonBlinkCountdown = ENGAGE_BLINK;
					engageBlinking = !engageBlinking;
				} else engageBlinking = false;
			}
		}
		return fullUpdateNeeded;
	}
	
	/**
	 * Applies the scroll speed first, so the frame is drawn at the new position. It then picks a
	 * full or partial area, draws every layer clipped to that area, and returns the area to the
	 * caller, or null when nothing was drawn.
	 */
	@Override
	public Rectangle update(Graphics2D g) {
		// The scroll advances even on frames that return null, because the early return comes
		// after it.
		scroll(width, height);
		// This return keeps reRenderRectangle, so a partial area stays pending for a later frame.
		if (isNoUpdateNeededDueToInteraction()) return null;
		
		// The full-screen area goes into both fields. The next frame is then also fully drawn,
		// unless it has its own reason for a full redraw.
		if(isFullUpdateNeeded()) {
			reRenderRectangle = new Rectangle(0,0,width,height);
			nextTurnReRenderRectangle = new Rectangle(0,0,width,height);
			fullUpdateNeeded = false;
		} else updateReRenderingContents(g, (int)scrollX, (int)scrollY);
		// The snapshot is taken after isFullUpdateNeeded has compared it. A change in the fleeing
		// state therefore forces a single full redraw.
		isFleeing = u.myShip().getController().isFleeing();
		// The layers are painted bottom to top: the map, the flee and wait tints, the distress
		// button, the date, the message, then the overlays, with help and the flash last and on
		// top.
		if(reRenderRectangle!=null) {
			Shape clip = g.getClip();
			g.clip(reRenderRectangle);
			renderMap(g, u, 0, 0, width, height, (int)scrollX, (int)scrollY);
			renderIsFleeing(g, u, width, height);
			renderIsWaiting(g, u, width, height);
			renderSendDistressCallButton(g, u, width, height);
			renderDate(g, u, width, height);
			renderMessage(g);
			renderInteraction(g);
			renderChooser(g);
			renderTradeScreen(g);
			renderCrewInfo(g);
			renderHelp(g);
			renderFlash(g, width, height);
			if(clip!=null) g.setClip(clip);
		}
		// This frame's area is returned. The next frame starts from the carried-over area, and a
		// fresh carry-over begins empty.
		Rectangle updateRect = reRenderRectangle;
		reRenderRectangle = nextTurnReRenderRectangle;
		nextTurnReRenderRectangle = null;
		return updateRect;
	}
	
	/**
	 * The button shows only when the ship is not travelling, has a player controller, and that
	 * controller has had a fuel warning. click checks the same conditions.
	 */
	private final void renderSendDistressCallButton(Graphics2D g, Universe u, int width, int height) {
		if(u.myShip().getState() == Spaceship.TRAVELLING) return;
		ShipController sc = u.myShip().getController();
		if(! (sc instanceof PlayerShipController)) return;
		if(!((PlayerShipController)sc).hasHadFuelWarning()) return;
		skin.button(g, MapLocations.getDistressCallButtonRect(g, u, skin, width, height), Skin.Style.SEND_DISTRESS_CALL, DISTRESS_CALL_BUTTON_TEXT, true);
	}
	
	private final void renderDate(Graphics2D g, Universe u, int width, int height) {
		String ds = u.getCurrentDateString();
		skin.text(g, MapLocations.getDateRect(g, ds, skin, width, height), Skin.Style.DATE, ds);
	}
	
	/**
	 * Tints the whole screen, then centres the notice within the map area right of the info panel,
	 * at one third of the screen height. The instructions go below it, after twice the default
	 * spacing.
	 */
	private final void renderIsFleeing(Graphics2D g, Universe u, int width, int height) {
		if(isFleeing) {
			g.setColor(FLEE_C);
			g.fillRect(0, 0, width, height);
			Rectangle fr = skin.getTextRect(g, new Point(0,0), Skin.Style.FLEE_NOTICE, width-infoWidth, FLEE_NOTICE_1);
			// Example: width 1024, infoWidth 224 and text width 300 give x = 224 + 400 - 150 =
			// 474.
			fr.x = infoWidth + (width-infoWidth)/2-fr.width/2;
			fr.y = height/3;
			skin.text(g, fr, Skin.Style.FLEE_NOTICE, FLEE_NOTICE_1);
			Rectangle fr2 = skin.getTextRect(g, new Point(0,0) , Skin.Style.FLEE_INSTRUCTIONS, width, FLEE_INSTRUCTIONS);
			fr2.x = infoWidth + (width-infoWidth)/2 - fr2.width/2;
			fr2.y = fr.y + fr.height + skin.getDefaultSpacing()*2;
			skin.text(g, fr2, Skin.Style.FLEE_INSTRUCTIONS, FLEE_INSTRUCTIONS);
		}
	}

	private final void renderIsWaiting(Graphics2D g, Universe u, int width, int height) {
		if(isWaiting) {
			g.setColor(WAIT_C);
			g.fillRect(0, 0, width, height);
			Rectangle[] fr = MapLocations.getWaitRects(g, u, skin, width, infoWidth, height);
			skin.text(g, fr[0], Skin.Style.WAIT_NOTICE, WAIT_NOTICE_1 + u.getCurrentDateString().toUpperCase());
			skin.text(g, fr[1], Skin.Style.WAIT_INSTRUCTIONS, WAIT_INSTRUCTIONS);
		}
	}
	
	/**
	 * Tints the screen with the flash colour, using the counter as alpha, capped at 255. Starting
	 * from 100, the alpha runs 100, 80, 60, 40, 20 over five frames.
	 */
	private final void renderFlash(Graphics2D g, int width, int height) {
		if(flashCounter > 0) {
			g.setColor(new Color(flashColor.getRed(), flashColor.getGreen(), flashColor.getBlue(), Math.min(255, flashCounter)));
			g.fillRect(0, 0, width, height);
			flashCounter -= FLASH_DECAY;
			if(flashCounter <= 0) {
				// A final full redraw paints out the last tinted frame. The loop stops forcing
				// redraws once the counter reaches 0 or below.
				fullUpdateNeeded = true;
			}
		}
	}

	/**
	 * Draws the universe's pending message, wrapped at 400 pixels wide and centred in the map
	 * area. Any click or key press removes it.
	 */
	private final void renderMessage(Graphics2D g) {
		String msg = u.getMessage();
		Style s = u.getMessageStyle();
		if(msg != null) {
			Rectangle textR = skin.getTextRect(g, new Point(0, 0),s, 400, msg);
			// Example: width 1024, infoWidth 224 and text width 300 give x = 224 + (800 - 300) / 2
			// = 474.
			textR.x = infoWidth + (width-infoWidth-textR.width)/2;
			textR.y = (height-textR.height)/2;
			skin.text(g, textR, s, msg);
		}
	}

	private final void renderInteraction(Graphics2D g) {
		if(u.getCurrentInteraction() != null) {
			interactionRenderer.setInteraction(u.getCurrentInteraction());
			interactionRenderer.draw(g);
		}
	}

	/**
	 * Moves the origin to the interaction box so the chooser draws in its own coordinates, then
	 * restores the origin. The crew info and trade screen work the same way.
	 */
	private final void renderChooser(Graphics2D g) {
		if(u.getCurrentAddonChoiceRequest() != null) {
			g.translate(interactionHorizontalShift(), interactionVerticalShift());
			// The map under the chooser was just repainted, so the chooser must draw all of
			// itself, not only its changed parts.
			addonChooser.forceUpdate();
			addonChooser.update(g);
			g.translate(-interactionHorizontalShift(), -interactionVerticalShift());
		}
	}
	
	private final void renderTradeScreen(Graphics2D g) {
		if(u.getCurrentTradeSession() != null) {
			g.translate(interactionHorizontalShift(), interactionVerticalShift());
			tradeScreen.forceUpdate();
			tradeScreen.update(g);
			g.translate(-interactionHorizontalShift(), -interactionVerticalShift());
		}
	}
	
	private final void renderCrewInfo(Graphics2D g) {
		if(u.getCurrentInfoCrewMember() != null) {
			g.translate(interactionHorizontalShift(), interactionVerticalShift());
			crewMemberInfoRenderer.draw(g);
			g.translate(-interactionHorizontalShift(), -interactionVerticalShift());
		}
	}

	private final void renderHelp(Graphics2D g) {
		if(u.getCurrentHelp() != null) {
			helpRenderer.setInteraction(u.getCurrentHelp());
			helpRenderer.draw(g);
		}
	}
	
	public static final int INTERACTION_MAX_WIDTH = 550;
	public static final int DESIRED_INTERACTION_VSPACE = 50;
	public static final int INTERACTION_MIN_HEIGHT = 540;
	/**
	 * The interaction box is at most 550 wide and no wider than the map area. Example: width 1024
	 * and infoWidth 224 give min(800, 550) = 550.
	 */
	private int interactionWidth() {
		return Math.min(width-infoWidth, INTERACTION_MAX_WIDTH);
	}
	/**
	 * The box height is the screen height minus 100, but at least 540. A height of 800 gives 700.
	 * A height of 600 gives 540.
	 */
	private int interactionHeight() {
		return Math.max(height - DESIRED_INTERACTION_VSPACE*2, INTERACTION_MIN_HEIGHT);
	}
	/**
	 * Centres the box in the map area. With the numbers above: 224 + (800 - 550) / 2 = 349.
	 */
	private int interactionHorizontalShift() {
		return infoWidth + (width-infoWidth-interactionWidth())/2;
	}
	/**
	 * Centres the box vertically. Height 600 gives (600 - 540) / 2 = 30. Height 500 gives -20, so
	 * the box extends above the screen.
	 */
	private int interactionVerticalShift() {
		return (height-interactionHeight())/2;
	}

	/**
	 * Paints the map layers in this order: background, star labels and encounter buttons, scan
	 * circle, ships, then the Fly-to-star and wait buttons.
	 */
	private final void renderMap(Graphics2D g, Universe u, int displayLeft,
			int displayTop, int displayWidth, int displayHeight, int mapLeft,
			int mapTop) {
		// Left of the map (under the info panel, when the map is scrolled clear of it) is black.
		g.setColor(Color.BLACK);
		g.fillRect(displayLeft, displayTop, displayWidth, displayHeight);
		// The background's top-left corner is map point (-mapSize, -mapSize), moved by the scroll
		// offset.
		g.drawImage(background.get(), mapXStart()+mapLeft, mapYStart()+mapTop, null);
		drawStarNames(g, u, displayWidth, displayHeight, mapLeft, mapTop);
		drawScanRange(g, u, displayWidth, displayHeight, mapLeft, mapTop);
		drawShips(g, u, displayWidth, displayHeight, mapLeft, mapTop);
		drawEngageButton(g, u, displayWidth, displayHeight, mapLeft, mapTop);
		drawWaitButton(g, u, displayWidth, displayHeight, mapLeft, mapTop);
	}

	public static final int MAP_STAR_INSET_LEFT = 100;
	public static final int MAP_STAR_INSET_RIGHT = 80;
	public static final int MAP_STAR_INSET_TOP = 100;
	public static final int MAP_STAR_INSET_BOTTOM = 100;
	public static final int MIN_STAR_DISTANCE_SQUARED = 160*160;

	/**
	 * For each star it draws the name and a status notice, each only where its rectangle meets the
	 * screen, then the star's encounter buttons. A block outranks the explored flag in the notice.
	 */
	private final void drawStarNames(Graphics2D g, Universe u, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		Rectangle displayRect = new Rectangle(0,0,displayWidth,displayHeight);
		for(Star star : u.getStars()) {
			MapLocations.getStarRect(g, star, mapLeft, mapTop);
			Rectangle nameRect = MapLocations.getStarNameRect(g, skin, star, mapLeft, mapTop);
			if(displayRect.intersects(nameRect)) drawStarName(g, nameRect, star);
			Rectangle explNRect = MapLocations.getExploredNoticeRect(g, skin, star, mapLeft, mapTop);
			if(displayRect.intersects(explNRect)) {
				// The blocked notice adds the value returned by getBlock to its fixed text.
				if(star.getBlock() != null) skin.text(g, explNRect, Style.BLOCKED_NOTICE, BLOCKED_NOTICE + star.getBlock());
				else if(star.isExplored()) skin.text(g, explNRect, Style.EXPLORED_NOTICE, EXPLORED_NOTICE);
				else skin.text(g, explNRect, Style.UNEXPLORED_NOTICE, UNEXPLORED_NOTICE);
			}
			drawStarEncounters(g, star, displayWidth, displayHeight, mapLeft, mapTop);
		}
	}

	private final void drawStarName(Graphics2D g, Rectangle r, Star star) {
		skin.text(g, r, star.isExplored() ? Style.STAR : Style.UNEXPLORED_STAR, star.getName());
	}

	/**
	 * Stacks one button per encounter beside the star, placed by its index.
	 */
	private final void drawStarEncounters(Graphics2D g, Star star, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		Rectangle displayRect = new Rectangle(0,0,displayWidth,displayHeight);
		int i = 0;
		for(Encounter e : star.getEncounters()) {
			Rectangle encounterRect = MapLocations.getStarEncounterRect(g, skin, star, e.getName(), i, mapLeft, mapTop);
			if(displayRect.intersects(encounterRect)) {
				// A button is enabled only at the star the player's ship is at, and only while not
				// fleeing.
				boolean enabled = (star == u.myShip().getStar() && !u.myShip().getController().isFleeing());
				drawStarEncounter(g, encounterRect, e.getName(), enabled);
			}
			// The index counts off-screen buttons too, so a button keeps its place as the map
			// scrolls.
			i++;
		}
	}

	private final void drawStarEncounter(Graphics2D g, Rectangle rect, String text, boolean enabled) {
		skin.button(g, rect, Skin.Style.STAYED_ENCOUNTER, text, enabled);
	}
	
	public static final Color SCAN_RANGE_COLOR = new Color(91, 91, 255, 140);
	public static final Color SCAN_RANGE_COLOR_2 = new Color(91, 91, 255, 80);
	
	/**
	 * Draws two concentric rings, the inner one fainter. A 200 by 200 rectangle gives rings 198
	 * and 192 pixels wide.
	 */
	private final void drawScanRange(Graphics2D g, Universe u, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		Rectangle r = MapLocations.getScanRangeRect(g, u.myShip(), mapLeft, mapTop);
		g.setColor(SCAN_RANGE_COLOR);
		g.drawOval(r.x+1, r.y+1, r.width-2, r.height-2);
		g.setColor(SCAN_RANGE_COLOR_2);
		g.drawOval(r.x+4, r.y+4, r.width-8, r.height-8);
	}

	/**
	 * Draws every line in a first pass and every icon and name in a second, so lines never cover
	 * ships. The player's ship is always drawn. Any other ship is drawn only if the player's ship
	 * can see it.
	 */
	private final void drawShips(Graphics2D g, Universe u, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		Rectangle displayRect = new Rectangle(0,0,displayWidth,displayHeight);
		//IMPORTANT!!! ONLY TESTED SHIPS!!!
		//We don't know all the ships!
		ArrayList<Spaceship> ships = new ArrayList<Spaceship>(u.getSpaceships());
		for(Spaceship ship : ships) {
			if(ship != u.myShip() && !u.myShip().canSee(ship)) continue;
			if(ship.getState()==Spaceship.TRAVELLING) {
				drawTravelLine(g, ship, mapLeft, mapTop);
			}
			if(ship == u.myShip() && ship.getState()==Spaceship.SELECTING_DESTINATION) {
				drawDestinationLine(g, ship, mapLeft, mapTop);
				drawDestinationFuelUse(g, ship, mapLeft, mapTop);
			}
		}
		// The icon and the name are each skipped when their rectangle is fully off screen.
		for(Spaceship ship : ships) {
			if(ship != u.myShip() && !u.myShip().canSee(ship)) continue;
			Rectangle shipRect = MapLocations.getShipRect(g, u, ship, mapLeft, mapTop);
			if(displayRect.intersects(shipRect)) drawShip(g, shipRect, ship);
			Rectangle nameRect = MapLocations.getShipNameRect(g,u, skin, ship, mapLeft, mapTop);
			if(displayRect.intersects(nameRect)) drawShipName(g, nameRect, ship);
		}
	}

	private final void drawShip(Graphics2D g, Rectangle rect, Spaceship ship) {
		g.drawImage(ship == u.myShip() ? topShipImg : bottomShipImg, rect.x, rect.y, null);
	}

	private final void drawShipName(Graphics2D g, Rectangle r, Spaceship ship) {
		skin.text(g, r, ship==u.myShip() ? Style.PLAYER_SHIP : Style.OTHER_SHIP, ship.getName());
	}

	/**
	 * Splits the from-to line at nebula boundaries and draws the pieces alternately outside and
	 * inside a nebula, starting outside.
	 */
	private final void drawTravelLine(Graphics2D g, Spaceship ship, int mapLeft, int mapTop) {
		Style s = ship==u.myShip() ? Style.PLAYER_SHIP : Style.OTHER_SHIP;
		List<Point> elements = u.getNebulas().getNebulaPortionsOfLine(ship.getFrom().getPoint(), ship.getTo().getPoint());
		for(Point p : elements) p.translate(mapLeft, mapTop);
		// The flag starts true and flips before each piece. Points [A, B, C, D] give A-B outside,
		// B-C inside and C-D outside.
		boolean inNebula = true;
		for(int i = 0; i < elements.size()-1; i++) {
			inNebula = !inNebula;
			// A zero-length piece is not drawn but still flips the flag, so the alternation keeps
			// matching the boundary list.
			if(!elements.get(i).equals(elements.get(i+1))) skin.travelLine(g, elements.get(i), elements.get(i+1), s, inNebula);
		}
	}

	/**
	 * The style shows whether the flight is possible and whether it is safe. drawShips calls this
	 * only for the player's ship.
	 */
	private final void drawDestinationLine(Graphics2D g, Spaceship ship, int mapLeft, int mapTop) {
		Style s;
		if(ship == u.myShip()) {
			if(ship.canFly()) {
				if(ship.canFlySafely()) s = Style.PLAYER_SHIP;
				else s = Style.UNSAFE_DESTINATION;
			} else s = Style.IMPOSSIBLE_DESTINATION;
		} else s = Style.OTHER_SHIP;
		List<Point> elements = u.getNebulas().getNebulaPortionsOfLine(ship.getFrom().getPoint(), ship.getTo().getPoint());
		for(Point p : elements) p.translate(mapLeft, mapTop);
		boolean inNebula = true;
		for(int i = 0; i < elements.size()-1; i++) {
			inNebula = !inNebula;
			if(!elements.get(i).equals(elements.get(i+1))) skin.travelLine(g, elements.get(i), elements.get(i+1), s, inNebula);
		}
	}

	/**
	 * Labels the chosen destination with the fuel needed, the fuel left and the days needed. Fuel
	 * values are cut to whole numbers, for example "12 fuel (40 left), 3 days".
	 */
	private final void drawDestinationFuelUse(Graphics2D g, Spaceship ship, int mapLeft, int mapTop) {
		Point toP = MapLocations.getShipPoint(g, u, ship, ship.getTo(), mapLeft, mapTop);
		// Moves the anchor away from the destination's ship point before the text is measured.
		toP.translate(10, 6);
		Style s;
		if(ship.canFly()) {
			if(ship.canFlySafely()) s = Style.PLAYER_SHIP;
			else s = Style.UNSAFE_DESTINATION;
		} else s = Style.IMPOSSIBLE_DESTINATION;
		String fText = ((int)ship.getFuelNeeded()) + " fuel (" + ((int)ship.getFuel()) + " left), " + ship.getDaysNeeded() + " days";
		Rectangle r = skin.getTextRect(g, toP, s, 1000, fText);
		// Centres the label horizontally on the anchor and moves it 5 pixels lower.
		r.translate(-r.width/2, 5);
		skin.text(g, r, s, fText);
	}

	/**
	 * The button appears only while a destination is being selected and the flight is possible.
	 * During a blink phase it uses the blink style.
	 */
	private final void drawEngageButton(Graphics2D g, Universe u, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		if(u.myShip().getState() == Spaceship.SELECTING_DESTINATION && u.myShip().canFly()) {
			Rectangle displayRect = new Rectangle(0,0,displayWidth,displayHeight);
			Rectangle engageRect = MapLocations.getEngageRect(g, u, skin, mapLeft, mapTop);
			if(displayRect.intersects(engageRect)) skin.button(g, engageRect, engageBlinking ? Style.ENGAGE_BLINK : Style.ENGAGE,  ENGAGE, true, 0);
		}
	}
	
	/**
	 * Checks both the fleeing snapshot and the live state, so the button disappears as soon as
	 * either one reports fleeing.
	 */
	private final void drawWaitButton(Graphics2D g, Universe u, int displayWidth, int displayHeight, int mapLeft, int mapTop) {
		if(u.myShip().getState() != Spaceship.TRAVELLING && !isFleeing && !u.myShip().getController().isFleeing()) {
			Rectangle displayRect = new Rectangle(0,0,displayWidth,displayHeight);
			Rectangle waitRect = MapLocations.getWaitRect(g, u, skin, mapLeft, mapTop);
			if(displayRect.intersects(waitRect)) skin.button(g, waitRect, Style.ENGAGE,  WAIT, true, 0);
		}
	}
	public static final String ENGAGE = "Fly to star";
	public static final String WAIT = "Wait in orbit";

	public static final int ENGAGE_TO_STAR = 15;
	/**
	 * Scroll speed in pixels per update, used for both keys and mouse edge scrolling.
	 */
	public static final double HORIZONTAL_SCROLL_DISTANCE = 30;
	public static final double VERTICAL_SCROLL_DISTANCE = 30;
	
	/**
	 * Width in pixels of the band along each screen edge where the pointer triggers scrolling.
	 */
	public static final int SCROLL_INSET = 8;
	
	/**
	 * Advances the scroll by the current speed and clamps it to the map bounds.
	 */
	private final void scroll(int width, int height) {
		scrollX+=scrollSpeedX;
		scrollY+=scrollSpeedY;
		ensureScrollBoundaries();
	}
	/**
	 * Screen x equals map x plus scrollX. With mapSize 1000 and width 1024, scrollX stays within
	 * [24, 1000 + infoWidth]. That range keeps the map span [-1000, 1000] covering the screen: at 24, map x
	 * 1000 lands on screen x 1024. When the map is narrower than the screen, the upper bound is
	 * applied last and wins. The upper bound lets the map's left edge clear the info panel, which
	 * covers the screen's left infoWidth, so no star stays hidden under it.
	 */
	private void ensureScrollBoundaries() {
		if(scrollX < mapXStart()+width) scrollX = mapXStart()+width;
		if(scrollX > mapXStart()+mapWidth()+infoWidth) scrollX = mapXStart()+mapWidth()+infoWidth;
		if(scrollY < mapYStart()+height) scrollY = mapYStart()+height;
		if(scrollY > mapYStart()+mapHeight()) scrollY = mapYStart()+mapHeight();
	}

	/**
	 * A positive speed raises scrollX, which moves the map right and shows more of its left side.
	 */
	public final void setScrollXDirection(double scrollSpeedX) {
		this.scrollSpeedX = scrollSpeedX;
	}

	public final void setScrollYDirection(double scrollSpeedY) {
		this.scrollSpeedY = scrollSpeedY;
	}

	/**
	 * Puts map point (x, y) at the screen centre: x + scrollX = width / 2. With x = 100 and width
	 * 1024, scrollX is 412 before clamping.
	 */
	public final void focusOn(int x, int y) {
		scrollX = -x+width/2;
		scrollY = -y+height/2;
		ensureScrollBoundaries();
		fullUpdateNeeded = true;
	}

	public static final String DISTRESS_CALL_BUTTON_TEXT = "Send Distress Call";
	
	/**
	 * Dismisses any message, then sends the click to the first open overlay in this order: help,
	 * crew info, chooser, trade, interaction. With no overlay open, it tries in turn: stopping the
	 * wait, the distress button, Fly to star, the wait button, and then map picks.
	 */
	@Override
	public final void click(Graphics2D g, Point clickPoint) {
		// A message is dismissed even by a click on the info panel, and the same click can still
		// act below.
		if(u.getMessage() != null) {
			u.popMessage();
			fullUpdateNeeded = true;
		}
		// The info panel strip belongs to another view.
		if(clickPoint.x<infoWidth) return;
		if(u.getCurrentHelp() != null) {
			// The help and interaction renderers hold absolute bounds and receive the raw point.
			// The sub-screens below receive the point relative to the interaction box.
			u.answerHelp(helpRenderer.clickForResult(g, clickPoint));
			fullUpdateNeeded = true;
			return;
		}
		if(u.getCurrentInfoCrewMember() != null) {
			crewMemberInfoRenderer.click(g, new Point(clickPoint.x-interactionHorizontalShift(), clickPoint.y-interactionVerticalShift()));
			return;
		}
		if(u.getCurrentAddonChoiceRequest() != null) {
			u.getGame().getLogger().log("Click: " + clickPoint);
			addonChooser.click(g, new Point(clickPoint.x-interactionHorizontalShift(), clickPoint.y-interactionVerticalShift()));
			return;
		}
		if(u.getCurrentTradeSession() != null) {
			u.getGame().getLogger().log("Click: " + clickPoint);
			tradeScreen.click(g, new Point(clickPoint.x-interactionHorizontalShift(), clickPoint.y-interactionVerticalShift()));
			return;
		}
		if(u.getCurrentInteraction() != null) {
			u.answerInteraction(interactionRenderer.clickForResult(g, clickPoint));
			fullUpdateNeeded = true;
			return;
		}
		// With no overlay open, a click anywhere on the map ends waiting and does nothing else.
		if(isWaiting) {
			stopWaiting();
			return;
		}
		
		ShipController sc = u.myShip().getController();
		// While travelling, the button is not drawn, and a click on its area is consumed without
		// sending a call.
		if(sc instanceof PlayerShipController 
				&& ((PlayerShipController)sc).hasHadFuelWarning()
				&& MapLocations.getDistressCallButtonRect(g, u, skin, width, height).contains(clickPoint)) {
			if(u.myShip().getState() == Spaceship.TRAVELLING) {
				//no getting away from misery!
				return;
			}
			u.sendDistressCall();
			return;
		}
		
		// After engage, the state is checked again. Only an actual change to TRAVELLING gets the log
		// line and sound.
		if(u.myShip().getState()==Spaceship.SELECTING_DESTINATION && u.myShip().canFly() && MapLocations.getEngageRect(g, u, skin, (int)scrollX, (int)scrollY).contains(clickPoint)) {
			u.myShip().engage();
			fullUpdateNeeded = true;
			if(u.myShip().getState() == Spaceship.TRAVELLING) {
				u.getGame().getLogger().log("Engaging from " + u.myShip().getName() + " to " + u.myShip().getName() + ".");
				u.getMedia().playSound("hyperspace");
			}
			return;
		}
		// Same conditions as drawWaitButton, so a click counts only where the button is drawn.
		if(u.myShip().getState() != Spaceship.TRAVELLING && !isFleeing && !u.myShip().getController().isFleeing() && MapLocations.getWaitRect(g, u, skin, (int)scrollX, (int)scrollY).contains(clickPoint)) {
			isWaiting = true;
			u.play();
			fullUpdateNeeded = true;
			return;
		}
		// Map picks work only in orbit or while a destination is being selected.
		if(u.myShip().getState() == Spaceship.ORBIT || u.myShip().getState() == Spaceship.SELECTING_DESTINATION) {
			// In orbit the ship's own star is its current star. While selecting, it is the star
			// the ship would leave from.
			Star myShipStar = u.myShip().getState() == Spaceship.ORBIT ? u.myShip().getStar() : u.myShip().getFrom();
			//skip encounter and ship stuff if fleeing!
			if(!u.myShip().getController().isFleeing()) {
				//clicking on the star we're in OR orbiting.
				int i = 0;
				for(Encounter e : myShipStar.getEncounters()) {
					Rectangle encounterRect = MapLocations.getStarEncounterRect(g, skin, myShipStar, e.getName(), i, (int)scrollX, (int)scrollY);
					if(encounterRect.contains(clickPoint)) {
						u.getEStack().enqueueEncounter(e);
						return;
					}
					i++;
				}
				//clicking on other ships orbiting the star we're in OR may be in
				for(Spaceship ship : u.getSpaceships()) {
					if(ship == u.myShip()) continue;
					Rectangle shipRect = MapLocations.getShipRect(g, u, ship, (int)scrollX, (int)scrollY);
					Rectangle shipNameRect = MapLocations.getShipNameRect(g, u, skin,  ship, (int)scrollX, (int)scrollY);
					// A click on the ship icon or its name counts. A ship at the same star starts
					// a ship encounter. A ship elsewhere makes its star the destination. A ship
					// with no star, such as one travelling, ends the click with no effect.
					if(shipRect.contains(clickPoint) || shipNameRect.contains(clickPoint)) {
						if(ship.getStar() == myShipStar) {
							u.getEStack().enqueueShipEncounter(ship);
							return;
						} else {
							if(ship.getStar() == null) return;
							u.myShip().selectDestination(ship.getStar());
							fullUpdateNeeded = true;
							u.getGame().update();
							return;
						}
					}
				}
			}
			// A click on a star or its name selects that star as the destination and starts the
			// blink.
			for(Star star : u.getStars()) {
				if(MapLocations.getStarRect(g, star, (int)scrollX, (int)scrollY).contains(clickPoint) || MapLocations.getStarNameRect(g, skin, star, (int)scrollX, (int)scrollY).contains(clickPoint)) {
					// Clicking the current star is skipped and the search continues, so an
					// overlapping star can still match.
					if(star == u.myShip().getStar()) continue;
					u.myShip().selectDestination(star);
					blinkEngage();
					fullUpdateNeeded = true;
					u.getGame().update();
					return;
				}
			}
			// Encounter buttons at other stars act as shortcuts that select their star as the
			// destination.
			for(Star star : u.getStars()) {
				if(star == myShipStar) continue;
				int i = 0;
				for(Encounter e : star.getEncounters()) {
					Rectangle encounterRect = MapLocations.getStarEncounterRect(g, skin, star, e.getName(), i, (int)scrollX, (int)scrollY);
					if(encounterRect.contains(clickPoint)) {
						u.myShip().selectDestination(star);
						blinkEngage();
						fullUpdateNeeded = true;
						u.getGame().update();
						return;
					}
					i++;
				}
			}
		}
	}


	/**
	 * Clears the drag anchor so the next drag starts fresh, and forwards the release to each open
	 * overlay.
	 */
	@Override
	public final void mouseReleased() {
		dragPoint = null;
		if(u.getCurrentHelp() != null) helpRenderer.mouseReleased();
		if(u.getCurrentInteraction() != null) interactionRenderer.mouseReleased();
		if(u.getCurrentAddonChoiceRequest() != null) addonChooser.mouseReleased();
		if(u.getCurrentTradeSession() != null) tradeScreen.mouseReleased();
	}

	/**
	 * Carries the drag-ownership protocol. The returned object owns the drag, and the caller
	 * passes it back on later calls. An open overlay may claim a new drag or keep its own. A drag
	 * owned by something else is returned unchanged. Otherwise the map scrolls and this view
	 * claims the drag.
	 */
	@Override
	public final Object drag(Graphics2D g, Point p, Object dragOwner) {
		Object dragResult;
		// An overlay's result counts only when the drag is new (owner null) or the overlay returns
		// the current owner.
		if(u.getCurrentHelp() != null && dragOwner != this) {
			dragResult = helpRenderer.drag(g, p, dragOwner);
			if(dragResult != null && (dragOwner == null || dragResult == dragOwner)) return dragResult;
		}
		if(u.getCurrentInteraction() != null && dragOwner != this) {
			dragResult = interactionRenderer.drag(g, p, dragOwner);
			if(dragResult != null && (dragOwner == null || dragResult == dragOwner)) return dragResult;
		}
		if(u.getCurrentAddonChoiceRequest() != null && dragOwner != this) {
			Point p2 = new Point(p.x-interactionHorizontalShift(), p.y-interactionVerticalShift());
			dragResult = addonChooser.drag(g, p2, dragOwner);
			if(dragResult != null && (dragOwner == null || dragResult == dragOwner)) return dragResult;
		}
		if(u.getCurrentTradeSession() != null && dragOwner != this) {
			Point p2 = new Point(p.x-interactionHorizontalShift(), p.y-interactionVerticalShift());
			dragResult = tradeScreen.drag(g, p2, dragOwner);
			if(dragResult != null && (dragOwner == null || dragResult == dragOwner)) return dragResult;
		}
		//is this part of another drag?
		if(dragOwner != null && dragOwner != this) return dragOwner;
		//this drag is ours!
		if(dragPoint == null) {
			// The first call of a map drag only records the anchor.
			dragPoint = p;
		} else {
			// Each axis scrolls only after moving more than 2 pixels, and only that axis of the
			// anchor moves. From anchor (100, 100) to (104, 101), scrollX grows by 4 and the
			// anchor becomes (104, 100).
			if(Math.abs(p.x - dragPoint.x) > 2) {
				scrollX += p.x - dragPoint.x;
				dragPoint = new Point(p.x, dragPoint.y);
			}
			if(Math.abs(p.y - dragPoint.y) > 2) {
				scrollY += p.y - dragPoint.y;
				dragPoint = new Point(dragPoint.x, p.y);
			}
			// Same clamping as ensureScrollBoundaries.
			if(scrollX < mapXStart()+width) scrollX = mapXStart()+width;
			if(scrollX > mapXStart()+mapWidth()+infoWidth) scrollX = mapXStart()+mapWidth()+infoWidth;
			if(scrollY < mapYStart()+height) scrollY = mapYStart()+height;
			if(scrollY > mapYStart()+mapHeight()) scrollY = mapYStart()+mapHeight();
			fullUpdateNeeded = true;
		}
		// Returning this claims the drag for later calls.
		return this;
	}

	/**
	 * Forwards moves to the chooser and trade screen, then sets edge scrolling. Within 8 pixels of
	 * an edge the map scrolls toward that edge. Anywhere else both speeds reset to 0, which also
	 * stops any scroll started by the arrow keys.
	 */
	@Override
	public void mouseMoved(Graphics2D g, Point p) {
		if(u.getCurrentAddonChoiceRequest() != null) addonChooser.mouseMoved(g,p);
		if(u.getCurrentTradeSession() != null) tradeScreen.mouseMoved(g,p); 
		// The pointer at the left edge gives a positive speed, so the map moves right and the view
		// pans left.
		if(p.x < SCROLL_INSET) setScrollXDirection(HORIZONTAL_SCROLL_DISTANCE);
		else if(p.x > width-SCROLL_INSET) setScrollXDirection(-HORIZONTAL_SCROLL_DISTANCE);
		else setScrollXDirection(0.0);
		if(p.y < SCROLL_INSET) setScrollYDirection(VERTICAL_SCROLL_DISTANCE);
		else if(p.y > height-SCROLL_INSET) setScrollYDirection(-VERTICAL_SCROLL_DISTANCE);
		else setScrollYDirection(0.0);
	}

	/**
	 * Removes any message, then sets the arrow-key scroll speed, which applies even while an
	 * overlay is open. The key then goes to the first open overlay in this order: crew info,
	 * chooser, trade, help, interaction. With none open, it serves as a map shortcut.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		int kc = e.getKeyCode();
		if(u.getMessage() != null) {
			u.popMessage();
			fullUpdateNeeded = true;
		}
		// Up gives a positive y speed, which moves the map down and shows its upper part.
		if(kc == KeyEvent.VK_UP || kc == KeyEvent.VK_KP_UP) setScrollYDirection(VERTICAL_SCROLL_DISTANCE);
		if(kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_KP_DOWN) setScrollYDirection(-VERTICAL_SCROLL_DISTANCE);
		if(kc == KeyEvent.VK_LEFT || kc == KeyEvent.VK_KP_LEFT) setScrollXDirection(HORIZONTAL_SCROLL_DISTANCE);
		if(kc == KeyEvent.VK_RIGHT || kc == KeyEvent.VK_KP_RIGHT) setScrollXDirection(-HORIZONTAL_SCROLL_DISTANCE);
		// Each open sub-screen takes the key and stops the map shortcuts below.
		if(u.getCurrentInfoCrewMember() != null) {
			crewMemberInfoRenderer.keyPressed(e);
			return;
		}
		if(u.getCurrentAddonChoiceRequest() != null) {
			addonChooser.keyPressed(e);
			return;
		}
		if(u.getCurrentTradeSession() != null) {
			tradeScreen.keyPressed(e);
			return;
		}
		if(u.getCurrentHelp() != null) {
			// Digit keys 1 to 9 pick an option by position. Key 1 picks option index 0.
			if(e.getKeyCode() >= KeyEvent.VK_1 && e.getKeyCode() <= KeyEvent.VK_9) {
				int choice = e.getKeyCode()-KeyEvent.VK_1;
				if(choice < u.getCurrentHelp().getOptions().length) {
					u.answerHelp(u.getCurrentHelp().getOptions()[choice]);
					return;
				}
			}
			try { 
				// Covers keys whose code lies outside VK_1 to VK_9 but whose character is a digit,
				// such as keypad digits. Non-digit characters throw and are ignored.
				int choice = Integer.parseInt(""+e.getKeyChar());
				if(choice >= 1 && choice <= u.getCurrentHelp().getOptions().length) {
					u.answerHelp(u.getCurrentHelp().getOptions()[choice-1]);
					return;
				}
			} catch (NumberFormatException nfe) { }
			// Enter answers only when there is exactly one option. With several options it does
			// nothing.
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				if(u.getCurrentHelp().getOptions().length == 1) u.answerHelp(u.getCurrentHelp().getOptions()[0]);
			}
			return;
		}
		if(u.getCurrentInteraction() != null) {
			if(e.getKeyCode() >= KeyEvent.VK_1 && e.getKeyCode() <= KeyEvent.VK_9) {
				int choice = e.getKeyCode()-KeyEvent.VK_1;
				if(choice < u.getCurrentInteraction().getOptions().length) {
					u.answerInteraction(u.getCurrentInteraction().getOptions()[choice]);
					return;
				}
			}
			try { 
				int choice = Integer.parseInt(""+e.getKeyChar());
				if(choice >= 1 && choice <= u.getCurrentInteraction().getOptions().length) {
					u.answerInteraction(u.getCurrentInteraction().getOptions()[choice-1]);
					return;
				}
			} catch (NumberFormatException nfe) { }
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				if(u.getCurrentInteraction().getOptions().length == 1) u.answerInteraction(u.getCurrentInteraction().getOptions()[0]);
			}
			return;
		}
		if(e.getKeyChar() == 'h') {
			u.help();
			return;
		}
		if(e.getKeyCode() == KeyEvent.VK_M) {
			u.getGame().setShowGameMenu(true);
			return;
		}
		// Space moves to the next star from navigation. When navigation returns null, the ship
		// goes back to orbit.
		if(e.getKeyCode() == KeyEvent.VK_SPACE && (u.myShip().getState() == Spaceship.SELECTING_DESTINATION || u.myShip().getState() == Spaceship.ORBIT)) {
			fullUpdateNeeded = true;
			blinkEngage();
			Star spacedStar = u.getNavigation().getNextSpacedStar();
			// The blink was already started above, even when the result is orbit.
			if(spacedStar == null) u.myShip().orbit();
			else u.myShip().selectDestination(spacedStar);
			return;
		}
		// Enter or F starts the flight. The log line and the sound follow only if the state
		// actually became TRAVELLING.
		if((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_F) && u.myShip().getState() == Spaceship.SELECTING_DESTINATION) {
			u.myShip().engage();
			if(u.myShip().getState() == Spaceship.TRAVELLING) {
				u.getGame().getLogger().log("Engaging from " + u.myShip().getName() + " to " + u.myShip().getName() + ".");
				u.getMedia().playSound("hyperspace");
			}
			fullUpdateNeeded = true;
			return;
		}
		// Unlike the wait button, which only requires a state other than TRAVELLING and not fleeing, the W
		// key requires ORBIT.
		if(e.getKeyCode() == KeyEvent.VK_W && u.myShip().getState() == Spaceship.ORBIT) {
			isWaiting = true;
			u.play();
			fullUpdateNeeded = true;
			return;
		}
	}
	
	/**
	 * Forwards the release to the chooser and trade screen. Releasing either arrow key of an axis
	 * stops scrolling on that axis, even if the opposite key is still held.
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
		if(u.getCurrentAddonChoiceRequest() != null) {
			addonChooser.keyReleased(e);
		}
		if(u.getCurrentTradeSession() != null) {
			tradeScreen.keyReleased(e);
		}
		int kc = e.getKeyCode();
		if(kc == KeyEvent.VK_UP || kc == KeyEvent.VK_KP_UP || kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_KP_DOWN) setScrollYDirection(0);
		if(kc == KeyEvent.VK_LEFT || kc == KeyEvent.VK_KP_LEFT || kc == KeyEvent.VK_RIGHT || kc == KeyEvent.VK_KP_RIGHT) setScrollXDirection(0);
	}
	
	/**
	 * Uses the same overlay order and the same coordinate shifts as click. The map itself has no
	 * tooltips.
	 */
	@Override
	public String getTooltipText(Graphics2D g, Point p) {
		// Points over the info panel get no tooltip from this view.
		if(p.x<infoWidth) return null;
		
		if(u.getCurrentHelp() != null) {
			return helpRenderer.getTooltipText(g, p);
		}
		if(u.getCurrentInfoCrewMember() != null) {
			return crewMemberInfoRenderer.getTooltipText(g, new Point(p.x-interactionHorizontalShift(), p.y-interactionVerticalShift()));
		}
		if(u.getCurrentAddonChoiceRequest() != null) {
			return addonChooser.getTooltipText(g, new Point(p.x-interactionHorizontalShift(), p.y-interactionVerticalShift()));
		}
		if(u.getCurrentTradeSession() != null) {
			return tradeScreen.getTooltipText(g, new Point(p.x-interactionHorizontalShift(), p.y-interactionVerticalShift()));
		}
		if(u.getCurrentInteraction() != null) {
			return interactionRenderer.getTooltipText(g, p);
		}
		
		return null;
	}


	public static final int SHIP_NAME_MAX_WIDTH = 1000;
	public static final int ORBITING_SHIP_TO_SHIP = 25;
	public static final int SHIP_TO_STAR = 10;
	public static final int SHIP_TO_NAME = 3;
	
	public static final int SHIP_ICON_WIDTH = 20;
	public static final int SHIP_ICON_HEIGHT = 12;
	
	/**
	 * A faint tint with alpha 16 out of 255 for the fleeing screen.
	 */
	public static final Color FLEE_C = new Color(63,191,255,16);
	public static final String FLEE_NOTICE_1 = "FLEEING TO HYPERSPACE";
	public static final String FLEE_INSTRUCTIONS = "(select star to flee to & press \"Fly to star\")";
	
	/**
	 * The tint for waiting, at about a quarter opacity, with alpha 63.
	 */
	public static final Color WAIT_C = new Color(127,127,127,63);
	public static final String WAIT_NOTICE_1 = "IN ORBIT: ";
	public static final String WAIT_INSTRUCTIONS = "(click anywhere on map to stop)";
	
	public static final String EXPLORED_NOTICE = "Explored";
	public static final String UNEXPLORED_NOTICE = "Unexplored";
	
	public static final String BLOCKED_NOTICE = "Blocked by ";

	public static final int STAR_NAME_MAX_WIDTH = 1000;
	public static final int STAR_TO_NAME = 3;
	
	public static final int ENCOUNTER_TO_ENCOUNTER = 25;
	public static final int ENCOUNTER_MAX_WIDTH = 1000;
	
	/**
	 * Alpha removed from the flash on each rendered frame. A flash started at 255 lasts 13 frames.
	 */
	public static final int FLASH_DECAY = 20;
	
}
