package com.zalnobex.sess.combat;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Pair;
import com.zalnobex.util.shapes.EmptyShape;
import com.zalnobex.util.shapes.RasterCircle;
import com.zalnobex.util.shapes.RasterShape;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Represents a planet, which can intersect with combat shapes to get in the way and is otherwise not that
 * interesting in combat
 */
public class Planet implements SpaceObject {
	private static final int NUM_PLANETS = 19;
	/**
	 * 1/P chance of any individual planet being generated
	 */
	private static final int PLANET_P = 8;
	private static final int PLACEMENT_EXTRA_R = 4;
	private static final int EXPECTED_PLANETS = 3;
	/**
	 * Number of times to try making planets. We take this many tries, if there are not at least 3 planets by
	 * then then give up and accept lack of planets
	 */
	private static final int MAX_TRIES = 3;

	public final BufferedImage img;
	private final RasterCircle shape;


	public Planet(BufferedImage img, Point topLeft, int size) {
		this.img = img;
		shape = new RasterCircle(topLeft, size);
	}

	@Override
	public RasterShape getShape() {
		return shape;
	}

	public static BufferedImage getImage(int n, MediaProvider m) {
		return m.getImage("planets/" + n + ".png");
	}

	public static Planet get(Point p, int n, MediaProvider m) {
		BufferedImage img = getImage(n, m);
		// The collision circle is one sixteenth of the image width, so a 320 pixel wide image
		// gives size 20.
		int size = img.getWidth() / 16;
		return new Planet(img, p, size);
	}


	/**
	 * Returns planet image numbers with their positions; none of the placed circles overlap,
	 * padding included.
	 */
	public static List<Pair<Integer, Point>> makeUpPlanets(Random r, MediaProvider m) {
		RasterShape all = EmptyShape.EMPTY_SHAPE;
		ArrayList<Pair<Integer, Point>> ps = new ArrayList<>();
		int planets = 0;
		int tries = 0;
		// A whole pass over every planet image is repeated while fewer than EXPECTED_PLANETS have
		// been made, at most MAX_TRIES times, so the result can still be empty or hold more than
		// three.
		while (planets < EXPECTED_PLANETS && tries++ < MAX_TRIES) {
			for (int i = 0; i < NUM_PLANETS; i++) {
				// Each image number gets a 1 in PLANET_P chance per pass, and the same number can
				// be picked again on a later pass.
				if (r.nextInt(PLANET_P) == 1) {
					BufferedImage img = getImage(i, m);
					// the planet's size is taken from the width of its image
					int size = img.getWidth() / 16;
					Point p = null;
					RasterCircle rc = null;
					do {
						// One roll in EXPECTED_PLANETS places the planet in the wide -80..79
						// square; otherwise it goes in the near -20..19 square.
						if (r.nextInt(EXPECTED_PLANETS) == EXPECTED_PLANETS - 1) {
							p = new Point(r.nextInt(BaseCombatRules.GRID_WIDTH) + BaseCombatRules.GRID_X_START, r.nextInt(BaseCombatRules.GRID_HEIGHT) + BaseCombatRules.GRID_Y_START);
						} else {
							p = new Point(r.nextInt(40) - 20, r.nextInt(40) - 20);
						}
						// The test circle is widened by PLACEMENT_EXTRA_R on every side so planets
						// keep a gap between them.
						rc = new RasterCircle(new Point(p.x - PLACEMENT_EXTRA_R, p.y - PLACEMENT_EXTRA_R),
								size + PLACEMENT_EXTRA_R * 2);
					}
					while (rc.intersects(all));
					all = all.add(rc);
					ps.add(new Pair<Integer, Point>(i, p));
					planets++;
				}
			}
		}
		return ps;
	}
}
