/*
 * Draws the in-game menu, a window with a title and Quit Game and Back to Game buttons over a
 * filled background, and maps clicks and keys to quitting or closing the menu. Every rectangle
 * comes from getButtonRects, which is recomputed on each draw, click and tooltip query from the
 * fixed screen size, so hit tests match what was drawn. update repaints the full screen on every
 * call, so there is no repaint flag to set.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Universe;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class GameMenu implements GameView
{
	private final Skin skin;

	private final int width;
	private final int height;
	private final Universe universe;
	private final Rectangle updateRect;

	public GameMenu(Universe universe,
			Skin skin, int width, int height)
	{
		this.universe = universe;
		this.skin = skin;
		this.width = width;
		this.height = height;
		this.updateRect = new Rectangle(0, 0, width, height);
	}

	@Override
	public Rectangle update(Graphics2D g)
	{
		// TODO: fade background ?
		g.setColor(RoundSkin.WINDOW_BG_C);
		g.fillRect(0, 0, width, height);
		Rectangle[] rs = getButtonRects(g);
		skin.window(g, rs[0], Skin.Style.MAIN_MENU);
		skin.text(g, rs[1], Skin.Style.MAIN_MENU, "Game Menu");
		skin.button(g, rs[2], Skin.Style.MAIN_MENU, "Quit Game", true, 0);
		skin.button(g, rs[3], Skin.Style.MAIN_MENU, "Back to Game", true, 0);
		return updateRect;
	}

	@Override
	public void click(Graphics2D g, Point p)
	{
		Rectangle[] rs = getButtonRects(g);
		if (rs[2].contains(p))
		{
			// Quit
			universe.quitGame(false);
			return;
		}
		else if (rs[3].contains(p))
		{
			universe.getGame().setShowGameMenu(false);
			return;
		}
	}

	@Override
	public void mouseReleased()
	{ }

	@Override
	public Object drag(Graphics2D g, Point p, Object dragOwner)
	{
		return null;
	}

	@Override
	public void mouseMoved(Graphics2D g, Point p)
	{ }

	@Override
	public void keyPressed(KeyEvent e)
	{
		// q quits, and Escape or b returns to the game, matching the two buttons.
		if (e.getKeyChar()=='q')
		{
			universe.quitGame(false);
			return;
		}
		if (e.getKeyCode()==KeyEvent.VK_ESCAPE || e.getKeyChar()=='b')
		{
			universe.getGame().setShowGameMenu(false);
			return;
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{ }

	@Override
	public void forceUpdate()
	{
		// Always force update
	}

	private Rectangle[] getButtonRects(Graphics2D g)
	{
		// Array layout: 0 is the window, 1 the title, 2 Quit Game and 3 Back to Game.
		Rectangle windowR = getDefaultWindowRect();
		Rectangle innerR = skin.getWindowInnerRect(g, windowR, Skin.Style.MAIN_MENU);
		int y = innerR.y;
		Rectangle[] rs = new Rectangle[4];
		rs[1] = skin.getTextRect(g, innerR.getLocation(),
				Skin.Style.MAIN_MENU, innerR.width, "Game Menu");
		// Centres the title on the screen rather than in the inner rect.
		rs[1].x = width/2 - rs[1].width/2;
		y += rs[1].height + skin.getDefaultSpacing() * 2;
		rs[2] = getCenteredButtonRect(g, y, "Quit Game");
		y += rs[2].height + skin.getDefaultSpacing();
		rs[3] = getCenteredButtonRect(g, y, "Back to Game");
		// The placeholder height of 1000 is replaced so the window ends one spacing below the last
		// button.
		windowR.height = rs[3].y + rs[3].height - windowR.y
			+ skin.getDefaultSpacing();
		rs[0] = windowR;
		return rs;
	}
	private Rectangle getCenteredButtonRect(Graphics2D g, int y, String text)
	{
		// Measures the button at the screen centre with a wide limit, then shifts it left by half
		// its width; a 100-wide button on a 1024 screen starts at 462.
		Rectangle r = skin.getButtonRect(g, new Point(width/2, y),
				Skin.Style.MAIN_MENU, 1000, text);
		r.translate(-r.width/2, 0);
		return r;
	}
	private Rectangle getDefaultWindowRect()
	{
		// 400 wide, centred, with its top at 250; e.g. a screen width of 1024 gives x 312.
		return new Rectangle(width/2 - 200, 250, 400, 1000);
	}

	@Override
	public String getTooltipText(Graphics2D g, Point p)
	{
		if (getButtonRects(g)[2].contains(p))
			return "Quit game immediately with no score given";
		return null;
	}

}
