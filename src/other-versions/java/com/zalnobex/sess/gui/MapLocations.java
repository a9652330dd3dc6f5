/*
 * Static geometry helpers for the star map. They compute screen rectangles and points for stars,
 * star names, encounter buttons, ships and ship names, scan range, the Engage button, the distress
 * call button, and reminders with their close buttons. World coordinates are turned into screen
 * coordinates by adding the orgX and orgY offset. Each method returns a new Rectangle or Point
 * built from model values and Skin measurements, and the class keeps no state.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public class MapLocations
{
	public static final Rectangle getDistressCallButtonRect(
		Graphics2D gg,
		Universe u,
		Skin sk,
		int panelWidth,
		int panelHeight)
	{
		Rectangle r1 = sk.getButtonRect(
			gg,
			new Point(0, 0),
			Skin.Style.SEND_DISTRESS_CALL,
			panelWidth,
			"Send Distress Call");
		// The button is pinned to the panel's top right corner, inset by one spacing on both
		// sides.
		r1.x = panelWidth - r1.width - sk.getDefaultSpacing();
		r1.y = sk.getDefaultSpacing();
		return r1;
	}

	public static final int getStarDiameter(Star star)
	{
		// The image width of the star type is scaled by magnitude and truncated. Example: width 40
		// and magnitude 0.5 give 20.
		return (int)(star.getType().getImageWidth()*star.getMagnitude());
	}

	public static final Rectangle getStarRect(
		Graphics2D gg,
		Star star,
		int orgX,
		int orgY)
	{
		int diam = MapLocations.getStarDiameter(star);
		// The square is centered on the star's coordinates.
		return new Rectangle(
			star.getX()+orgX - diam/2,
			star.getY()+orgY - diam/2,
			diam,
			diam);
	}

	public static Rectangle getStarNameRect(
		Graphics2D gg,
		Skin sk,
		Star star,
		int orgX,
		int orgY)
	{
		Rectangle r2 = sk.getTextRect(
			gg,
			new Point(
				star.getX()+orgX - MapLocations.getStarDiameter(star)/2 - 3,
				star.getY()+orgY),
			Skin.Style.STAR,
			1000,
			star.getName());
		// The name ends 3 pixels left of the star's edge and is vertically centered on the star's
		// y.
		r2.translate(-r2.width, -r2.height/2);
		return r2;
	}

	public static final Rectangle getStarEncounterRect(
		Graphics2D gg,
		Skin sk,
		Star star,
		String encounterText,
		int index,
		int orgX,
		int orgY)
	{
		// Encounter buttons are stacked 25 pixels apart to the right of the star and centered as a
		// group. With 3 encounters the offsets are -25, 0 and 25. With 2, integer division gives
		// -12 and 13.
		Rectangle rv = sk.getButtonRect(
			gg,
			new Point(
				star.getX()+orgX + MapLocations.getStarDiameter(star)/2 + 3,
				star.getY()+orgY + index*25 -
					(star.getEncounters().size()-1)*25/2),
			Skin.Style.STAYED_ENCOUNTER,
			1000,
			encounterText);
		// Each button is centered vertically on its slot.
		rv.translate(0, -rv.height/2);
		return rv;
	}

	public static final Rectangle getScanRangeRect(
		Graphics2D gg,
		Spaceship s,
		int orgX,
		int orgY)
	{
		// A square whose side is twice the total scan range, centered on the ship.
		int r = s.getTotalScanRange();
		Point loc = s.getLocation();
		loc.translate(orgX, orgY);
		loc.translate(-r, -r);
		return new Rectangle(loc.x, loc.y, r*2, r*2);
	}

	/** index of ship among the ships of the same ownership at its star
	 * (state 0) or at the star it is coming from */
	public static final int getShipAtStarIndex(Universe u, Spaceship s)
	{
		// Counts the ships that come before s in a snapshot copy of the universe's list, have the
		// same ownership, and whose getStar is st. If s is not in the list, every matching ship is
		// counted.
		Star st = (s.getState() == 0) ?
			s.getStar() :
			s.getFrom();
		int offset = 0;
		for (Spaceship s2 : new ArrayList<Spaceship>(u.getSpaceships()))
		{
			if (s2 == s)
				break;
			if (s2.getStar() == st && s2.isPlayerOwned() == s.isPlayerOwned())
				offset++;
		}
		return offset;
	}

	/** location of ship relative to the world origin */
	public static final Point getShipPoint(
		Graphics2D gg,
		Universe u,
		Spaceship s,
		int orgX,
		int orgY)
	{
		// State 0 is stacked at its star, state 1 sits at the from star, and any other state is
		// interpolated along the route.
		switch (s.getState())
		{
			case 0:
				return getShipPoint(gg, u, s, s.getStar(), orgX, orgY);
			case 1:
			{
				Point pt = s.getFrom().getLocation();
				pt.translate(orgX, orgY);
				if (s.isPlayerOwned())
					pt.translate(-10, -6);
				else
					pt.translate(-10, -6);
				return pt;
			}
			default:
			{
				Point pt1 = s.getFrom().getLocation();
				Point pt2 = s.getTo().getLocation();
				// Fraction of the route covered. Example: a route from (0,0) to (100,0) with 25
				// travelled gives portion 0.25 and x = 25.
				double portion =
					s.getDistanceTravelled()/s.getFrom().distanceTo(s.getTo());
				Point pt = new Point(
					(int)(pt2.x*portion + pt1.x*(1-portion)),
					(int)(pt2.y*portion + pt1.y*(1-portion)));
				pt.translate(orgX, orgY);
				if (s.isPlayerOwned())
					pt.translate(-10, -6);
				else
					pt.translate(-10, -6);
				return pt;
			}
		}
	}

	public static final Point getShipPoint(
		Graphics2D gg,
		Universe u,
		Spaceship s,
		Star st,
		int orgX,
		int orgY)
	{
		// Player ships stack upward from the star's top edge and other ships stack downward from
		// its bottom edge, 25 pixels per index. Example: star y 100, diameter 20, index 0, player
		// ship gives 100 - 10 - 10 - 0 - 6 = 74.
		if (s.isPlayerOwned())
		{
			return new Point(
				st.getX() + orgX - 10,
				st.getY() + orgY - MapLocations.getStarDiameter(st)/2 - 10 -
					25*MapLocations.getShipAtStarIndex(u, s) - 6);
		}
		else
		{
			return new Point(
				st.getX() + orgX - 10,
				st.getY() + orgY + MapLocations.getStarDiameter(st)/2 + 10 +
					25*MapLocations.getShipAtStarIndex(u, s) - 6);
		}
	}

	public static final Rectangle getShipRect(
		Graphics2D gg,
		Universe u,
		Spaceship s,
		int orgX,
		int orgY)
	{
		// The ship occupies a 20 by 12 box whose top left corner is the ship point.
		Point pt = MapLocations.getShipPoint(gg, u, s, orgX, orgY);
		if (s.isPlayerOwned())
			return new Rectangle(pt.x, pt.y, 20, 12);
		else
			return new Rectangle(pt.x, pt.y, 20, 12);
	}

	public static final Rectangle getShipNameRect(
		Graphics2D gg,
		Universe u,
		Skin sk,
		Spaceship s,
		int orgX,
		int orgY)
	{
		Rectangle r2 = sk.getTextRect(
			gg,
			MapLocations.getShipPoint(gg, u, s, orgX, orgY),
			s.isPlayerOwned() ? Skin.Style.PLAYER_SHIP : Skin.Style.OTHER_SHIP,
			1000,
			s.getName());
		// The name starts 23 pixels right of the ship point, which is 3 pixels past the
		// 20-pixel-wide ship box.
		r2.translate(23, 0);
		return r2;
	}

	public static final Rectangle getEngageRect(
		Graphics2D gg,
		Universe u,
		Skin sk,
		int orgX,
		int orgY)
	{
		// Requires a current spaceship. The button is centered above that ship's destination star,
		// with its bottom 15 pixels above the star's top edge.
		Star star = u.getCurrentSpaceship().getTo();
		Rectangle rError = sk.getButtonRect(
			gg,
			new Point(
				star.getX()+orgX,
				star.getY()+orgY -
					MapLocations.getStarDiameter(star)/2 - 15),
			Skin.Style.ENGAGE,
			1000,
			"Engage");
		rError.translate(-rError.width/2, -rError.height);
		return rError;
	}

	public static final Rectangle reminderRectangle(
		Graphics2D gg,
		Skin sk,
		Reminder r,
		int bottomY,
		int panelWidth)
	{
		// The text sits to the right of the close icon button and wraps at the panel width minus
		// three spacings and the icon width. It is then bottom-aligned to bottomY.
		Rectangle rv = sk.getTextRect(
			gg,
			new Point(sk.getDefaultSpacing()*2 + sk.getIconButtonWidth(), 0),
			Skin.Style.REMINDER,
			panelWidth -
				sk.getDefaultSpacing()*3 -
				sk.getIconButtonWidth(),
			r.text);
		rv.y = bottomY - rv.height;
		return rv;
	}

	public static final Rectangle reminderCloseRectangle(
		Rectangle reminderRect,
		Skin skin)
	{
		// The close button sits in the left margin, 3 pixels above the top of the reminder text.
		return new Rectangle(
			skin.getDefaultSpacing(),
			reminderRect.y - 3,
			skin.getIconButtonWidth(),
			skin.getIconButtonHeight());
	}
}
