package com.zalnobex.sess.gui.combat.animation;

/**
 * Starts flashing the combat buttons a certain time after the animation is started.
 *
 */
public class ButtonFlashAnimation implements Animation {
	
	/**
	 * Counter counts down; after 100 ticks flashing turns on for FLASH ticks, then off for
	 * INTERVAL ticks, repeating.
	 */
	public static final int INITIAL_WAIT = 100; // ticks before the buttons start flashing
	public static final int INTERVAL = 300;
	public static final int FLASH = 40;
	
	private final Interpreter interpreter;
	private int counter = INITIAL_WAIT;
	private boolean flashing = false;
	
	public ButtonFlashAnimation(Interpreter interpreter) {
		this.interpreter = interpreter;
	}
	
	@Override
	public void start() {}
	
	@Override
	public void tick() {
		if (--counter == 0) {
			counter = (flashing) ? INTERVAL : FLASH;
			flashing = !flashing;
			interpreter.flashButtons(flashing);
		}
	}
	
	@Override
	public boolean removeMe() {
		// Never finishes and never blocks, so it keeps flashing until removed by other means.
		return false;
	}
	
	@Override
	public Runnable runThis() {
		return null;
	}
	
	@Override
	public boolean isBlocking() {
		return false;
	}
	
}
