/*
 * Shows a text notice over the sprite engine's area for a number of ticks and blocks while it is
 * up. Fast combat resolution replaces the requested duration with 9 ticks.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.gui.combat.spriteengine.NoticeSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Rectangle;

public class ShowNotice extends InterpretedAnimation {
	
	private final NoticeSprite sprite;
	private final String text;
	private int ticksLeft;

	public ShowNotice(String text, int ticks, SpriteEngine se, Interpreter interpreter) {
		super(se, interpreter);
		this.text = text;
		this.ticksLeft = interpreter.fastCombatResolution() ? 9 : ticks;
		sprite = new NoticeSprite(text, new Rectangle(se.getBounds()), interpreter.getSkin());
	}

	@Override public void start() {
		se.add(sprite);
		se.changedUnScrolled(sprite.getBounds());
		
	}
	
	@Override public String getName() {
		return "Show overlay notice saying \"" + text + "\"";
	}

	@Override public void tick() {
		ticksLeft--;
		// The sprite is only taken off the engine here, on the tick where the count falls to zero
		// or below.
		if(!removeMe()) return;
		se.remove(sprite);
		se.changedUnScrolled(sprite.getBounds());
	}

	@Override public boolean removeMe() {
		return ticksLeft <= 0;
	}

	@Override public boolean isBlocking() { return true; }}
