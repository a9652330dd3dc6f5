/*
 * Decides whether a shot hits a ship and explains the odds behind it. Odds start at 50, add aim
 * and four per target size, then subtract target evade times agility and distance times a rate set
 * by shot speed. shipHit rolls against these odds and maps the margin onto six hit and miss bands,
 * while getHitOdds clamps the same sum to 0–100 and writes out each term. The grid bounds here
 * also turn asteroid map cells into array indices.
 */
package com.zalnobex.sess.combat;

import java.util.HashMap;
import java.util.Random;

public class BaseCombatRules implements CombatRules {

	/**
	 * Each ShotSpeed passed to getOdds needs an entry, because the looked-up value is unboxed.
	 */
	private static final HashMap<ShotSpeed, Double> EVADE_PER_DISTANCE = new HashMap<ShotSpeed, Double>();
	private static final int ODDS_PER_SIZE = 4;
	/**
	 * Asteroid arrays are indexed by cell coordinate minus these starts, so cell -80 lands at
	 * index 0.
	 */
	public static final int GRID_X_START = -80;
	public static final int GRID_Y_START = -80;
	public static final int GRID_X_END = 80;
	public static final int GRID_Y_END = 80;
	public static final int GRID_WIDTH = 160;
	public static final int GRID_HEIGHT = 160;

	static {
		// Odds lost per unit of distance, by shot speed
		EVADE_PER_DISTANCE.put(ShotSpeed.INSTANT, 30d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.FTL, 60d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.LIGHT_SPEED, 170d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.FAST, 300d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.MEDIUM, 420d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.SLOW, 560d/100);
		EVADE_PER_DISTANCE.put(ShotSpeed.VERY_SLOW, 750d/100);
	}

	private Random r;

	public BaseCombatRules(Random r) {
		this.r = r;
	}

	@Override
	public HitResult shipHit(CombatShip target, int distance, int aim, ShotSpeed shotSpeed) {
		int odds = getOdds(target, distance, aim, shotSpeed);

		// nextInt gives 0–99, so with odds 80 the roll lies between -19 and 80; a roll of exactly
		// 0 counts as a narrow miss.
		int roll = odds - r.nextInt(100);
		if (roll >= 70)
			return HitResult.PERFECT_HIT;
		if (roll >= 30)
			return HitResult.NORMAL_HIT;
		if (roll > 0)
			return HitResult.NARROW_HIT;
		if (roll >= -20)
			return HitResult.NARROW_MISS;
		if (roll >= -40)
			return HitResult.NORMAL_MISS;
		return HitResult.WIDE_MISS;
	}

	@Override
	public String getHitOdds(CombatShip actor, CombatShip target, int distance, int weaponAim, String weaponName, ShotSpeed shotSpeed, int numShots) {
		// The actor's full AIM is added to the weapon's aim here, and only the displayed value is
		// clamped.
		int odds = Math.max(0, Math.min(100, getOdds(target, distance, weaponAim + actor.get(ShipStat.AIM), shotSpeed)));
		String oddsS = odds + "%" + (numShots > 1 ? " ("+numShots+" shots)\n" : "\n");
		oddsS += "+ " + (50 + actor.getBase(ShipStat.AIM)) + " (base aim)\n";
		if (weaponAim > 0)
			oddsS += "+ " + weaponAim + " ("+weaponName+")\n";
		if (weaponAim < 0)
			oddsS += "- " + (-weaponAim) + " ("+weaponName+")\n";
		for (ShipStatModifier<Integer> m : actor.getMods(ShipStat.AIM))
			oddsS += m.toString() + "\n";
		oddsS += "+ " + (ODDS_PER_SIZE*target.get(ShipStat.SIZE)) + " (size)\n" +
			(target.get(ShipStat.EVADE) == 0 ? "" :
				"- " + (target.get(ShipStat.EVADE)*target.get(ShipStat.AGILITY)) + " (evasion)\n") +
			"- " + (int)(distance * EVADE_PER_DISTANCE.get(shotSpeed)) + " (distance)";
		return oddsS;
	}

	public int getOdds(CombatShip target, int distance, int aim, ShotSpeed shotSpeed) {
		// Example: aim 0, size 3, evade 2, agility 5, distance 10 at FAST gives 50+12-10-30 = 22.
		return 50 + aim + ODDS_PER_SIZE*target.get(ShipStat.SIZE) - target.get(ShipStat.EVADE)*target.get(ShipStat.AGILITY) - (int)(distance * EVADE_PER_DISTANCE.get(shotSpeed));
	}

	// Odds using the target's base evade plus an assumed non-base evade value.
	public int getOdds(CombatShip target, int distance, int aim, int nonBaseEvadeAssumed, ShotSpeed shotSpeed) {
		// Uses the base evade plus an assumed extra in place of the target's current evade.
		return 50 + aim + ODDS_PER_SIZE*target.get(ShipStat.SIZE) - (target.getBase(ShipStat.EVADE)+nonBaseEvadeAssumed)*target.get(ShipStat.AGILITY) - (int)(distance * EVADE_PER_DISTANCE.get(shotSpeed));
	}

	@Override
	public int guideValue() {
		return 100;
	}

	@Override
	public int initialDistance() {
		return 24;
	}

}
