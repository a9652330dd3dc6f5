/*
 * Shows a one-time screen listing the ship's current crew under a header that names the ship, and
 * moves on to the game on any click or key. Layout needs a Graphics2D to measure text, so it waits
 * for the first update call and is then kept. update only repaints while the forceUpdate flag is
 * set, and each crew member gets a widget placed in a grid of five rows per column.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.Spaceship;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrewIntro implements GameView
{
	private final SEGame game;
	private final Spaceship ship;
	private final Skin skin;
	private final MediaProvider media;

	private final Rectangle bounds;
	/**
	 * Read-only view of the ship's current crew, taken once in the constructor.
	 */
	private final List<CrewMember> crew;
	private List<com.zalnobex.sess.gui.widget.CrewMemberInfo> infos;

	private Rectangle headerR;
	private Rectangle footerR;

	private boolean layouted;
	/**
	 * Starts true so the first update paints; update clears it and forceUpdate sets it again.
	 */
	private boolean forceUpdate = true;

	private static final int MAX_W = 1000;
	private static final String FOOTER = "(click anywhere to continue)";

    private static final String HEADER_1 = "Upon your arrival at the ";
    private static final String HEADER_2 = ", you review the crew assigned to you for this mission:";

	public CrewIntro(SEGame game, Spaceship spaceship,
			Skin skin, MediaProvider media, int width, int height)
	{
		this.game = game;
		this.ship = spaceship;
		this.skin = skin;
		this.media = media;
		this.bounds = new Rectangle(0, 0, width, height);
		crew = Collections.unmodifiableList(ship.crew.getCurrent());
	}

	private void layout(Graphics2D g)
	{
		Rectangle iR = new Rectangle(
				bounds.x + skin.getDefaultSpacing() * 3,
				bounds.y + skin.getDefaultSpacing(),
				bounds.width - skin.getDefaultSpacing() * 6,
				bounds.height - skin.getDefaultSpacing());
		// Caps the content width and centres it on the screen; e.g. width 1400 with spacing 10
		// gives 1340, which becomes 1000 at x 200.
		if (iR.width > MAX_W)
		{
			iR.width = MAX_W;
			iR.x = (bounds.width - MAX_W) / 2;
		}

		headerR = skin.getTextRect(g, iR.getLocation(), Skin.Style.CREW_INTRO_HEADER,
                iR.width, HEADER_1+ship.getName()+HEADER_2);
		footerR = skin.getTextRect(g, iR.getLocation(), Skin.Style.CREW_INTRO_HEADER,
                iR.width, FOOTER);
		// The footer is measured at the top, then pinned to the bottom of the content area and
		// centred across the full screen width.
		footerR.y = iR.y + iR.height - footerR.height;
		footerR.x = (bounds.width - footerR.width) / 2;

		iR = new Rectangle(iR.x, headerR.y + headerR.height + skin.getDefaultSpacing(),
				iR.width, iR.height - headerR.height - footerR.height
					- skin.getDefaultSpacing());

		int y = 0, x = 0;
		// Each cell is just under half the grid width and a fifth of its height; e.g. a grid 500
		// high with spacing 10 gives cells 90 high.
		int w = iR.width / 2 - skin.getDefaultSpacing() * 2, h = iR.height / 5 - skin.getDefaultSpacing();

		infos = new ArrayList<>(crew.size());
		for (CrewMember crewMember : crew)
		{
			com.zalnobex.sess.gui.widget.CrewMemberInfo cmi =
					new com.zalnobex.sess.gui.widget.CrewMemberInfo(crewMember, skin);
			cmi.setBounds(new Rectangle(iR.x + x * (w + skin.getDefaultSpacing() * 3),
					iR.y + y * (h + skin.getDefaultSpacing()), w, h));
			cmi.setSmallText(true);
			infos.add(cmi);
			// After five members fill a column, the next member starts at the top of the following
			// column, so the sixth lands at x 1, y 0.
			if (++y == 5)
			{
				x++;
				y = 0;
			}
		}

        layouted = true;
	}

	@Override
	public Rectangle update(Graphics2D g)
	{
		// Returns null when nothing needs repainting; otherwise it redraws the whole screen and
		// returns its full bounds as the changed area.
		if (!forceUpdate)
			return null;
		forceUpdate = false;

        if (!layouted)
            layout(g);

		g.drawImage(MainMenu.BACKGROUND, 0, 0, null);
        skin.text(g, headerR, Skin.Style.CREW_INTRO_HEADER, HEADER_1+ship.getName()+HEADER_2);
        for (com.zalnobex.sess.gui.widget.CrewMemberInfo i : infos)
            i.draw(g);
		skin.text(g, footerR, Skin.Style.CREW_INTRO, FOOTER);
		return bounds;
	}

	@Override
	public void click(Graphics2D g, Point p)
	{
		// A click shows the loading screen before switching to the game, while a key press
		// switches directly.
		game.showLoadingScreen();
		game.showGame();
	}

	@Override
	public void mouseReleased()
	{ }

	@Override
	public Object drag(Graphics2D g, Point p, Object dragOwner)
	{
		return dragOwner;
	}

	@Override
	public void mouseMoved(Graphics2D g, Point p)
	{ }

	@Override
	public void keyPressed(KeyEvent ke)
	{
		game.showGame();
	}

	@Override
	public void keyReleased(KeyEvent ke)
	{ }

	@Override
	public void forceUpdate()
	{
		forceUpdate = true;
	}

	@Override
	public String getTooltipText(Graphics2D g, Point p)
	{
		return null;
	}

}
