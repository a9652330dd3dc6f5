/*
 * Draws a beam as a ShotSprite stretched from shooter to target for a fixed number of ticks, then
 * removes it. For flickering or peaked beams, the brightness is recomputed each tick. The hit is
 * reported on the first tick, when ticks equals 1, not when the beam ends.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.WeaponGraphics;
import com.zalnobex.sess.gui.combat.spriteengine.ShotSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.util.Random;

public class ContinuousBeamAnimation extends ShotAnimation {
	
	private static final Random RANDOM = new Random();
	private int ticks = 0;
	private final int numTicks;
	private final ShotSprite shotSprite;
	private final WeaponGraphics.BeamWeaponGraphics bwg;
	
	public ContinuousBeamAnimation(final Shot visual, final SpriteEngine se, final Interpreter interpreter) {
		
		super(visual, se, interpreter);
		
		if (isValid()) {
			bwg = (WeaponGraphics.BeamWeaponGraphics) visual.graphics;
			// Fast resolution shortens the beam to about two thirds. A beamLength of 30 gives
			// 30*2/3+1 = 21 ticks, and the +1 keeps even short beams at one tick or more.
			numTicks = (interpreter.fastCombatResolution()) ? bwg.beamLength * 2/3 + 1 : bwg.beamLength;
			shotSprite = new ShotSprite(bwg);
			shotSprite.setFromTo(from, to);
		} else {
			numTicks = 0;
			shotSprite = null;
			bwg = null;
		}
		
	}
	
	@Override
	public void start() {
		if (shotSprite != null) {
			se.add(shotSprite);
			se.changed(shotSprite.getBounds());
		}
	}
	
	@Override
	boolean freshShot() {
		return ticks == 0;
	}
	
	@Override
	boolean shotJustHit() {
		return ticks == 1;
	}
	
	@Override
	void tickShot() {
		ticks++;
		if (bwg.flicker != 0 || bwg.peak) {
			// Tapered steady hum, with possible variation in brightness.
			final float peakTick = numTicks / 2.0f;
			final float peakIntensity = 1.0f - Math.abs(ticks - peakTick) / peakTick;
			final float flickerIntensity = (1.0f - bwg.flicker) + (RANDOM.nextFloat() * bwg.flicker * 2.0f);
			shotSprite.setIntensity(peakIntensity * flickerIntensity);
			se.changed(shotSprite.getBounds());
		}
		
		if (shotDone()) {
			se.remove(shotSprite);
			// The old area is repainted after removal so the beam disappears from the screen.
			se.changed(shotSprite.getBounds());
		}
	}
	
	@Override
	boolean shotDone() {
		return ticks >= numTicks;
	}
	
}
