/*
 * Plans movement on a grid around the ship. findPaths builds a FlightPath for every offset within
 * maxMoves, first from single direct moves, then by repeatedly extending found paths one short
 * step until a full sweep makes no improvement. straighten then greedily merges adjacent moves of
 * one chosen path while the merged move adds little expected asteroid damage. Both take dxSoFar
 * and dySoFar so planning can start from a point the ship has already moved to, and both log
 * through a Logger that must be non-null.
 */
package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.util.shapes.RasterShape;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;

public class Util {
	/**
	 * A merge is accepted only if the combined move's damage exceeds the two parts' total by less
	 * than 2.0.
	 */
	private static final double ACCEPTABLE_STRAIGHTEN_DMG_INCREASE = 2.0;
	/**
	 * Limits each relaxation step to neighbours at most this far away in x and in y.
	 */
	public static final int MAX_JMP = 1;
	/**
	 * The result is indexed [dy+maxMoves][dx+maxMoves]; maxMoves 3 gives a 7 by 7 grid with the
	 * start cell at [3][3].
	 */
	public static FlightPath[][] findPaths(Combat c, CombatShip actor, int maxMoves, double damageBudget, int dxSoFar, int dySoFar, Logger l) {
		int maxJmp = Util.MAX_JMP;
		Util.log(l, "Finding paths for " + actor + " with a budget of " + maxMoves + " moves, a "
				+ "maxJmp of " + maxJmp + " and a damage budget of " + damageBudget + ".");
		Util.log(l, "An initial offset of " + dxSoFar + " / " + dySoFar + " is used.");
		long startTime = System.currentTimeMillis();
		int numPoints = (maxMoves*2+1) * (maxMoves*2+1);
		FlightPath[][] fps = new FlightPath[maxMoves*2+1][maxMoves*2+1];
		Util.log(l, "Initing " + numPoints + " points.");
		Point shipP = new Point(actor.get(ShipStat.X_POS) + dxSoFar, actor.get(ShipStat.Y_POS) + dySoFar);
		int impossibles = 0;
		int directs = 0;
		// first try to reach every point with a single direct move
		for (int yy = -maxMoves; yy <= maxMoves; yy++) {
			for (int xx = -maxMoves; xx <= maxMoves; xx++) {
				FlightPath fp = new FlightPath(new Point(shipP.x + xx, shipP.y + yy));
				fps[yy+maxMoves][xx+maxMoves] = fp;
				// The start cell costs 0 moves and is direct, so it seeds the stepping below as a
				// source.
				if (yy == 0 && xx == 0) {
					fp.movesNeeded = 0; fp.direct = true;
					continue;
				}
				MoveAction ma = new MoveAction(xx, yy, c, actor);
				RasterShape rs2 = actor.getShape();
				// Shifting the shape by the starting offset makes isAllowed test from where
				// planning begins, not the ship's stored position.
				rs2 = rs2.translate(dxSoFar, dySoFar);
				if (ma.isAllowed(rs2)) {
					if (ma.getMovesUse() <= maxMoves) {
						ma.dmgFromP = shipP;
						double dmg = ma.getExpectedDamage(shipP);
						if (dmg <= damageBudget) {
							fp.actions.add(ma);
							fp.movesNeeded = ma.getMovesUse();
							fp.expectedAsteroidDamage = dmg;
							fp.direct = true;
							directs++;
						}
					}
				} else if (ma.getMovesUse() > maxMoves) {
					fp.impossible = true; impossibles++;
				}
				// otherwise it stays undiscovered and is evaluated by stepping below
			}
		}
		Util.log(l, "Completed init: " + directs + " directs, " + impossibles + " impossibles, " + (numPoints - directs - impossibles) + " to evaluate.");
		
		// shouldn't be allowed to move more than MAX_JMP to adjust
		int maxRange = Math.min(maxMoves, maxJmp);
		Util.log(l, "Stepping.");
		int loops = 0;
		int improved = 1;
		// Each improvement strictly lowers a cell's movesNeeded, so sweeps end once nothing more
		// can be shortened.
		while (improved != 0) {
			loops++;
			improved = 0;
			for (int yy = -maxMoves; yy <= maxMoves; yy++) {
				for (int xx = -maxMoves; xx <= maxMoves; xx++) {
					FlightPath fpTo = fps[yy+maxMoves][xx+maxMoves];
					// Direct and impossible cells are never rewritten by stepping.
					if (fpTo.impossible || fpTo.direct) continue;
					// The neighbour window is clamped to the grid edges.
					int yyFMin = Math.max(-maxMoves, yy-maxRange);
					int yyFMax = Math.min(maxMoves, yy+maxRange);
					int xxFMin = Math.max(-maxMoves, xx-maxRange);
					int xxFMax = Math.min(maxMoves, xx+maxRange);
					// try to improve this point by extending the paths to its neighbours
					for (int yyF = yyFMin; yyF <= yyFMax; yyF++) {
						for (int xxF = xxFMin; xxF <= xxFMax; xxF++) {
							FlightPath fpFrom = fps[yyF+maxMoves][xxF+maxMoves];
							if (fpTo == fpFrom) continue;
							if (fpFrom.impossible) continue;
							if (!fpFrom.discovered()) continue;
							MoveAction ma = new MoveAction(fpTo.destination.x - fpFrom.destination.x, fpTo.destination.y - fpFrom.destination.y, c, actor);
							RasterShape rs2 = actor.getShape();
							// Places the shape at fpFrom's cell: its offset from shipP plus the
							// starting offset gives its offset from the ship's stored position.
							rs2 = rs2.translate(fpFrom.destination.x - shipP.x + dxSoFar, fpFrom.destination.y - shipP.y + dySoFar);
							if (ma.isAllowed(rs2)) {
								int totalDistance = fpFrom.movesNeeded + ma.getMovesUse();
								// Ties do not replace a path, so the first one found at a given
								// move count stays.
								if (totalDistance <= maxMoves && totalDistance < fpTo.movesNeeded) {
									ma.dmgFromP = fpFrom.destination;
									double dmg = ma.getExpectedDamage(fpFrom.destination);
									// The budget applies to the whole route's running damage, not
									// just this step.
									if (fpFrom.expectedAsteroidDamage + dmg <= damageBudget) {
										improved++;
										fpTo.movesNeeded = totalDistance;
										fpTo.expectedAsteroidDamage = fpFrom.expectedAsteroidDamage + dmg;
										// The new list shares the MoveAction objects of fpFrom's
										// route and appends the final step.
										fpTo.actions.clear(); fpTo.actions.addAll(fpFrom.actions); fpTo.actions.add(ma);
									}
								}
							}
						}
					}
				}
			}
			Util.log(l, "Loop " + loops + ": " + improved + " improvements made.");
		}
		Util.log(l, "No more progress after " + loops + " loops.");
		Util.log(l, "Path calculation took " + (System.currentTimeMillis() - startTime) + " ms.");
		return fps;
	}
	/**
	 * Each pass scores every adjacent pair from its current start point, then merges only the best
	 * pair (lowest damage increase, then lowest index) below the threshold; passes repeat until
	 * none qualifies. Only fp.actions is replaced; movesNeeded and damage totals keep their old
	 * values.
	 */
	public static void straighten(Combat c, CombatShip actor, FlightPath fp, int dxSoFar, int dySoFar, Logger l) {
		Util.log(l, "Merging path of " + fp.actions.size() + " length.");
		ArrayList<MoveAction> mas = new ArrayList<>(fp.actions);
		ArrayList<PathMerger> mc = new ArrayList<>(mas.size());
		boolean progress = true;
		while (progress) {
			mc.clear();
			progress = false;
			int oX = dxSoFar;
			int oY = dySoFar;
			for (int i = 0; i < mas.size()-1; i++) {
				MoveAction a = mas.get(i);
				MoveAction b = mas.get(i+1);
				MoveAction ab = new MoveAction(a.dx + b.dx, a.dy + b.dy, c, actor);
				Util.log(l, "Considering merger between #" + i 
						+ " (" + a.dx + " / " + a.dy + ") and #" + (i+1) 
						+ " (" + b.dx + " / " + b.dy + ").");
				// oX and oY track where move i starts, summing earlier moves onto the starting
				// offset.
				Point aP = new Point(actor.get(ShipStat.X_POS) + oX, actor.get(ShipStat.Y_POS) + oY);
				double aDmg = a.getExpectedDamage(aP);
				Util.log(l,"#" + i + " original p: " + a.dmgFromP + " vs now: " + aP);
				Point bP = new Point(actor.get(ShipStat.X_POS) + oX + a.dx, actor.get(ShipStat.Y_POS) + oY + a.dy);
				Util.log(l,"#" + (i+1) + " original p: " + b.dmgFromP + " vs now: " + bP);
				double bDmg = b.getExpectedDamage(bP);
				double abDmg = ab.getExpectedDamage(aP);
				Util.log(l, "Expected damage: #" + i + ": " + aDmg + ", " + (i+1) + ": " + bDmg + ", combined: " + abDmg + ".");
				// Example: a 1.0, b 0.5 and combined 2.0 give 0.5, below 2.0, so the pair
				// qualifies if the merged move is allowed.
				double dDmg = abDmg - aDmg - bDmg;
				Util.log(l, "Damage delta is " + dDmg + ".");
				if (dDmg < ACCEPTABLE_STRAIGHTEN_DMG_INCREASE) {
					RasterShape rs = actor.getShape().translate(oX, oY);
					if (ab.isAllowed(rs)) {
						Util.log(l, "Combined move is allowed.");
						mc.add(new PathMerger(i, ab, dDmg));
					} else Util.log(l, "Combined move is not allowed.");
				}
				oX += a.dx; oY += a.dy;
			}
			Collections.sort(mc);
			if (mc.size() > 0 && mc.get(0).dExpectedDamage < ACCEPTABLE_STRAIGHTEN_DMG_INCREASE) {
				PathMerger m = mc.get(0);
				Util.log(l,"Merging # " + m.firstIndex + " with #" + (m.firstIndex+1) + ".");
				// Inserting first shifts the two originals to firstIndex+1 and +2, so removing
				// firstIndex+1 twice drops both; [A,B,C] with index 0 becomes [AB,C].
				mas.add(m.firstIndex, m.result);
				mas.remove(m.firstIndex+1); mas.remove(m.firstIndex+1);
				progress = true;
			}
		}
		Util.log(l, "Merge complete, path now " + mas.size() + " long.");
		fp.actions.clear(); fp.actions.addAll(mas);
	}
	static class PathMerger implements Comparable<PathMerger> {
		final int firstIndex;
		final MoveAction result;
		final double dExpectedDamage;
		public PathMerger(int firstIndex, MoveAction result, double dExpectedDamage) {
			super();
			this.firstIndex = firstIndex;
			this.result = result;
			this.dExpectedDamage = dExpectedDamage;
		}
		@Override
		public int compareTo(PathMerger o) {
			// The difference is scaled by 10000 and cast to int, so deltas closer than 0.0001
			// compare as equal rather than falling through to the index.
			if (this.dExpectedDamage != o.dExpectedDamage) return (int) ((this.dExpectedDamage - o.dExpectedDamage) * 10000);
			else return this.firstIndex - o.firstIndex;
		}
	}
	public static void log(Logger l, String message) {
		// A null logger makes this throw NullPointerException.
		l.log(message);
	}
}
