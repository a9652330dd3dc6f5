/*
 * Provides geometry and text helpers for combat: unit step directions between points, centres of
 * shapes and edge-to-edge distances. It builds move actions that shrink one unit at a time until
 * MoveAction allows them, works out screen headings and capped turning steps, and groups a ship's
 * effects into readable summaries.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;
import com.zalnobex.sess.combat.effect.Effect;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CombatUtils {

	/**
	 * Angles follow getDirection, where screen y grows downward, so north is π/2 rather than the
	 * on-screen positive-y direction.
	 */
	public static final double NORTH = Math.PI/2;
	public static final double SOUTH = 3*Math.PI/2;
	public static final double EAST = 0;
	public static final double WEST = Math.PI;
	
	/**
	 * Each component is the sign of the difference, -1, 0 or 1. From (0,0) to (5,-3) gives {1,-1},
	 * and the result is null when both points are equal.
	 */
	public static int[] getMoveTowardsDirection(Point from, Point to) {
		if (from.equals(to)) {
			return null;
		}
		int dx = from.x == to.x ? 0 : from.x < to.x ? 1 : -1;
		int dy = from.y == to.y ? 0 : from.y < to.y ? 1 : -1;
		return new int[] {dx,dy};
	}
	
	public static int[] getMoveAwayDirection(Point from, Point to) {
		if (from.equals(to)) {
			return null;
		}
		int dx = from.x == to.x ? 0 : from.x < to.x ? -1 : 1;
		int dy = from.y == to.y ? 0 : from.y < to.y ? -1 : 1;
		return new int[] {dx,dy};
	}
	
	public static final Point getCenter(Rectangle r) {
		return new Point(r.x+r.width/2,r.y+r.height/2);
	}
	
	public static final Point[] getShipMoveChecks(Rectangle r) {
		// Wider shapes are checked at four points inset 16 from each corner: a 64-wide square at
		// (0,0) yields (16,16), (48,16), (16,48) and (48,48). Narrower ones are checked at their
		// centre only.
		if (r.width > 32) {
			Point[] cs = new Point[4];
			Point tl = r.getLocation();
			cs[0] = new Point(tl.x+16,tl.y+16);
			cs[1] = new Point(tl.x+r.width-16,tl.y+16);
			cs[2] = new Point(tl.x+16,tl.y+r.height-16);
			cs[3] = new Point(tl.x+r.width-16,tl.y+r.height-16);
			return cs;
		} else {
			return new Point[] {getCenter(r)};
		}
	}
	
	public static final Point getCenter(SpaceObject o) {
		return getCenter(o.getShape().getBounds());
	}
	
	public static int getDistance(SpaceObject a, SpaceObject b) {
		return getDistance(a,b,0,0,0,0);
	}
	
	public static int getDistance(SpaceObject a, SpaceObject b, int aDx, int aDy, int bDx, int bDy) {
		Rectangle pA = a.getShape().getBounds();
		pA.x += aDx;
		pA.y += aDy;
		Rectangle pB = b.getShape().getBounds();
		pB.x += bDx;
		pB.y += bDy;
		// The centre distance is rounded up, then half of each width is subtracted. Two 32-wide
		// ships with centres 100 apart are 68 apart, and overlapping ships can give a negative
		// distance.
		int d = (int)Math.ceil(getCenter(pA).distance(getCenter(pB)));
		// adjust for ship sizes so the distance is measured edge to edge
		d -= pA.width/2+pB.width/2;
		return d;
	}
	
	public static MoveAction getMoveCollideAction(Combat combat, CombatShip myShip, CombatShip targetShip) {
		Point myP = getCenter(myShip.getShape().getBounds());
		Point targetP = getCenter(targetShip.getShape().getBounds());
		return new MoveAction(targetP.x-myP.x,targetP.y-myP.y,false,combat,myShip);
	}
	
	public static MoveAction getMoveTowardsAction(Combat combat, CombatShip myShip, CombatShip targetShip, int moveBy) {
		if (moveBy < 1) {
			return null;
		}
		Point myP = getCenter(myShip.getShape().getBounds());
		Point targetP = getCenter(targetShip.getShape().getBounds());
		Point p = new Point(myP);
		// Steps one unit at a time until on the target or moveBy away from the start.
		while (((int)p.distance(targetP)) > 0 && Math.ceil(p.distance(myP)) < moveBy) {
			int[] towards = getMoveTowardsDirection(p, targetP);
			if (towards == null) {
				return null;
			}
			p.x += towards[0];
			p.y += towards[1];
		}
		MoveAction moveAction = new MoveAction(p.x - myP.x, p.y - myP.y, combat, myShip);
		if (moveAction.isAllowed()) {
			return moveAction;
		} else {
			// blocked, so try a shorter move
			return getMoveTowardsAction(combat,myShip,targetShip,moveBy-1);
		}
	}
	
	public static MoveAction getMoveAwayAction(Combat combat, CombatShip myShip, CombatShip targetShip, int moveBy) {
		if (moveBy < 1) {
			return null;
		}
		Point myP = getCenter(myShip.getShape().getBounds());
		Point targetP = getCenter(targetShip.getShape().getBounds());
		Point p = new Point(myP);
		// There is no target stop here; the loop runs until the rounded distance from the start
		// reaches moveBy.
		while (Math.ceil(p.distance(myP)) < moveBy) {
			int[] away = getMoveAwayDirection(p, targetP);
			// A ship whose centre sits exactly on the target's has no away direction, so null is
			// returned.
			if (away == null) {
				return null;
			}
			p.x += away[0];
			p.y += away[1];
		}

		MoveAction moveAction = new MoveAction(p.x - myP.x, p.y - myP.y, combat, myShip);
		if (moveAction.isAllowed()) {
			return moveAction;
		} else {
			// blocked, so try a shorter move
			return getMoveAwayAction(combat,myShip,targetShip,moveBy-1);
		}
	}

	/**
	 *
	 * @return The direction from a to b.
	 */
	public static final double getDirection(Point a, Point b) {
		// The result is in (-π, π]. From (0,0) to (0,-10), a point above on screen, dy is 10 and
		// dx is 0, giving π/2, which is NORTH.
		double dy = a.y - b.y; // y co-ordinate system is wrong way up
		double dx = b.x - a.x;
		return Math.atan2(dy,dx);
	}
	
	public static final double getRotationDirection(double from, double to, double delta) {
		double fromToTo = to - from;
		while (fromToTo < 0) {
			fromToTo += Math.PI*2;
		}
		// The loop lifts the difference to non-negative and the modulo folds it into [0, 2π)
		// before the shorter turning side is chosen.
		fromToTo %= Math.PI*2;

		if (fromToTo < Math.PI) {
			if (fromToTo < delta) {
				return fromToTo; // -- move to target direction
			}
			return delta;
		} else {
			// Turns clockwise by at most delta. From 0 to 3π/2 with delta 0.1, the gap going this
			// way is π/2, so the result is -0.1. A difference of exactly π also takes this branch.
			if ((Math.PI*2)-fromToTo < delta) {
				return fromToTo-(Math.PI*2); // -- move as close as possible, return a negative direction
			}
			return -delta;
		}
	}

	public static final String getEffectsSummary(CombatShip ship, String separator) {
		ArrayList<String> effects = getEffectsSummary(ship);
		if (effects.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String s : effects) {
			sb.append(separator).append(s);
		}
		// Every entry is prefixed with the separator and the first prefix is then cut off, giving
		// the entries joined by the separator.
		return sb.toString().substring(separator.length());
	}

	public static final ArrayList<String> getEffectsSummary(CombatShip ship) {
		if (ship == null || ship.getEffects() == null) {
			return new ArrayList<> ();
		}
		LinkedHashMap<String, EffectEntry> fx = new LinkedHashMap<> ();
		// Effects are grouped by name in first-seen order. Count and summed delta grow per
		// duplicate, so two effects named the same with +2 each give count 2 and delta 4.
		for (Effect effect : ship.getEffects()) {
			if (fx.containsKey(effect.getName())) {
				EffectEntry entry = fx.get(effect.getName());
				entry.count++;
				if (effect instanceof ChangeIntShipStatEffect) {
					ChangeIntShipStatEffect shipEffect = (ChangeIntShipStatEffect) effect;
					entry.delta += shipEffect.getDelta();
				}
			} else {
				EffectEntry entry = new EffectEntry();
				entry.name = effect.getName();
				entry.count = 1;
				if (effect instanceof ChangeIntShipStatEffect) {
					ChangeIntShipStatEffect shipEffect = (ChangeIntShipStatEffect) effect;
					// The stat name is taken only from the first effect with that name. If that
					// one is not a ChangeIntShipStatEffect, stat stays null and the summed delta
					// is never shown.
					entry.stat = shipEffect.getStat().getName();
					entry.delta = shipEffect.getDelta();
				}
				fx.put(effect.getName(),entry);
			}
		}
		ArrayList<String> effects = new ArrayList<> (fx.size());
		for (EffectEntry entry : fx.values()) {
			effects.add(entry.toString());
		}
		return effects;
	}

	private static final class EffectEntry {
		public String name;
		public int count;
		public String stat;
		public int delta;

		public final String toString() {
			String namePart;
			if (count == 1) {
				namePart = name;
			} else {
				namePart = count+"x "+name;
			}
			if (stat == null) {
				return namePart;
			}
			String numPart;
			// Only positive deltas get an explicit "+"; zero or negative values print as they are,
			// for example "(0 stat)".
			if (delta > 0) {
				numPart = " (+"+delta+" "+stat+")";
			} else {
				numPart = " ("+delta+" "+stat+")";
			}
			return namePart+numPart;
		}
	}
}
