package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatShip;

/**
 * A missile, itself a ship, appearing at the ship that launched it.
 */
public class MissileLaunch implements Visual {
	public final CombatShip launcher;
	public final CombatShip missile;

	/**
	 * The missile comes as a ship of its own beside its launcher, which gives where it first
	 * appears.
	 */
	public MissileLaunch(CombatShip launcher, CombatShip missile) {
		this.launcher = launcher;
		this.missile = missile;
	}
}
