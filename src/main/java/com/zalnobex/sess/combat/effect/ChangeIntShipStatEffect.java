package com.zalnobex.sess.combat.effect;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.ShipStatModifier;

/**
 * An effect that changes an integer ship stat by a fixed delta, either for good or for a number
 * of the ship's turns.
 */
public class ChangeIntShipStatEffect implements Effect, ShipStatModifier<Integer> {
	private final String name;
	private final String imagePath;
	private final ShipStat<Integer> stat;
	private final int delta;
	/**
	 * Turns left before the effect wears off; 0 or less means it lasts for good.
	 */
	private int turnsLeft;
	private final String description;

	/**
	 * A lasting change, such as a crew member's skill bonus.
	 */
	public ChangeIntShipStatEffect(String name, String imagePath, ShipStat<Integer> stat, int delta) {
		this(name, imagePath, stat, delta, 0, null);
	}

	/**
	 * A change that wears off at the start of the ship's turn after the given number of turns;
	 * with no description the name is shown.
	 */
	public ChangeIntShipStatEffect(String name, String imagePath, ShipStat<Integer> stat, int delta, int turns,
			String description) {
		this.name = name;
		this.imagePath = imagePath;
		this.stat = stat;
		this.delta = delta;
		this.turnsLeft = turns;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public ShipStat<Integer> getStat() {
		return stat;
	}

	public int getDelta() {
		return delta;
	}

	public Integer modify(Integer v) {
		// Adds the delta to the value it is given: -40 turns an aim of 70 into 30.
		return v + delta;
	}

	/**
	 * One line of the hit odds' breakdown (BaseCombatRules.getHitOdds), e.g. "+ 10 (Novotny: Gunner)".
	 */
	@Override
	public String toString() {
		return (delta < 0 ? "- " + (-delta) : "+ " + delta) + " (" + name + ")";
	}

	public boolean turn() {
		// With turns 2, the first call leaves 1 and returns false, and the second leaves 0 and
		// returns true. At 0 or below it always returns false, so a lasting effect never ends.
		if (turnsLeft <= 0) {
			return false;
		}
		turnsLeft--;
		return turnsLeft == 0;
	}

	public Question getQuestion(CombatShip ship, Combat combat) {
		// The effect asks nothing; both question hooks return null.
		return null;
	}

	public Question giveAnswer(Question question, String answer, CombatShip ship, Combat combat) {
		return null;
	}

	public boolean isGone() {
		return false;
	}

	public String getImagePath() {
		return imagePath;
	}

	public boolean hasLevels() {
		return false;
	}

	public int getLevel() {
		return 0;
	}

	public String getDescription() {
		if (description != null) {
			return description;
		}
		// Only positive deltas need a sign added. A negative delta prints its own minus, and 0
		// prints bare.
		return name + " (" + (delta > 0 ? "+" : "") + delta + " " + stat.getName() + ")";
	}
}
