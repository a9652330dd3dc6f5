/*
 * Exercises missile launches: a missile fired from a launcher on side A at a target on side B
 * becomes a ship of its own. Each test plays the missile's turns by calling its commander's run
 * directly. The tests check that the ammo is spent and that the blast damages the target. They
 * also check that the missile destroys itself once it can fly no further, and that ammo fits only
 * the launcher whose name it carries.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.AppliedView;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.InactiveAI;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.visual.MissileLaunch;
import com.zalnobex.sess.combat.visual.ShipExplosion;

import org.junit.Test;

import java.awt.Point;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MissileWeaponActionTest {
	Side a = new Side("A");
	Side b = new Side("B");
	CombatShip shooter = new CombatShip("Shooter", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(1));
	CombatShip target = new CombatShip("Target", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(1));
	MissileWeapon launcher = new MissileWeapon("Missile Turret", 2);
	AppliedView view = new AppliedView();

	/**
	 * The shooter sits at the origin and the target distance units along the x axis; the launcher
	 * is fitted to the shooter on each call.
	 */
	Combat combat(int distance) {
		Combat c = new Combat(new Random(3), BaseCombatRules.GRID_X_START, BaseCombatRules.GRID_X_END,
				BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
		c.addSide(a);
		c.addSide(b);
		c.addShip(a, shooter, new InactiveAI(), new Point(0, 0), 0.0);
		c.addShip(b, target, new InactiveAI(), new Point(distance, 0), Math.PI);
		c.setView(view);
		shooter.give(launcher);
		return c;
	}

	/**
	 * Gives the ammo, asserts the launch is allowed and runs it. The missile is read from the
	 * first MissileLaunch visual the view recorded, which works because each test launches only
	 * once.
	 */
	CombatShip launch(Combat c, MissileAmmo ammo) {
		shooter.give(ammo);
		MissileWeaponAction l = new MissileWeaponAction(launcher, ammo, c, shooter, target);
		assertTrue(l.isAllowed());
		c.showAction(l, l.run());
		return view.visuals(MissileLaunch.class).get(0).missile;
	}

	/**
	 * The launched missile is a ship on the launcher's side; on its turn it flies into the target
	 * and explodes, and its blast damages the target. The ammo is used up.
	 */
	@Test
	public void aMissileFliesIntoItsTargetAndItsBlastDamagesIt() {
		Combat c = combat(8);
		MissileAmmo ammo = new MissileAmmo("Test Missile", "Missile Turret", null, 50, 12, -20, 5);
		CombatShip missile = launch(c, ammo);
		assertEquals(a, c.getSide(missile));
		assertEquals(50, missile.get(ShipStat.MISSILE_DAMAGE).intValue());
		assertFalse(shooter.getEquipment().contains(ammo));
		// The spent ammo is reported through the removed-equipment list, which this call also
		// empties.
		assertTrue(shooter.getAndClearRemovedEquipment().contains(ammo));
		assertFalse(launcher.isReady());

		// Running the missile's commander directly plays its turn without going through the
		// combat's loop.
		c.getCommander(missile).run();

		assertFalse(missile.isAlive());
		assertTrue(view.visuals(ShipExplosion.class).stream().anyMatch(e -> e.victim == missile));
		// a certain hit of 33..50 damage: through the 30 shields into the armour or hull
		assertEquals(0, target.get(ShipStat.SHIELDS_LEFT).intValue());
		assertTrue(target.get(ShipStat.ARMOUR_LEFT) < 10 || target.get(ShipStat.STRUCTURE_LEFT) < 40);
	}

	@Test
	public void aMissileOutOfFuelSelfDestructs() {
		// Sixty units is more than this missile reaches, so it dies on its second turn and leaves
		// the target's shields at 30.
		Combat c = combat(60);
		CombatShip missile = launch(c, new MissileAmmo("Short Missile", "Missile Turret", null, 50, 5, -20, 1));
		c.getCommander(missile).run();
		assertTrue(missile.isAlive());
		c.getCommander(missile).run();
		assertFalse(missile.isAlive());
		assertEquals(30, target.get(ShipStat.SHIELDS_LEFT).intValue());
	}

	@Test
	public void ammoFitsOnlyTheLauncherItNames() {
		Combat c = combat(8);
		// The second name is the launcher the ammo fits, so a missile naming the bay is refused by
		// the turret.
		MissileAmmo other = new MissileAmmo("Bay Missile", "Missile Bay", null, 50, 12, -20, 5);
		shooter.give(other);
		assertFalse(new MissileWeaponAction(launcher, other, c, shooter, target).isAllowed());
	}
}
