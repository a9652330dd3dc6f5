package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.WeaponGraphics;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Abstract class for all shot animations, i.e. bullets and lasers.
 * Ticks the shot using the shot-specific ticker methods and controls timing for the hit explosion.
 */
public abstract class ShotAnimation extends InterpretedAnimation {
	
	private static final Random RANDOM = new Random();
	
	final Shot visual;
	final ShipSprite actorS;
	final ShipSprite targetS;
	final Point from, to;
	final boolean fast;
	
	abstract boolean freshShot();	// true on the shot's first tick. Used for playing sounds.
	abstract boolean shotJustHit();	// true on the tick the shot hits. Used for triggering damage explosion.
	abstract void tickShot();		// method to animate shot-specific visuals.
	abstract boolean shotDone();	// true once the shot's own visuals are over.
	
	// FACTORY METHOD - makes correct implementation class.
	public static ShotAnimation get(Shot visual, SpriteEngine se, Interpreter interpreter) {
		// Weapons with no graphics, or with an unknown graphics type, still get an animation so
		// that hit effects and timing still run.
		if(visual.graphics == WeaponGraphics.NONE || visual.graphics == null) return new InvisibleShotAnimation(visual, se, interpreter);
		if(visual.graphics instanceof WeaponGraphics.BeamWeaponGraphics) {
			// Beams at light speed or slower show as a continuous beam, and faster beams as a
			// travelling beam.
			if     (visual.shotSpeed.compareTo(CombatRules.ShotSpeed.LIGHT_SPEED) <= 0) return new ContinuousBeamAnimation(visual, se, interpreter);
			else                                                                        return new TravellingBeamAnimation (visual, se, interpreter);
		}
		else {
			if(visual.graphics instanceof WeaponGraphics.ImageWeaponGraphics) return new BulletAnimation(visual, se, interpreter);
			else                                                              return new InvisibleShotAnimation(visual, se, interpreter);
		}
	}
	
	ShotAnimation(Shot visual, SpriteEngine se, Interpreter interpreter) {
		super(se, interpreter);
		this.fast = interpreter.fastCombatResolution();
		this.visual = visual;
		this.actorS = interpreter.getShipSprite(visual.from);
		this.targetS = interpreter.getShipSprite(visual.to);
		// If either ship has no sprite, from and to stay null and every tick is skipped.
		if(isValid()) {
			this.from = CombatUtils.getCenter(actorS.getBounds());
			this.to = getJitteredTo(targetS, visual.hitLocation.hitResult);
		} else { this.from = this.to = null; }
	}

	@Override public void tick() {
		if(!isValid()) return;
		if(freshShot() && visual.graphics.sound != null) interpreter.getMedia().playSound(visual.graphics.sound); //first-time setups here
		tickShot();
		if(shotJustHit()) {
			// The flash is added as its own animation, and this shot waits for it in removeMe.
			if(visual.hitLocation.shieldsHit) se.add(new ShieldFlashAnimation(targetS, visual.hitLocation.shieldsBreak, se, interpreter));
			// Armour damage takes priority: its explosion is sized by armour plus structure
			// damage, and the structure explosion is shown only when no armour was hit.
			if(visual.hitLocation.armourDamage > 0) {
				BufferedImage[] frames = interpreter.getResizableFrames("Armour Explosion", 3).getFrames(explosionSize(visual.hitLocation.armourDamage + visual.hitLocation.structureDamage));
				se.add(new BasicAnimation(to, frames, Layer.EFFECTS, se, interpreter));
				interpreter.getMedia().playSound("armourhit");
			}
			else if(visual.hitLocation.structureDamage > 0) {
				BufferedImage[] frames = interpreter.getResizableFrames("Structure Explosion", 3).getFrames(explosionSize(visual.hitLocation.structureDamage));
				se.add(new BasicAnimation(to, frames, Layer.EFFECTS, se, interpreter));
				interpreter.getMedia().playSound("structurehit");
			}
		}
	}

	@Override public boolean removeMe() {
		// The shot is blocking until both its own visuals and the target's shield flash have
		// finished.
		return !isValid() || (shotDone() && shieldDone());
	}
	
	boolean isValid() {
		return actorS != null && targetS != null;
	}
	
	boolean shieldDone() {
		return targetS.shieldFlashFrame >= ShipSprite.SHIELD_FLASH_FRAMES;
	}

	@Override public String getName() {
		return visual.from + " shoots at " + visual.to;
	}
	
	/** Screen speed in pixels per tick for the given shot speed. */
	final int getScreenSpeed(CombatRules.ShotSpeed ss) {
		return getBaseScreenSpeed(ss);
	}
	
	/** Base screen speed in pixels per tick for the given shot speed. */
	static final int getBaseScreenSpeed(CombatRules.ShotSpeed ss) {
		switch(ss) {
			case VERY_SLOW:   return 6;
			case SLOW:        return 10;
			case MEDIUM:      return 18;
			case FAST:        return 30;
			default:          return 40;
		}
	}
	
	/** Generates a random point at some distance from the centre of the ship sprite, for where the shot actually hits. */
	static Point getJitteredTo(ShipSprite targetS, CombatRules.HitResult hr) {
		// The hit offset is chosen uniformly between the min and max multiples of the target's
		// spin size. A WIDE_MISS lands 1.8 to 3.5 sizes from the centre, which is outside the
		// ship.
		double relativeDistanceFromCentre = offCentreMultMin(hr) + (RANDOM.nextDouble() * (offCentreMultMax(hr) - offCentreMultMin(hr)));
		double direction = RANDOM.nextDouble() * Math.PI * 2;
		int size = targetS.graphics.spinSize;
		// Truncation to int rounds toward zero.
		int xJitter = (int)(Math.cos(direction) * relativeDistanceFromCentre * size);
		int yJitter = (int)(Math.sin(direction) * relativeDistanceFromCentre * size);
		Point p = CombatUtils.getCenter(targetS.getBounds());
		p.x += xJitter;
		p.y += yJitter;
		return p;
	}
	
	static double offCentreMultMin(CombatRules.HitResult hr) {
		switch(hr) {
			case WIDE_MISS:   return 1.8;
			case NORMAL_MISS: return 1.1;
			case NARROW_MISS: return 0.9;
			case NARROW_HIT:  return 0.2;
			case NORMAL_HIT:  return 0.05;
			case PERFECT_HIT: return 0;
			default:          return 0;
		}
	}
	
	static double offCentreMultMax(CombatRules.HitResult hr) {
		switch(hr) {
			case WIDE_MISS:   return 3.5;
			case NORMAL_MISS: return 1.8;
			case NARROW_MISS: return 1.1;
			case NARROW_HIT:  return 0.4;
			case NORMAL_HIT:  return 0.2;
			case PERFECT_HIT: return 0.05;
			default:          return 0;
		}
	}
	
	public static int explosionSize(int damage) {
		// Growth follows the truncated square root, capped at 70 px. Damage 25 gives 12 + 5*4 =
		// 32, and damage 400 or more gives the cap.
		return Math.min(70, 12 + (int)Math.sqrt(damage) * 4);
	}

	@Override public boolean isBlocking() { return true; }
}
