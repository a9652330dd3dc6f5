/*
 * Turns an asteroid hit on a ship into visual effects. A single tick queues a shield flash if the
 * shields were hit, and one explosion animation at the ship's centre with a matching sound. It
 * draws no sprite of its own. The constructor resolves the victim's sprite and centre once.
 * Because removeMe always returns true, the animation reports itself finished from the start.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.visual.AsteroidHit;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Point;
import java.awt.image.BufferedImage;

public class AsteroidHitAnimation extends InterpretedAnimation {
	
	private final AsteroidHit visual;
	private final Point centre;
	private final ShipSprite shipSprite;
	
	public AsteroidHitAnimation(final AsteroidHit visual, final SpriteEngine se,
			final Interpreter interpreter) {
		super(se, interpreter);
		this.visual = visual;
		this.shipSprite = interpreter.getShipSprite(visual.victim);
		// centre stays null when the victim has no sprite, and tick then does nothing.
		this.centre = (shipSprite == null) ? null : CombatUtils.getCenter(shipSprite.getBounds());
	}
	
	@Override
	public void start() {
		// nothing
	}
	
	@Override
	public String getName() {
		return "Asteroid hit.";
	}
	
	@Override
	public void tick() {
		if (centre == null) {
			return;
		}
		
		if (visual.hitLocation.shieldsHit) {
			se.add(new ShieldFlashAnimation(shipSprite, visual.hitLocation.shieldsBreak, se, interpreter));
		}
		
		// Armour damage takes precedence. A hit doing 5 armour and 3 structure damage gets one
		// armour explosion sized for 8, not two explosions. The structure branch runs only when no
		// armour was damaged.
		if (visual.hitLocation.armourDamage > 0) {
			final BufferedImage[] frames = interpreter.getResizableFrames("Armour Explosion", 3)
					.getFrames(ShotAnimation.explosionSize(visual.hitLocation.armourDamage + visual.hitLocation.structureDamage));
			se.add(new BasicAnimation(centre, frames, Layer.EFFECTS, se, interpreter));
			interpreter.getMedia().playSound("armourhit");
		} else if (visual.hitLocation.structureDamage > 0) {
			final BufferedImage[] frames = interpreter.getResizableFrames("Structure Explosion", 3)
					.getFrames(ShotAnimation.explosionSize(visual.hitLocation.structureDamage));
			se.add(new BasicAnimation(centre, frames, Layer.EFFECTS, se, interpreter));
			interpreter.getMedia().playSound("structurehit");
		}
	}
	
	@Override
	public boolean removeMe() {
		return true;
	}
	
	@Override
	public boolean isBlocking() {
		return true;
	}
	
}
