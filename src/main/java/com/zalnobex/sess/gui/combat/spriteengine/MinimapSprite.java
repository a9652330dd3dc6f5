/*
 * Draws an unscrolled overview map in the top-left corner with a 1-pixel border, one pixel per
 * grid tile, for a 160x160 area. Space objects that are not ships are drawn grey. Live ships are
 * coloured by selection, target, ownership and side, and dead ships are skipped. A grey rectangle
 * marks the part of the battlefield the main view currently shows. Clicking scrolls the main view
 * to centre on the clicked tile. Hover events are not handled.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.SpaceObject;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.util.shapes.RasterCircle;
import com.zalnobex.util.shapes.RasterShape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

public class MinimapSprite implements ClickableSprite {
	public static final int WIDTH = 160;
	public static final int HEIGHT = 160;
	public static final Color NEUTRAL = Color.GRAY;
	public static final Color SELECTED = new Color(127, 255, 127);
	public static final Color MINE = Color.GREEN.brighter();
	public static final Color NEARLY_MINE = Color.GREEN.darker();
	public static final Color THEIRS = Color.RED.brighter();
	public static final Color TARGETED = new Color(255, 127, 127);
	public static final Color BG = new Color(10, 10, 20);
	public static final Color BORDER = Color.WHITE;
	public static final Color VIEWPORT = new Color(140, 140, 140);
	private final Combat combat;
	private final GUICommander commander;
	private final SpriteEngine se;
	
	public MinimapSprite(Combat combat, GUICommander commander, SpriteEngine se) {
		this.combat = combat;
		this.commander = commander;
		this.se = se;
	}

	@Override
	public Rectangle getBounds() {
		return new Rectangle(0, 0, WIDTH + 2, HEIGHT + 2);
	}

	@Override
	public void draw(Graphics2D g) {
		// Restricts drawing to the map area and restores the caller's clip at the end, so shapes
		// outside the grid never spill onto the screen.
		Shape clip = g.getClip();
		g.clip(getBounds());
		g.setColor(BG);
		g.fillRect(0, 0, WIDTH + 2, HEIGHT + 2);
		for (SpaceObject so : combat.getSpaceObjects()) {
			if (so instanceof CombatShip) {
				CombatShip cs = (CombatShip)so;
				if (!cs.isAlive()) continue;
				// Colour precedence is selected, then targeted, then the player's own ship, then
				// an allied ship on the player's side, then an enemy.
				if (commander.getSelectedShip() != null && commander.getSelectedShip().ship == so) {
					g.setColor(SELECTED);	
				} else if (commander.getTargetedShip() != null && commander.getTargetedShip().ship == so) {
					g.setColor(TARGETED);
				} else if (commander.myShips.contains(so)) {
					g.setColor(MINE);
				} else {
					Side side = combat.getSide((CombatShip)so);
					g.setColor(side == commander.mySide ? NEARLY_MINE : THEIRS);
				}
			} else {
				g.setColor(NEUTRAL);
			}
			RasterShape shape = so.getShape();
			Rectangle sBounds = shape.getBounds();
			// Circular shapes are drawn as ovals and every other shape as its bounding rectangle,
			// offset by the border and the grid origin.
			if (shape instanceof RasterCircle) {
				g.fillOval(sBounds.x + 1 - BaseCombatRules.GRID_X_START, sBounds.y + 1 - BaseCombatRules.GRID_Y_START, sBounds.width, sBounds.height);
			} else {
				g.fillRect(sBounds.x + 1 - BaseCombatRules.GRID_X_START, sBounds.y + 1 - BaseCombatRules.GRID_Y_START, sBounds.width, sBounds.height);
			}
		}
		g.setColor(VIEWPORT);
		// Converts the scroll position and view size from pixels to tiles at 16 per tile, so an
		// xScroll of 800 puts the left edge at tile 50.
		g.drawRect(se.getXScroll() / 16 + 1 - BaseCombatRules.GRID_X_START, se.getYScroll() / 16 + 1 - BaseCombatRules.GRID_Y_START,
				se.getBounds().width / 16, se.getBounds().height / 16);
		g.setColor(BORDER);
		g.drawRect(0, 0, WIDTH + 1, HEIGHT + 1);
		g.setClip(clip);
	}

	@Override
	public Layer getLayer() {
		return Layer.WINDOWS;
	}

	@Override
	public String getToolTip(Point p) {
		return null;
	}

	@Override
	public boolean isScrolled() {
		return false;
	}

	@Override
	public boolean click(Point p) {
		// Reverses the drawing mapping: it removes the border, adds the grid origin and scales to
		// pixels, then subtracts half the view size so the clicked tile lands in the centre. For a
		// 640-pixel-wide view that subtracts 320.
		int xScroll = (p.x - 1 + BaseCombatRules.GRID_X_START) * 16 - se.getBounds().width / 2;
		int yScroll = (p.y - 1 + BaseCombatRules.GRID_Y_START) * 16 - se.getBounds().height / 2;
		se.setScroll(xScroll, yScroll);
		// Always consumes the click, so it never reaches the battlefield beneath.
		return true;
	}

	@Override
	public boolean hover(Point p) {
		return false;
	}

	@Override
	public boolean noHover() {
		return false;
	}
}
