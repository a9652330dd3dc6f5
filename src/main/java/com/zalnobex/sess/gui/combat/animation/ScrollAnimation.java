package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

/**
 * Animation for screen scrolling.
 * Doesn't scroll screen by amount of pixels, scrolls it by velocity.
 */
public class ScrollAnimation implements Animation {
	
	public static final int SCROLL_SPEED = 24;
	public static final int SCROLL_INSET = 12;
	
	/**
	 * The mouse-driven (dx/dy) and key-driven (keyDx/keyDy) scroll velocities are stored
	 * separately and added together on each tick.
	 */
	public int dx;
	public int dy;
	public int keyDx;
	public int keyDy;
	
	private final SpriteEngine se;

	public ScrollAnimation(SpriteEngine se) {
		this.se = se;
	}
	
	@Override public void start() {}
	
	@Override public void tick() {
		se.setScroll(se.getXScroll() + dx + keyDx, se.getYScroll() + dy + keyDy);
	}

	/**
	 * Scrolling is permanent. Zero velocity simply means no movement.
	 */
	@Override public boolean removeMe() {
		return false;
	}
	
	@Override public Runnable runThis() {
		return null;
	}

	/** True if the screen is actually scrolling right now. */
	public boolean active() {
		return (dx != 0 || dy != 0 || keyDx != 0 || keyDy != 0);
	}
	
	@Override public String toString() {
		return "Scrolling by " + dx + "/" + dy + " and " + keyDx + "/" + keyDy + " per tick.";
	}

	@Override public boolean isBlocking() { return false; }
}
