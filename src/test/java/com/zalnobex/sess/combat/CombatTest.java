package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewRoster;
import com.zalnobex.sess.DifficultyLevel;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.InertShipController;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.MissionLength;
import com.zalnobex.sess.NebulaGrids;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.sess.combat.strategyai.FleetAI;
import com.zalnobex.sess.combat.visual.MissileLaunch;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.combat.visual.Shot;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CombatTest {

	static Combat newCombat(long seed) {
		return new Combat(new Random(seed), BaseCombatRules.GRID_X_START, BaseCombatRules.GRID_X_END,
				BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
	}

	/**
	 * The player's ship, armed with a laser turret and a missile launcher with two missiles, meets
	 * an Ocranian cruiser; both sides are played by the strategy AI until one side is destroyed,
	 * disabled or gone. The player's spaceship then finds the result on its combat ship and loses
	 * the missiles it fired.
	 */
	@Test
	public void aWholeCombatAgainstAnArmouryShipRunsToItsEnd() {
		NebulaGrids.init();
		Universe u = new Universe(null, 11, MissionLength.SHORT, DifficultyLevel.EASY, new MediaProvider(null));
		// the crew includes the engineer who fits the weapons
		Spaceship player = EncounterDriver.addPlayerShip(u, "Muon", 1000,
				CrewRoster.getCrew("Ann", "Tester", Gender.FEMALE, u.getRandom(), u), new InertShipController(u));
		player.give(Cargos.getMissileTurret(u));
		player.give(Cargos.getNuclearMissile(u));
		player.give(Cargos.getNuclearMissile(u));
		player.commitAddonChanges();
		int cargoBefore = player.cargo.getCurrent().size();

		Combat c = newCombat(3);
		Side me = new Side("Me");
		Side ocranians = new Side("Ocranians");
		c.addSide(me);
		c.addSide(ocranians);
		FleetAI myAI = new FleetAI(new AISettings());
		CombatShip mine = player.getResetCombatShip(c, me, myAI, true);
		c.addShip(me, mine, myAI);
		CombatShip cruiser = Armoury.getOcranianCruiser(u);
		c.addShip(ocranians, cruiser, new FleetAI(new AISettings()));
		AppliedView view = new AppliedView();
		c.setView(view);

		c.run();

		assertTrue(view.layoutDone);
		assertTrue(view.finished);
		assertFalse(c.moreThanOneSideStillExists());
		assertTrue("combat lasted some turns", c.getTurnNumber() > 1);
		// one side is out: destroyed, disabled or gone
		boolean mineOut = !mine.isAlive() || mine.isDisabled() || !mine.get(ShipStat.IS_PRESENT);
		boolean cruiserOut = !cruiser.isAlive() || cruiser.isDisabled() || !cruiser.get(ShipStat.IS_PRESENT);
		assertTrue(mineOut || cruiserOut);
		// beams were fired and some hit
		boolean someHit = false;
		for (Shot s : view.visuals(Shot.class)) {
			someHit |= s.hitLocation.hitResult.hit();
		}
		assertTrue(someHit);
		// the loser's hit points fell
		CombatShip loser = cruiserOut ? cruiser : mine;
		assertTrue(loser.get(ShipStat.STRUCTURE_LEFT) < loser.get(ShipStat.MAX_STRUCTURE)
				|| loser.get(ShipStat.SHIELDS_LEFT) < loser.get(ShipStat.MAX_SHIELDS));
		if (!loser.isAlive()) {
			boolean exploded = false;
			for (ShipExplosion e : view.visuals(ShipExplosion.class)) {
				exploded |= e.victim == loser;
			}
			assertTrue(exploded);
		}
		// the outcome goes back to the spaceship that fought
		assertSame(mine, player.getDirtyCombatShip());
		int launchedByMe = 0;
		for (MissileLaunch m : view.visuals(MissileLaunch.class)) {
			if (m.launcher == mine) launchedByMe++;
		}
		player.removeItemsLostInCombat();
		assertEquals(cargoBefore - launchedByMe, player.cargo.getCurrent().size());
		assertNotNull(c.getSides());
	}

	/**
	 * One turn of a jammership (Particle Blaster, 20 damage) set to disable its target, against a
	 * drone whose effective HP is 20 and whose Particle Blaster can't disable the jammership in a
	 * turn, unless the drone also carries a Massive Laser.
	 * @return whether the jammership fired
	 */
	static boolean jammershipSetToDisableFires(boolean droneHasMassiveLaser) {
		NebulaGrids.init();
		Universe u = new Universe(null, 11, MissionLength.SHORT, DifficultyLevel.EASY, new MediaProvider(null));
		Combat c = newCombat(3);
		Side me = new Side("Me");
		Side drones = new Side("Drones");
		c.addSide(me);
		c.addSide(drones);
		AISettings settings = new AISettings();
		settings.disable = true;
		settings.hide = false;
		settings.attacksOfOpportunity = false;
		FleetAI myAI = new FleetAI(settings);
		CombatShip mine = Armoury.getQuarthosianJammership(u);
		c.addShip(me, mine, myAI);
		CombatShip drone = Armoury.getDrone1(u);
		if (droneHasMassiveLaser) drone.give(Armoury.getMassiveLaser());
		c.addShip(drones, drone, new FleetAI(new AISettings()));
		AppliedView view = new AppliedView();
		c.setView(view);
		c.doLayout();

		myAI.run();

		boolean fired = false;
		for (Shot s : view.visuals(Shot.class)) {
			fired |= s.from == mine;
		}
		return fired;
	}

	/**
	 * A fleet set to disable its target holds back a weapon that would finish the target, unless
	 * its own ship is expected to be disabled first.
	 */
	@Test
	public void aShipSetToDisableHoldsItsFinishingShotUnlessItIsAboutToBeDisabled() {
		assertFalse("safe: holds the shot", jammershipSetToDisableFires(false));
		assertTrue("in danger: fires", jammershipSetToDisableFires(true));
	}
}
