package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.util.GridIterator;
import com.zalnobex.util.GridIterator.GridVisit;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Path coordinates are in units of 16 per tile, with tile centres at tile*16+8, and must stay
 * inside the grid or the array lookup throws.
 */
public class AsteroidCalcs {
	private static final int ASTEROID_PER_DMG = 10;
	private static final double BASE_HIT_CHANCE = 128.0/8;
	private static final int VERY_SMALL_SIZE_REBATE = 2;

	private static final int NUM_SINES = 9;

	private static final int[][] DIV_KERNEL = {
		{16, 16, 16},
		{16,  2, 16},
		{16, 16, 16}
	};

	private AsteroidCalcs() {}

	/**
	 * Fills grid with asteroid densities of 0 to 127 by adding onto its current values; density
	 * near 0.5 puts the noise threshold at an average sine of zero, and higher values widen the
	 * covered area.
	 */
	public static final void fill(byte[][] grid, double density, boolean sharpen, Random r) {
		// Shallow hills of asteroids, generated with a superposition of sine waves of different wavelengths/orientations.
		// As density increases, there's also a wider area covered by asteroids
		byte[][] g = new byte[grid.length+2][grid[0].length + 2];
		double[] xPeriod = new double[NUM_SINES], yPeriod = new double[NUM_SINES];
		int[] xShift = new int[NUM_SINES], yShift = new int[NUM_SINES];
		for (int i = 0; i < NUM_SINES; i++) {
			// With 9 sines, the three bands of 3 get inverse periods in [0.01, 0.26), [0.02, 0.69)
			// and [0.5, 2.5): broad hills, medium ripples and fine grain.
			if (i < (NUM_SINES/3)) {
				/* direction */ double dir = r.nextDouble() * Math.PI * 2;
				/* period (inverse) */  double period = r.nextDouble() / 4 + 0.01;
				xPeriod[i] = Math.cos(dir) * period;
				yPeriod[i] = Math.sin(dir) * period;
			} else if (i < (NUM_SINES*2/3)) {
				/* direction */ double dir = r.nextDouble() * Math.PI * 2;
				/* period (inverse) */  double period = r.nextDouble() / 1.5 + 0.02;
				xPeriod[i] = Math.cos(dir) * period;
				yPeriod[i] = Math.sin(dir) * period;
			} else {
				/* direction */ double dir = r.nextDouble() * Math.PI * 2;
				/* period (inverse) */  double period = r.nextDouble() * 2 + 0.5;
				xPeriod[i] = Math.cos(dir) * period;
				yPeriod[i] = Math.sin(dir) * period;
			}
			// Phase offsets fall in -10..9.
			xShift[i] = r.nextInt(20) - 10;
			yShift[i] = r.nextInt(20) - 10;
		}

		for (int y = 0; y < grid.length+2; y++) {
			for (int x= 0; x < grid[0].length+2; x++) {
				double intensity = 0;
				for (int i = 0; i < NUM_SINES; i++)
					intensity += Math.sin((x+xShift[i]) * xPeriod[i] + (y+yShift[i]) * yPeriod[i]);
				intensity /= NUM_SINES;
				if (sharpen)
					intensity *= 1.6;
				intensity += density - 0.5;
				if (intensity > 0) {
					// Clamping to 0..127 keeps the byte cast from wrapping to a negative density.
					g[y][x] = (byte)Math.max(0, Math.min(127, intensity * 127));
				}
			}
		}

		// Combine each 3x3 region of the noise, weighted by the kernel, into the final
		// values on the grid.  The center cell is weighted most heavily.
		if (!sharpen) {
			for (int y = 0; y < grid.length; y++) {
				for (int x= 0; x < grid[0].length; x++) {
					for (int yy = 0; yy < 3; yy++) {
						for (int xx= 0; xx < 3; xx++) {
							// Integer division per term: at a full 127 the centre gives 63 and
							// each of the 8 neighbours 7, so an empty cell reaches at most 119.
							grid[y][x] += g[y + yy][x + xx] / DIV_KERNEL[yy][xx];
						}
					}
				}
			}
		} else {
			for (int y = 0; y < grid.length; y++) {
				for (int x= 0; x < grid[0].length; x++) {
					grid[y][x] += g[y][x];
				}
			}
		}

		// Throw in a number of isolated asteroids, scaled by density
		for (int i = 0; i < density * 350; i++) {
			// Density 0.4 gives 140 placements of 64..126; a cell hit twice keeps only the last
			// value.
			grid[r.nextInt(grid.length)][r.nextInt(grid[0].length)] = (byte)(64+r.nextInt(63));
		}
	}

	public static final class Collision implements Comparable<Collision> {
		private static long idCounter = 0;
		private final long id = idCounter++;
		public final int damage;
		public final int progress;
		public Collision(int damage, int progress) {
			this.damage = damage;
			this.progress = progress;
		}
		public int compareTo(Collision o) {
			// Progress compares by subtraction, which holds only while both values are far from
			// int overflow.
			if (o.progress == this.progress) // ties on progress are broken by creation order
				return (int)((o.id-this.id) % 100);
			return this.progress - o.progress;
		}
	}

