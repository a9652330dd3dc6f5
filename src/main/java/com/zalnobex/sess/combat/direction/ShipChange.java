package com.zalnobex.sess.combat.direction;

import com.zalnobex.sess.combat.CombatShip;

/**
 * A change to one ship, so views know which ship to redraw after applying it.
 */
public abstract class ShipChange implements Change {
	/**
	 * The ship this change acts on, fixed when the change is built.
	 */
	public final CombatShip ship;

	protected ShipChange(CombatShip ship) {
		this.ship = ship;
	}
}
