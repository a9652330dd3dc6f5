package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.direction.Direction;

import java.util.ArrayList;
import java.util.List;

/**
 * A ship flying by dx/dy grid cells, turning to the heading first. Asteroid hits on the way are
 * directions keyed by how far along the path (in 1/16 cells) they happen; they are shown and
 * applied when the ship gets there.
 */
public class FlyTo implements Visual {
	public final CombatShip ship;
	public final int dx;
	public final int dy;
	public final double heading;
	/**
	 * Length of the flight in grid cells.
	 */
	public final double distance;
	public final List<Pair<Integer, Direction>> asteroidHits;

	public FlyTo(CombatShip ship, int dx, int dy, double heading, List<Pair<Integer, Direction>> asteroidHits) {
		this.ship = ship;
		this.dx = dx;
		this.dy = dy;
		this.heading = heading;
		// Straight-line length of the move; e.g. dx 3 and dy 4 give 5.0.
		this.distance = Math.sqrt(dx * dx + dy * dy);
		// Copied so later changes to the caller's list do not reach this visual; a null list
		// throws.
		this.asteroidHits = new ArrayList<Pair<Integer, Direction>>(asteroidHits);
	}

	@Override
	public String toString() {
		return ship + " flying " + dx + "/" + dy;
	}
}
