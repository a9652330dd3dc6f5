/*
 * Draws a scaled-down view of the whole universe and maps minimap points back to map coordinates
 * for clicks and tooltips. A cached VolatileImage holds the nebula background and is rebuilt only
 * when its contents are lost or the minimap size changes. updateMinimap draws that background,
 * then stars, the player's scan range, other visible ships, the player's ship and two view
 * outlines on top. Each conversion shifts a map point by half the map's width and height, then
 * scales it by minimap size over map size; click and getTooltipText apply the reverse.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.StarType;
import com.zalnobex.sess.Universe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.TreeSet;

public class Minimap {
	private static final Color WORMHOLE_COLOR = new Color(100, 200, 255);
	private static final Color BLOCKED_COLOR = new Color(255, 127, 127);

	private VolatileImage minimapBackground;
	private int lastMinimapWidth;
	private int lastMinimapHeight;
	private final Universe u;
	private final StarMap2 map;
	
	public Minimap(Universe u, StarMap2 map) {
		this.u = u;
		this.map = map;
	}
	
	// Construct the volatile image layer used for minimap backgrounds, which feature the nebula map drawn at a small scale.
	protected final VolatileImage getMinimapBackground(Graphics2D mainG, int width, int height) {
		boolean redrawRequired = false;
		
		// After lost contents, validate either restores the image, which then only needs
		// redrawing, or reports it incompatible, so it is dropped and recreated by the next check.
		if (minimapBackground != null && minimapBackground.contentsLost()) {
			if (minimapBackground.validate(mainG.getDeviceConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE) {
				minimapBackground = null;
			}
			redrawRequired = true;
		}

		// The size is recorded only after this comparison, so a resize triggers exactly one
		// recreation.
		if (minimapBackground == null || lastMinimapWidth != width || lastMinimapHeight != height) {
			minimapBackground = mainG.getDeviceConfiguration().createCompatibleVolatileImage(width, height);
			redrawRequired = true;
		}

		lastMinimapWidth = width;
		lastMinimapHeight = height;
		
		if (redrawRequired) {
			final Graphics2D g = minimapBackground.createGraphics();
			g.setRenderingHints(mainG.getRenderingHints());
			
			g.setColor(new Color(10, 10, 20));
			g.fillRect(0, 0, width, height);
			
			g.setColor(new Color(40, 40, 80));
			// Each nebula sample stands for a 20-unit square of map; the +1 keeps a blob at least
			// one pixel wide when scaling rounds down to zero, e.g. width 150 and mapWidth 4000
			// give 20*150/4000 = 0, then 1.
			int blobW = 20 * width / map.mapWidth() + 1;
			int blobH = 20 * height / map.mapHeight() + 1;			
			
			// Sampling every 20 map units keeps the redraw cost independent of minimap size.
			for (int x = map.mapXStart(); x < map.mapXStart() + map.mapWidth(); x += 20) {
				for (int y = map.mapYStart(); y < map.mapYStart() + map.mapHeight(); y += 20) {
					if (u.getNebulas().inNebula(x, y)) {
						g.fillRect(x * width / map.mapWidth() + width / 2, y * height / map.mapHeight() + height / 2, blobW, blobH); 
					}
				}	
			}
			g.setColor(Color.WHITE);
			// Subtracting 1 keeps the border's right and bottom edges inside the image.
			g.drawRect(0, 0, width - 1, height - 1);
		}
			
		return minimapBackground;
	}	
	
	/**
	 * Draws the minimap, representing the entire universe: the nebula background, stars, the player's scan range,
	 * visible ships and the outline of the currently visible part of the map.
	 */
	public final void updateMinimap(Graphics2D g, int width, int height) {
		g.drawImage(getMinimapBackground(g, width, height), 0, 0, null);
		final Rectangle originalClip = g.getClipBounds();
		// The clip keeps a large scan-range oval or view outline from spilling outside the
		// minimap; it is restored at the end.
		g.clip(new Rectangle(0, 0, width, height));
		
		// Draw stars
		for (Star star : u.getStars()) {
			if (star.getType() == StarType.WORMHOLE) {
				g.setColor(WORMHOLE_COLOR);
			} else if (star.getBlock() == null) {
				if (star.isExplored()) {
					g.setColor(RoundSkin.NORMAL_TEXT_C);
				} else {
					g.setColor(RoundSkin.UNEXPLORED_STAR_C);
				}
			} else {
				g.setColor(BLOCKED_COLOR);
			}
			
			// Shift the star's (x, y) so the map's centre is the origin and scale it to the dimensions of the minimap.
			final Point starP = star.getPoint();
			starP.translate(map.mapWidth() / 2, map.mapHeight() / 2);
			// Example: with mapWidth 4000 and width 200, a star at x = 0 becomes 2000, then
			// 2000*200/4000 = 100, the minimap's centre.
			final Point adjStarP = new Point(starP.x * width / map.mapWidth(), (starP.y * height) / map.mapHeight());
			
			// Draw a 5x5 dot centred on this point.
			g.fillOval(adjStarP.x - 2, adjStarP.y - 2, 5, 5);
			
			// If the star has encounters, draw a hyphen to indicate this fact
			if (star.getEncounters().size() > 0) {
				g.setColor(RoundSkin.NORMAL_TEXT_C);
				// The hyphen starts 5 px right of the dot's centre, clear of its 5-pixel width.
				g.drawLine(adjStarP.x + 5, adjStarP.y, adjStarP.x + 8, adjStarP.y);
			}
		}
		
		// Draw player ship scan range
		g.setColor(StarMap2.SCAN_RANGE_COLOR);
		final Point shipLoc = u.myShip().getPoint();
		shipLoc.translate(map.mapWidth() / 2, map.mapHeight() / 2);
		final Point adjShipLoc = new Point((shipLoc.x * width) / map.mapWidth(), (shipLoc.y * height) / map.mapHeight());
		// Each axis is scaled separately, so the range is drawn as an ellipse when the minimap's
		// aspect differs from the map's.
		final int scanRangeX = (u.myShip().getTotalScanRange() * width) / map.mapWidth();
		final int scanRangeY = (u.myShip().getTotalScanRange() * height) / map.mapHeight();
		g.fillOval(adjShipLoc.x - scanRangeX, adjShipLoc.y - scanRangeY, 2 * scanRangeX, 2 * scanRangeY);

		// Draw a dot for each other visible ship
		final ArrayList<Spaceship> ships = new ArrayList<Spaceship>(u.getSpaceships());
		g.setColor(RoundSkin.OTHER_SHIP_TEXT_C);
		for (Spaceship ship : ships) {
			// Only ships the player's ship can see are shown, which keeps the minimap from
			// revealing hidden ships.
			if (ship == u.myShip() || !u.myShip().canSee(ship)) {
				continue;
			}
			
			final Point shipP = ship.getPoint();
			shipP.translate(map.mapWidth() / 2, map.mapHeight() / 2);
			final Point adjShipP = new Point((shipP.x * width) / map.mapWidth(), (shipP.y * height) / map.mapHeight());
			
			g.fillOval(adjShipP.x - 1, adjShipP.y + 1, 3, 3);
		}		
		
		// Finally, Draw the player's ship
		g.setColor(RoundSkin.PLAYER_SHIP_TEXT_C);
		
		Spaceship ship = u.myShip();
		Point shipP = ship.getPoint();
		shipP.translate(map.mapWidth() / 2, map.mapHeight() / 2);
		Point adjShipP = new Point((shipP.x * width) / map.mapWidth(), (shipP.y * height) / map.mapHeight());
		
		g.fillOval(adjShipP.x - 1, adjShipP.y - 3, 3, 3);
		
		// Outline the part of the visible map not covered by the info panel.
		g.setColor(RoundSkin.DISABLED_TEXT_C);
		// This outline starts infoWidth further right and is infoWidth narrower than the full view
		// outline drawn next.
		final Rectangle uncoveredViewR = new Rectangle((int)(((map.mapWidth() / 2 - map.getScrollX() + map.getInfoWidth()) * width) / map.mapWidth()),
		                                             (int)(((map.mapHeight() / 2 - map.getScrollY()) * height) / map.mapHeight()),
		                                             ((map.getWidth() - map.getInfoWidth()) * width) / map.mapWidth(),
		                                             (map.getHeight() * height) / map.mapHeight());
		g.drawRect(uncoveredViewR.x, uncoveredViewR.y, uncoveredViewR.width, uncoveredViewR.height);
		
		// Outline the whole visible map.
		g.setColor(RoundSkin.NORMAL_TEXT_C);
		final Rectangle viewR = new Rectangle((int)(((map.mapWidth() / 2 - map.getScrollX()) * width) / map.mapWidth()),
		                                             (int)(((map.mapHeight() / 2 - map.getScrollY()) * height) / map.mapHeight()),
		                                             (map.getWidth() * width) / map.mapWidth(),
		                                             (map.getHeight() * height) / map.mapHeight());
		g.drawRect(viewR.x, viewR.y, viewR.width, viewR.height);		
		
		g.setClip(originalClip);
	}	
	
	public void click(Point p, int width, int height) {
		// Reverses the drawing transform: with mapWidth 4000 and width 200, a click at x = 100
		// gives 100*4000/200 - 2000 = 0, the map's centre.
		int x = p.x * map.mapWidth() / width - map.mapWidth() / 2;
		int y = p.y * map.mapHeight() / height - map.mapHeight() / 2;
		map.focusOn(x, y);
	}
	
	public String getTooltipText(Graphics2D g, Point p, int width, int height) {
		int x = p.x * map.mapWidth() / width - map.mapWidth() / 2;
		int y = p.y * map.mapHeight() / height - map.mapHeight() / 2;		
		Point p2 = new Point(x, y);
		
		for (Star s : u.getStars()) {
			// A squared distance under 6000 means within about 77 map units; the first matching
			// star in iteration order wins.
			if (p2.distanceSq(s.getPoint()) < 6000) {
				String tt = s.getName();
				if (s.getBlock() != null) {
					tt += ", blocked by " + s.getBlock();
				}
				TreeSet<Encounter> es = s.getEncounters();
				if (es.size() > 0) {
					tt += " (";
					for (Encounter e : es) {
						// Comparing with the set's first element puts a separator before every
						// name except the first.
						if (e != es.first()) {
							tt += ", ";
						}
						tt += e.getName();
					}
					tt += ")";
				}
				return tt;
			}
		}
		
		// Null is returned when no star lies near the pointer.
		return null;
	}
}
