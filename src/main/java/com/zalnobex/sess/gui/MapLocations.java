package com.zalnobex.sess.gui;

import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Static helpers that turn star, ship and button positions into screen rectangles. Star and ship
 * positions are map coordinates, shifted by mapLeft and mapTop. Most skin rectangles are measured
 * at (0, 0) and then moved into place.
 */
public class MapLocations {
	public static final Rectangle getDistressCallButtonRect(Graphics2D g, Universe u, Skin skin, int infoWidth, int infoHeight) {
		final Rectangle r = skin.getButtonRect(g, new Point(0, 0), Skin.Style.SEND_DISTRESS_CALL, infoWidth, "Send Distress Call");
		// Pins the button to the top-right corner of the info panel, one default spacing in from
		// both edges.
		r.x = infoWidth - r.width - skin.getDefaultSpacing();
		r.y = skin.getDefaultSpacing();
		return r;		
	}
	
	public static final Rectangle getDateRect(Graphics2D g, String d, Skin skin, int infoWidth, int infoHeight) {
		final Rectangle r = skin.getTextRect(g, new Point(0, 0), Skin.Style.DATE, infoWidth, d);
		// Pins the date to the bottom-right corner of the info panel, one default spacing in from
		// both edges.
		r.x = infoWidth - r.width - skin.getDefaultSpacing();
		r.y = infoHeight - r.height - skin.getDefaultSpacing();
		return r;
	}
	
	public static final Rectangle[] getWaitRects(Graphics2D g, Universe u, Skin skin, int mapWidth, int mapLeft, int mapHeight) {
		final Rectangle[] fr = new Rectangle[2];
		
		final String wn = "IN ORBIT: " + u.getCurrentDateString().toUpperCase();
		fr[0] = skin.getTextRect(g, new Point(0, 0), Skin.Style.WAIT_NOTICE, mapWidth - mapLeft, wn);
		// Centres the notice in the strip between mapLeft and mapWidth. For example, mapLeft 200
		// and mapWidth 1000 put its middle at x 600.
		fr[0].x = mapLeft + (mapWidth - mapLeft) / 2 - fr[0].width / 2;
		fr[0].y = mapHeight / 3;
		
		fr[1] = skin.getTextRect(g, new Point(0, 0), Skin.Style.WAIT_INSTRUCTIONS, mapWidth, "(click anywhere on map to stop)");
		fr[1].x = mapLeft + (mapWidth - mapLeft) / 2 - fr[1].width / 2;
		// The instructions sit under the notice, separated by twice the default spacing.
		fr[1].y = fr[0].y + fr[0].height + skin.getDefaultSpacing() * 2;
		
		return fr;
	}	

	public static final Rectangle getStarRect(Graphics2D g, Star star, int mapLeft, int mapTop) {
		final int starDiameter = getStarDiameter(star);
		// The rectangle is centred on the star's point, with sides equal to the star's diameter.
		return new Rectangle(star.getX() + mapLeft - starDiameter / 2, star.getY() + mapTop - starDiameter / 2, starDiameter, starDiameter);		
	}
	
	public static final int getStarDiameter(Star star) {
		// The cast truncates. For example, an image width of 20 at magnitude 0.75 gives 15.
		return (int)(star.getType().getImageWidth() * star.getMagnitude());
	}
	
	public static Rectangle getStarNameRect(Graphics2D g, Skin skin, Star star, int mapLeft, int mapTop) {
		// The location of star name text is relative to the location of stars.
		final Point topLeft = new Point(star.getX() + mapLeft - getStarDiameter(star) / 2 - StarMap2.STAR_TO_NAME, star.getY() + mapTop);
		Rectangle nameRect = skin.getTextRect(g, topLeft, Skin.Style.STAR, StarMap2.STAR_NAME_MAX_WIDTH, star.getName());
		// Now translate text up and left so the rectangle completely contains the text
		nameRect.translate(-nameRect.width, -nameRect.height / 2);
		return nameRect;
	}	
	
