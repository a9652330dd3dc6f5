package com.zalnobex.sess;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of nebula cells over the mission's map (2 * mapSize square) centred on the origin, with the
 * images placed on it.
 */
public class Nebulas {

	public final static int NUMBER_OF_NEBULA_IMAGES = 14;
	public final static int GRID_SIZE = 20;	
	public static final int NEBULA_WEIGHT = 5;
	
	public ArrayList<NebulaImage> getImages() {
		return imagesAndCoords;
	}

	protected final boolean[][] nebula;
	protected final int width;
	protected final int height;
	protected final int gridWidth;
	protected final int gridHeight;

	protected MediaProvider media;
	protected ArrayList<BufferedImage> nebulaImages = new ArrayList<BufferedImage>(NUMBER_OF_NEBULA_IMAGES);
	protected ArrayList<NebulaImage> imagesAndCoords = new ArrayList<NebulaImage>();

	public static class NebulaImage {
		public final BufferedImage image;
		public final int x;
		public final int y;
		public NebulaImage(BufferedImage image, int x, int y) {
			super();
			this.image = image;
			this.x = x;
			this.y = y;
		}		
	}


	public static final int NEBULA_ATTEMPT_PROBABILITY = 3;

	public static final int NEBULA_PLACEMENT_ATTEMPTS = 8;

	public Nebulas(Universe universe, MediaProvider media) {
		super();
		this.media = media;
		// The grid covers the whole map of the mission.
		this.width = universe.getMissionLength().mapSize * 2;
		this.height = universe.getMissionLength().mapSize * 2;
		// Rounds up so a partial cell still gets a tile. 1600/20 gives 80 cells; a width of 1610
		// would give 81.
		this.gridWidth = width % GRID_SIZE == 0 ? width / GRID_SIZE : width / GRID_SIZE + 1;
		this.gridHeight = height % GRID_SIZE == 0 ? height / GRID_SIZE : height / GRID_SIZE + 1;
		this.nebula = new boolean[gridHeight][gridWidth];
		boolean[][] occupied = new boolean[gridHeight][gridWidth];
		loadNebulaImages();
		// Every image gets 8 rounds, each with a 1-in-3 chance (nextInt(3)==1), so one image may
		// be placed several times.
		for (int attemptNo = 0 ; attemptNo < NEBULA_PLACEMENT_ATTEMPTS ; ++attemptNo) {
			placement:
			for (int nebulaNo = 0 ; nebulaNo < NUMBER_OF_NEBULA_IMAGES ; ++nebulaNo) {
				if (universe.getRandom().nextInt(NEBULA_ATTEMPT_PROBABILITY) == 1) {
					int nebulaHeight = NebulaGrids.NEBULAS.get(nebulaNo).length;
					int nebulaWidth = NebulaGrids.NEBULAS.get(nebulaNo)[0].length;
					// Centred on a random cell, so the shape can hang off any edge; the loops
					// below clip to the grid.
					final int topY = -nebulaHeight / 2 + universe.getRandom().nextInt(gridHeight);
					final int leftX = -nebulaWidth / 2 + universe.getRandom().nextInt(gridWidth);
					int bottomY = Math.min(gridHeight, topY + nebulaHeight);
					int rightX = Math.min(gridWidth, leftX + nebulaWidth);
					for (int y = Math.max(0, topY) ; y < bottomY ; ++y) {
						for (int x = Math.max(0, leftX) ; x < rightX ; ++x) {
							// Any overlap with an earlier placement's bounding box skips this
							// image for this round only.
							if (occupied[y][x]) {
								continue placement;
							}
						}
					}
					for (int y = Math.max(0, topY) ; y < bottomY ; ++y) {
						for (int x = Math.max(0, leftX) ; x < rightX ; ++x) {
							// Marks the whole clipped rectangle, not just the nebula cells, so
							// placements never touch.
							occupied[y][x] = true;
						}
					}
					boolean[][] nebula = NebulaGrids.NEBULAS.get(nebulaNo);
					for (int y = Math.max(0, topY) ; y < bottomY ; ++y) {
						for (int x = Math.max(0, leftX) ; x < rightX ; ++x) {
							// Offsets map grid cells back into the shape, covering only the part
							// inside the grid.
							this.nebula[y][x] = nebula[y - topY][x - leftX];
						}
					}
					// Converts to pixels centred on the origin: leftX 10 gives 10*20-800 = -600.
					imagesAndCoords.add(new NebulaImage(nebulaImages.get(nebulaNo), leftX * GRID_SIZE - width / 2, topY * GRID_SIZE - height / 2));
				}
			}
		}
	}
	
	public final static String[] getNebulaImagePaths() {
		String[] paths = new String[NUMBER_OF_NEBULA_IMAGES];
        for (int i = 0 ; i < NUMBER_OF_NEBULA_IMAGES ; ++i) {
			paths[i] = "nebulas/" + i;
		}
		return paths;
	}
	
