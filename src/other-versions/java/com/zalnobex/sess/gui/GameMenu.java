/*
 * Draws and handles input for an in-game menu window that holds a title, a pair of context help
 * check boxes working as a two-way toggle, a Quit Game button and a Back to Game button. update
 * and click both rebuild the same layout through getButtonRects, so drawn positions and hit areas
 * match when both receive the same Graphics2D metrics and size. The layout array uses fixed slots:
 * 0 for the window, 1 for the title, 2 to 5 for the check box and label pairs, 6 for quit and 7
 * for back. Each preference change is saved as soon as it is made.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Universe;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class GameMenu
{
	protected Universe u;
	protected final Skin skin;
	protected int width;
	protected int height;
	public GameMenu(Universe u, Skin skin, int width, int height)
	{
		this.u = u;
		this.skin = skin;
		this.width = width;
		this.height = height;
	}

	public void update(Graphics2D gg)
	{
		gg.setColor(RoundSkin.WINDOW_BG_C);
		gg.fillRect(0, 0, width, height);
		Rectangle[] r = getButtonRects(gg);
		skin.window(gg, r[0], Skin.Style.MAIN_MENU);
		skin.text(gg, r[1], Skin.Style.MAIN_MENU, "Game Menu");
		skin.iconButton(
			gg,
			r[2],
			Skin.ButtonIcon.CHECK_BOX,
			u.getGame().getPrefs().getShowContextHelp());
		skin.text(gg, r[3], Skin.Style.MAIN_MENU, "Show context help");
		skin.iconButton(
			gg,
			r[4],
			Skin.ButtonIcon.CHECK_BOX,
			!u.getGame().getPrefs().getShowContextHelp());
		skin.text(gg, r[5], Skin.Style.MAIN_MENU, "Don't show context help");
		skin.button(gg, r[6], Skin.Style.MAIN_MENU, "Quit Game", true);
		skin.button(gg, r[7], Skin.Style.MAIN_MENU, "Back to Game", true);
	}
	public void click(Graphics2D gg, Point p)
	{
		Rectangle[] r = getButtonRects(gg);
		// A click on a check box or its label acts only when the preference would change, so
		// clicking the option already selected neither sets nor saves anything.
		if ((r[2].contains(p) || r[3].contains(p)) &&
			!u.getGame().getPrefs().getShowContextHelp())
		{
			u.getGame().getPrefs().setShowContextHelp(true);
			u.getGame().getPrefs().save();
		}
		else if ((r[4].contains(p) || r[5].contains(p)) &&
			u.getGame().getPrefs().getShowContextHelp())
		{
			u.getGame().getPrefs().setShowContextHelp(false);
			u.getGame().getPrefs().save();
		}
		else if (r[6].contains(p))
			u.quitGame();
		else if (r[7].contains(p))
			u.getGame().setShowGameMenu(false);
	}
	public void keyPressed(KeyEvent e)
	{
		// 'q' quits the game, and Escape or 'b' closes the menu, matching the two buttons.
		if (e.getKeyChar() == 'q')
			u.quitGame();
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
			e.getKeyChar() == 'b')
		{
			u.getGame().setShowGameMenu(false);
		}
	}
	private Rectangle[] getButtonRects(Graphics2D gg)
	{
		Rectangle w = getDefaultWindowRect();
		Rectangle iw = skin.getWindowInnerRect(gg, w, Skin.Style.MAIN_MENU);
		int y = iw.y;
		Rectangle[] ret = new Rectangle[8];
		ret[1] = skin.getTextRect(
			gg, iw.getLocation(), Skin.Style.MAIN_MENU, iw.width, "Game Menu");
		// The title is centered on the whole panel width rather than on the window's inner
		// rectangle.
		ret[1].x = width / 2 - ret[1].width / 2;
		y += ret[1].height + skin.getDefaultSpacing() * 2;
		// Runs twice, with i = 2 and then i = 4, filling slots 2 and 3 and then slots 4 and 5,
		// each row starting below the previous label.
		for (int i = 2; i < 6; i += 2)
		{
			Rectangle r1 = skin.getIconButtonRect(
				gg, new Point(iw.x, y), Skin.ButtonIcon.CHECK_BOX);
			Rectangle r2 = skin.getTextRect(
				gg,
				new Point(
					r1.x + r1.width + skin.getDefaultSpacing(),
					y),
				Skin.Style.MAIN_MENU,
				1000,
				"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				// really bad way of ensuring enough width for word wrapping
			r2.translate(0, 2);
			ret[i] = r1;
			ret[i + 1] = r2;
			y += r2.height + skin.getDefaultSpacing();
		}
		y += skin.getDefaultSpacing();
		ret[6] = getCenteredButtonRect(gg, y, "Quit Game");
		ret[7] = getCenteredButtonRect(
			gg, y + ret[6].height + skin.getDefaultSpacing(), "Back to Game");
		// The window's 1000-pixel placeholder height is replaced so the window ends one spacing
		// below the back button. Example: window top 250, back button at y 400 with height 30 and
		// spacing 5 gives a height of 400 + 30 - 250 + 5 = 185.
		w.height = ret[7].y + ret[7].height - w.y + skin.getDefaultSpacing();
		ret[0] = w;
		return ret;
	}
	private Rectangle getCenteredButtonRect(Graphics2D gg, int y, String text)
	{
		Rectangle r = skin.getButtonRect(
			gg, new Point(width / 2, y), Skin.Style.MAIN_MENU, 1000, text);
		// The button is laid out starting at the panel's midpoint and then shifted left by half
		// its width, which centers it on the panel.
		r.translate(-r.width / 2, 0);
		return r;
	}
	private Rectangle getDefaultWindowRect()
	{
		// The window is 400 wide, centered on the panel, and its top is at y 250. The height is a
		// placeholder that getButtonRects recomputes.
		return new Rectangle(width / 2 - 200, 250, 400, 1000);
	}
}