	public static Rectangle getExploredNoticeRect(Graphics2D g, Skin skin, Star star, int mapLeft, int mapTop) {
		final Rectangle snr = getStarNameRect(g, skin, star, mapLeft, mapTop);
		Rectangle r;
		// A block takes precedence over the explored state.
		if (star.getBlock() != null) {
			r = skin.getTextRect(g, new Point(0, 0), Skin.Style.EXPLORED_NOTICE, 1000, "Blocked by " + star.getBlock());
		} else if (star.isExplored()) {
			r = skin.getTextRect(g, new Point(0, 0), Skin.Style.EXPLORED_NOTICE, 1000, "Explored");			
		} else {
			r = skin.getTextRect(g, new Point(0, 0), Skin.Style.UNEXPLORED_NOTICE, 1000, "Unexplored");			
		}

		// The notice is right-aligned 1 px inside the name's right edge and overlaps the bottom of
		// the name by 2 px.
		r.x = snr.x + snr.width - r.width - 1;
		r.y = snr.y + snr.height - 2;
		return r;
	}
	
	public static final Rectangle getStarEncounterRect(Graphics2D g, Skin skin, Star star, String text, int number, int mapLeft, int mapTop) {
		// Encounter buttons are placed to the right of the star, stacked vertically around its centre.
		final Point topLeft = new Point(star.getX() + mapLeft + getStarDiameter(star) / 2 + 3, star.getY() + mapTop + number * StarMap2.ENCOUNTER_TO_ENCOUNTER - (star.getEncounters().size() - 1) * StarMap2.ENCOUNTER_TO_ENCOUNTER / 2);
		final Rectangle r = skin.getButtonRect(g, topLeft, Skin.Style.STAYED_ENCOUNTER, StarMap2.ENCOUNTER_MAX_WIDTH, text);
		r.translate(0, -r.height / 2); // The (x,y) of the box is its top left... but we want to draw the button centered
		return r;
	}
	
	public static final Rectangle getScanRangeRect(Graphics2D g, Spaceship ship, int mapLeft, int mapTop) {
		final int scanRange = ship.getTotalScanRange();
		final Point topLeft = ship.getPoint();
		topLeft.translate(mapLeft, mapTop);
		// The result is a square of side 2 * scanRange, centred on the ship.
		topLeft.translate(-scanRange, -scanRange);
		return new Rectangle(topLeft.x, topLeft.y, scanRange * 2, scanRange * 2);
	}
	
	/**
	 * Determines the index of a ship in the list of other ships drawn under a star.
	 * The player's ship is not counted.
	 */
	public static final int getShipAtStarIndex(Universe u, Spaceship ship) {
		final Star star;
		// ORBIT uses the ship's current star; every other state uses its origin star.
		if (ship.getState() == Spaceship.ORBIT) {
			star = ship.getStar();
		} else {
			star = ship.getFrom();
		}
		
		// Iterates a copy of the ship list, so the order is the universe's list order. A ship's
		// index is the number of matching ships before it.
		final ArrayList<Spaceship> ships = new ArrayList<Spaceship>(u.getSpaceships());
		int count = 0;
		for (Spaceship s : ships) {
			if (s == ship) {
				return count;
			}
			if (s.getStar() == star && s != u.myShip()) {
				count++;
			}
		}
		// Reached only when the ship is not in the list. In that case the result counts every
		// matching ship.
		return count;
	}
	
	public static final Point getShipPoint(Graphics2D g, Universe u, Spaceship ship, int mapLeft, int mapTop) {
		switch (ship.getState()) {
			case Spaceship.ORBIT:
				return getShipPoint(g, u, ship, ship.getStar(), mapLeft, mapTop);
			case Spaceship.SELECTING_DESTINATION:
				final Point p = ship.getFrom().getPoint();
				p.translate(mapLeft, mapTop);
				// The -10 and -6 offsets centre the 20x12 icon on the star's point.
				p.translate(-10, -6);
				return p;
			default:
				// Interpolate between the origin and destination stars
				final Point fromP = ship.getFrom().getPoint();
				final Point toP = ship.getTo().getPoint();
				// Fraction of the trip completed. For example, 30 travelled of a 120 distance
				// gives 0.25, which places the icon a quarter of the way from the origin.
				final double progress = ship.getDistanceTravelled() / ship.getFrom().distanceTo(ship.getTo());
				final Point p2 = new Point((int)(toP.x * progress + fromP.x * (1.0 - progress)), (int)(toP.y * progress + fromP.y * (1.0 - progress)));
				p2.translate(mapLeft, mapTop);
				p2.translate(-10, -6); // Adjust to accommodate 20x12 icon		
				return p2;			
		}
	}
	
