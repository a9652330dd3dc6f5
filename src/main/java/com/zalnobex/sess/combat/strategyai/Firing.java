/*
 * Records one planned weapon shot: the equipment fired, the missile ammo for missile weapons (null
 * for beam weapons), the move index it fires at, and its expected damage and hit chance, which
 * FlightPath sums and shifts when paths are joined.
 */
package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

public class Firing {
	public final CombatEquipment w;
	public final MissileAmmo ammo;
	public int sequencePoint;
	public double expectedDamage, hitProbability;
	public double targetDistance;
	
	public Firing(BeamWeapon w) {
		this.w = w;
		this.ammo = null;
	}
	
	public Firing(MissileWeapon w, MissileAmmo ammo) {
		this.w = w;
		this.ammo = ammo;
	}
	
	private Firing(CombatEquipment w, MissileAmmo ammo) {
		this.w = w;
		this.ammo = ammo;
	}
	
	@Override
	public String toString() {
		return "Fire " + w.getName() + " at sequence point " + sequencePoint
			+ " for " + expectedDamage
			+ " expected damage, with a hit probability of " + hitProbability
			+ ".";
	}

	@Override
	public Firing clone() {
		// The copy keeps weapon, ammo, sequence point and expected damage; hit probability and
		// target distance stay 0 in it.
		Firing f2 = new Firing(w, ammo);
		f2.sequencePoint = sequencePoint;
		f2.expectedDamage = expectedDamage;
		return f2;
	}

}
