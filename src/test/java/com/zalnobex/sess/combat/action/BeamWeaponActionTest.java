package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.InactiveAI;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.direction.TimedDirection;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

import org.junit.Test;

import java.awt.Point;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The hit and damage rules: a hit is taken by the shields first; what gets through goes to the
 * armour (less its absorption) unless a roll against the armour left bypasses it, and the rest to
 * the hull.
 */
public class BeamWeaponActionTest {

	/**
	 * Every nextInt(bound) answers the same value, capped below the bound.
	 */
	static class FixedRandom extends Random {
		final int value;

		FixedRandom(int value) {
			this.value = value;
		}

		@Override
		public int nextInt(int bound) {
			// Capping at bound - 1 keeps the answer within what nextInt may return for any bound.
			// With bound 15 and value 14, the roll is the highest possible.
			return Math.min(value, bound - 1);
		}
	}

	/** shields 20, armour 30 absorbing 2, hull 50 */
	static CombatShip target(Random armourRoll) {
		// The ship's own Random supplies the armour bypass roll, separately from the damage roll
		// given to getNextDamage.
		return new CombatShip("Target", 0, 0, 20, 0, 30, 0, 50, 0, 2, 0, 0, 5, 0, 1, armourRoll);
	}

	/**
	 * getNextDamage only describes the damage; the target's stats change when each change is
	 * applied.
	 */
	static void apply(BeamWeaponAction.DamageDone dd) {
		for (Change c : dd.changes) {
			c.apply();
		}
	}

	@Test
	public void aHitWithinTheShieldsOnlyLowersTheShields() {
		CombatShip t = target(new FixedRandom(0));
		BeamWeaponAction.DamageRecord dr = new BeamWeaponAction.DamageRecord(t);
		// 12 nominal damage rolls 12*2/3 + 0 = 8
		BeamWeaponAction.DamageDone dd = BeamWeaponAction.getNextDamage(12, dr, new FixedRandom(0));
		apply(dd);
		assertTrue(dd.shieldsHit);
		assertFalse(dd.shieldsBreak);
		// 20 shields less the rolled 8 leaves 12.
		assertEquals(12, t.get(ShipStat.SHIELDS_LEFT).intValue());
		assertEquals(30, t.get(ShipStat.ARMOUR_LEFT).intValue());
		assertEquals(50, t.get(ShipStat.STRUCTURE_LEFT).intValue());
	}

	@Test
	public void whatGetsThroughTheShieldsGoesToTheArmourLessItsAbsorption() {
		CombatShip t = target(new FixedRandom(0));
		t.set(ShipStat.SHIELDS_LEFT, 5);
		BeamWeaponAction.DamageRecord dr = new BeamWeaponAction.DamageRecord(t);
		// 30 nominal rolls 20: 5 to the shields, 15 - 2 absorbed = 13 to the armour
		BeamWeaponAction.DamageDone dd = BeamWeaponAction.getNextDamage(30, dr, new FixedRandom(0));
		apply(dd);
		assertTrue(dd.shieldsBreak);
		// Armour damage is counted after absorption: 15 - 2 = 13.
		assertEquals(13, dd.armourDamage);
		assertEquals(0, dd.structureDamage);
		assertEquals(0, t.get(ShipStat.SHIELDS_LEFT).intValue());
		assertEquals(17, t.get(ShipStat.ARMOUR_LEFT).intValue());
		assertEquals(50, t.get(ShipStat.STRUCTURE_LEFT).intValue());
	}

	@Test
	public void armourThatIsUsedUpPassesTheRestToTheHull() {
		CombatShip t = target(new FixedRandom(0));
		t.set(ShipStat.SHIELDS_LEFT, 0);
		t.set(ShipStat.ARMOUR_LEFT, 4);
		// The record keeps its own armour figure, which getNextDamage lowers, so later shots of a
		// volley see what earlier shots left.
		BeamWeaponAction.DamageRecord dr = new BeamWeaponAction.DamageRecord(t);
		// 30 nominal rolls 20, 2 absorbed: 4 to the armour, 14 to the hull
		BeamWeaponAction.DamageDone dd = BeamWeaponAction.getNextDamage(30, dr, new FixedRandom(0));
		apply(dd);
		assertFalse(dd.shieldsHit);
		assertEquals(4, dd.armourDamage);
		assertEquals(14, dd.structureDamage);
		assertEquals(0, t.get(ShipStat.ARMOUR_LEFT).intValue());
		assertEquals(36, t.get(ShipStat.STRUCTURE_LEFT).intValue());
		// the next shot of the volley finds no armour left
		assertEquals(0, dr.targetArmour);
	}

