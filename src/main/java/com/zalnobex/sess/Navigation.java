package com.zalnobex.sess;

/**
 * Route finding over the universe's stars: nearest stars by nebula-adjusted distance, the
 * shortest way home, and the next star to explore.
 */
public class Navigation {
	private final Universe u;

	public Navigation(Universe u) {
		this.u = u;
	}

	/**
	 * Each method passes straight through to the universe; this class holds no state of its own.
	 */
	public Star getClosestStar(Star sourceStar) {
		return u.getClosestStar(sourceStar);
	}

	public Star getFleeStar(Star sourceStar) {
		return u.getFleeStar(sourceStar);
	}

	public Star getNextSpacedStar() {
		return u.getNextSpacedStar();
	}

	public double getMinPathHomeAdjustedDistance(Star star) {
		return u.getMinPathHomeAdjustedDistance(star);
	}
}
