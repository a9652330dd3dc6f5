package com.zalnobex.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GeomTest {

	@Test
	public void aSegmentMeetsACircleItPassesWithinTheRadius() {
		// passes 3 above a circle of radius 4
		assertTrue(Geom.lineAndCircleIntersect(-10, 3, 10, 3, 0, 0, 4));
		// touching counts
		assertTrue(Geom.lineAndCircleIntersect(-10, 4, 10, 4, 0, 0, 4));
		// At 5 from the centre the segment clears a radius of 4.
		assertFalse(Geom.lineAndCircleIntersect(-10, 5, 10, 5, 0, 0, 4));
	}

	@Test
	public void aSegmentEndingBeforeTheCircleMissesIt() {
		// the line through it would hit, but the segment stops short
		assertFalse(Geom.lineAndCircleIntersect(-20, 0, -10, 0, 0, 0, 4));
	}
}
