/*
 * Draws a planet image that can be switched to a red-tinted copy to mark that it obstructs a
 * target, with a centred notice printed over it while tinted. The tinted copy is made on first use
 * and reused; setObstructing swaps which image the inherited draw uses.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Coloriser;
import com.zalnobex.sess.gui.combat.Layer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class PlanetSprite extends ImageSprite
{
	public static final String OBSTRUCTION_NOTICE = "PLANET HIDES TARGET";
	public static final String OBSTRUCTION_NOTICE_SHORT = "HIDES TARGET";
	public static final Color TINT = new Color(255, 0, 0, 91);
	public static final int MIN_OBSTRUCTION_NOTICE_BORDER = 30;
	
	private final MediaProvider media;
	
	private final Skin skin;
	
	private BufferedImage tintedImg;
	
	private final BufferedImage original;
	
	
	private boolean tinted = false;
	
	public boolean getObstructing()
	{
		return tinted;
	}
	
	public void setObstructing(final boolean tinted)
	{
		this.tinted = tinted;
		// Replaces the parent sprite's image field, so the next draw shows the chosen version.
		image = tinted ? getTintedImage() : original;
	}
	
	public PlanetSprite(final Point position, final BufferedImage image, final MediaProvider media, final Skin skin)
	{
		super(position, image, Layer.PLANET, true, null);
		this.media = media;
		this.skin = skin;
		original = image;
	}
	
	private BufferedImage getTintedImage()
	{
		if (tintedImg == null)
		{
			tintedImg = Coloriser.tint(original, TINT, media);
		}
		return tintedImg;
	}
	
	@Override
	public void draw(final Graphics2D g)
	{
		super.draw(g);
		
		if (tinted)
		{
			Rectangle bounds = getBounds();
			boolean smallText = false;
			// The full notice is measured at a 1000-pixel width; if that leaves less than a
			// 30-pixel margin across the planet, the short text in the small style is used
			// instead.
			Rectangle noticeR = skin.getTextRect(g, new Point(0, 0), Skin.Style.OBSTRUCTION_NOTICE, 1000, OBSTRUCTION_NOTICE);
			if (noticeR.width > bounds.width - MIN_OBSTRUCTION_NOTICE_BORDER)
			{
				noticeR = skin.getTextRect(g, new Point(0, 0), Skin.Style.OBSTRUCTION_NOTICE_SMALL , 1000, OBSTRUCTION_NOTICE_SHORT);
				smallText = true;
			}
			// The notice is skipped entirely when even the chosen text is not narrower than the
			// planet.
			if (noticeR.width < bounds.width)
			{
				noticeR.x = bounds.x + (bounds.width - noticeR.width) / 2;
				noticeR.y = bounds.y + (bounds.height - noticeR.height) / 2;
				skin.text(g, noticeR, (smallText ? Skin.Style.OBSTRUCTION_NOTICE_SMALL : Skin.Style.OBSTRUCTION_NOTICE), smallText ? OBSTRUCTION_NOTICE_SHORT : OBSTRUCTION_NOTICE);
			}
		}
	}
}
