/*
 * Commands one side in combat by keeping one ShipAI per added ship and, on run, running each in
 * HashMap order, stopping as soon as the combat asks to exit. It also answers the engine's
 * questions: messages get no answer, the hyperspace question gets its second answer, and hack
 * questions pick an option from the settings flags and the gap between the hacker's HACKING and
 * the hackee's COMPUTER_SECURITY. The hacker and hackee fields are read, not set, here, so both
 * must be non-null before a hack question is asked.
 */
package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.Hack;

import java.util.HashMap;

public class FleetAI implements Commander {

	/**
	 * Chance level used for missile hacks directly and, minus 10, as the first level tried for
	 * ship hacks.
	 */
	private static final int SURE_HACK_P = 60;
	Combat combat;
	Side side;
	HashMap<CombatShip, ShipAI> shipToAI = new HashMap<>();
	public final AISettings settings;
	CombatShip hacker, hackee;
	
	public FleetAI(AISettings settings) {
		this.settings = settings;
	}

	public void setCombat(Combat combat) {
		this.combat = combat;
	}

	public void setSide(Side side) {
		this.side = side;
	}

	public void addShip(CombatShip ship) {
		shipToAI.put(ship, new ShipAI(ship, this));
	}

	public void removeShip(CombatShip ship) {
		shipToAI.remove(ship);
	}
	
	@Override
	public void run() {
		for (ShipAI ai : shipToAI.values()) {
			ai.run();
			if (combat.exitRequested()) return;
		}
	}

	@Override
	public boolean supportsQuestionType(String t) {
		return t.equals("message") || t.equals("missileHack") || t.equals("shipHack");
	}
	
	/**
	 * Matches by prefix, so an answer with extra text after the option name still counts as
	 * offered.
	 */
	private static final boolean containsStart(String[] ts, String t) {
		for (String t2 : ts) {
			if (t2.startsWith(t)) return true;
		}
		return false;
	}
	
	/**
	 * Counts only present, non-disabled ships, and returns the first of them in HashMap order,
	 * whose order is not defined.
	 */
	CombatShip leadShip() {
		int nShips = 0;
		CombatShip lead = null;
		for (CombatShip ship : shipToAI.keySet()) {
			if (!ship.isDisabled() && ship.get(ShipStat.IS_PRESENT)) {
				nShips++;
				if (lead == null) lead = ship;
			}
		}
		// A lone remaining ship, or none, yields null.
		return (nShips > 1 ? lead : null);
	}

	@Override
	public String askQuestion(Question q) {
		if (q.getType().equals("message")) {
			return null;
		} else if (q.getType().equals("fleeToHyperspace")) {
			return q.getAnswers()[1];
		} else if (q.getType().equals("missileHack")) {
			// Base chance is HACKING minus COMPUTER_SECURITY; retargeting wins if enabled and
			// either the chance is at least 63 or destroying is off. Example: HACKING 70, security
			// 5 gives 65, and 65 - 3 = 62 >= 60, so retarget. Otherwise it answers explode, even
			// with both flags off.
			int baseChance = -hackee.get(ShipStat.COMPUTER_SECURITY) + hacker.get(ShipStat.HACKING);
			if (settings.hacksToRetargetMissiles
					&& (baseChance - 3 >= SURE_HACK_P || !settings.hacksToDestroyMissiles))
				return "Reprogram the missile to target an enemy ship";
			else return "Instruct the missile to explode";
		} else if (q.getType().equals("shipHack")) {
			int baseChance = -hackee.get(ShipStat.COMPUTER_SECURITY) + hacker.get(ShipStat.HACKING);
			// Tries levels 50, 40, … 0; at each level options are checked from strongest to
			// weakest, each with a penalty (42, 35, 22, 11, 0). An offered, enabled option is
			// taken when chance minus penalty reaches the level, or when no weaker option is
			// enabled. Example: chance 60 at level 50 fails disable (18), destroy (25), shields
			// (38) and engines (49) while targeting is on, then picks targeting (60).
			for (int hackP = SURE_HACK_P - 10; hackP >= 0; hackP -= 10) {
				if (settings.hacksToDisable
						&& containsStart(q.getAnswers(), "Shut down its power distribution systems, disabling it")
						&& (baseChance-42 >= hackP
								|| (!settings.hacksToDestroy && !settings.hacksShields && !settings.hacksEngines && !settings.hacksTargetingComputer))) {
							return "Shut down its power distribution systems, disabling it";
				}
				if (settings.hacksToDestroy
						&& containsStart(q.getAnswers(), "Cause its reactor to explode")
						&& (baseChance-35 >= hackP
								|| (!settings.hacksShields && !settings.hacksEngines && !settings.hacksTargetingComputer))) {
							return "Cause its reactor to explode";
				}
				if (settings.hacksShields 
						&& containsStart(q.getAnswers(), "Lower its shields")
						&& (baseChance-22 >= hackP
								|| !settings.hacksEngines && !settings.hacksTargetingComputer)) {
							return "Lower its shields";
				}
				if (settings.hacksEngines
						&& containsStart(q.getAnswers(), "Temporarily disable its engines")
						&& (baseChance-11 >= hackP
								|| !settings.hacksTargetingComputer)) {
							return "Temporarily disable its engines";
				}
				if (settings.hacksTargetingComputer
						&& containsStart(q.getAnswers(), "Temporarily disable its targeting computer")
						&& baseChance >= hackP) {
					return "Temporarily disable its targeting computer";
				}
			}
			// Reached when no enabled option is offered, or every one falls below level 0.
			return Hack.ABORT;
		} else {
			// Any other type, including ones supportsQuestionType reports true for, reaches here
			// only if not matched above.
			throw new UnsupportedOperationException(q.getType() + " question not supported.");
		}
	}

	@Override
	public boolean getRunEarly() {
		return false;
	}

	@Override
	public CombatPlot surrenderToMePlot() {
		return settings.surrenderToMePlot;
	}

}
