/*
 * Shows a pending HP change on a ship's health bars for CHANGE_FLASH_LENGTH ticks, then commits it
 * into the sprite's remaining shields, armour and structure. The sprite's hpChangeAnimation field
 * marks the one change still in charge of that ship. A newer change started on the same sprite
 * absorbs the older one's deltas, and the older one then finishes without committing. A change
 * with all three deltas zero does nothing and reports finished at once.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

/**
 * Highlights the ship health bars to show a change in HP.
 *
 */
public class HPChangeAnimation extends InterpretedAnimation {
	
	public static final int CHANGE_FLASH_LENGTH = 7;
	
	private final ShipSprite sprite;
	private int dShields, dArmour, dStructure;
	private int frame = 0;
	
	public HPChangeAnimation(final ShipSprite sprite,
			final int dShields, final int dArmour, final int dStructure,
			final SpriteEngine se, final Interpreter interpreter) {
		
		super(se, interpreter);
		this.sprite = sprite;
		this.dShields = dShields;
		this.dArmour = dArmour;
		this.dStructure = dStructure;
		
	}
	
	private boolean noChange() {
		return dShields == 0 && dArmour == 0 && dStructure == 0;
	}
	
	@Override
	public void start() {
		if (noChange()) return;
		
		if (sprite.hpChangeAnimation != null) {
			subsume(sprite.hpChangeAnimation);
		}
		
		sprite.hpChangeAnimation = this;
		// Highlights hold the negated deltas. For example, a loss of 10 shields (dShields -10)
		// sets shieldsHighlit to 10.
		sprite.shieldsHighlit = -dShields;
		sprite.armourHighlit = -dArmour;
		sprite.structureHighlit = -dStructure;
		se.changed(sprite.getBounds());
		interpreter.updateShipInfo();
	}
	
	@Override
	public String getName() {
		return "Animating HP change for " + sprite.ship + " " +
				dShields + "/" + dArmour + "/" + dStructure;
	}
	
	/**
	 * Assumes the work of another HPChangeAnimation, effectively aborting the other.
	 */
	private void subsume(final HPChangeAnimation other) {
		// The absorbed animation will never commit. Its deltas are therefore folded in here, and
		// its disable notice is raised now.
		dShields += other.dShields;
		dArmour += other.dArmour;
		dStructure += other.dStructure;
		if (other.thisDisablesShip()) {
			se.add(new ShowNotice(sprite.ship.get(ShipStat.NAME) + " disabled", 50, se, interpreter));
		}
	}
	
	public void commit() {
		// This is checked before structureLeft is updated, because thisDisablesShip compares
		// against the pre-change structure.
		if (thisDisablesShip()) {
			se.add(new ShowNotice(sprite.ship.get(ShipStat.NAME) + " disabled", 50, se, interpreter));
		}
		
		sprite.shieldsLeft += dShields;
		sprite.armourLeft += dArmour;
		sprite.structureLeft += dStructure;
		sprite.shieldsHighlit = 0;
		sprite.armourHighlit = 0;
		sprite.structureHighlit = 0;
		se.changed(sprite.getBounds());
		interpreter.updateShipInfo();
		sprite.hpChangeAnimation = null;
	}
	
	/**
	 * @return true if this HPChangeAnimation takes the ship's structure from at least half its maximum
	 * to below half, without destroying it.
	 */
	private boolean thisDisablesShip() {
		// Example: maxStructure 100 gives a threshold of 50. Structure 60 with dStructure -20 ends
		// at 40 and disables the ship. With dStructure -60 it ends at 0, which does not count as
		// disabled.
		final int disableThreshold = sprite.maxStructure / 2;
		return sprite.structureLeft >= disableThreshold &&
				sprite.structureLeft + dStructure < disableThreshold &&
				sprite.structureLeft + dStructure > 0;
	}
	
	@Override
	public void tick() {
		if (noChange()) return;
		
		if ((++frame) == CHANGE_FLASH_LENGTH) {
			// Only the animation that still owns the sprite commits. One that was absorbed ends
			// through removeMe instead.
			if (sprite.hpChangeAnimation == this) {
				commit();
			}
		}
	}
	
	@Override
	public boolean removeMe() {
		return noChange() || sprite.hpChangeAnimation != this;
	}
	
	@Override
	public boolean isBlocking() {
		return false;
	}
	
}
