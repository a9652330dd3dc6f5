package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BaseCombatRulesTest {

	/**
	 * The odds shown on the combat screen list each aim bonus as a line like the weapon's own.
	 */
	@Test
	public void theHitOddsListACrewMembersAimBonus() {
		CombatShip actor = new CombatShip("Muon", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(2));
		CombatShip target = new CombatShip("Drone", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(3));
		// The effect's name is the label that appears in brackets on its odds line.
		actor.addEffect(new ChangeIntShipStatEffect("Novotny: Gunner", "effects/Gunner.png", ShipStat.AIM, 10));
		String odds = new BaseCombatRules(new Random(1)).getHitOdds(actor, target, 10, 9, "Railgun", CombatRules.ShotSpeed.FAST, 1);
		assertTrue(odds, odds.contains("\n+ 10 (Novotny: Gunner)\n"));
	}

	/**
	 * The headline odds are what the lines under them add up to, the weapon's own aim among them,
	 * as the shot itself counts them.
	 */
	@Test
	public void theHeadlineOddsAreTheSumOfTheLinesUnderThem() {
		CombatShip actor = new CombatShip("Muon", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(2));
		CombatShip target = new CombatShip("Drone", 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(3));
		// A weapon aim of -9 appears as "- 9 (Railgun)", with a space between the sign and the
		// number.
		String[] lines = new BaseCombatRules(new Random(1)).getHitOdds(actor, target, 10, -9, "Railgun", CombatRules.ShotSpeed.FAST, 1).split("\n");
		int sum = 0;
		for (int i = 1; i < lines.length; i++) {
			// Dropping the spaces before " (" turns "- 9" into "-9", which parseInt accepts.
			sum += Integer.parseInt(lines[i].substring(0, lines[i].indexOf(" (")).replace(" ", ""));
		}
		assertTrue(lines[2], lines[2].startsWith("- 9 (Railgun)"));
		assertEquals(sum + "%", lines[0]);
	}
}
