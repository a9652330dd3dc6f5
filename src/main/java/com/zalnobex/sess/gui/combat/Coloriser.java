package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.MediaProvider;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Makes recoloured copies of images; the original is never changed.
 */
public class Coloriser {
	/**
	 * Paints the tint over the image's opaque parts only, so the outline stays as it was. The
	 * tint's alpha sets how strongly it shows.
	 */
	public static BufferedImage tint(BufferedImage img, Color tint, MediaProvider media) {
		BufferedImage result = media.createImage(img.getWidth(), img.getHeight(), true);
		Graphics2D g = result.createGraphics();
		// The original goes down first: SrcAtop paints only where the destination already has
		// alpha, so tinting an empty image would leave nothing.
		g.drawImage(img, 0, 0, null);
		g.setComposite(AlphaComposite.SrcAtop);
		g.setColor(tint);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return result;
	}

	/**
	 * Returns a see-through copy: alpha 255 keeps the image as it is, 0 hides it.
	 */
	public static BufferedImage transpare(BufferedImage img, int alpha, MediaProvider media) {
		BufferedImage result = media.createImage(img.getWidth(), img.getHeight(), true);
		Graphics2D g = result.createGraphics();
		// Alpha must be 0 to 255; outside that the factor leaves 0..1 and
		// AlphaComposite.getInstance throws. For example, 128 gives about 0.5.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0f));
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return result;
	}
}
