package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.combat.Layer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A sprite showing one image with its top left corner at a position. Animations swap the image
 * and move the position from tick to tick.
 */
public class ImageSprite implements Sprite {
	protected BufferedImage image;
	private Point position;
	private final Layer layer;
	private final boolean scrolled;
	private final String toolTip;

	/**
	 * A scrolled sprite without a tool tip.
	 */
	public ImageSprite(Point position, BufferedImage image, Layer layer) {
		this(position, image, layer, true, null);
	}

	public ImageSprite(Point position, BufferedImage image, Layer layer, boolean scrolled, String toolTip) {
		// Copies the point, so later changes to the caller's Point do not move the sprite.
		this.position = new Point(position);
		this.image = image;
		this.layer = layer;
		this.scrolled = scrolled;
		this.toolTip = toolTip;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public void setPosition(Point position) {
		this.position = new Point(position);
	}

	@Override
	public Rectangle getBounds() {
		// Bounds follow the current image. A setImage with a different size changes them, so a
		// swap needs both the old and the new bounds repainted.
		return new Rectangle(position.x, position.y, image.getWidth(), image.getHeight());
	}

	@Override
	public void draw(Graphics2D g) {
		g.drawImage(image, position.x, position.y, null);
	}

	@Override
	public Layer getLayer() {
		return layer;
	}

	@Override
	public boolean isScrolled() {
		return scrolled;
	}

	@Override
	public String getToolTip(Point p) {
		return toolTip;
	}
}
