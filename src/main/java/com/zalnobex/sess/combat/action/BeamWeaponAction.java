package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.HitLocation;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.direction.TimedDirection;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.combat.visual.Shot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Action of firing a beam weapon at a target ship
 */
public class BeamWeaponAction implements Action {
	private BeamWeapon weapon;
	private Combat combat;
	private CombatShip actor;
	private CombatShip target;

	public BeamWeaponAction(BeamWeapon weapon, Combat combat, CombatShip actor, CombatShip target) {
		this.weapon = weapon;
		this.combat = combat;
		this.actor = actor;
		this.target = target;
	}

	public CombatShip getTarget() {
		return target;
	}

	public CombatShip getActor() {
		return actor;
	}

	public BeamWeapon getWeapon() {
		return weapon;
	}

	public boolean noTarget() {
		return false;
	}

	public int getEnergyUse() {
		return weapon.getEnergy();
	}

	public int getMovesUse() {
		return 0;
	}

	public String getName() {
		return weapon.getName();
	}

	public String getDescription() {
		String s = "";
		if (weapon.getReload() > 1) {
			s += "(" + weapon.getReload() + " turns to reload)\n";
		}
		s += "Odds: " + combat.getRules().getHitOdds(actor, target, CombatUtils.getDistance(actor, target),
				weapon.getAim(), weapon.getName(), weapon.getShotSpeed(), weapon.getNumberOfShots());
		return s;
	}

	public boolean isAllowed() {
		// Firing needs an active actor, a live target, enough energy, a ready weapon and no planet
		// in the line of fire.
		return !actor.isDisabled() && target.isAlive() && weapon.getEnergy() <= actor.get(ShipStat.ENERGY_LEFT) &&
				weapon.isReady() && combat.getObstructingPlanets(actor, target).size() == 0;
	}

	public Directions run() {
		// Marks the weapon fired before any shots are resolved.
		weapon.setFired();
		List<TimedDirection> directions = new ArrayList<>();
		// The energy cost is charged at time 0, even if every shot misses.
		directions.add(new TimedDirection(new Direction(
				Changes.delta(actor, ShipStat.ENERGY_LEFT, -weapon.getEnergy())), 0));
		// A single record carries shields, armour and hull from shot to shot, so later shots see
		// the damage from earlier ones before any change is applied.
		DamageRecord dr = new DamageRecord(target);

		for (int shotNum = 0; shotNum < weapon.getNumberOfShots(); shotNum++) {
			// Shots are spread out in time; shot 2 with an interval of 5 starts at 5 ticks.
			int offset = shotNum * weapon.getShotInterval();
			CombatRules.HitResult hr = combat.getRules().shipHit(target, CombatUtils.getDistance(actor, target),
					weapon.getAim() + actor.get(ShipStat.AIM), weapon.getShotSpeed());
			// Once the target is destroyed, the rest of the shots are drawn as misses.
			if (!dr.shipDestroyed && hr.hit()) {
				dr.hit = true;
				DamageDone dd = getNextDamage(weapon.getDamage(), dr, combat.getRandom());
				if (weapon.getHitEffect() != null) {
					dd.changes.add(Changes.add(target, weapon.getHitEffect()));
				}
				HitLocation hl = new HitLocation(hr, dd.shieldsHit, dd.shieldsBreak, dd.armourDamage, dd.structureDamage);
				Direction d = new Direction(new Shot(actor, target, weapon.getGraphics(), weapon.getShotSpeed(), hl),
						dd.changes);
				directions.add(new TimedDirection(d, offset));
				if (dr.targetStructure <= 0) {
					dr.shipDestroyed = true;
					d.setNextDirection(new Direction(new ShipExplosion(target)));
					// if one shot destroys the target we don't need to keep shooting
					break;
				}
			} else {
				directions.add(new TimedDirection(new Direction(
						new Shot(actor, target, weapon.getGraphics(), weapon.getShotSpeed(), new HitLocation(hr))),
						offset));
			}
		}

		String desc;
		if (dr.hit) {
			// totalDamage counts the rolled damage, including whatever shields or armour absorbed.
			desc = weapon.getName() + " hits " + target.get(ShipStat.NAME) + " for " + dr.totalDamage + " damage";
		} else {
			desc = weapon.getName() + " misses " + target.get(ShipStat.NAME);
		}
		if (dr.shipDestroyed) {
			desc += ", destroying it";
		} else if (weapon.getHitEffect() != null) {
			desc += "(" + weapon.getHitEffect().getName() + ")";
		}
		return new Directions(desc, directions);
	}

