/*
 * Moves a rotated image projectile in a straight line from shooter to target. It overrides the
 * shot hooks declared by ShotAnimation. The from and to points, validity and the screen-speed
 * conversion come from that superclass, while this class keeps progress as pixels travelled along
 * the line. An invalid shot gets no sprite, and start then adds nothing.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.WeaponGraphics;
import com.zalnobex.sess.gui.combat.spriteengine.ImageSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Point;

public class BulletAnimation extends ShotAnimation {
	
	private final int distance;
	private int progress;
	private int tick;
	private final double rotation;
	private final int spinOffset;
	private final ImageSprite sprite;
	
	/**
	 * Holds whether the shot was already done at the start of the last tickShot. This makes
	 * shotJustHit true only after the tick on which progress first reached distance.
	 */
	private boolean shotNotJustHit = false;
	
	public BulletAnimation(final Shot visual, final SpriteEngine se, final Interpreter interpreter) {
		
		super(visual, se, interpreter);
		
		if (isValid()) {
			final WeaponGraphics.ImageWeaponGraphics iwg = (WeaponGraphics.ImageWeaponGraphics) visual.graphics;
			rotation = CombatUtils.getDirection(from, to);
			// Example: a 16-pixel image gives spinOffset -8, so the top-left sits half a sprite up
			// and left of the path point.
			spinOffset = -iwg.getSize() / 2; // centres the sprite on the shot position
			final Point spriteTopLeft = new Point(from.x + spinOffset, from.y + spinOffset);
			sprite = new ImageSprite(spriteTopLeft, iwg.getImage(rotation, 0), Layer.SHOT);
			distance = (int) from.distance(to);
		} else {
			sprite = null;
			distance = 0;
			spinOffset = 0;
			rotation = 0;
		}
		
	}
	
	@Override
	public void start() {
		if (sprite != null) {
			se.add(sprite);
			se.changed(sprite.getBounds());
		}
	}
	
	@Override
	boolean freshShot() {
		return progress == 0;
	}
	
	@Override
	boolean shotJustHit() {
		return !shotNotJustHit && shotDone();
	}
	
	@Override
	void tickShot() {
		// Recorded before progress advances, so it reflects the previous tick's state.
		shotNotJustHit = shotDone();
		se.changed(sprite.getBounds());
		
		// Progress is clamped so the last step lands exactly on the target. Example: from (0,0) to
		// (300,400) gives distance 500, and progress 250 yields dx 150 and dy 200. Multiplying
		// before dividing keeps integer precision.
		final int maxProgress = Math.min(distance, progress);
		final int dx = (to.x - from.x) * maxProgress / distance;
		final int dy = (to.y - from.y) * maxProgress / distance;
		
		sprite.setPosition(new Point(from.x + dx + spinOffset,
									 from.y + dy + spinOffset));
		sprite.setImage(((WeaponGraphics.ImageWeaponGraphics) visual.graphics).getImage(rotation, tick++));
		se.changed(sprite.getBounds());
		
		// Progress grows only after the sprite is placed, so the first tick draws at from and
		// freshShot holds until then.
		progress += getScreenSpeed(visual.shotSpeed);
		
		if (shotDone()) {
			se.remove(sprite);
		}
	}
	
	@Override
	boolean shotDone() {
		return progress >= distance;
	}
}
