/*
 * Flashes a shield hit on a ship sprite. Start claims the sprite's flash slot and resets its
 * frame. Each tick advances the frame, or jumps it to the end when collapsing, until the slot is
 * cleared.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

/**
 * Flashes the shield of a ship sprite, or collapses it straight away.
 */
public class ShieldFlashAnimation extends InterpretedAnimation {
	
	private final ShipSprite sprite;
	private boolean collapse;
	
	public ShieldFlashAnimation(ShipSprite sprite, boolean collapse, SpriteEngine se, Interpreter interpreter) {
		super(se, interpreter);
		this.sprite = sprite;
		this.collapse = collapse;
	}
	
	@Override public void start() {
		// The sprite has one flash slot, so a later flash started on the same sprite takes it over
		// and ends this one.
		sprite.shieldFlashAnimation = this;
		sprite.shieldFlashFrame = 0;
		se.changed(sprite.getBounds());
		interpreter.getMedia().playSound("shieldhit");
	}

	@Override public String getName() {
		return sprite.ship + " shield flash";
	}

	@Override public void tick() {
		if(removeMe()) return;
		se.changed(sprite.getBounds());
		if(collapse) sprite.shieldFlashFrame = ShipSprite.SHIELD_FLASH_FRAMES;
		else sprite.shieldFlashFrame++;
		// Clearing the slot is what ends this animation, because removeMe compares the slot to
		// this.
		if(sprite.shieldFlashFrame >= ShipSprite.SHIELD_FLASH_FRAMES) sprite.shieldFlashAnimation = null;
	}

	@Override public boolean removeMe() {
		return sprite.shieldFlashAnimation != this;

	}

	@Override public boolean isBlocking() { return true; }
}
