/*
 * A one-off, non-blocking animation that, on tick, reports the sprite's bounds to the sprite
 * engine so it is redrawn. removeMe() always returns true, and a null sprite is skipped.
 */
package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.gui.combat.animation.Animation;
import com.zalnobex.sess.gui.combat.spriteengine.Sprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

public class UpdateSpriteAppearance implements Animation {
	public final Sprite sprite;
	public final SpriteEngine se;

	public UpdateSpriteAppearance(Sprite sprite, SpriteEngine se) {
		this.sprite = sprite;
		this.se = se;		
	}

	@Override
	public void start() {}

	@Override
	public void tick() {
		if (sprite!=null)
			se.changed(sprite.getBounds());
	}

	@Override
	public boolean removeMe() {
		return true;
	}

	@Override
	public Runnable runThis() { return null; }

	@Override
	public boolean isBlocking() {
		return false;
	}
}
