/*
 * Base class for the action buttons stacked beside a ship: each is an icon button with a label,
 * laid out lazily in draw because text sizes need a Graphics2D. Subclasses supply the action in
 * run and the label in getText. Hover changes refresh the label and discard the layout. Clicks and
 * hovers are ignored until a layout exists.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class ShipButtonSprite implements ClickableSprite
{
	public final GUICommander commander;
	
	public final ShipSprite shipSprite;
	
	public final int totalNumber, index;
	
	public final Skin skin;

	public final MediaProvider media;
	
	public final SpriteEngine se;
	
	public final Interpreter interpreter;
	
	public final int extraHOffset;
	
	public final boolean onLeft;

	private Rectangle bounds;

	private boolean layouted = false;
	
	private Rectangle buttonRect, textRect;
	
	public boolean hover = false;

	public String text;
	
	public String shortcut;
	
	public boolean flashing = false;
	
	public static final int TEXT_WIDTH = 250;

	public ShipButtonSprite(final GUICommander commander, final ShipSprite shipSprite, final SpriteEngine se, final Interpreter interpreter, final Skin skin, final MediaProvider media, final int totalNumber, final int index, final boolean onLeft, final int extraHOffset, final String initialText, final String shortcut)
	{
		this.commander = commander;
		this.shipSprite = shipSprite;
		this.totalNumber = totalNumber;
		this.index = index;
		this.skin = skin;
		this.media = media;
		this.se = se;
		this.interpreter = interpreter;
		this.extraHOffset = extraHOffset;
		this.text = initialText;
		this.onLeft = onLeft;
		this.shortcut = shortcut;
		deLayout();
	}

	public abstract void run();
	
	public abstract String getText();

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
			Rectangle shipB = shipSprite.getGridBounds();
			buttonRect = skin.getIconButtonRect(g, new Point(0, 0), Skin.ButtonIcon.USE);
			textRect = skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_ACTIONS, TEXT_WIDTH, text);

			int vOffset = buttonRect.height + skin.getDefaultSpacing();

			// Buttons are stacked around the ship's vertical centre. With a 20-pixel button,
			// 8-pixel spacing, three buttons and index 1, vOffset is 28 and y is centre minus 42
			// plus 28 plus 4, i.e. centre minus 10.
			buttonRect.y = shipB.y + shipB.height / 2 - (vOffset * totalNumber) / 2 + (vOffset * index) + skin.getDefaultSpacing() / 2;
			textRect.y = buttonRect.y + (buttonRect.height - textRect.height) / 2 + 1;

			// On the left the label sits beyond the button, further from the ship; extraHOffset
			// moves both away from the ship on either side.
			if (onLeft)
			{
				buttonRect.x = (shipB.x) - buttonRect.width - skin.getDefaultSpacing();
				textRect.x = buttonRect.x - textRect.width - skin.getDefaultSpacing();
				buttonRect.x -= extraHOffset;
				textRect.x -= extraHOffset;
			} else
			{
				buttonRect.x = (shipB.x + shipB.width) + skin.getDefaultSpacing();
				textRect.x = buttonRect.x + buttonRect.width + skin.getDefaultSpacing();
				buttonRect.x += extraHOffset;
				textRect.x += extraHOffset;
			}

			// Bounds cover both button and label, though only the button reacts to clicks and
			// hover.
			bounds = new Rectangle(buttonRect);
			bounds.add(textRect);
			layouted = true;
		}

		skin.iconButton(g, buttonRect, Skin.ButtonIcon.USE, hover || flashing);
		skin.text(g, textRect, Skin.Style.COMBAT_ACTIONS, text, shortcutOffset());
	}

	private int shortcutOffset()
	{
		// Position of the shortcut letter in the lower-cased label, e.g. 0 for "m" in "Move..."
		// and 7 in "Cancel Move"; -1 when there is no shortcut or it is absent.
		return shortcut == null ? -1 : text.toLowerCase().indexOf(shortcut, 0);
	}

	public void deLayout()
	{
		// Until the next draw lays the button out, bounds are a 2000-pixel square centred on the
		// ship's top-left corner.
		bounds = new Rectangle(shipSprite.getBounds().x - 1000, shipSprite.getBounds().y - 1000, 2000, 2000);
		layouted = false;
	}

	@Override
	public Layer getLayer()
	{
		// A hovered button moves to the windows layer.
		return hover ? Layer.WINDOWS : Layer.GUI;
	}

	@Override
	public String getToolTip(final Point p)
	{
		return null;
	}

	@Override
	public boolean isScrolled()
	{
		return true;
	}

	@Override
	public boolean click(final Point p)
	{
		if (layouted)
		{
			if (buttonRect.contains(p))
			{
				run();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hover(final Point p)
	{
		if (layouted)
		{
			return updateHover(buttonRect.contains(p));
		}
		return false;
	}

	@Override
	public boolean noHover()
	{
		if (layouted)
		{
			return updateHover(false);
		}
		return false;
	}

	public void setFlashing(final boolean flashing)
	{
		this.flashing = flashing;

	}

	public boolean updateHover(final boolean newHover)
	{
		// Returns true only when the hover state flips; the label is re-read and the layout
		// dropped so the next draw remeasures it.
		if (newHover != hover)
		{
			hover = newHover;
			text = getText();
			deLayout();
			return true;
		}
		return false;
	}

}
