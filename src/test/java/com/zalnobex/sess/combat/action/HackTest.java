/*
 * Checks the hack action between two identically built ships on opposing sides. A scripted
 * commander chooses what to hack, and a fixed roll decides whether it works. Each test builds its
 * combat through combat(), runs a Hack via showAction, then inspects ship stats and the side's
 * per-turn flag; the missile case also checks the missile's side and target. Success hangs on the
 * roll against the chance shown in the question, so the rolls 27 and 28 sit on either side of the
 * 28% offered for shields.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.AppliedView;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.InactiveAI;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

import org.junit.Test;

import java.awt.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HackTest {

	/**
	 * Gives the same answer to every question and remembers the last one asked.
	 */
	static class Answering implements Commander {
		final String answer;
		/**
		 * Null until askQuestion is called; it then holds the latest question, so tests can read
		 * its type and the answers offered.
		 */
		Question asked;

		Answering(String answer) {
			this.answer = answer;
		}

		public void setCombat(Combat combat) {}
		public void setSide(Side side) {}
		public void addShip(CombatShip ship) {}
		public void removeShip(CombatShip ship) {}
		public void run() {}
		/**
		 * Accepting every type lets the ship-hack question reach askQuestion instead of being
		 * handled some other way.
		 */
		public boolean supportsQuestionType(String type) { return true; }
		public String askQuestion(Question q) { asked = q; return answer; }
		public boolean getRunEarly() { return false; }
		public CombatPlot surrenderToMePlot() { return null; }
	}

	Side hackers = new Side("Hackers");
	Side victims = new Side("Victims");
	/**
	 * Both ships get the same figures and the same seed, so only the stats set in combat() tell
	 * them apart.
	 */
	CombatShip hacker = new CombatShip("Hacker", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new java.util.Random(1));
	CombatShip victim = new CombatShip("Victim", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new java.util.Random(1));
	AppliedView view = new AppliedView();

	/** Hacking 60 against security 10: 50% before penalties. */
	Combat combat(Answering commander, int roll) {
		// The roll passed in fixes the combat's random source, so each test knows in advance
		// whether the hack lands.
		Combat c = new Combat(new BeamWeaponActionTest.FixedRandom(roll), BaseCombatRules.GRID_X_START,
				BaseCombatRules.GRID_X_END, BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
		c.addSide(hackers);
		c.addSide(victims);
		// Set after construction so that these two values alone give the hack's base chance.
		hacker.set(ShipStat.HACKING, 60);
		victim.set(ShipStat.COMPUTER_SECURITY, 10);
		c.addShip(hackers, hacker, commander, new Point(0, 0), 0.0);
		// Placed ten units along the x axis with the opposite heading, under an inactive AI so it
		// takes no part.
		c.addShip(victims, victim, new InactiveAI(), new Point(10, 0), Math.PI);
		c.setView(view);
		return c;
	}

	@Test
	public void aSuccessfulHackDoesWhatWasChosenAndUsesTheSidesHackForTheTurn() {
		Answering a = new Answering(Hack.SHIELDS);
		Combat c = combat(a, 27);
		Hack h = new Hack(hacker, victim, c);
		assertTrue(h.isAllowed());
		c.showAction(h, h.run());
		assertEquals(Question.SHIP_HACK, a.asked.getType());
		// 50 less the shields' 22 is offered
		assertTrue(a.asked.getAnswers()[2].equals(Hack.SHIELDS + " (28%)"));
		// Roll 27 lies under the 28 offered, so the hack lands and the shields drop from 30 to
		// zero.
		assertEquals(0, victim.get(ShipStat.SHIELDS_LEFT).intValue());
		assertTrue(hackers.getHasHackedThisTurn());
		// A second hack by the same side in the same turn is refused.
		assertFalse(new Hack(hacker, victim, c).isAllowed());
	}

	@Test
	public void aFailedHackAlertsTheTargetForTheRestOfTheCombat() {
		Combat c = combat(new Answering(Hack.SHIELDS), 28);
		Hack h = new Hack(hacker, victim, c);
		c.showAction(h, h.run());
		assertEquals(30, victim.get(ShipStat.SHIELDS_LEFT).intValue());
		assertTrue(victim.get(ShipStat.HACK_FAILED));
		// Clearing the side's flag leaves the victim's failure mark as the only reason for the
		// refusal below.
		hackers.setHasHackedThisTurn(false);
		assertFalse(new Hack(hacker, victim, c).isAllowed());
	}

	@Test
	public void anAbortedHackChangesNothing() {
		Combat c = combat(new Answering(Hack.ABORT), 0);
		Hack h = new Hack(hacker, victim, c);
		c.showAction(h, h.run());
		assertFalse(hackers.getHasHackedThisTurn());
		assertFalse(victim.get(ShipStat.HACK_FAILED));
		assertTrue(new Hack(hacker, victim, c).isAllowed());
	}

	@Test
	public void theEnginesHackStopsTheShipForItsNextTurn() {
		// Roll 0 lies below any chance offered, so the engines hack lands.
		Combat c = combat(new Answering(Hack.ENGINES), 0);
		Hack h = new Hack(hacker, victim, c);
		c.showAction(h, h.run());
		assertEquals(0, victim.get(ShipStat.MOVES_LEFT).intValue());
		assertEquals(0, victim.get(ShipStat.SPEED).intValue());
		// its next turn: still no speed; the turn after, the effect is gone
		victim.effectAndEquipmentTurn();
		assertEquals(0, victim.get(ShipStat.SPEED).intValue());
		victim.effectAndEquipmentTurn();
		assertEquals(6, victim.get(ShipStat.SPEED).intValue());
	}

	@Test
	public void aReprogrammedMissileChangesSidesAndFliesAtItsLauncher() {
		Combat c = combat(new Answering(Hack.RETARGET_MISSILE), 0);
		MissileWeapon launcher = new MissileWeapon("Missile Turret", 2);
		MissileAmmo ammo = new MissileAmmo("Test Missile", "Missile Turret", null, 50, 10, -20, 5);
		victim.give(launcher);
		victim.give(ammo);
		// The victim fires at the hacker, so the missile starts on the victims' side aimed at the
		// hacker.
		MissileWeaponAction launch = new MissileWeaponAction(launcher, ammo, c, victim, hacker);
		c.showAction(launch, launch.run());
		CombatShip missile = null;
		// The launched missile joins the victims' side as a ship and is found by its IS_MISSILE
		// stat; missile stays null if none was added.
		for (CombatShip s : c.getShips(victims)) {
			if (s.get(ShipStat.IS_MISSILE)) missile = s;
		}
		Hack h = new Hack(hacker, missile, c);
		assertTrue(h.isAllowed());
		c.showAction(h, h.run());
		// Reprogramming moves the missile to the hacker's side and points its AI back at the
		// victim that launched it.
		assertSame(hackers, c.getSide(missile));
		assertSame(victim, ((MissileWeapon.MissileAI) c.getCommander(missile)).getTarget());
	}
}
