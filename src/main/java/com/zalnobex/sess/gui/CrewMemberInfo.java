/*
 * Draws a centred popup for the crew member the universe currently marks for display, with name,
 * emoticon, skill badges and Talk and Close buttons, and handles clicks and keys on it. The popup
 * keeps no visibility flag of its own: draw reads the current member from the universe on every
 * call, and layout recomputes the rectangles only when that member changes. Talking and closing
 * both clear the universe's current member, which ends the popup; talking also passes the member
 * to the encounter stack's enqueueAddonEncounter.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SkillBadge;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.gui.widget.KeySensitive;
import com.zalnobex.sess.gui.widget.ZWidget;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.TreeSet;

public class CrewMemberInfo implements ZWidget, KeySensitive
{
	private static final int WIN_APPROX_HEIGHT = 200;
	private static final int WIN_WIDTH = 300;
	private static final Skin.Style STYLE = Skin.Style.CREW_INTRO;
	private static final Skin.Style BIG_STYLE = Skin.Style.CREW_INTRO_BIG;
	private static final String TALK = "Talk";
    private static final String CLOSE = "Close";

	private final Universe universe;
	private CrewMember currentCrewMember;
	/**
	 * True only after layout has filled every rectangle for currentCrewMember; getBounds and
	 * getTooltipText check it before using them.
	 */
	private boolean layouted;

	private final int screenWidth;
	private final int screenHeight;
	private final Skin skin;
	private final MediaProvider media;

	private Rectangle winR;
	private Rectangle nameR;
	private Rectangle emoticonR;
	private Rectangle[] badgeR;
	private Rectangle[] skillTextR;
	private Rectangle talkR;
	private Rectangle closeR;

	public CrewMemberInfo(Universe universe, Skin skin, MediaProvider media,
			int screenWidth, int screenHeight)
	{
		this.universe = universe;
		this.skin = skin;
		this.media = media;

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public void draw(Graphics2D g)
	{
		layout(g,universe.getCurrentInfoCrewMember());
		skin.window(g, winR, STYLE);
		skin.text(g, nameR, BIG_STYLE, currentCrewMember.getFullName());
		// No emoticon is drawn for a member whose properties include isCaptain.
		if (!currentCrewMember.properties.contains("isCaptain"))
			g.drawImage(media.getImage(currentCrewMember.getEmoticon().getImagePath()),
					emoticonR.x, emoticonR.y, null);
		TreeSet<SkillBadge> skillBadges = currentCrewMember.getBadgesNoEmoticon();
		int i = 0;
		// Walks the badges in the same set order layout used, so index i matches the rectangles
		// computed there.
		for (SkillBadge b : skillBadges)
		{
			skin.badge(g, badgeR[i].getLocation(), b);
			skin.text(g, skillTextR[i], STYLE, b.getDescription());
			i++;
		}
		if (currentCrewMember.getEncounter() != null)
			skin.button(g, talkR, STYLE, TALK, talkEnabled());
		skin.button(g, closeR, STYLE, CLOSE, true);
	}

	/**
	 * Talking is blocked while the player's ship is fleeing or encounters are running; the Talk
	 * button is then drawn disabled.
	 */
	private boolean talkEnabled()
	{
		return !universe.myShip().getController().isFleeing()
			&& !universe.getEncountersAreRunning();
	}

	@Override
	public void click(Graphics2D g, Point p)
	{
        if (currentCrewMember == null)
            return;
		// talkR is null when the member has no encounter, so that check comes before the hit test.
		if (talkR != null && talkEnabled() && talkR.contains(p))
		{
			universe.setCurrentInfoCrewMember(null);
			universe.getEStack().enqueueAddonEncounter(currentCrewMember);
		}
		if (closeR.contains(p))
			universe.setCurrentInfoCrewMember(null);
	}

	@Override
	public void mouseReleased()
	{ }

	@Override
	public Object drag(Graphics2D g, Point dragPoint, Object dragOwner)
	{
		return dragOwner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
        if (currentCrewMember == null)
            return;
        int kc = e.getKeyCode();
		// T acts like the Talk button under the same conditions, and Escape, Enter and C act like
		// Close.
		if (kc == KeyEvent.VK_T && talkR != null && talkEnabled())
		{
			universe.setCurrentInfoCrewMember(null);
			universe.getEStack().enqueueAddonEncounter(currentCrewMember);
		}
		if (kc==KeyEvent.VK_ESCAPE||kc==KeyEvent.VK_ENTER||kc==KeyEvent.VK_C)
			universe.setCurrentInfoCrewMember(null);
	}

	private void layout(Graphics2D g, CrewMember crewMember)
	{
		if (crewMember == null)
		{
			layouted = false;
			currentCrewMember = null;
			return;
		}
		// The same member, compared by identity, keeps the existing layout, so the call draw makes
		// on every frame does no work then.
		if (crewMember==currentCrewMember)
			return;
		layouted = false;
		// Starts centred using an approximate height, e.g. x 250, y 200 on an 800x600 screen; the
		// height is corrected at the end but y is not recomputed.
		winR = new Rectangle(
				(screenWidth - WIN_WIDTH) / 2,
				(screenHeight - WIN_APPROX_HEIGHT) / 2,
				WIN_WIDTH, WIN_APPROX_HEIGHT);
		Rectangle innerR = skin.getWindowInnerRect(g, winR, STYLE);

		nameR = skin.getTextRect(g, innerR.getLocation(), BIG_STYLE,
				innerR.width, crewMember.getFullName());
		emoticonR = new Rectangle(
				innerR.x + innerR.width - skin.getIconButtonWidth() + 1,
				innerR.y - 1,
				skin.getIconButtonWidth(), skin.getIconButtonHeight());

		Point topLeft = new Point(
				innerR.x, nameR.y + nameR.height + skin.getDefaultSpacing());

		TreeSet<SkillBadge> skillBadges = crewMember.getBadgesNoEmoticon();
        badgeR = new Rectangle[skillBadges.size()];
        skillTextR = new Rectangle[skillBadges.size()];
		int i = 0;
		for (SkillBadge b : skillBadges)
		{
			badgeR[i] = new Rectangle(topLeft.x, topLeft.y,
					skin.getIconButtonWidth(), skin.getIconButtonHeight());
			skillTextR[i] = skin.getTextRect(g,
					new Point(topLeft.x + skin.getBadgeWidth() + skin.getDefaultSpacing(), topLeft.y + 1),
					STYLE,
					innerR.width - skin.getIconButtonWidth() - skin.getDefaultSpacing(),
					b.getDescription());
			// Text shorter than the badge is centred against it; an icon 32 high and text 20 high
			// moves the text down 7.
			if (skillTextR[i].height < skin.getIconButtonHeight())
				skillTextR[i].y += (skin.getIconButtonHeight() - skillTextR[i].height) / 2 + 1;
			topLeft.y += badgeR[i].height + skin.getDefaultSpacing();
			i++;
		}
		topLeft.y += skin.getDefaultSpacing();

		// Without an encounter talkR is cleared, so bounds left over from a previous member cannot
		// be hit.
		if (crewMember.getEncounter() != null)
		{
			talkR = skin.getButtonRect(g, topLeft, STYLE, innerR.width, TALK);
			talkR.x = innerR.x + (innerR.width - talkR.width) / 2;
			topLeft.y += talkR.height + skin.getDefaultSpacing();
		}
		else
			talkR = null;

		closeR = skin.getButtonRect(g, topLeft, STYLE, innerR.width, CLOSE);
		closeR.x = innerR.x + (innerR.width - closeR.width) / 2;

		// The final height ends two spacings below the Close button.
		winR.height = closeR.y + closeR.height
			+ skin.getDefaultSpacing() * 2 - winR.y;

		// Set last, so the identity check above only skips layout once every rectangle is
		// complete.
		currentCrewMember = crewMember;
		layouted = true;
	}

	@Override
	public String getTooltipText(Graphics2D g, Point p)
	{
		if (!layouted)
			return null;
		if (emoticonR.contains(p))
			return currentCrewMember.getEmoticon().getDescription();
		return null;
	}

	@Override
	public Rectangle getBounds()
	{
		// Returns a copy so callers cannot move the window; null before the first layout.
		return layouted ? new Rectangle(winR) : null;
	}

	@Override
	public void setBounds(Rectangle bounds)
	{
		// Size calculated by layout/what fits
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public boolean tick(Graphics2D g)
	{
		return false;
	}

}
