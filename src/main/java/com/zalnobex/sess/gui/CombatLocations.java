package com.zalnobex.sess.gui;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.Visual;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public class CombatLocations {

	public static final int TILE_SIZE = 60;

	public static final int GRID_X_START = -5, GRID_X_END = 5, GRID_Y_START = -5,
			GRID_Y_END = 5;

	public static final int[] SHOT_JITTER_X = { 2, -4, -3, 5, 4, -1, 4, -2, 0, 4,
			6, 2, -1, -5, 2 };

	public static final int[] SHOT_JITTER_Y = { -1, 6, 5, -3, 2, 0, 6, -4, 7, -1,
			0, 2, -5, 2, -6 };
	
	public static final int SMALL_EXPLOSION_SIZE = 30, LARGE_EXPLOSION_SIZE = 150;

	public static final int HYPERSPACE_SIZE = 240;

	public static final int ACTION_SPACING = 20, MINOR_ACTION_SPACING = 6;

	private static final int SCROLL_SPACING = 3;

	public static final String SHIELDS = "Shields", ARMOR = "Armor", STRUCTURE = "Hull Strength",
			ENERGY = "Energy", MOVES = "Moves";

	public static final int ACTION_BORDER_DISTANCE_LEFT = 50,
			ACTION_BORDER_DISTANCE_RIGHT = 150;

	/**
	 * Returns the top-left coordinates for the given rectangular tile. If the
	 * passed point is null, returns null.
	 */
	public static final Point tileTopLeft(Point p, int width, int height) {
		if (p == null) {
			return null;
		}

		// Tile coordinates are centred on the panel: tile (0,0) starts at the panel's middle.
		// Example: width 800, tile x 2 gives 2*60+400 = 520.
		return new Point(p.x * TILE_SIZE + width / 2, p.y * TILE_SIZE + height
				/ 2);
	}

	/**
	 * Gets the top-left coordinate for a given ship's location, or null if the
	 * ship isn't in the map.
	 */
	public static final Point shipLocation(CombatShip ship, Combat combat,
			int width, int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		int spinSize = ship.getGraphics().spinSize;

		// The ship image is spinSize square and is centred inside its 60-pixel tile; a 40-pixel
		// image is inset by 10 on each side.
		return new Point(
				p.x * TILE_SIZE + width / 2 + (TILE_SIZE - spinSize) / 2,
				p.y * TILE_SIZE + height / 2 + (TILE_SIZE - spinSize) / 2);
	}

	/**
	 * Gets the top-left coordinate for a given ship's location, or null if the
	 * ship isn't in the map.
	 */
	public static final Point debrisLocation(CombatShip ship, Combat combat,
			int width, int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		return new Point(p.x * TILE_SIZE + width / 2, p.y * TILE_SIZE + height
				/ 2);
	}

	/**
	 * Gets the top-left coordinate for a ship which is moving between two
	 * positions.
	 */
	public static final Point movingShipLocation(CombatShip ship, Point from,
			Point to, int progress, int width, int height) {
		int spinSize = ship.getGraphics().spinSize;

		// Moving ships advance progress pixels along the straight line between tiles; from equal
		// to to gives distance 0 and a division by zero here.
		double distance = from.distance(to) * TILE_SIZE;
		int dx = (int) (((to.x - from.x) * TILE_SIZE) / distance * progress);
		int dy = (int) (((to.y - from.y) * TILE_SIZE) / distance * progress);

		return new Point(from.x * TILE_SIZE + width / 2 + (TILE_SIZE - spinSize)
				/ 2 + dx, from.y * TILE_SIZE + height / 2 + (TILE_SIZE - spinSize)
				/ 2 + dy);
	}

	/**
	 * Gets the top-left coordinate for a given ship's name text.
	 */
	public static final Rectangle shipNameLocation(Graphics2D g, Skin skin,
			CombatShip ship, Combat combat, int width, int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		p = new Point(p.x * TILE_SIZE + width / 2, p.y * TILE_SIZE + height
				/ 2);

		Rectangle r = skin.getTextRect(g, p, Skin.Style.COMBAT_SHIP, 200,
				ship.getName());

		// The name is drawn at the bottom edge of the tile and centred across it, then clamped so
		// it stays within the panel horizontally.
		r.y = p.y + TILE_SIZE - r.height;
		r.x += (TILE_SIZE - r.width) / 2;

		if (r.x < 0) {
			r.x = 0;
		}
		if (r.x + r.width > width) {
			r.x = width - r.width;
		}

		return r;
	}

	/**
	 * Gets the top-left coordinate for a given ship's effects text.
	 */
	public static final Rectangle shipEffectsLocation(Graphics2D g, Skin skin,
			CombatShip ship, Combat combat, String fx, int n, int width,
			int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		p = new Point(p.x * TILE_SIZE + width / 2, p.y * TILE_SIZE + height
				/ 2);
		
		// Ships in the lower half show effects text above the tile, others below, keeping the text
		// on screen.
		boolean onTop = shipLocation(ship, combat, width, height).y > height / 2;

		Rectangle r = skin.getTextRect(g, p, Skin.Style.SHIP_EFFECTS, 1000, fx);

		r.x += TILE_SIZE / 2 - r.width / 2;
		if (onTop) {
			// Each further effect line n moves ACTION_SPACING away from the ship, in the same
			// direction as the first.
			r.y -= r.height - 2;
		} else {
			r.y += TILE_SIZE + 2;
		}

		if (r.x < 0) {
			r.x = 0;
		}
		if (r.x + r.width > width) {
			r.x = width - r.width;
		}
		
		if(onTop) {
			r.y -= ACTION_SPACING * n;
		} else {
			r.y += ACTION_SPACING * n;
		}
		
		return r;
	}

	/**
	 * Gets the top-left coordinate for a given ship's 'disabled' notice.
	 */
	public static final Rectangle disabledNoticeLocation(Graphics2D g, Skin skin,
			CombatShip ship, Combat combat, int width, int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		p = new Point(p.x * TILE_SIZE + width / 2, p.y * TILE_SIZE + height
				/ 2);

		Rectangle r = skin.getTextRect(g, p, Skin.Style.COMBAT_SHIP, TILE_SIZE,
				"DISABLED");

		r.x += (TILE_SIZE - r.width) / 2;
		r.y += 5;

		return r;
	}

	/**
	 * Gets how far a shot of the given speed advances per step.
	 */
	public static final int shotProgress(CombatRules.ShotSpeed s) {
		// Returned values are pixels advanced per step; a FAST shot crosses one tile per step.
		switch (s) {
		case INSTANT:
			return 1;
		case FTL:
			return 1;
		case LIGHT_SPEED:
			return 1;
		case FAST:
			return TILE_SIZE;
		case MEDIUM:
			return 30;
		case SLOW:
			return 20;
		case VERY_SLOW:
			return 10;
		}

		// If we get here, something has gone horribly wrong.
		return 30;
	}

	/**
	 * Gets the distance a shot will travel between the passed ships.
	 */
	public static final int shotDistance(CombatShip fromS, CombatShip toS,
			Combat combat) {
		Point p1 = combat.getPosition(fromS);
		Point p2 = combat.getPosition(toS);

		if (p1 == null || p2 == null) {
			// Ships not on the map give a fixed short distance so callers still get a usable
			// value.
			return 10;
		}

		// Half a tile is taken off so the shot ends at the target's tile edge rather than its
		// centre.
		return (int) (p1.distance(p2) * TILE_SIZE - TILE_SIZE / 2);
	}

	/**
	 * Gets the bounding box of a beam weapon.
	 *
	 * @param fromS The ship shooting the beam
	 * @param toS The ship in the beam's path -- the beam may not hit it
	 * @param wa The action performed by the shooter
	 * @param result The result of that action
	 * @param progress The time since the beam was fired, in progress units
	 * @param shotJitterIndex The index into the shot jitter arrays
	 * @param combat The combat in which the action occurred
	 * @param width The width of the screen
	 * @param height The height of the screen
	 * @return An array of two points: the bottom and top of the beam, or null
	 * if either ship isn't in the map.
	 */
	public static final Point[] beamPoints(CombatShip fromS, CombatShip toS,
			BeamWeaponAction wa, ActionResult result, int progress, int shotJitterIndex,
			Combat combat, int width, int height) {
		Point[] resultP = new Point[2];
		
		Point from = combat.getPosition(fromS);
		Point to = combat.getPosition(toS);
		if (from == null || to == null) {
			return null;
		}
		
		final boolean hits = ((Visual.Beam) result.visual).hitLocation.hit;
		
		// Beams without a beam length are instantly effective from the shooter
		// to the target.
		int fromX = from.x * TILE_SIZE;
		int fromY = from.y * TILE_SIZE;
		// A miss scales the jitter offset by 10, so a missed shot lands visibly beside the target
		// tile while a hit stays within a few pixels of its centre. The index wraps with %, so any
		// non-negative shotJitterIndex is accepted; a negative one gives a negative remainder and
		// an out-of-bounds index.
		int toX = to.x * TILE_SIZE + SHOT_JITTER_X[shotJitterIndex % SHOT_JITTER_X.length]*(hits?1:10);
		int toY = to.y * TILE_SIZE + SHOT_JITTER_Y[shotJitterIndex % SHOT_JITTER_Y.length]*(hits?1:10);
		CombatRules.ShotSpeed spd = wa.getWeapon().getShotSpeed();
		// Instant, FTL and light-speed beams skip the progress maths and span the whole path at
		// once, which matches shotProgress returning 1 for these speeds.
		if(spd == CombatRules.ShotSpeed.INSTANT || spd == CombatRules.ShotSpeed.FTL || spd == CombatRules.ShotSpeed.LIGHT_SPEED) {
			resultP[0]	= new Point((int)fromX + width / 2 + TILE_SIZE / 2, (int)fromY + height / 2 + TILE_SIZE / 2);
			resultP[1] = new Point((int)toX + width / 2 + TILE_SIZE / 2, (int)toY + height / 2 + TILE_SIZE / 2);
			return resultP;
		}
		
		// Distance is in pixels between tile corners, ignoring the jitter; when both ships share a
		// tile it is zero and the divisions below yield NaN or infinity, which the int casts turn
		// into 0 or a clamped extreme.
		double distance = from.distance(to) * TILE_SIZE;
		
		// The leading end of the beam stops at the target, so progress beyond the distance no
		// longer moves it.
		int maxProgress = Math.min((int)distance, progress);
		int dx = (int)(((toX - fromX) / distance) * maxProgress);
		int dy = (int)(((toY - fromY) / distance) * maxProgress);
		
		resultP[1] = new Point(
				(int)fromX + width / 2 + TILE_SIZE / 2 + dx,
				(int)fromY + height / 2 + TILE_SIZE / 2 + dy);
		
		// Beams which have a beam length scrolling from the source to the target.
		// They may be 'dead' at the start or end if they have hit their maximum
		// range or have not yet travelled far enough to appear.
		int minProgress =
				Math.min((int)distance, Math.max(0, progress - ((WeaponGraphics.BeamWeaponGraphics)wa.getWeapon().getGraphics()).beamLength));
		 dx = (int)(((toX - fromX) / distance) * minProgress);
		 dy = (int)(((toY - fromY) / distance) * minProgress);
		
		resultP[0] = new Point((int)fromX + width / 2 + TILE_SIZE / 2 + dx, (int)fromY + height / 2 + TILE_SIZE / 2 + dy);
		
		return resultP;
	}
	
	/**
	 * Gets the top-left corner of a shot's image.
	 *
	 * @param fromS The ship shooting the shot
	 * @param toS The ship in the shot's path -- the shot may not hit it
	 * @param wa The action performed by the shooter
	 * @param result The result of that action
	 * @param progress The time since the shot was fired, in progress units
	 * @param shotJitterIndex The index into the shot jitter arrays
	 * @param combat The combat in which the action occurred
	 * @param width The width of the screen
	 * @param height The height of the screen
	 * @return The top-left corner of the shot, or null if either ship isn't
	 * in the map
	 */
	public static final Point shotLocation(CombatShip fromS, CombatShip toS,
			BeamWeaponAction wa, ActionResult result, int progress, int shotJitterIndex,
			Combat combat, int width, int height) {
		Point from = combat.getPosition(fromS);
		Point to = combat.getPosition(toS);
		
		if (from == null || to == null) {
			return null;
		}
		
		final boolean hits = ((Visual.Beam) result.visual).hitLocation.hit;
		
		int fromX = from.x * TILE_SIZE;
		int fromY = from.y * TILE_SIZE;
		int toX = to.x * TILE_SIZE + SHOT_JITTER_X[shotJitterIndex % SHOT_JITTER_X.length]*(hits?1:10);
		int toY = to.y * TILE_SIZE + SHOT_JITTER_Y[shotJitterIndex % SHOT_JITTER_Y.length]*(hits?1:10);
		
		int spinSize = ((WeaponGraphics.ImageWeaponGraphics)wa.getWeapon().getGraphics()).spinSize;
		
		// Unlike beamPoints, this distance includes the jitter, so the shot travels exactly to its
		// jittered end point.
		double distance = (new Point(fromX, fromY)).distance(new Point(toX, toY));
		
		// Clamping stops the shot at its end point rather than overshooting once progress passes
		// the distance.
		progress = Math.min((int)distance, progress);
		int dx = (int)(((toX - fromX) / distance) * progress);
		int dy = (int)(((toY - fromY) / distance) * progress);
		
		return new Point(
				(int)fromX + width / 2 + (TILE_SIZE - spinSize) / 2 + dx,
				(int)fromY + height / 2 + (TILE_SIZE - spinSize) / 2 + dy);
	}
	
	/**
	 * Gets the direction, in radians, of travel of a shot.
	 *
	 * @param fromS The ship shooting the shot
	 * @param toS The ship in the shot's path -- the shot may not hit it
	 * @param combat The combat in which the action occurred
	 * @param result The result of the action being displayed
	 * @return A double which is the radian direction of travel
	 */
	public static final double shotDirection(CombatShip fromS, CombatShip toS, Combat combat,
			ActionResult result) {
		Point from = combat.getPosition(fromS);
		Point to = combat.getPosition(toS);
		if (from == null || to == null) {
			return 0;
		}

		return CombatUtils.getDirection(from, to);
	}
	
	/**
	 * Gets the top-left corner of an explosion for a non-lethal shot.
	 */
	public static final Point hitExplosionLocation(CombatShip toS,
			Combat combat, int shotJitterIndex, int width, int height) {
		Point to = combat.getPosition(toS);
		if (to == null) {
			return null;
		}
		
		// The small explosion is centred on the tile, offset by the same unscaled jitter as a hit
		// so it appears where the shot landed.
		return new Point(to.x * TILE_SIZE + SHOT_JITTER_X[shotJitterIndex % SHOT_JITTER_X.length] + TILE_SIZE / 2 - SMALL_EXPLOSION_SIZE / 2 + width / 2,
				to.y * TILE_SIZE + SHOT_JITTER_Y[shotJitterIndex % SHOT_JITTER_Y.length] + TILE_SIZE / 2 - SMALL_EXPLOSION_SIZE / 2 + height / 2);
	}
	
	/**
	 * Gets the top-left corner of an explosion for a lethal shot.
	 */
	public static final Point shipExplosionLocation(CombatShip toS, Combat combat,
			int width, int height) {
		Point to = combat.getPosition(toS);
		if (to == null) {
			return null;
		}
		
		return new Point(to.x * TILE_SIZE + TILE_SIZE / 2 - LARGE_EXPLOSION_SIZE / 2 + width / 2,
				to.y * TILE_SIZE + TILE_SIZE / 2 - LARGE_EXPLOSION_SIZE / 2 + height / 2);
	}

	/**
	 * Gets the top-left corner of an hyperspace entrance for a ship which is
	 * about to be removed from combat.
	 */
	public static final Point hyperspaceLocation(CombatShip ship, Combat combat,
			int width, int height) {
		Point p = combat.getPosition(ship);
		if (p == null) {
			return null;
		}

		return new Point(p.x * TILE_SIZE + TILE_SIZE / 2 - HYPERSPACE_SIZE / 2
				+ width / 2, p.y * TILE_SIZE + TILE_SIZE / 2 - HYPERSPACE_SIZE / 2
				+ height / 2);
	}

	/**
	 * Returns the tile clicked on, for storage in a Location.
	 */
	public static final Point getClickedTile(Point clickP, int width,
			int height) {
		if (clickP == null) {
			return null;
		}

		// Floor rather than int truncation keeps clicks left of or above the centre in negative
		// tiles; -10 pixels maps to tile -1, not 0.
		return new Point(
				(int) Math.floor((clickP.x - width / 2) / (double) TILE_SIZE),
				(int) Math
						.floor((clickP.y - height / 2) / (double) TILE_SIZE));
	}

	/**
	 * Returns the side of a ship which should be used to display an action.
	 */
	public static final boolean actionOnLeft(Point actionShipP, Point otherShipP,
			int width) {
		// When the action ship is right of, or level with, the other ship, actions go left unless
		// that would place them within ACTION_BORDER_DISTANCE_RIGHT of the right edge; otherwise
		// they go right unless too close to the left edge. Height 0 is passed because only x is
		// used.
		if (otherShipP != null && actionShipP.x >= otherShipP.x) {
			return tileTopLeft(actionShipP, width, 0).x + TILE_SIZE > width
					- ACTION_BORDER_DISTANCE_RIGHT;
		} else {
			return tileTopLeft(actionShipP, width, 0).x > ACTION_BORDER_DISTANCE_LEFT;
		}
	}

	/**
	 * Gets the position and size of a particular action's button in combat.
	 */
	public static final Rectangle actionButtonRect(Graphics2D g, Skin skin,
			Combat combat, Action a, int numberOfActions, int actionNumber,
			CombatShip otherShip, CombatShip actionShip, int width, int height) {
		if (actionShip == null || otherShip == null) {
			return null;
		}

		Point actionShipP = combat.getPosition(actionShip);
		if (actionShipP == null) {
			return null;
		}
		Point otherShipP = combat.getPosition(otherShip);
		boolean onLeft = actionOnLeft(actionShipP, otherShipP, width);

		// Where the action will appear
		int startY = actionShipP.y * TILE_SIZE + TILE_SIZE / 2 + height / 2
				- numberOfActions * ACTION_SPACING / 2;
		// Correct for the edge of the screen... naive way, but should show.
		if (startY < 0) {
			startY = 0;
		}
		// Applied after the top clamp, so a list taller than the panel ends up with a negative
		// start.
		if (startY + numberOfActions * ACTION_SPACING > height) {
			startY = height - numberOfActions * ACTION_SPACING;
		}

		Point topLeft = new Point(actionShipP.x * TILE_SIZE + width / 2
				+ (onLeft ? -TILE_SIZE / 10 : TILE_SIZE + TILE_SIZE / 10), startY
				+ actionNumber * ACTION_SPACING);

		Rectangle r = skin.getIconButtonRect(g, topLeft, Skin.ButtonIcon.USE);
		if (onLeft) {
			// On the left the rectangle is shifted by its own width so its right edge sits at the
			// anchor.
			r.x -= r.width;
		}
		r.y += (ACTION_SPACING - r.height) / 2;

		return r;
	}

	/**
	 * Returns the top-left corner of an action's text in combat.
	 */
	public static final Rectangle actionTextRect(Graphics2D g, Skin skin,
			Combat combat, Action a, int numberOfActions, int actionNumber,
			CombatShip otherShip, CombatShip actionShip, int width, int height,
			boolean details) {
		if (actionShip == null || otherShip == null) {
			return null;
		}

		Point actionShipP = combat.getPosition(actionShip);
		if (actionShipP == null) {
			return null;
		}
		Point otherShipP = combat.getPosition(otherShip);
		boolean onLeft = actionOnLeft(actionShipP, otherShipP, width);

		int startY = actionShipP.y * TILE_SIZE + TILE_SIZE / 2 + height / 2
				- numberOfActions * ACTION_SPACING / 2;
		// Correct for the edge of the screen... naive way, but should show.
		if (startY < 0) {
			startY = 0;
		}
		if (startY + numberOfActions * ACTION_SPACING > height) {
			startY = height - numberOfActions * ACTION_SPACING;
		}

		// Text sits beside the icon button, one button width further from the ship than in
		// actionButtonRect, so the two never overlap.
		Point topLeft = new Point(
				actionShipP.x * TILE_SIZE
						+ width
						/ 2
						+ (onLeft ? (-TILE_SIZE / 10 - skin.getIconButtonWidth())
								: (TILE_SIZE + TILE_SIZE / 10 + skin
										.getIconButtonWidth())), startY + actionNumber
						* ACTION_SPACING);
		
		String desc = a.getDescription();
		String aText = a.getName() + (details && desc != null ? (" - " + desc) : "");
		
		Rectangle r = skin.getTextRect(g, topLeft, Skin.Style.COMBAT_ACTIONS, 1000, aText);
		
		if (onLeft) {
			r.x -= r.width;
		}

		r.y += (ACTION_SPACING - r.height) / 2 + 1;

		return r;
	}
	
	/**
	 * Gets a ship's rotational speed in radians per action number.
	 *
	 * @param ship The ship movement is being considered for
	 * @return The ship's rotational speed
	 */
	public static final double getRotationSpeed(CombatShip ship) {
		// Capped at PI / 6 radians per action number.
		return Math.min(Math.PI / 6, ((ship.getSpeed() + 1) * Math.PI) / 64.0);
	}

	/**
	 * Gets a ship's movement speed in progress points per action number.
	 *
	 * @param ship The ship movement is being considered for
	 * @return The ship's movement speed
	 */
	public static final double getMoveSpeed(CombatShip ship) {
		// Integer division: speed 0 gives 60/25 = 2; the cap of 20 is reached from speed 8 up.
		return Math.min(60 / 3, ((ship.getSpeed() + 1) * 60) / 25);
	}

	/**
	 * Gets the rectangle to draw the 'evade' notice in.
	 */
	public static final Rectangle getEvadeRect(Graphics2D g, Skin skin,
			int width, int height) {
		Rectangle r = skin.getTextRect(g, new Point(0, 0),
				Skin.Style.COMBAT_NOTICE_BIG, width - skin.getDefaultSpacing()
						* 2, "Using remaining moves for evasive manoeuvres.");
		r.x = width / 2 - r.width / 2;
		r.y = height / 2 - r.height / 2;

		return r;
	}
	
	/**
	 * Gets the rectangle to draw the 'click to continue' text in. You should
	 * only call this if you have called getEvadeRect().
	 */
	public static final Rectangle getEvadeClickToContinueRect(Graphics2D g, Skin skin,
			int width, int height) {
		// Recomputes the evade rectangle so the hint sits one spacing below it.
		Rectangle er = getEvadeRect(g, skin, width, height);
		
		Rectangle r = skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_NOTICE,
				width - skin.getDefaultSpacing() * 2, "(click to continue immediately)");
		
		r.x = width / 2 - r.width / 2;
		r.y = er.y + er.height + skin.getDefaultSpacing();
		
		return r;
	}
	
	/**
	 * Gets the rectangle to draw the notice for the given side's turn in.
	 */
	public static final Rectangle getSideNoticeRect(Graphics2D g, Skin skin,
			int width, int height, Side side, Side controlledSide) {
		Rectangle r = skin.getTextRect(g, new Point(0, 0),
				Skin.Style.COMBAT_NOTICE_BIG, width - skin.getDefaultSpacing()
						* 2, CombatGUI.getSideNotice(side, controlledSide));
		r.x = width / 2 - r.width / 2;
		r.y = height / 2 - r.height / 2;

		return r;
	}
	
	/**
	 * Gets the rectangle to draw the 'click to continue' text in. You should
	 * only call this if you have called getSideNoticeRect().
	 */
	public static final Rectangle getSideNoticeClickToContinueRect(Graphics2D g, Skin skin,
			int width, int height, Side side, Side controlledSide) {
		Rectangle snr = getSideNoticeRect(g, skin, width, height, side, controlledSide);
		
		Rectangle r = skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_NOTICE,
				width - skin.getDefaultSpacing() * 2, "(click to continue immediately)");
		
		r.x = width / 2 - r.width / 2;
		r.y = snr.y + snr.height + skin.getDefaultSpacing();
		
		return r;
	}
	
	/**
	 * Gets the position of the button which can be clicked to end your turn.
	 */
	public static final Rectangle endOfTurnButtonRect(Graphics2D g, Skin skin,
			Rectangle winR) {
		Rectangle r = skin.getButtonRect(g, new Point(0, 0),
				Skin.Style.END_COMBAT_TURN, winR.width, "End Turn");
		
		r.y = winR.y + winR.height - r.height;
		r.x = winR.x + (winR.width - r.width) / 2;
		
		return r;
	}

	/**
	 * Gets the position of the ship's name in the info window.
	 */
	public static final Rectangle infoShipNameRect(Graphics2D g, Skin skin,
			String name, Rectangle winR) {
		Rectangle r = skin.getTextRect(g, winR.getLocation(),
				Skin.Style.COMBAT_GUI_SHIP_NAME, winR.width, name);
		
		r.x = winR.x + (winR.width - r.width) / 2;
		
		return r;
	}
	
	/**
	 * Gets the position of the ship's image in the info window.
	 */
	public static final Rectangle infoShipImageRect(Graphics2D g, Skin skin,
			Rectangle shipNameRect, Rectangle winR) {
		// The ship image has a fixed 176 by 109 size, centred in the window.
		return new Rectangle(winR.x + (winR.width - 176) / 2,
				shipNameRect.y + shipNameRect.height + skin.getDefaultSpacing(),
				176, 109);
	}
	
	/**
	 * Gets the position of the ship's effects in the info window.
	 */
	public static final Rectangle infoShipEffectsRect(Graphics2D g, Skin skin,
			Rectangle imgRect, Rectangle winR, String fx) {
		
		Point topLeft = new Point(winR.x, imgRect.y + imgRect.height + skin.getDefaultSpacing() + 3);
		
		Rectangle r = skin.getTextRect(g, topLeft, Skin.Style.SIDEBAR_SHIP_EFFECTS,
				winR.width, fx);
		
		return r;
	}
	
	/**
	 * Gets the position of one of the ship's resource bars in the info window.
	 */
	public static final Rectangle infoShipBarRect(Graphics2D g, Skin skin,
			Rectangle shipImageRect, int width, int n) {
		return new Rectangle(
				shipImageRect.x + shipImageRect.width + skin.getDefaultSpacing(),
				shipImageRect.y + 20 * n + 2,
				width - shipImageRect.x - shipImageRect.width - skin.getDefaultSpacing() * 2,
				16);
	}
	
	/**
	 * Gets the position of the title for one of the ship's resource bars in
	 * the info window.
	 */
	public static final Rectangle infoShipBarTitleRect(Graphics2D g, Skin skin,
			Rectangle effectsRect, Rectangle winR, int n, String title) {
		
		Rectangle r = skin.getTextRect(g, new Point(winR.x, effectsRect.y +
				effectsRect.height + skin.getDefaultSpacing()),
				Skin.Style.COMBAT_GUI, winR.width, title);
		
		r.y += 20 * n + 11 - r.height / 2;
		
		return r;
	}
	
	/**
	 * Gets the position of one of the ship's resource bars in the info window.
	 */
	public static final Rectangle infoShipBarRect(Graphics2D g, Skin skin,
			Rectangle effectsRect, Rectangle winR, int n, String title) {
		
		Rectangle r = skin.getTextRect(g, new Point(winR.x, effectsRect.y +
				effectsRect.height + skin.getDefaultSpacing()),
				Skin.Style.COMBAT_GUI, winR.width, title);
		r.y += 20 * n + 2;
		r.height = 16;
		
		// Every bar starts after the width of the longest title, STRUCTURE, so bars line up
		// whatever their own title.
		int textWidth = (
				skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_GUI,
						100, STRUCTURE).width + skin.getDefaultSpacing());
		
		r.x += textWidth;
		r.width = winR.width - textWidth;
		
		return r;
	}
	
	/**
	 * Gets the position of the title of the specialists scroll window.
	 */
	public static final Rectangle specialistsTitleRect(Graphics2D g, Skin skin,
			Rectangle statR, Rectangle winR) {
		return skin.getTextRect(g, new Point(winR.x, statR.y + statR.height
				+ skin.getDefaultSpacing()), Skin.Style.COMBAT_GUI, winR.width,
				"Specialists");
	}
	
	/**
	 * Gets the position for the scrolled specialist names.
	 */
	public static final Rectangle specialistsScrollRect(Graphics2D g,
			Skin skin, Rectangle titleR, Rectangle winR) {
		// The scroll area fills the space between the title and the End Turn button.
		Rectangle endR = endOfTurnButtonRect(g, skin, winR);
		
		return new Rectangle(winR.x, titleR.y + titleR.height + 5, winR.width,
				endR.y - titleR.y - titleR.height - skin.getDefaultSpacing() - 5);
	}

	/**
	 * Gets the positions of each specialist in the list.
	 */
	public static final Rectangle[] specialistRects(Graphics2D g, Skin skin,
			Rectangle scrollInnerR, ArrayList<CrewMember> specialists, int scroll) {
		
		int bH = skin.getIconButtonHeight();

		Rectangle[] rs = new Rectangle[specialists.size()];
		// Text is inset by one icon button width plus spacing to leave room for each specialist's
		// button; scroll moves every entry up.
		Point topLeft = new Point(scrollInnerR.x + skin.getIconButtonWidth()
				+ SCROLL_SPACING, scrollInnerR.y - scroll);
		int width = scrollInnerR.width - skin.getIconButtonWidth()
				- SCROLL_SPACING;

		for (int i = 0; i < rs.length; i++) {
			rs[i] = skin.getTextRect(g, topLeft, Skin.Style.COMBAT_GUI, width,
					specialists.get(i).getName());

			// Rows are at least one button tall so the buttons don't overlap.
			if (rs[i].height < bH) {
				rs[i].height = bH;
			}

			topLeft.y += rs[i].height + SCROLL_SPACING;
		}

		return rs;
	}
	
	/**
	 * Gets the positions of the buttons (for clicking specialists) which
	 * correspond to each of the given rectangles.
	 */
	public static final Rectangle[] buttonRects(Graphics2D g, Skin skin,
			Rectangle[] textRs) {
		Rectangle[] rs = new Rectangle[textRs.length];
		
		int bW = skin.getIconButtonWidth();
		int bH = skin.getIconButtonHeight();
		
		for(int i = 0; i < rs.length; i++) {
			// Each button sits to the left of its text and is centred on it vertically.
			rs[i] = new Rectangle(textRs[i].x - SCROLL_SPACING - bW,
					textRs[i].y + (bH - textRs[i].height) / 2, bW, bH);
		}
		
		return rs;
	}
	
	/**
	 * Gets the size and position of some text to appear at the bottom of the
	 * tile panel.
	 *
	 * @param g The graphics context to calculate text width for
	 * @param skin The skin in use
	 * @param width The width of the tile panel area
	 * @param height The height of the tile panel area
	 * @param text The text to appear there
	 * @return A bounding box containing the position and size of the text
	 */
	public static final Rectangle getActionTextRect(Graphics2D g, Skin skin,
			int width, int height, String text) {
		
		Rectangle r = skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_ACTIONS, width - 20, text);
		r.x = (width - r.width) / 2;
		r.y = height - r.height - 5;
		
		return r;
	}
}
