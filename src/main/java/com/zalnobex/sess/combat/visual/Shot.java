/*
 * Carries everything a view needs to animate one shot: the firing and target ships, the weapon's
 * graphics and shot speed, and the hit location.
 */
package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.HitLocation;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

/**
 * One shot of a weapon from one ship at another, hit or miss.
 */
public class Shot implements Visual {
	public final CombatShip from;
	public final CombatShip to;
	public final WeaponGraphics graphics;
	public final CombatRules.ShotSpeed shotSpeed;
	public final HitLocation hitLocation;

	/**
	 * All five fields are final and set once here, so a shot never changes after it is built.
	 */
	public Shot(CombatShip from, CombatShip to, WeaponGraphics graphics, CombatRules.ShotSpeed shotSpeed,
			HitLocation hitLocation) {
		this.from = from;
		this.to = to;
		this.graphics = graphics;
		this.shotSpeed = shotSpeed;
		this.hitLocation = hitLocation;
	}
}