	/**
	 * Rolls one hit's damage, takes it through shields, then armour, then hull, and updates dr to
	 * match.
	 */
	public static DamageDone getNextDamage(int damage, DamageRecord dr, Random random) {
		DamageDone dd = new DamageDone();

		// actual damage ranges from 2/3 of the nominal damage up to roughly the full amount
		damage = damage * 2 / 3 + random.nextInt(damage / 3 + 1);
		dr.totalDamage += damage;
		// Counts as a shield hit whenever any shield was up, even if the shields then break.
		dd.shieldsHit = dr.targetShields > 0;
		// When damage equals the shields exactly, the shields take all of it and drop to 0.
		if (dr.targetShields < damage) {
			// shields can't absorb all of the damage
			if (dr.targetShields > 0) {
				// shields absorb what they can and are down to 0
				damage -= dr.targetShields;
				dd.changes.add(Changes.delta(dr.target, ShipStat.SHIELDS_LEFT, -dr.targetShields));
				dr.targetShields = 0;
				dd.shieldsBreak = true;
			}
			// random roll to see whether the armour is bypassed; ships with under 2 max armour always roll 1
			int r = dr.target.get(ShipStat.MAX_ARMOUR) / 2 == 0 ? 1 :
							dr.target.getRandom().nextInt(dr.target.get(ShipStat.MAX_ARMOUR) / 2);
			// With no max armour the roll is 1, so the hull is hit straight away only when there
			// is no armour left.
			if (r > dr.targetArmour) {
				// armour is bypassed, all damage goes to the structure
				dr.targetStructure -= damage;
				dd.changes.add(Changes.delta(dr.target, ShipStat.STRUCTURE_LEFT, -damage));
				dd.structureDamage = damage;
			} else {
				// armour absorbs a fixed part of the damage first
				damage -= dr.target.get(ShipStat.ARMOUR_DMG_ABSORB);
				if (damage > 0) {
					if (dr.targetArmour < damage) {
						// armour is used up and the rest goes to the structure
						damage -= dr.targetArmour;
						dd.changes.add(Changes.delta(dr.target, ShipStat.ARMOUR_LEFT, -dr.targetArmour));
						dr.targetStructure -= damage;
						dd.changes.add(Changes.delta(dr.target, ShipStat.STRUCTURE_LEFT, -damage));
						// Read before the armour left is set to 0, so a later shot sees none.
						dd.armourDamage = dr.targetArmour;
						dd.structureDamage = damage;
						dr.targetArmour = 0;
					} else {
						// armour absorbs the rest of the damage
						dr.targetArmour -= damage;
						dd.changes.add(Changes.delta(dr.target, ShipStat.ARMOUR_LEFT, -damage));
						dd.armourDamage = damage;
					}
				}
			}
		} else {
			// target ship's shields absorb damage
			dr.targetShields -= damage;
			dd.changes.add(Changes.delta(dr.target, ShipStat.SHIELDS_LEFT, -damage));
		}
		return dd;
	}

	public String getShortcut() {
		return null;
	}

	/**
	 * What one hit did, for the hit location display plus the stat changes to apply.
	 */
	public static class DamageDone {
		public boolean shieldsHit = false;
		public boolean shieldsBreak = false;
		public int armourDamage = 0;
		public int structureDamage = 0;
		public ArrayList<Change> changes = new ArrayList<>();
	}

	/**
	 * Running tally of the target's state and the damage done over the shots of one firing
	 */
	public static class DamageRecord {
		public int targetShields;
		public int targetArmour;
		public int targetStructure;
		public boolean shipDestroyed = false;
		public boolean hit = false;
		public int totalDamage = 0;
		public final CombatShip target;

		public DamageRecord(CombatShip target) {
			targetShields = target.get(ShipStat.SHIELDS_LEFT);
			targetArmour = target.get(ShipStat.ARMOUR_LEFT);
			targetStructure = target.get(ShipStat.STRUCTURE_LEFT);
			this.target = target;
		}
	}
}
