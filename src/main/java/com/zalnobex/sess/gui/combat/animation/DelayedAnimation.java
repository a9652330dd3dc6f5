package com.zalnobex.sess.gui.combat.animation;

public class DelayedAnimation implements Animation {
	
	private int ticksLeft;
	private boolean started;
	private final Animation animation;
	
	public DelayedAnimation(final int ticks, final Animation animation, final boolean fast) {
		// Fast mode shortens the wait to two thirds, truncating, e.g. 10 gives 6.
		ticksLeft = (fast) ? ticks * 2/3 : ticks;
		this.animation = animation;
	}
	
	@Override
	public void start() {
		// nothing, the animation will start itself when ready
	}
	
	@Override
	public void tick() {
		if (ticksLeft > 0) {
			ticksLeft--;
		} else {
			// The wrapped animation is started only once, on the first tick after the delay runs
			// out, so start side effects are not fired early.
			if (!started) {
				animation.start();
				started = true;
			}
			animation.tick();
		}
	}
	
	@Override
	public boolean removeMe() {
		if (ticksLeft == 0) {
			return animation.removeMe();
		} else {
			return false;
		}
	}
	
	@Override
	public Runnable runThis() {
		// Cleanup code is only exposed after the delay, since the wrapped animation has not run
		// before then.
		return (ticksLeft == 0) ? animation.runThis() : null;
	}
	
	@Override
	public String toString() {
		return (ticksLeft > 0) ? ("In " + ticksLeft + " ticks, " + animation) : animation.toString();
	}
	
	@Override
	public boolean isBlocking() {
		// if animation is delayed, then combat must also be delayed in order to maintain a consistent GUI state
		return ticksLeft > 0 || animation.isBlocking();
	}
}
