/*
 * Holds only the ship that blows up, for a view to animate.
 */
package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatShip;

/**
 * A ship blowing up.
 */
public class ShipExplosion implements Visual {
	public final CombatShip victim;

	public ShipExplosion(CombatShip victim) {
		this.victim = victim;
	}
}
