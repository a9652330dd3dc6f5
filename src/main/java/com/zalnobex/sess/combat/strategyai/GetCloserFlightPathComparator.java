/*
 * Ranks flight paths by squared distance from the actor's end point (its current position plus the
 * path's dx and dy) to the target's current position, smallest first.
 */
package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;

import java.awt.Point;
import java.util.Comparator;

/** lowest distance to target = highest rank. */
public class GetCloserFlightPathComparator implements Comparator<FlightPath> {
	private final Point aP, tP;
	
	public GetCloserFlightPathComparator(CombatShip actor, CombatShip target) {
		this.aP = new Point(actor.get(ShipStat.X_POS), actor.get(ShipStat.Y_POS));
		this.tP = new Point(target.get(ShipStat.X_POS), target.get(ShipStat.Y_POS));
	}
	
	public int distance(FlightPath fp) {
		Point aP = new Point(this.aP.x + fp.getDx(), this.aP.y + fp.getDy());
		// Squared distance from Point.distanceSq, cast down to int.
		return (int)this.tP.distanceSq(aP); // squared distance
	}

	@Override
	public int compare(FlightPath fp1, FlightPath fp2) {
		return distance(fp1) - distance(fp2);
	}
	
}
