package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.combat.Layer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A sprite that can be painted by the sprite engine.
 */
public interface Sprite {
    /**
     * Get the bounds of this sprite.
     * @return the rectangle bounding the sprite
     */
    Rectangle getBounds();

    /**
     * Draw this sprite!
     * @param g the graphics object to draw to
     */
    void draw(Graphics2D g);

    /**
     * Get the layer that this sprite should appear on.
     * @return the layer
     */
    Layer getLayer();

    /**
     * Return whether this sprite scrolls with the camera
     * @return whether it scrolls
     */
    boolean isScrolled();

    /**
     * Return this sprite's tool tip, if any.
     * @param p the point over which the user is hovering
     * @return the text to display, or null if no tooltip
     */
    String getToolTip(Point p);
}
