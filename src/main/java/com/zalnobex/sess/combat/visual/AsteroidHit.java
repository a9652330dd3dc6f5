package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.HitLocation;

/**
 * A ship struck by an asteroid while flying.
 */
public class AsteroidHit implements Visual {
	/**
	 * Holds only who was hit and where; no damage amount travels with this visual.
	 */
	public final CombatShip victim;
	public final HitLocation hitLocation;

	public AsteroidHit(CombatShip victim, HitLocation hitLocation) {
		this.victim = victim;
		this.hitLocation = hitLocation;
	}
}
