/*
 * Shows where the selected ship may move this turn and lets the player pick a destination. On
 * construction it tests every offset within MOVES_LEFT on both axes with MoveAction.isAllowed. The
 * allowed offsets become the clickable tiles, and the squares they cover become the highlighted
 * tiles. Everything is stored as tile offsets from the ship's position and drawn 16 pixels per
 * tile, scrolled, under other sprites. Hovering a destination previews a ghosted ship and pushes
 * the asteroid warning, costs and planet tints to the interpreter. Clicking runs the move and
 * removes this sprite.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.combat.AsteroidCalcs;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Coloriser;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.Interpreter;
import com.zalnobex.util.shapes.PointsRasterShape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;

public class AvailableMovesSprite implements ClickableSprite {
	private static final Color HIGHLIGHT = new Color(127, 255, 127, 40);
	private static final Color MV_HIGHLIGHT = new Color(255, 255, 255, 40);
	/**
	 * Passed to Coloriser.transpare to build the hover preview image.
	 */
	private static final int GHOSTING = 191;
	/**
	 * Offsets of the ship's top-left tile for each allowed move.
	 */
	private final PointsRasterShape clickableTiles;
	/**
	 * Every tile the ship's size-by-size footprint covers at any allowed destination.
	 */
	private final PointsRasterShape highlightedTiles;
	/**
	 * Position and size are read once at construction, so the sprite keeps the ship's state at
	 * that moment.
	 */
	private final int sX;
	private final int sY;
	private final int size;
	private final ShipSprite shipSprite;
	private final CombatShip ship;
	private final Combat combat;
	private final SpriteEngine se;
	private final GUICommander commander;
	private final Interpreter interpreter;
	private final BufferedImage ghostedShipImg;
	private Point hoverP = null;
		
	public AvailableMovesSprite(ShipSprite shipSprite, Combat combat, MediaProvider m, SpriteEngine se, GUICommander commander, Interpreter interpreter) {
		this.shipSprite = shipSprite;
		this.ship = shipSprite.ship;
		this.combat = combat;
		this.se = se;
		this.commander = commander;
		this.interpreter = interpreter;
		sX = ship.get(ShipStat.X_POS);
		sY = ship.get(ShipStat.Y_POS);
		size = ship.get(ShipStat.TILE_SIZE);
		int moves = ship.get(ShipStat.MOVES_LEFT);
		ArrayList<Point> tiles = new ArrayList<Point>();
		// Scans a square of offsets; with 2 moves left it tests 24 offsets, which is the 5x5
		// square minus staying put.
		for (int dY = -moves; dY <= moves; dY++) {
			for (int dX = -moves; dX <= moves; dX++) {
				if (dY == 0 && dX == 0) continue;
				MoveAction ma = new MoveAction(dX, dY, combat, ship);
				if (ma.isAllowed()) {
					tiles.add(new Point(dX, dY));
				}
			}
		}
		HashSet<Point> highlight = new HashSet<Point>(tiles.size() * 4);
		// Expands each destination into its footprint. With size 2, offset (1,0) adds (1,0),
		// (2,0), (1,1) and (2,1). The set drops the overlaps between footprints.
		for (Point t : tiles) {
			for (int yy = 0; yy < size; yy++) {
				for (int xx = 0; xx < size; xx++) {
					highlight.add(new Point(t.x + xx, t.y + yy));
				}
			}
		}
		this.clickableTiles = new PointsRasterShape(tiles);
		this.highlightedTiles = new PointsRasterShape(new ArrayList<Point>(highlight));
		BufferedImage img = Coloriser.tint(shipSprite.graphics.getSpinImage(shipSprite.rotation), HIGHLIGHT, m);
		ghostedShipImg = Coloriser.transpare(img, GHOSTING, m);
	}

	@Override
	public Rectangle getBounds() {
		Rectangle gB = highlightedTiles.getBounds();
		// Adds the ship's position to the tile bounds and scales them to pixels at 16 per tile.
		return new Rectangle((gB.x + sX) * 16, (gB.y + sY) * 16, gB.width * 16, gB.height * 16);
	}

	@Override
	public void draw(Graphics2D g) {
		for (Point t : highlightedTiles.getPoints()) {
			// The asteroid grid is indexed [y][x] from the grid origin. A tile with asteroids is
			// painted orange, and its alpha rises with density: a value of 40 gives 63 + 60 = 123.
			byte asteroids = combat.getAsteroidGrid()[sY + t.y - BaseCombatRules.GRID_Y_START][sX + t.x - BaseCombatRules.GRID_X_START];
			if (asteroids == 0) {
				g.setColor(HIGHLIGHT);
			} else {
				g.setColor(new Color(255, 127, 31, 63 + asteroids * 3 / 2));
			}
			// Fills 15x15 from a 1-pixel offset, which leaves a gap line between tiles.
			g.fillRect((t.x + sX) * 16 + 1, (t.y + sY) * 16 + 1, 15, 15);
		}
		if (hoverP != null) {
			g.setColor(MV_HIGHLIGHT);
			g.fillRect((hoverP.x + sX) * 16 + 1, (hoverP.y + sY) * 16 + 1, size * 16 - 1, size * 16 - 1);
			g.drawImage(ghostedShipImg, (hoverP.x + sX) * 16 + shipSprite.drawOffset, (hoverP.y + sY) * 16 + shipSprite.drawOffset, null);
		}
	}

	@Override
	public Layer getLayer() {
		return Layer.UNDERLAY;
	}

	@Override
	public String getToolTip(Point p) {
		return null;
	}

	@Override
	public boolean isScrolled() {
		return true;
	}

	@Override
	public boolean click(Point p) {
		// Legality is checked again with a fresh MoveAction. The method always returns true, so
		// clicks anywhere on this sprite never pass through to what lies beneath.
		Point moveP = translateToRelativeGridSpace(p);
		MoveAction ma = new MoveAction(moveP.x, moveP.y, combat, ship);
		if (ma.isAllowed()) {
			// Leaves move mode, removes this sprite and clears the hover feedback before the move
			// runs.
			commander.moveMode = false;
			commander.requestUpdateActionButtons = true;
			interpreter.removeAvailableMovesSprite();
			interpreter.setWarning(null, null);
			interpreter.setEnergyAndMovesNeeded(0, 0);
			commander.run(ma);
		}
		return true;
	}

	private Point translateToRelativeGridSpace(Point p) {
		// Shifts the cursor by half the footprint less half a tile, so the destination whose
		// footprint is centred under the cursor is chosen. For size 2 that is a shift of 8 pixels.
		// Example: an adjusted x of -5 gives 15995/16 = 999, minus 1000, which is tile -1, whereas
		// plain -5/16 would give 0.
		p = new Point(p.x - size * 16 / 2 + 8, p.y - size * 16 / 2 + 8);
		// Offset keeps the division non-negative so it rounds down consistently.
		return new Point((p.x + 16000) / 16 - sX - 1000, (p.y + 16000) / 16 - sY - 1000);
	}

	@Override
	public boolean hover(Point p) {
		Point newHoverP = translateToRelativeGridSpace(p);
		// Snaps the hover to allowed destinations only, so any other tile clears the preview.
		newHoverP = clickableTiles.contains(newHoverP) ? newHoverP : null;
		// Returns false when the hovered destination is unchanged, which skips the interpreter
		// updates and the repaint.
		if (newHoverP == null && hoverP == null) {
			return false;
		}
		if (newHoverP != null && newHoverP.equals(hoverP)) {
			return false;
		}
		if (newHoverP == null) {
			interpreter.setWarning(null, null);
			interpreter.setEnergyAndMovesNeeded(0, 0);
			interpreter.setPlanetTints();
		} else {
			MoveAction ma = new MoveAction(newHoverP.x, newHoverP.y, combat, ship);
			// The warning appears only when the probability-adjusted asteroid damage for this move
			// is positive.
			double adjDmg = AsteroidCalcs.getProbabilityAdjustedDamage(ma, combat.getAsteroidGrid());
			if (adjDmg <= 0) {
				interpreter.setWarning(null, null);
			} else {
				interpreter.setWarning(getAsteroidMessage(adjDmg, ship.getEffectiveHPUntilDisabled()), Skin.Style.ASTEROID_WARNING);			
			}
			interpreter.setEnergyAndMovesNeeded(ma.getEnergyUse(), ma.getMovesUse());
			interpreter.setPlanetTints(ma);
			
		}
		hoverP = newHoverP;
		se.changed(getBounds());
		return true;
	}
	
	/**
	 * Grades the damage against the HP left before the ship is disabled, using integer fractions
	 * of hp. For hp 30 the cut-offs are above 90, 30, 20, 7, 3 and 1, and anything lower is very
	 * minor.
	 */
	private static String getAsteroidMessage(double dmg, int hp) {
		if (dmg > hp * 3) return "Lethal asteroid impact near-certain!";
		if (dmg > hp) return "Lethal asteroid impact likely!";
		if (dmg > hp / 3 * 2) return "Lethal asteroid impact possible.";
		if (dmg > hp / 4) return "Serious asteroid impact likely.";
		if (dmg > hp / 10) return "Asteroid impact likely.";
		if (dmg > hp / 30) return "Minor asteroid impact possible.";
		return "Very minor asteroid impact possible.";
	}

	@Override
	public boolean noHover() {
		// Clears the preview and repaints only if a destination was hovered.
		if (hoverP != null) {
			hoverP = null;
			se.changed(getBounds());
			return true;
		}
		return false;
	}
}
