package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.Universe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;

/**
 * The in-game view: the star map fills the screen, the ship info panel (with the minimap, the
 * crew, equipment and cargo lists and the Menu and Manual buttons) covers its left infoWidth
 * pixels, and the game menu is drawn over both while SEGame says it is shown.
 */
public class MainGameView implements GameView {
	private final SEGame game;
	private final Universe u;
	private final StarMap2 map;
	private final ShipInfo2 shipInfo;
	private final GameMenu gameMenu;
	private final Rectangle infoBounds;
	/** Whether the last update drew the game menu, so closing it repaints the game. */
	private boolean menuShown = false;
	/** The part that owns the current drag: the map or the ship info. */
	private GameView dragTarget;

	public MainGameView(SEGame game, Universe u, Skin skin, MediaProvider media, int width,
			int height, int infoWidth) {
		this.game = game;
		this.u = u;
		map = new StarMap2(u, width, height, infoWidth, media, skin);
		shipInfo = new ShipInfo2(u, u.myShip(), infoWidth, height, skin, media, map);
		// The panel redraws and switches tabs when the ship's crew, cargo or damage change.
		u.myShip().addStateChangeListener(shipInfo);
		gameMenu = new GameMenu(u, skin, width, height);
		infoBounds = new Rectangle(0, 0, infoWidth, height);
	}

	public StarMap2 getMap() {
		return map;
	}

	public void flash(Color c, int quantity) {
		map.flash(c, quantity);
	}

	/**
	 * The map is drawn first and the panel over it. The panel's window is translucent, so it is
	 * only redrawn where the map has just been repainted beneath it; when the panel itself needs a
	 * redraw the whole map is repainted first. The minimap follows the ship while time runs.
	 */
	@Override
	public Rectangle update(Graphics2D g) {
		// While the menu shows, the map and panel are neither ticked nor drawn.
		if (game.getShowGameMenu()) {
			menuShown = true;
			return gameMenu.update(g);
		}
		if (menuShown) {
			menuShown = false;
			forceUpdate();
		}
		map.tick(g);
		shipInfo.tick(g);
		if (shipInfo.isUpdateNeeded()) map.forceUpdate();
		Rectangle r = map.update(g);
		if (r != null && r.intersects(infoBounds)) {
			shipInfo.forceUpdate();
			// The clip limits the panel redraw to the area just repainted. The old clip is put
			// back so later drawing is not cut short.
			Shape clip = g.getClip();
			g.clip(r);
			shipInfo.update(g);
			g.setClip(clip);
		} else if (u.isTimeRunning()) {
			Rectangle mr = shipInfo.updateMinimap(g);
			if (mr != null) {
				if (r == null) r = new Rectangle(mr);
				else r.add(mr);
			}
		}
		return r;
	}

	@Override
	public void click(Graphics2D g, Point p) {
		if (game.getShowGameMenu()) {
			gameMenu.click(g, p);
			return;
		}
		// The map also takes clicks on the panel: they dismiss a message and go no further.
		map.click(g, p);
		if (infoBounds.contains(p)) shipInfo.click(g, p);
	}

	@Override
	public void mouseReleased() {
		// Cleared on release so the next drag picks its target again from where it starts.
		dragTarget = null;
		map.mouseReleased();
		shipInfo.mouseReleased();
	}

	@Override
	public Object drag(Graphics2D g, Point p, Object dragOwner) {
		if (game.getShowGameMenu()) return gameMenu.drag(g, p, dragOwner);
		// A drag stays with the part it started on.
		if (dragTarget == null) dragTarget = infoBounds.contains(p) ? shipInfo : map;
		return dragTarget.drag(g, p, dragOwner);
	}

	@Override
	public void mouseMoved(Graphics2D g, Point p) {
		if (game.getShowGameMenu()) {
			gameMenu.mouseMoved(g, p);
			return;
		}
		map.mouseMoved(g, p);
		// Both parts receive moves and keys, not only the one under the pointer.
		shipInfo.mouseMoved(g, p);
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (game.getShowGameMenu()) {
			gameMenu.keyPressed(ke);
			return;
		}
		map.keyPressed(ke);
		shipInfo.keyPressed(ke);
	}

	@Override
	public void keyReleased(KeyEvent ke) {
		if (game.getShowGameMenu()) {
			gameMenu.keyReleased(ke);
			return;
		}
		map.keyReleased(ke);
		shipInfo.keyReleased(ke);
	}

	@Override
	public void forceUpdate() {
		map.forceUpdate();
		shipInfo.forceUpdate();
	}

	@Override
	public String getTooltipText(Graphics2D g, Point p) {
		if (game.getShowGameMenu()) return gameMenu.getTooltipText(g, p);
		// The panel covers the map, so inside its bounds the panel's tooltip wins.
		if (infoBounds.contains(p)) return shipInfo.getTooltipText(g, p);
		return map.getTooltipText(g, p);
	}
}
