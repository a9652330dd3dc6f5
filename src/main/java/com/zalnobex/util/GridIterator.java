package com.zalnobex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks a straight line across a grid of square cells and lists, in order, every cell the line
 * passes through together with the length of line inside that cell. Coordinates are in the same
 * units as the cell size; cell (0,0) covers 0..cellSize-1 on both axes, and negative coordinates
 * fall in negative cells.
 */
public class GridIterator {
	/**
	 * One cell crossed by the line.
	 */
	public static class GridVisit {
		public final int cellX;
		public final int cellY;
		/**
		 * Length of the line within this cell; the lengths of all visits add up to the line length.
		 */
		public final double lengthWithinCell;

		public GridVisit(int cellX, int cellY, double lengthWithinCell) {
			this.cellX = cellX;
			this.cellY = cellY;
			this.lengthWithinCell = lengthWithinCell;
		}
	}

	private final ArrayList<GridVisit> visits = new ArrayList<GridVisit>();

	/**
	 * cellSize must be non-zero, since Math.floorDiv throws on a zero divisor.
	 */
	public GridIterator(int startX, int startY, int endX, int endY, int cellSize) {
		int dx = endX - startX;
		int dy = endY - startY;
		// Squared in double so large deltas cannot overflow int.
		double length = Math.sqrt((double) dx * dx + (double) dy * dy);
		// A line of no length crosses nothing.
		if (length == 0) {
			return;
		}
		// floorDiv rather than / so that, with cellSize 10, x = -1 falls in cell -1 and not in
		// cell 0.
		int cellX = Math.floorDiv(startX, cellSize);
		int cellY = Math.floorDiv(startY, cellSize);
		int stepX = Integer.signum(dx);
		int stepY = Integer.signum(dy);
		// Fractions of the line (0..1) at which the next vertical / horizontal cell border is
		// crossed, and how far apart the borders are in those fractions.
		double tMaxX = dx > 0 ? ((cellX + 1) * (double) cellSize - startX) / dx
				: dx < 0 ? (cellX * (double) cellSize - startX) / dx : Double.POSITIVE_INFINITY;
		double tMaxY = dy > 0 ? ((cellY + 1) * (double) cellSize - startY) / dy
				: dy < 0 ? (cellY * (double) cellSize - startY) / dy : Double.POSITIVE_INFINITY;
		// e.g. startX 5, cellSize 10, dx 20: the first border at 10 comes at (10-5)/20 = 0.25, and
		// the borders after it come every 10/20 = 0.5.
		double tDeltaX = dx != 0 ? cellSize / Math.abs((double) dx) : Double.POSITIVE_INFINITY;
		double tDeltaY = dy != 0 ? cellSize / Math.abs((double) dy) : Double.POSITIVE_INFINITY;
		double t = 0;
		while (true) {
			// Capped at 1 so the last visit ends at the end point rather than at the next border.
			double tNext = Math.min(1, Math.min(tMaxX, tMaxY));
			// Lines that only touch a cell at a border or corner leave no visit there.
			if (tNext > t) {
				visits.add(new GridVisit(cellX, cellY, (tNext - t) * length));
			}
			if (tNext >= 1) {
				break;
			}
			t = tNext;
			if (tMaxX < tMaxY) {
				cellX += stepX;
				tMaxX += tDeltaX;
			} else if (tMaxY < tMaxX) {
				cellY += stepY;
				tMaxY += tDeltaY;
			} else {
				// through a corner: step diagonally
				cellX += stepX;
				cellY += stepY;
				tMaxX += tDeltaX;
				tMaxY += tDeltaY;
			}
		}
	}

	/**
	 * Read-only view; it is empty when the start and end points coincide.
	 */
	public List<GridVisit> getVisits() {
		return Collections.unmodifiableList(visits);
	}
}
