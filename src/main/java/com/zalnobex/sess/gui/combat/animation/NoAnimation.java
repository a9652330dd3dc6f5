/*
 * A do-nothing animation that is never blocking and always reports itself finished, so it can be
 * dropped right away without waiting.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

public class NoAnimation extends InterpretedAnimation {

	public NoAnimation(SpriteEngine se, Interpreter interpreter) {
		super(se, interpreter);
	}

	@Override public void start() {}

	@Override public void tick() {}

	@Override public boolean removeMe() {
		return true;
	}

	@Override public boolean isBlocking() { return false; }

	@Override public String getName() {
		return "No animation.";
	}
}
