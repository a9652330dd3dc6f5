/*
 * Draws the minimap into a w by h box. It maps world coordinates from -800 to 800 on each axis
 * onto the box by x' = (x+800)*w/1600; for example, x = 400 with w = 200 gives 1200*200/1600 =
 * 150. A cached VolatileImage holds the static background and nebulas, and it is rebuilt only when
 * its contents are lost or the size changes. Stars, scan range, ships and the main map's visible
 * area are redrawn on every updateMinimap call.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.VolatileImage;
import java.util.ArrayList;

/**
 * Draws the minimap.
 *
 */
public class Minimap {
	protected VolatileImage minimapBackground;
	protected int lastMinimapHeight, lastMinimapWidth;
	protected Universe u;
	
	public Minimap(Universe u) {
		this.u = u;
	}
	
	final protected VolatileImage getMinimapBackground(Graphics2D g, int w, int h) {
		//check that we haven't lost the minimap image somehow
		boolean minimapNeedsUpdating = false;
		
		// Lost contents are redrawn. If validate reports the image incompatible with the device,
		// it is discarded and recreated below.
		if (minimapBackground != null && minimapBackground.contentsLost()) {
			if (minimapBackground.validate(g.getDeviceConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
				minimapBackground = null;
			
			minimapNeedsUpdating = true;
		}
		
		// A new image is also made when the requested size differs from the last call's.
		if (minimapBackground == null || lastMinimapWidth != w || lastMinimapHeight != h) {
			minimapBackground = 
				g.getDeviceConfiguration().createCompatibleVolatileImage(w, h);
			minimapNeedsUpdating = true;
		}
		
		lastMinimapHeight = h;
		lastMinimapWidth = w;
	
		if (minimapNeedsUpdating) {
			Graphics2D mmg = minimapBackground.createGraphics();
			mmg.setRenderingHints(g.getRenderingHints());
			
			//clear image
			mmg.setColor(new Color(10, 10, 20));
			mmg.fillRect(0, 0, w, h);
			
			//draw nebulas
			mmg.setColor(new Color(40, 40, 80));
			// Cell size is 20*w/1600 plus 1, so w = 160 gives 3 pixels. The extra pixel makes
			// neighbouring cells overlap instead of leaving gaps after integer division.
			int sizeX = 20*w/1600 + 1;
			int sizeY = 20*h/1600 + 1;
			// Samples the nebula field on a 20-unit grid, giving 80 by 80 points over the world
			// square.
			for (int ix = -800; ix < 800; ix+=20) {
				for (int iy = -800; iy < 800; iy+=20) {
					if (u.getNebulas().inNebula(ix, iy))
						mmg.fillRect(ix*w/1600 + w/2, iy*h/1600 + h/2, sizeX, sizeY);
				}
			}
			
			//draw a border around the edges
			mmg.setColor(Color.WHITE);
			mmg.drawRect(0, 0, w-1, h-1);
		}
		
		return minimapBackground;
	}

	public final void updateMinimap(Graphics2D g, int w, int h) {
		//get the minimap background and draw it
		g.drawImage(getMinimapBackground(g, w, h), 0, 0, null);

		// Limits drawing to the minimap box, and the old clip is restored at the end.
		Rectangle oldClip = g.getClipBounds();
		g.setClip(new Rectangle(0, 0, w, h));
		
		final int STAR_WIDTH = 5;
		final int STAR_HEIGHT = STAR_WIDTH;

		for (Star s : u.getStars()) {
			if (s.isExplored())
				g.setColor(SimpleSkin.NORMAL_TEXT_C);
			else
				g.setColor(SimpleSkin.UNEXPLORED_STAR_C);
				
			Point starP = s.getLocation();
			starP.translate(800, 800);
			starP = new Point(starP.x*w/1600, starP.y*h/1600);
			
			g.fillOval(starP.x - STAR_WIDTH/2, starP.y - STAR_HEIGHT/2, STAR_WIDTH, STAR_HEIGHT);
			
			// A short tick to the right of a star marks that it has encounters.
			if (s.getEncounters().size() > 0) {
				g.setColor(SimpleSkin.NORMAL_TEXT_C);
				g.drawLine(starP.x + STAR_WIDTH, starP.y, starP.x + STAR_WIDTH + 3, starP.y);
			}
		}
		
		//draw ship scan radius
		g.setColor(StarMap2.SCAN_RANGE_COLOR);
		
		Point l = u.getCurrentSpaceship().getLocation();
		l.translate(800, 800);
		l = new Point(l.x*w/1600, l.y*h/1600);
		
		//separate radii for X and Y because the minimap need not be square
		int localSRX = u.getCurrentSpaceship().getTotalScanRange()*w/1600;
		int localSRY = u.getCurrentSpaceship().getTotalScanRange()*h/1600;
		
		// The oval is centred on the current ship and spans the scan range on each axis.
		g.fillOval(l.x - localSRX, l.y - localSRY, localSRX*2, localSRY*2);
		
		//draw spaceships
		ArrayList<Spaceship> allSpaceships = new ArrayList<Spaceship>(u.getSpaceships());
		
		//draw visible non-player spaceships
		g.setColor(SimpleSkin.OTHER_SHIP_TEXT_C);
		for(Spaceship sp : allSpaceships) {
			// Only ships the current ship can see are drawn. They sit just below their point,
			// while player ships sit just above it, so ships at the same spot stay
			// distinguishable.
			if (sp.isPlayerOwned() || !u.getCurrentSpaceship().canSee(sp))
				continue;
			
			Point dP = sp.getLocation();
			dP.translate(800, 800);
			dP = new Point(dP.x*w/1600, dP.y*h/1600);
			
			g.fillOval(dP.x - 1, dP.y + 1, 3, 3);
		}
		
		//draw player-owned spaceships always
		g.setColor(SimpleSkin.PLAYER_SHIP_TEXT_C);
		for(Spaceship sp : allSpaceships) {
			if (!sp.isPlayerOwned())
				continue;
			
			Point dP = sp.getLocation();
			dP.translate(800, 800);
			dP = new Point(dP.x*w/1600, dP.y*h/1600);
			
			g.fillOval(dP.x - 1, dP.y - 3, 3, 3);
		}
		
		//draw view rect
		g.setColor(SimpleSkin.NORMAL_TEXT_C);
		// With scrollX = 800 the left edge is at 0. The width scales the map's pixel width by
		// w/1600.
		Rectangle viewRect = new Rectangle((int)((800.0 - u.getGame().getMap().getScrollX())*w / 1600.0),
											(int)((800.0 - u.getGame().getMap().getScrollY())*h / 1600.0),
											u.getGame().getMap().getWidth()*w / 1600,
											u.getGame().getMap().getHeight()*h / 1600);
		g.drawRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
		
		g.setClip(oldClip);
	}
}