	// These all assume the asteroid map starts with [0][0] at -80,-80.

	public static List<Collision> getCollisions(MoveAction ma, byte[][] asteroids, Random r) {
		// Each sub-rect of the ship will take damage along the path independently.
		Point pA = new Point(ma.getActor().get(ShipStat.X_POS)*16+8, ma.getActor().get(ShipStat.Y_POS)*16+8);
		Point pB = new Point(pA.x + (ma.dx*16), pA.y + (ma.dy*16));
		int tileSize = ma.getActor().get(ShipStat.TILE_SIZE);
		int size = ma.getActor().get(ShipStat.SIZE);

		ArrayList<Collision> collisions = new ArrayList<Collision>();
		// Each 16-unit sub-tile of a tileSize x tileSize ship traces its own parallel path.
		for (int yy = 0; yy < tileSize*16; yy += 16) {
			for (int xx = 0; xx < tileSize*16; xx += 16) {
				collisions.addAll(getCollisions(pA.x + xx, pA.y + yy, pB.x + xx, pB.y + yy, size, asteroids, r));
			}
		}
		Collections.sort(collisions);	// In case part of the ship passes a part of the asteroid field not covered by the other part
		return collisions;
	}

	public static List<Collision> getCollisions(int startX, int startY, int endX, int endY, int size, byte[][] asteroids, Random r) {
		GridIterator gi = new GridIterator(startX, startY, endX, endY, 16);

		ArrayList<Collision> collisions = new ArrayList<Collision>();

		double progress = 0;
		for (GridVisit v : gi.getVisits()) {
			// Progress accumulates the length travelled through each cell and is truncated when
			// stored, so it orders hits along the path.
			progress += v.lengthWithinCell;
			// Subtracting the grid start maps cell -80 to index 0.
			byte density = asteroids[v.cellY - BaseCombatRules.GRID_Y_START][v.cellX - BaseCombatRules.GRID_X_START];
			if (density == 0)
				continue;

			// each asteroid cell has a (density + BASE_HIT_CHANCE)/127 chance of doing density/10+1 damage
			double chance = (double)density + BASE_HIT_CHANCE;
			if (size <= VERY_SMALL_SIZE_REBATE)
				chance /= 4 - size;
			if (r.nextInt(127) < chance)
				collisions.add(new Collision(density/ASTEROID_PER_DMG + 1, (int)progress));
		}
		return collisions;
	}

	// Expected damage along the move, weighted by hit probability.
	public static double getProbabilityAdjustedDamage(MoveAction ma, byte[][] asteroids) {
		return getProbabilityAdjustedDamage(new Point(ma.getActor().get(ShipStat.X_POS), ma.getActor().get(ShipStat.Y_POS)), ma.dx, ma.dy, ma.getActor().get(ShipStat.TILE_SIZE), ma.getActor().get(ShipStat.SIZE), asteroids);
	}

	public static double getProbabilityAdjustedDamage(Point startP, int dx, int dy, int tileSize, int size, byte[][] asteroids) {
		Point pA = new Point(startP.x*16+8, startP.y*16+8);
		Point pB = new Point(pA.x + (dx*16), pA.y + (dy*16));
		double dmg = 0;
		for (int yy = 0; yy < tileSize*16; yy += 16) {
			for (int xx = 0; xx < tileSize*16; xx += 16) {
				dmg += getProbabilityAdjustedDamage(pA.x + xx, pA.y + yy, pB.x + xx, pB.y + yy, size, asteroids);
			}
		}
		return dmg;
	}

	public static double getProbabilityAdjustedDamage(int startX, int startY, int endX, int endY, int size, byte[][] asteroids) {
		double dmg = 0;
		GridIterator gi = new GridIterator(startX, startY, endX, endY, 16);
		for (GridVisit v : gi.getVisits()) {
			double density = asteroids[v.cellY - BaseCombatRules.GRID_Y_START][v.cellX - BaseCombatRules.GRID_X_START];
			if (density == 0)
				continue;
			dmg += ((density+BASE_HIT_CHANCE)/127) * (density/ASTEROID_PER_DMG+1);
		}
		// Dividing the total has the same effect on the expectation as dividing each per-cell
		// chance in getCollisions.
		if (size <= VERY_SMALL_SIZE_REBATE)
			dmg /= 4 - size;
		return dmg;
	}

	public static double getMissileTraversalChance(int startX, int startY, int endX, int endY, int size, byte[][] asteroids) {
		// probability of passing every cell without being hit
		double p = 1;
		// Arguments are tile coordinates and are converted here to tile centres.
		GridIterator gi = new GridIterator(startX*16+8, startY*16+8, endX*16+8, endY*16+8, 16);
		for (GridVisit v : gi.getVisits()) {
			double density = asteroids[v.cellY - BaseCombatRules.GRID_Y_START][v.cellX - BaseCombatRules.GRID_X_START];
			p *= 1 - density/127;
		}
		if (size <= VERY_SMALL_SIZE_REBATE)
			p = 1 - (1-p)/(4 - size);
		return p;
	}

}
