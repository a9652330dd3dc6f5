/*
 * Draws a large centred text notice on the overlay layer within a fixed, unscrolled rectangle.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Layer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class NoticeSprite implements Sprite
{
	private static final int BORDER = 50;

	private final Rectangle bounds;
	
	private final String text;
	
	private final Skin skin;

	public NoticeSprite(final String text, final Rectangle bounds, final Skin skin)
	{
		this.text = text;
		this.bounds = bounds;
		this.skin = skin;
	}

	@Override
	public Rectangle getBounds()
	{
		// Returns a copy, so callers cannot move the stored bounds.
		return new Rectangle(bounds);
	}

	@Override
	public void draw(final Graphics2D g)
	{
		// Text wraps to the bounds width less a 50-pixel margin on each side. It is centred
		// horizontally and placed a third of the way down the spare height, e.g. 600-high bounds
		// and 60-high text put it 180 pixels below the top.
		Rectangle r = skin.getTextRect(g, new Point(0, 0), Skin.Style.COMBAT_NOTICE_BIG, bounds.width - BORDER * 2, text);
		
		r.x = bounds.x + (bounds.width - r.width) / 2;
		r.y = bounds.y + (bounds.height - r.height) / 3;
		
		skin.text(g, r, Skin.Style.COMBAT_NOTICE_BIG, text);
	}

	@Override
	public Layer getLayer()
	{
		return Layer.OVERLAY;
	}

	@Override
	public boolean isScrolled()
	{
		return false;
	}

	@Override
	public String getToolTip(final Point p)
	{
		return null;
	}

	
	
}
