package com.zalnobex.sess.gui.combat.spriteengine;

import java.awt.Point;

/**
 * Sprite that receives clicks and hover events. Each return value decides whether the event stops
 * here or reaches the sprites beneath.
 */
public interface ClickableSprite extends Sprite {
	/** Returns true if the click was handled and false if it should propagate to things underneath. */
	boolean click(Point p);
	
	/** Hovering occurs when a mouse moves over the panel.
	 * Returns true if the hover event was handled and false if it should propagate to things underneath.
	 */
	boolean hover(Point p);
	
	/** No-hovering occurs when a mouse leaves the panel.
	 * Returns true if the no-hover event was handled and false if it should propagate to things underneath.
	 */
	boolean noHover();
}