	protected void loadNebulaImages() {
        for (String pathname : getNebulaImagePaths()) {
			nebulaImages.add(media.getImage(pathname));
		}		
	}

	public final int getAdjustedDistance(Star aStar, Star anotherStar) {
		return getAdjustedDistance(aStar.getLocation(), anotherStar.getLocation());
	}

	/**
	 * Same sampling as getAdjustedDistance(Point, Point), with nebula samples weighted
	 * nebulaWeight instead of NEBULA_WEIGHT.
	 */
	public final double getAdjustedDistance(Star aStar, Star anotherStar, double nebulaWeight) {
		return getAdjustedDistance(aStar.getLocation(), anotherStar.getLocation(), nebulaWeight);
	}

	/**
	 * Splits the line from aLoc to anotherLoc where it enters and leaves nebulas. The result
	 * starts with aLoc and ends with anotherLoc; the pieces between consecutive points are
	 * alternately outside and inside a nebula, starting outside (a line that starts inside a
	 * nebula starts with an empty outside piece).
	 */
	public final List<Point> getNebulaPortionsOfLine(Point aLoc, Point anotherLoc) {
		ArrayList<Point> points = new ArrayList<Point>();
		points.add(new Point(aLoc));
		double totalDistance = aLoc.distance(anotherLoc);
		double xIncr = (anotherLoc.x - aLoc.x) / totalDistance;
		double yIncr = (anotherLoc.y - aLoc.y) / totalDistance;
		double x = aLoc.x;
		double y = aLoc.y;
		boolean in = false;
		for (double m = 0 ; m < totalDistance ; ++m) {
			int px = (int) Math.round(x);
			int py = (int) Math.round(y);
			if (inNebula(px, py) != in) {
				in = !in;
				points.add(new Point(px, py));
			}
			x += xIncr;
			y += yIncr;
		}
		points.add(new Point(anotherLoc));
		return points;
	}

	public final boolean lineContainsNebula(Star aStar, Star anotherStar) {
		return lineContainsNebula(aStar.getLocation(), anotherStar.getLocation());
	}

	public final boolean inNebula(int x, int y) {
		// Shifts centred coordinates to 0..1600 before dividing into cells.
		x += width / 2;
		y += height / 2;
		return tileInNebula(x / GRID_SIZE, y / GRID_SIZE);
	}

	protected final boolean tileInNebula(int x, int y) {
		// Cells outside the grid count as nebula.
		if (x >= gridWidth || x < 0) {
			return true;
		}
		if (y >= gridHeight || y < 0) {
			return true;
		}			
		return nebula[y][x];
	}

	public final int getAdjustedDistance(Point aLoc, Point anotherLoc) {
		return (int) getAdjustedDistance(aLoc, anotherLoc, NEBULA_WEIGHT);
	}

	/**
	 * Samples one unit at a time from just past aLoc, weighting nebula samples nebulaWeight (5 in
	 * getAdjustedDistance(Point, Point)) and others 1. For a clear distance of 10 the result is 10;
	 * with 3 nebula samples of weight 5 it is 7+15 = 22. Equal points give 0, because the loop never runs.
	 */
	public final double getAdjustedDistance(Point aLoc, Point anotherLoc, double nebulaWeight) {
		double adjustedDistance = 0;
		double x1 = aLoc.x;
		double y1 = aLoc.y;
		double x2 = anotherLoc.x;
		double y2 = anotherLoc.y;
		double totalDistance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		double xIncr = (x2 - x1) / totalDistance;
		double yIncr = (y2 - y1) / totalDistance;
		double x = x1;
		double y = y1;
		for (double m = 0 ; m < totalDistance ; ++m) {
			x += xIncr;
			y += yIncr;
			adjustedDistance += inNebula((int) Math.round(x), (int) Math.round(y)) ? nebulaWeight : 1;
		}
		return adjustedDistance;
	}

	/**
	 * Uses the same sampling as getAdjustedDistance, so the starting point itself is never tested.
	 */
	public final boolean lineContainsNebula(Point aLoc, Point anotherLoc) {
		double x1 = aLoc.x;
		double y1 = aLoc.y;
		double x2 = anotherLoc.x;
		double y2 = anotherLoc.y;
		double totalDistance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		double xIncr = (x2 - x1) / totalDistance;
		double yIncr = (y2 - y1) / totalDistance;
		double x = x1;
		double y = y1;
		for (double m = 0 ; m < totalDistance ; ++m) {
			x += xIncr;
			y += yIncr;
			if (inNebula((int) Math.round(x), (int) Math.round(y))) {
				return true;
			}
		}
		return false;
	}

}
