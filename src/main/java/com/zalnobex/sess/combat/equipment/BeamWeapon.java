package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

/**
 * A direct-fire weapon: each firing costs energy and sends a volley of shots, spaced in time,
 * each rolled separately against the target; the weapon then reloads for some turns.
 */
public class BeamWeapon extends CombatEquipment {
	protected final int damage;
	protected final int aim;
	protected final CombatRules.ShotSpeed shotSpeed;
	protected final int numberOfShots;
	/**
	 * Animation ticks between the shots of one volley.
	 */
	protected final int shotInterval;
	protected final int energy;
	/**
	 * With reload 0, setFired leaves the weapon ready, so it can fire again at once.
	 */
	protected final int reload;
	protected final WeaponGraphics graphics;
	/**
	 * Null means the weapon has no extra effect on hit.
	 */
	protected Effect hitEffect = null;
	protected int reloadLeft = 0;

	public BeamWeapon(String name, int damage, int aim, CombatRules.ShotSpeed shotSpeed, int numberOfShots,
			int shotInterval, int energy, int reload, WeaponGraphics graphics) {
		super(name);
		this.damage = damage;
		this.aim = aim;
		this.shotSpeed = shotSpeed;
		this.numberOfShots = numberOfShots;
		this.shotInterval = shotInterval;
		this.energy = energy;
		this.reload = reload;
		this.graphics = graphics;
	}

	public int getDamage() { return damage; }

	public int getAim() { return aim; }

	public CombatRules.ShotSpeed getShotSpeed() { return shotSpeed; }

	public int getNumberOfShots() { return numberOfShots; }

	public int getShotInterval() { return shotInterval; }

	public int getEnergy() { return energy; }

	public int getReload() { return reload; }

	public WeaponGraphics getGraphics() { return graphics; }

	public Effect getHitEffect() { return hitEffect; }

	/**
	 * Fireable only once the countdown has reached zero.
	 */
	public boolean isReady() {
		return reloadLeft == 0;
	}

	/**
	 * Starts the countdown at the full reload; with reload 2 the weapon is ready again after two
	 * of its ship's turns have started.
	 */
	public void setFired() {
		reloadLeft = reload;
	}

	@Override
	public void turn() {
		// Stops at zero: reload 2 goes 2, 1, 0 over two calls and then stays 0.
		reloadLeft = reloadLeft > 0 ? reloadLeft - 1 : reloadLeft;
	}

	@Override
	public void reset() {
		// Clears any leftover countdown, so every combat starts with the weapon ready.
		reloadLeft = 0;
	}
}
