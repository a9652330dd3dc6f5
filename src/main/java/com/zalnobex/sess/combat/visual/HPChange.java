package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatShip;

/**
 * A change to a ship's shields, armour or hull with nothing else to show; the changes of its
 * direction carry the amounts.
 */
public class HPChange implements Visual {
	/**
	 * Only the ship is held; no amounts are carried by this visual itself.
	 */
	public final CombatShip ship;

	public HPChange(CombatShip ship) {
		this.ship = ship;
	}
}
