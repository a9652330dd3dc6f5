package com.zalnobex.sess.gui.combat.animation;

/**
 * A unit of combat GUI animation driven one tick at a time; start is called once before the first
 * tick, and removeMe is polled after ticks to decide when to drop it.
 */
public interface Animation {
	
	/**
	 * Start the animation.
	 * 
	 * <p>This method will probably contain calls to SpriteEngine.add() and SpriteEngine.changed().
	 */
	void start();
	
	
	/**
	 * Tick the animation.
	 * Animations should not sleep, but should instead manage their own counters for how many ticks have already passed.
	 */
	void tick();
	
	
	/**
	 * Determines whether the animation is finished or not.
	 * 
	 * @return true if the animation is finished, otherwise try again after the next tick.
	 */
	boolean removeMe();
	
	
	/**
	 * If the Animation needs some code to be run after it is finished or aborted, return it as a Runnable.
	 */
	Runnable runThis();
	
	
	/**
	 * Will freeze the main combat GUI (but not other discrete animations) until the animation is finished.
	 */
	boolean isBlocking();
}