	public static final Point getShipPoint(Graphics2D g, Universe u, Spaceship ship, Star star, int mapLeft, int mapTop) {
		// The player's ship is drawn above the star
		if (ship == u.myShip()) {
			// The icon is centred horizontally, and its centre sits 10 px above the star's top
			// edge.
			return new Point(star.getX() + mapLeft - 10, star.getY() + mapTop - getStarDiameter(star) / 2 - StarMap2.SHIP_TO_STAR - 6);
		}
			
		// Other ships are drawn in a list immediately under the star on which they reside.
		return new Point(star.getX() + mapLeft - 10, star.getY() + mapTop + getStarDiameter(star) / 2 + 10 + StarMap2.ORBITING_SHIP_TO_SHIP * getShipAtStarIndex(u, ship) - 6);			
	}	
	
	public static final Rectangle getShipRect(Graphics2D g, Universe u, Spaceship ship, int mapLeft, int mapTop) {
		final Point topLeft = getShipPoint(g, u, ship, mapLeft, mapTop);
		if (ship == u.myShip()) {
			// Both branches match the 20x12 icon size assumed by the -10 and -6 offsets in
			// getShipPoint.
			return new Rectangle(topLeft.x, topLeft.y, StarMap2.SHIP_ICON_WIDTH, StarMap2.SHIP_ICON_HEIGHT);
		} else {
			return new Rectangle(topLeft.x, topLeft.y, StarMap2.SHIP_ICON_WIDTH, StarMap2.SHIP_ICON_HEIGHT);
		}		
	}
	
	/**
	 * Note that this returns the position of the name text for a ship. It's not the rectangle of the ship itself.
	 */
	public static final Rectangle getShipNameRect(Graphics2D g, Universe u, Skin skin, Spaceship ship, int mapLeft, int mapTop) {
		// First point: location of ship icon
		final Point topLeft = getShipPoint(g, u, ship, mapLeft, mapTop);

		// Second point: location of the ship's text box
		Rectangle nameRect = skin.getTextRect(g, topLeft, ship == u.myShip() ? Skin.Style.PLAYER_SHIP : Skin.Style.OTHER_SHIP, StarMap2.SHIP_NAME_MAX_WIDTH, ship.getName());
		// Starts the text 3 px past the right edge of the 20 px icon.
		nameRect.translate(23, 0);
		return nameRect;
	}	
	
	public static final Rectangle getEngageRect(Graphics2D g, Universe u, Skin skin, int mapLeft, int mapTop) {
		final Star star = u.myShip().getTo();
		final Point topMiddle = new Point(star.getX() + mapLeft, star.getY() + mapTop - getStarDiameter(star) / 2 - StarMap2.ENGAGE_TO_STAR);
		final Rectangle engageRect = skin.getButtonRect(g, topMiddle, Skin.Style.ENGAGE, 1000, "Fly to star");
		// After this shift, topMiddle is the button's bottom-middle, 15 px above the star's top
		// edge.
		engageRect.translate(-engageRect.width / 2, -engageRect.height);
		return engageRect;
	}	
	
	public static final Rectangle getWaitRect(Graphics2D g, Universe u, Skin skin, int mapLeft, int mapTop) {
		final Star star = u.myShip().getStar();
		final Point topMiddle = new Point(star.getX() + mapLeft, star.getY() + mapTop - getStarDiameter(star) / 2 - 10);
		// In every state other than SELECTING_DESTINATION, the button's bottom moves from 10 px to 25 px above the
		// star's top edge.
		if (u.myShip().getState() != Spaceship.SELECTING_DESTINATION) {
			topMiddle.y -= 15;
		}
		final Rectangle waitRect = skin.getButtonRect(g, topMiddle, Skin.Style.ENGAGE, 1000, "Wait in orbit");
		waitRect.translate(-waitRect.width / 2, -waitRect.height);
		return waitRect;
	}	
}
