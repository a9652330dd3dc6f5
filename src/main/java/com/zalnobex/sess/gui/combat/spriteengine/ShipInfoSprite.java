/*
 * Draws a fixed, unscrolled panel for one ship: its name, then bars for shields, armour, hull
 * integrity, energy and moves, then a badge and name for each active effect. Layout waits for a
 * draw that has both a Graphics2D and a ship. Calls to setShipSprite and requestReLayout clear the
 * layout, and nothing is drawn until it is rebuilt. Energy and move costs set by
 * setEnergyAndMovesNeeded appear as white segments at the end of those bars. The nested ReLayout
 * animation lets an animation queue trigger the interpreter's re-layout.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.InterpretedAnimation;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class ShipInfoSprite implements Sprite
{
	private static final int WIDTH = 160;

	public static final int BAR_HEIGHT = 16;

	private static final Color ENERGY = new Color(191, 160, 0);
	private static final Color ENERGY_DARK = ENERGY.darker().darker();
	
	private static final Color MOVES = new Color(91, 191, 91);
	private static final Color MOVES_DARK = MOVES.darker().darker().darker();
	
	private ShipSprite shipSprite = null;

	/**
	 * Costs of the pending action, drawn as highlighted parts of the energy and moves bars; they
	 * keep their values until set again.
	 */
	private int energyNeed, movesNeed;

	private final Skin skin;

	private boolean layouted;
	private Rectangle bounds;

	private Rectangle nameRect;
	
	private Rectangle shieldsRect;
	private Rectangle armourRect;
	private Rectangle structureRect;
	private Rectangle energyRect;
	private Rectangle movesRect; 

	private Rectangle shieldsRectTitle;
	private Rectangle armourRectTitle;
	private Rectangle structureRectTitle;
	private Rectangle energyRectTitle;
	private Rectangle movesRectTitle;

	/**
	 * Each effect paired with its badge rectangle and its text rectangle, rebuilt on every layout.
	 */
	private List<Pair<Effect, Pair<Rectangle, Rectangle>>> effectRects = new ArrayList<Pair<Effect, Pair<Rectangle, Rectangle>>>();

	public ShipInfoSprite(final Skin skin)
	{
		this.skin = skin;
		requestReLayout();
	}

	public void setShipSprite(final ShipSprite shipSprite)
	{
		this.shipSprite = shipSprite;
		requestReLayout();
	}

	public void setEnergyAndMovesNeeded(final int energyUse, final int movesUse)
	{
		energyNeed = energyUse;
		movesNeed = movesUse;
	}

	public void requestReLayout()
	{
		// Until a layout exists, bounds are a 2000-pixel square centred on the origin.
		bounds = new Rectangle(-1000, -1000, 2000, 2000);
		layouted = false;
	}
	
	@Override
	public Rectangle getBounds()
	{
		return bounds;
	}

	@Override
	public void draw(final Graphics2D g)
	{
		if (!layouted)
		{
			if (shipSprite != null)
			{
				// The height of 10000 is replaced below by the height the rows actually use.
				bounds = new Rectangle(0, ShipInfoSprite.WIDTH + skin.getDefaultSpacing(), ShipInfoSprite.WIDTH, 10000);
				
				Rectangle inner = skin.getWindowInnerRect(g, bounds, Skin.Style.COMBAT_GUI);
				
				nameRect = skin.getTextRect(g,inner.getLocation(), Skin.Style.COMBAT_GUI_SHIP_NAME, inner.width, shipSprite.ship.get(ShipStat.NAME));
				
				// Bars are BAR_HEIGHT tall and separated by half the default spacing. Each title
				// is offset 3 pixels right and down from its bar's corner so it sits inside the
				// bar.
				shieldsRect = new Rectangle(inner.x, nameRect.y + nameRect.height + skin.getDefaultSpacing(), inner.width, BAR_HEIGHT);
				shieldsRectTitle = skin.getTextRect(g, shieldsRect.getLocation(), Skin.Style.COMBAT_GUI_BARS, inner.width, "Shields");
				shieldsRectTitle.translate(3, 3);
				armourRect = new Rectangle(inner.x, shieldsRect.y + shieldsRect.height + skin.getDefaultSpacing() / 2, inner.width, BAR_HEIGHT);
				armourRectTitle = skin.getTextRect(g, armourRect.getLocation(), Skin.Style.COMBAT_GUI_BARS, inner.width, "Armour");
				armourRectTitle.translate(3, 3);
				structureRect = new Rectangle(inner.x, armourRect.y + armourRect.height + skin.getDefaultSpacing() / 2, inner.width, BAR_HEIGHT);
				structureRectTitle = skin.getTextRect(g, structureRect.getLocation(), Skin.Style.COMBAT_GUI_BARS, inner.width, "Hull Integrity");
				structureRectTitle.translate(3, 3);
				energyRect = new Rectangle(inner.x, structureRect.y + structureRect.height + skin.getDefaultSpacing() / 2, inner.width, BAR_HEIGHT);
				energyRectTitle = skin.getTextRect(g, energyRect.getLocation(), Skin.Style.COMBAT_GUI_BARS, inner.width, "Energy");
				energyRectTitle.translate(3, 3);
				movesRect = new Rectangle(inner.x, energyRect.y + energyRect.height + skin.getDefaultSpacing() / 2, inner.width, BAR_HEIGHT);
				movesRectTitle = skin.getTextRect(g, movesRect.getLocation(), Skin.Style.COMBAT_GUI_BARS, inner.width, "Moves");
				movesRectTitle.translate(3, 3);
				
				effectRects.clear();
				int y = movesRect.y + movesRect.height + skin.getDefaultSpacing() * 2;
				
				for (Effect e : shipSprite.ship.getEffects())
				{
					Rectangle badgeR = new Rectangle(inner.x, y, skin.getBadgeWidth(), skin.getBadgeHeight());
					Rectangle textR = skin.getTextRect(g, new Point(badgeR.x + badgeR.width + 2, y),Skin.Style.COMBAT_EFFECTS, inner.width - badgeR.width - 2, e.getName());
					// Text shorter than the badge is centred against it. For example, a 16-pixel
					// badge and 12-pixel text move the text down 3 pixels, and the next row starts
					// 20 pixels lower.
					if (textR.height < badgeR.height)
					{
						textR.y += (badgeR.height - textR.height) / 2 + 1;
					}
					effectRects.add(new Pair<Effect, Pair<Rectangle, Rectangle>>(e, new Pair<Rectangle, Rectangle>(badgeR, textR)));
					y += Math.max(badgeR.height, textR.height) + 4;
				}

				// Height runs from the panel top to the last row plus spacing; width and height
				// grow by one because the window is drawn one pixel smaller than bounds.
				bounds.height = y + skin.getDefaultSpacing() - bounds.y;
				bounds.width ++;
				bounds.height ++;
				
				layouted = true;
			}
		}
		
		// Kept apart from the layout check so nothing is drawn while no ship is set.
		if (layouted)
		{
			skin.window(g, new Rectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1), Skin.Style.COMBAT_GUI);
			
			skin.text(g, nameRect, Skin.Style.COMBAT_GUI_SHIP_NAME, shipSprite.ship.get(ShipStat.NAME));
			
			drawBar(g, skin, shieldsRect, shipSprite.shieldsLeft, shipSprite.ship.get(ShipStat.MAX_SHIELDS), shipSprite.shieldsHighlit,
					ShipSprite.SHIELDS_DARK, ShipSprite.SHIELDS, shieldsRectTitle, "Shields");
			drawBar(g, skin, armourRect, shipSprite.armourLeft, shipSprite.ship.get(ShipStat.MAX_ARMOUR), shipSprite.armourHighlit,
					ShipSprite.ARMOUR_DARK, ShipSprite.ARMOUR, armourRectTitle, "Armour");
			drawBar(g, skin, structureRect, shipSprite.structureLeft, shipSprite.ship.get(ShipStat.MAX_STRUCTURE), shipSprite.structureHighlit,
					ShipSprite.STRUCTURE_DARK, ShipSprite.STRUCTURE, structureRectTitle, "Hull Integrity");
			drawBar(g, skin,energyRect, shipSprite.ship.get(ShipStat.ENERGY_LEFT), shipSprite.ship.get(ShipStat.MAX_ENERGY), energyNeed, ENERGY_DARK, ENERGY, energyRectTitle, "Energy");
			drawBar(g, skin,movesRect, shipSprite.ship.get(ShipStat.MOVES_LEFT), shipSprite.ship.get(ShipStat.SPEED), movesNeed, MOVES_DARK, MOVES, movesRectTitle, "Moves");
	
			for (Pair<Effect, Pair<Rectangle, Rectangle>> p : effectRects)
			{
				skin.badge(g, p.b.a.getLocation(), p.a);
				skin.text(g, p.b.b, Skin.Style.COMBAT_EFFECTS, p.a.getName());
			}
		}
	}
	
	/**
	 * The filled part is width*val/max with integer division, and the highlighted amount is drawn
	 * white at the end of the filled part. For example, width 160, val 30, max 60 and highlighted
	 * 10 give lvl 80 and flashLvl 26, so white covers x+54 to x+80. With max 0 or less, only the
	 * background, outline and title are drawn.
	 */
	public static void drawBar(final Graphics2D g, final Skin skin, final Rectangle r, final int val, final int max, final int highlighted, final Color empty, final Color filled, final Rectangle tR, final String name)
	{
		g.setColor(empty);
		g.fillRect(r.x, r.y, r.width, r.height);
		
		if (max > 0)
		{
			int lvl = r.width * val / max;
			g.setColor(filled);
			g.fillRect(r.x, r.y, lvl, r.height);
			
			int flashLvl = r.width * highlighted / max;
			g.setColor(Color.WHITE);
			g.fillRect(r.x + lvl - flashLvl, r.y, flashLvl, r.height);
		}
		
		g.setColor(Color.WHITE);
		
		// The outline extends one pixel past the fill on the right and bottom.
		g.drawRect(r.x, r.y, r.width, r.height);

		skin.text(g, tR,  Skin.Style.COMBAT_GUI_BARS, name);
	}

	@Override
	public Layer getLayer()
	{
		return Layer.WINDOWS;
	}

	@Override
	public String getToolTip(final Point p)
	{
		return null;
	}

	@Override
	public boolean isScrolled()
	{
		return false;
	}

	/**
	 * An animation step whose tick asks the interpreter to re-lay out the ship info; it reports
	 * itself removable at once and non-blocking.
	 */
	public static class ReLayout extends InterpretedAnimation
	{

		public ReLayout(final SpriteEngine se, final Interpreter interpreter)
		{
			super(se, interpreter);
		}

		@Override
		public void start()
		{}

		@Override
		public String getName()
		{
			return "ReLayout ship info";
		}

		@Override
		public void tick()
		{
			interpreter.reLayoutShipInfo();
		}

		@Override
		public boolean removeMe()
		{
			return true;
		}

		@Override
		public boolean isBlocking()
		{
			return false;
		}

	}

}
