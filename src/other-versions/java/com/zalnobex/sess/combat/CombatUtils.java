/*
 * Static helpers for grid movement and headings on Points, plus a text summary of a ship's
 * effects. The move-action builders pick the farthest step count first, then retry with one fewer
 * step until MoveAction.isAllowed accepts a candidate or the limit falls below 1.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.effect.ShipStatModifier;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CombatUtils {

    /**
     * Returns a unit step per axis toward b, e.g. a=(2,5), b=(4,5) gives {1,0}. Returns null when
     * the points are equal.
     */
    public static int[] getMoveTowardsDirection(Point a, Point b) {
        if (a.equals(b)) return null;
        int x = a.x == b.x ? 0 : (a.x < b.x ? 1 : -1);
        int y = a.y == b.y ? 0 : (a.y < b.y ? 1 : -1);
        return new int[]{x, y};
    }

    /**
     * Returns the opposite signs of the towards step, or null for equal points.
     */
    public static int[] getMoveAwayDirection(Point a, Point b) {
        if (a.equals(b)) return null;
        int x = a.x == b.x ? 0 : (a.x < b.x ? -1 : 1);
        int y = a.y == b.y ? 0 : (a.y < b.y ? -1 : 1);
        return new int[]{x, y};
    }

    public static MoveAction getMoveCollideAction(Combat combat, CombatShip moving, CombatShip targetShip) {
        Point shipPosition = combat.getPosition(moving);
        Point targetPos = combat.getPosition(targetShip);
        // The offset is the full distance to the target's position, so the move ends on the
        // target's cell.
        return new MoveAction(targetPos.x - shipPosition.x, targetPos.y - shipPosition.y, false, combat, moving);
    }

    /**
     * Returns null once maxDistance drops below 1.
     */
    public static MoveAction getMoveTowardsAction(Combat combat, CombatShip moving, CombatShip targetShip, int maxDistance) {
        if (maxDistance < 1) return null;
        Point shipPosition = combat.getPosition(moving);
        Point targetPos = combat.getPosition(targetShip);

        Point p = new Point(shipPosition);
        // Steps toward the target until next to it (truncated distance of 1 or less), or until
        // the rounded-up distance from the start reaches maxDistance.
        while ((int) p.distance(targetPos) > 1 && Math.ceil(p.distance(shipPosition)) < maxDistance) {
            // A diagonal step counts as one step but adds about 1.41 to the distance: from (0,0)
            // toward (5,5) with limit 3, the path passes (1,1) (ceiling 2) and stops at (2,2)
            // (ceiling 3).
            int[] dir = getMoveTowardsDirection(p, targetPos);
            p.x += dir[0];
            p.y += dir[1];
        }
        // Example: ship (0,0), target (5,0), limit 3 gives offset (3,0). Target (2,0) gives (1,0),
        // where the adjacency check stops the loop first.
        MoveAction ma = new MoveAction(p.x - shipPosition.x, p.y - shipPosition.y, combat, moving);
        if (ma.isAllowed()) {
            return ma;
        } else {
            return getMoveTowardsAction(combat, moving, targetShip, maxDistance - 1);
        }
    }

    public static MoveAction getMoveAwayAction(Combat combat, CombatShip moving, CombatShip targetShip, int maxDistance) {
        if (maxDistance < 1) return null;
        Point shipPosition = combat.getPosition(moving);
        Point targetPos = combat.getPosition(targetShip);

        Point p = new Point(shipPosition);
        // No adjacency stop here; steps continue until the rounded-up distance from the start
        // reaches maxDistance.
        while (Math.ceil(p.distance(shipPosition)) < maxDistance) {
            int[] dir = getMoveAwayDirection(p, targetPos);
            p.x += dir[0];
            p.y += dir[1];
        }
        MoveAction ma = new MoveAction(p.x - shipPosition.x, p.y - shipPosition.y, combat, moving);
        if (ma.isAllowed()) {
            return ma;
        } else {
            return getMoveAwayAction(combat, moving, targetShip, maxDistance - 1);
        }
    }

    public static final double getDirection(Point a, Point b) {
        // y is negated so angles grow upward on a y-down grid: a=(0,0), b=(0,-1) gives atan2(1,0),
        // which is π/2.
        return Math.atan2(a.y - b.y, b.x - a.x);
    }

    // Returns the signed turn towards the direction, limited to the turning angle
    public static final double getRotationDirection(double heading, double direction, double turningAngle) {
        // The loop and modulo bring the difference into [0, 2π). Below π the turn is positive;
        // otherwise it is negative through ang-2π. Example: heading 0, direction 3π/2 and turning
        // angle 0.5 give ang 3π/2, and since π/2 is not below 0.5 the result is -0.5.
        double ang = direction - heading;
        while (ang < 0) {
            ang += 2 * Math.PI;
        }
        ang = ang % (2 * Math.PI);
        if (ang < Math.PI) {
            if (ang < turningAngle) {
                return ang;
            } else {
                return turningAngle;
            }
        } else {
            if (2 * Math.PI - ang < turningAngle) {
                return ang - 2 * Math.PI;
            } else {
                return -turningAngle;
            }
        }
    }

    public static final String getEffectsSummary(CombatShip ship, String delim) {
        // The delimiter goes before every entry, and the first one is cut off, e.g. ["A","B"] with
        // ", " gives "A, B". An empty summary gives "".
        ArrayList<String> a = getEffectsSummary(ship);
        if (a.size() == 0) return "";
        StringBuilder ret = new StringBuilder();
        for (String s : a) {
            ret.append(delim);
            ret.append(s);
        }
        return ret.substring(delim.length());
    }

    public static final ArrayList<String> getEffectsSummary(CombatShip ship) {
        // Groups by effect name in first-seen order, counting copies and summing deltas.
        // Specialist mods are included because getEffects returns them.
        if (ship == null || ship.getEffects() == null) return new ArrayList<String>();
        LinkedHashMap<String, EffectEntry> summaries = new LinkedHashMap<String, EffectEntry>();
        for (Effect effect : ship.getEffects()) {
            if (summaries.containsKey(effect.getName())) {
                EffectEntry summary = summaries.get(effect.getName());
                summary.count++;
                if (effect instanceof ShipStatModifier) {
                    ShipStatModifier s = (ShipStatModifier) effect;
                    summary.delta += s.getDelta();
                }
            } else {
                EffectEntry summary = new EffectEntry();
                summary.name = effect.getName();
                summary.count = 1;
                if (effect instanceof ShipStatModifier) {
                    ShipStatModifier s = (ShipStatModifier) effect;
                    // The stat label comes from the first effect with this name only.
                    summary.stat = s.getStat().getName();
                    summary.delta = s.getDelta();
                }
                summaries.put(effect.getName(), summary);
            }
        }
        ArrayList<String> ret = new ArrayList<String>(summaries.size());
        for (EffectEntry entry : summaries.values()) {
            ret.add(entry.toString());
        }
        return ret;
    }

    /**
     * Formats one group, e.g. count 2, "Boost", stat "Aim", delta 3 gives "2x Boost (+3 Aim)".
     * Zero or negative deltas print without a plus, as "(-2 Aim)". With a null stat the summed
     * delta is not shown.
     */
    private final static class EffectEntry {
        public String name;
        public int count;
        public String stat;
        public int delta;

        @Override
        public final String toString() {
            String title = count == 1 ? name : "" + count + "x " + name;
            if (stat == null) {
                return title;
            }
            return title + (delta > 0 ? " (+" + delta + " " + stat + ")" : " (" + delta + " " + stat + ")");
        }
    }

}
