package com.zalnobex.util;

/**
 * Plane geometry helpers on integer grid coordinates.
 */
public class Geom {
	private Geom() {}

	/**
	 * Whether the line segment from (x1,y1) to (x2,y2) passes within r of the centre (cx,cy), so
	 * touching the circle counts. A segment of zero length is tested as a point.
	 */
	public static boolean lineAndCircleIntersect(int x1, int y1, int x2, int y2, int cx, int cy, int r) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double lengthSq = dx * dx + dy * dy;
		// Parameter of the point on the segment closest to the centre, clamped to the segment.
		double t = lengthSq == 0 ? 0 : ((cx - x1) * dx + (cy - y1) * dy) / lengthSq;
		t = Math.max(0, Math.min(1, t));
		double nearX = x1 + t * dx;
		double nearY = y1 + t * dy;
		// e.g. segment (0,0)-(10,0), centre (5,3), r 3: t is 0.5, the nearest point is (5,0) and
		// distSq is 9.
		double distSq = (nearX - cx) * (nearX - cx) + (nearY - cy) * (nearY - cy);
		// Casting before squaring keeps a large r from overflowing int.
		return distSq <= (double) r * r;
	}
}
