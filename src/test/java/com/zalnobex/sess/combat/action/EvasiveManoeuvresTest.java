package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.TimedDirection;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EvasiveManoeuvresTest {

	/**
	 * The moves left become evasion until the ship's own next turn starts: each point of it takes
	 * the ship's agility off the odds of hitting it.
	 */
	@Test
	public void leftoverMovesMakeTheShipHarderToHitUntilItsNextTurn() {
		// speed 5, agility 3
		CombatShip ship = new CombatShip("Dodger", 5, 3, 0, 0, 0, 0, 10, 0, 0, 0, 0, 4, 0, 1, new Random(1));
		BaseCombatRules rules = new BaseCombatRules(new Random(1));
		// These are the odds of hitting this ship with aim 10, modifier 0 and a fast shot.
		int before = rules.getOdds(ship, 10, 0, CombatRules.ShotSpeed.FAST);

		for (TimedDirection td : new EvasiveManoeuvres(ship).run().directions) {
			for (Change c : td.direction.changes) c.apply();
		}
		assertEquals(0, ship.get(ShipStat.MOVES_LEFT).intValue());
		// All 5 moves left, from speed 5, become evade points.
		assertEquals(5, ship.get(ShipStat.EVADE).intValue());
		// 5 evade points times agility 3 takes 15 off the odds.
		assertEquals(before - 5 * 3, rules.getOdds(ship, 10, 0, CombatRules.ShotSpeed.FAST));
		assertFalse(new EvasiveManoeuvres(ship).isAllowed());

		// the ship's next turn starts
		ship.effectAndEquipmentTurn();
		assertEquals(0, ship.get(ShipStat.EVADE).intValue());
		assertEquals(before, rules.getOdds(ship, 10, 0, CombatRules.ShotSpeed.FAST));
	}
}