	@Test
	public void aRollAboveTheArmourLeftBypassesItAndHitsTheHullInFull() {
		// the armour roll is out of max armour / 2 = 15 and comes up 14, above the 10 left
		CombatShip t = target(new FixedRandom(14));
		t.set(ShipStat.SHIELDS_LEFT, 0);
		t.set(ShipStat.ARMOUR_LEFT, 10);
		BeamWeaponAction.DamageRecord dr = new BeamWeaponAction.DamageRecord(t);
		BeamWeaponAction.DamageDone dd = BeamWeaponAction.getNextDamage(30, dr, new FixedRandom(0));
		apply(dd);
		assertEquals(0, dd.armourDamage);
		// A bypass skips the absorption as well: the full 20 reach the hull.
		assertEquals(20, dd.structureDamage);
		assertEquals(10, t.get(ShipStat.ARMOUR_LEFT).intValue());
		assertEquals(30, t.get(ShipStat.STRUCTURE_LEFT).intValue());
	}

	private static Combat combatWith(CombatShip actor, CombatShip target, long seed) {
		Combat c = new Combat(new Random(seed), BaseCombatRules.GRID_X_START, BaseCombatRules.GRID_X_END,
				BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
		Side a = new Side("A");
		Side b = new Side("B");
		c.addSide(a);
		c.addSide(b);
		c.addShip(a, actor, new InactiveAI(), new Point(0, 0), 0.0);
		// The ships are 4 apart on the x axis, facing each other at angles 0 and PI.
		c.addShip(b, target, new InactiveAI(), new Point(4, 0), Math.PI);
		return c;
	}

	/**
	 * This stands in for a view by applying each timed direction's changes in order.
	 */
	private static void applyAll(Directions d) {
		for (TimedDirection td : d.directions) {
			for (Change c : td.direction.changes) {
				c.apply();
			}
		}
	}

	/**
	 * A volley that destroys its target stops there, the destroying shot is followed by the
	 * explosion, and the energy is paid once.
	 */
	@Test
	public void aVolleyStopsWhenItDestroysTheTarget() {
		// Hull 10 and energy 50 are the values this test depends on.
		CombatShip actor = new CombatShip("Gunship", 5, 1, 0, 0, 0, 0, 10, 0, 0, 50, 0, 5, 0, 1, new Random(1));
		CombatShip target = new CombatShip("Hulk", 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 9, 0, 1, new Random(1));
		// certain to hit; 4 shots of 30 damage, the first is enough
		BeamWeapon gun = new BeamWeapon("Test Gun", 30, 1000, CombatRules.ShotSpeed.INSTANT, 4, 5, 20, 2,
				WeaponGraphics.NONE);
		actor.give(gun);
		Combat c = combatWith(actor, target, 5);
		BeamWeaponAction a = new BeamWeaponAction(gun, c, actor, target);
		assertTrue(a.isAllowed());
		Directions d = a.run();
		applyAll(d);
		// the energy direction and one shot
		assertEquals(2, d.directions.size());
		// Index 0 is the energy direction, so the shot comes second.
		Shot shot = (Shot) d.directions.get(1).direction.visual;
		assertTrue(shot.hitLocation.hitResult.hit());
		assertTrue(shot.hitLocation.structureDamage > 0);
		// The explosion is chained to the destroying shot, not added as a separate timed
		// direction.
		assertTrue(d.directions.get(1).direction.nextDirection.visual instanceof ShipExplosion);
		assertFalse(target.isAlive());
		// 50 energy less the gun's 20, paid once even though the volley could have fired 4 shots.
		assertEquals(30, actor.get(ShipStat.ENERGY_LEFT).intValue());
		// reloading for 2 turns
		assertFalse(gun.isReady());
		assertFalse(new BeamWeaponAction(gun, c, actor, target).isAllowed());
	}

	@Test
	public void aShotWithNoChanceMissesAndDoesNoDamage() {
		CombatShip actor = new CombatShip("Gunship", 5, 1, 0, 0, 0, 0, 10, 0, 0, 50, 0, 5, 0, 1, new Random(1));
		CombatShip target = new CombatShip("Dodger", 5, 9, 40, 0, 0, 0, 10, 0, 0, 0, 0, 1, 0, 1, new Random(1));
		// Aim -1000 and a very slow shot push the odds down to no chance at all.
		BeamWeapon gun = new BeamWeapon("Bad Gun", 30, -1000, CombatRules.ShotSpeed.VERY_SLOW, 1, 0, 10, 1,
				WeaponGraphics.NONE);
		actor.give(gun);
		Combat c = combatWith(actor, target, 5);
		Directions d = new BeamWeaponAction(gun, c, actor, target).run();
		applyAll(d);
		Shot shot = (Shot) d.directions.get(1).direction.visual;
		assertFalse(shot.hitLocation.hitResult.hit());
		assertEquals(CombatRules.HitResult.WIDE_MISS, shot.hitLocation.hitResult);
		// A miss leaves the target's 40 shields untouched.
		assertEquals(40, target.get(ShipStat.SHIELDS_LEFT).intValue());
		// A miss still costs the gun's 10 energy: 50 - 10 = 40.
		assertEquals(40, actor.get(ShipStat.ENERGY_LEFT).intValue());
	}
}
