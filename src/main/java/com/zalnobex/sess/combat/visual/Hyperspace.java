package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatShip;

/**
 * A ship jumping to hyperspace, leaving the combat.
 */
public class Hyperspace implements Visual {
	/**
	 * Only the leaving ship is held; its side is not recorded here.
	 */
	public final CombatShip ship;

	public Hyperspace(CombatShip ship) {
		this.ship = ship;
	}
}
