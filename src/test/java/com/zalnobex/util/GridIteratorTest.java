/*
 * Checks that GridIterator turns a segment and a cell size into the ordered list of grid cells the
 * segment crosses, each with its share of the segment's length, covering negative coordinates, a
 * zero-length segment and a diagonal through a corner.
 */
package com.zalnobex.util;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GridIteratorTest {

	@Test
	public void aLineVisitsEachCellItCrossesInOrderWithItsLengthInside() {
		// from the centre of cell (0,0) to a point in cell (3,1), cells 16 wide
		List<GridIterator.GridVisit> vs = new GridIterator(8, 8, 56, 28, 16).getVisits();
		// The segment runs 48 across and 20 up, so it crosses x=16 at t=1/6, y=16 at t=0.4, x=32
		// at t=0.5 and x=48 at t≈0.83, which gives this cell order.
		int[][] cells = {{0, 0}, {1, 0}, {1, 1}, {2, 1}, {3, 1}};
		assertEquals(cells.length, vs.size());
		double total = 0;
		for (int i = 0; i < cells.length; i++) {
			assertEquals(cells[i][0], vs.get(i).cellX);
			assertEquals(cells[i][1], vs.get(i).cellY);
			assertTrue(vs.get(i).lengthWithinCell > 0);
			total += vs.get(i).lengthWithinCell;
		}
		// The per-cell lengths must add up to the whole segment, here sqrt(2304+400) = 52.
		assertEquals(Math.sqrt(48 * 48 + 20 * 20), total, 1e-9);
	}

	@Test
	public void negativeCoordinatesFallInNegativeCells() {
		// leftwards from x=-8 (cell -1) to x=-40 (cell -3)
		List<GridIterator.GridVisit> vs = new GridIterator(-8, 8, -40, 8, 16).getVisits();
		assertEquals(3, vs.size());
		assertEquals(-1, vs.get(0).cellX);
		assertEquals(-2, vs.get(1).cellX);
		assertEquals(-3, vs.get(2).cellX);
		// Cell -1 spans -16 to 0, so the part from -8 to -16 is 8 long.
		assertEquals(8, vs.get(0).lengthWithinCell, 1e-9);
		assertEquals(16, vs.get(1).lengthWithinCell, 1e-9);
		assertEquals(8, vs.get(2).lengthWithinCell, 1e-9);
	}

	@Test
	public void aLineOfNoLengthVisitsNothing() {
		assertTrue(new GridIterator(8, 8, 8, 8, 16).getVisits().isEmpty());
	}

	@Test
	public void aDiagonalThroughACornerStepsStraightToTheOppositeCell() {
		List<GridIterator.GridVisit> vs = new GridIterator(8, 8, 24, 24, 16).getVisits();
		// Both boundaries are crossed together at (16,16), so neither (1,0) nor (0,1) is visited.
		assertEquals(2, vs.size());
		assertEquals(1, vs.get(1).cellX);
		assertEquals(1, vs.get(1).cellY);
	}
}
