/*
 * Holds one candidate route for a ship: its move actions from the start, the move count, expected
 * asteroid damage, expected damage taken from enemies and, once planned, the shots fired along it.
 * Util.findPaths fills these in a grid of cells, lowering movesNeeded from the 1073741823
 * sentinel, and join chains two routes into one.
 */
package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.combat.action.MoveAction;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class FlightPath {
	public boolean discovered() {
		// The sentinel value means no route to this destination has been found yet.
		return movesNeeded != 1073741823;
	}
	public boolean isTiny() {
		return movesNeeded == 1;
	}
	public boolean impossible = false;
	public boolean direct = false; // reached by a single move from the start
	public int movesNeeded = 1073741823;
	public double expectedAsteroidDamage = 0;
	public final ArrayList<MoveAction> actions = new ArrayList<>();
	public final Point destination;
	public List<Firing> firingSequence = null;
	public double expectedEnemyDamage = 0;
	public FlightPath(Point p) {
		this.destination = p;
	}
	@Override
	public String toString() {
		String s = "Flight path to " + destination.x + " / " + destination.y;
		if (impossible) {
			s += "\nIMPOSSIBLE"; return s;
		}
		if (!discovered()) {
			s+="\nUNDISCOVERED";
			return s;
		}
		s+="\ndX = " + getDx() + " dY = " + getDy() + ", " + movesNeeded + " moves";
		s+="\nExpected asteroid damage = " + expectedAsteroidDamage;
		s+="\nExpected enemy damage = " + expectedEnemyDamage;
		s+="\nExpected damage to enemy = " + getExpectedDamageToEnemy();
		s+="\nMove sequence:";
		for (MoveAction ma : actions) {
			s+="\n - " + ma.getName();
		}
		if (firingSequence == null) {
			s+="\nNo firing sequence determined.";
		} else {
			s+="\nFiring sequence:";
			for (Firing f : firingSequence) {
				s+="\n - " + f;
			}
		}
		return s;
	}
	
	public int getDx() {
		int dx = 0;
		for (MoveAction ma : actions) dx += ma.dx;
		return dx;
	}
	
	public int getDy() {
		int dy = 0;
		for (MoveAction ma : actions) dy += ma.dy;
		return dy;
	}

	public double getExpectedDamageToEnemy() {
		// Returns -1 rather than 0 so a path with no shots planned differs from one whose shots
		// are expected to do nothing.
		if (firingSequence == null) return -1;
		double dmg = 0;
		for (Firing f : firingSequence) dmg += f.expectedDamage;
		return dmg;
	}
	
	/** Join this path with another path.
	 * The second path is expected to start at this path's destination. */
	public FlightPath join(FlightPath fp2) {
		// The joined path ends at fp2's destination, sums counts and damages, and is never marked
		// direct.
		FlightPath fpj = new FlightPath(fp2.destination);
		fpj.impossible = this.impossible || fp2.impossible;
		fpj.direct = false;
		fpj.movesNeeded = this.movesNeeded + fp2.movesNeeded;
		fpj.expectedAsteroidDamage = this.expectedAsteroidDamage + fp2.expectedAsteroidDamage;
		fpj.expectedEnemyDamage = this.expectedEnemyDamage + fp2.expectedEnemyDamage;
		fpj.actions.addAll(this.actions);
		fpj.actions.addAll(fp2.actions);
		if (this.firingSequence != null || fp2.firingSequence != null) {
			fpj.firingSequence = new ArrayList<>();
			if (this.firingSequence != null)
				for (Firing f : this.firingSequence) fpj.firingSequence.add(f.clone());
			if (fp2.firingSequence != null)
				for (Firing f : fp2.firingSequence) {
					Firing f2 = f.clone();
					// Shifts fp2's shots so they index the joined action list; with 3 actions
					// here, a shot at point 1 of fp2 becomes point 4.
					f2.sequencePoint += actions.size();
					boolean use = true;
					// Drops a shot when the same weapon is already listed with strictly higher
					// expected damage; equal damage keeps both.
					for (Firing fComp : fpj.firingSequence) {
						if (fComp.w == f2.w && fComp.expectedDamage > f2.expectedDamage) {
							use = false; // already in the joined path with a better expected damage
							break;
						}
					}
					if (use) fpj.firingSequence.add(f2);
				}
		}
		return fpj;
	}
}
