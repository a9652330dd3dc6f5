package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.visual.ShipExplosion;

/**
 * Breaking into an enemy ship's or missile's computers. The actor's commander picks what to do
 * from the offered answers, each with its odds: the actor's hacking less the target's computer
 * security, less a penalty that grows with how drastic the hack is. A side hacks at most once per
 * turn, and a target whose security has once caught a hack can't be hacked again in this combat.
 */
public class Hack implements Action {
	public static final String ABORT = "Abort the hack";

	public static final String RETARGET_MISSILE = "Reprogram the missile to target an enemy ship";
	public static final String EXPLODE_MISSILE = "Instruct the missile to explode";
	public static final String DISABLE = "Shut down its power distribution systems, disabling it";
	public static final String EXPLODE = "Cause its reactor to explode";
	public static final String SHIELDS = "Lower its shields";
	public static final String ENGINES = "Temporarily disable its engines";
	public static final String TARGETING = "Temporarily disable its targeting computer";

	/**
	 * Each hack's penalty sits at the same index in the matching penalty array, so the names and
	 * penalties must keep the same length and order.
	 */
	private static final String[] MISSILE_HACKS = {RETARGET_MISSILE, EXPLODE_MISSILE};
	private static final int[] MISSILE_PENALTIES = {3, 0};
	private static final String[] SHIP_HACKS = {DISABLE, EXPLODE, SHIELDS, ENGINES, TARGETING};
	private static final int[] SHIP_PENALTIES = {42, 35, 22, 11, 0};

	/**
	 * Aim lost while the targeting computer is down.
	 */
	private static final int TARGETING_AIM_LOSS = 40;
	/**
	 * Turns of the target's own that a temporary hack lasts into.
	 */
	private static final int HACK_TURNS = 2;

	private final CombatShip actor;
	private final CombatShip target;
	private final Combat combat;

	public Hack(CombatShip actor, CombatShip target, Combat combat) {
		this.actor = actor;
		this.target = target;
		this.combat = combat;
	}

	@Override
	public String getName() {
		return "Hack " + target.get(ShipStat.NAME);
	}

	@Override
	public String getDescription() {
		// A negative base chance is shown as 0%.
		return "break into its computers (" + Math.max(0, getBaseChance()) + "% before penalties)";
	}

	/**
	 * Hacking less the target's computer security, in percent.
	 */
	public int getBaseChance() {
		// Can be negative. With hacking 60 and security 20 it is 40.
		return actor.get(ShipStat.HACKING) - target.get(ShipStat.COMPUTER_SECURITY);
	}

	@Override
	public boolean isAllowed() {
		// The actor must be on a side and the target on another. The flag belongs to the side, so
		// all of a side's ships share one hack a turn.
		Side mySide = combat.getSide(actor);
		return !actor.isDisabled() && actor.get(ShipStat.HACKING) > 0 && target.isAlive()
				&& target.get(ShipStat.IS_PRESENT) && !target.get(ShipStat.HACK_FAILED)
				&& mySide != null && mySide != combat.getSide(target) && !mySide.getHasHackedThisTurn();
	}

	@Override
	public Directions run() {
		boolean missile = target.get(ShipStat.IS_MISSILE);
		String[] hacks = missile ? MISSILE_HACKS : SHIP_HACKS;
		int[] penalties = missile ? MISSILE_PENALTIES : SHIP_PENALTIES;
		String[] answers = new String[hacks.length + 1];
		for (int i = 0; i < hacks.length; i++) {
			// Odds shown for each option: a base of 40 gives DISABLE max(0, 40 - 42) = 0% and
			// TARGETING 40%.
			answers[i] = hacks[i] + " (" + Math.max(0, getBaseChance() - penalties[i]) + "%)";
		}
		// ABORT comes last and starts like no hack, so picking it aborts.
		answers[hacks.length] = ABORT;
		Question q = new Question(missile ? Question.MISSILE_HACK : Question.SHIP_HACK,
				"Your computers have found a way into the systems of the " + target.get(ShipStat.NAME)
						+ ". What do you want to do?",
				answers, target);
		String answer = combat.getCommander(actor).askQuestion(q);
		// Answers are matched by their start, so the bare option name or the offered text both do.
		int choice = -1;
		// There is no break, so if one option were a prefix of another, the later match would win.
		for (int i = 0; answer != null && i < hacks.length; i++) {
			if (answer.startsWith(hacks[i])) {
				choice = i;
			}
		}
		// Aborting, a null answer or unknown text leaves the side's hack flag unset, so the side
		// may still hack this turn.
		if (choice < 0) {
			return new Directions("Hack aborted", new Direction());
		}
		// Set before the roll, so a failed attempt still uses up the side's hack for the turn.
		combat.getSide(actor).setHasHackedThisTurn(true);
		// nextInt(100) gives 0..99, so odds of 40 succeed on rolls 0..39. Odds of 0 or less never
		// succeed, and 100 or more always do.
		if (combat.getRandom().nextInt(100) >= getBaseChance() - penalties[choice]) {
			// The failure flag takes effect when this direction is applied. From then on isAllowed
			// refuses every side a hack on this target.
			return new Directions(actor.get(ShipStat.NAME) + " fails to hack " + target.get(ShipStat.NAME),
					new Direction(Changes.set(target, ShipStat.HACK_FAILED, true)));
		}
		String desc = actor.get(ShipStat.NAME) + " hacks " + target.get(ShipStat.NAME) + ": " + hacks[choice];
		switch (hacks[choice]) {
		case RETARGET_MISSILE:
			// Unlike the other outcomes, the side switch happens at once during run, not when the
			// direction is applied.
			retargetMissile();
			return new Directions(desc, new Direction());
		case EXPLODE_MISSILE:
		case EXPLODE:
			return new Directions(desc, new Direction(new ShipExplosion(target),
					Changes.set(target, ShipStat.STRUCTURE_LEFT, 0)));
		// With max structure 100 the hull drops to 49 unless it is already lower. 101 also gives
		// 49 through integer division.
		case DISABLE:
			// A ship is disabled once its hull is below half.
			return new Directions(desc, new Direction(Changes.set(target, ShipStat.STRUCTURE_LEFT,
					Math.min(target.get(ShipStat.STRUCTURE_LEFT), target.get(ShipStat.MAX_STRUCTURE) / 2 - 1))));
		case SHIELDS:
			return new Directions(desc, new Direction(Changes.set(target, ShipStat.SHIELDS_LEFT, 0)));
		// Moves left drop to zero now, and the speed read at this moment is cancelled for
		// HACK_TURNS of the target's turns.
		case ENGINES:
			return new Directions(desc, new Direction(Changes.set(target, ShipStat.MOVES_LEFT, 0),
					hackEffect("Engines hacked", ShipStat.SPEED, -target.get(ShipStat.SPEED))));
		// Reached only for TARGETING, the one hack without its own case.
		default:
			return new Directions(desc, new Direction(
					hackEffect("Targeting computer hacked", ShipStat.AIM, -TARGETING_AIM_LOSS)));
		}
	}

	/**
	 * With no description given, the effect shows its name and delta instead.
	 */
	private Change hackEffect(String name, ShipStat<Integer> stat, int delta) {
		return Changes.add(target, new ChangeIntShipStatEffect(name, "effects/Hacked.png", stat, delta,
				HACK_TURNS, null));
	}

	/**
	 * The missile joins the hacker's side and flies at the nearest ship (not missile) of the
	 * hacker's enemies.
	 */
	private void retargetMissile() {
		Side mySide = combat.getSide(actor);
		CombatShip newTarget = null;
		for (Side s : combat.getSides()) {
			if (s == mySide) continue;
			for (CombatShip enemy : combat.getShips(s)) {
				if (enemy.get(ShipStat.IS_MISSILE) || !enemy.isAlive() || !enemy.get(ShipStat.IS_PRESENT)) continue;
				// Distance is measured from the missile, and strict less-than keeps the first ship
				// found on a tie.
				if (newTarget == null || CombatUtils.getDistance(target, enemy) < CombatUtils.getDistance(target, newTarget)) {
					newTarget = enemy;
				}
			}
		}
		// With no eligible enemy ship, the missile still changes side but its AI keeps its old
		// target.
		combat.changeSide(target, mySide);
		if (combat.getCommander(target) instanceof MissileWeapon.MissileAI) {
			MissileWeapon.MissileAI ai = (MissileWeapon.MissileAI) combat.getCommander(target);
			// The AI holds its side in its own field, so both the combat and the AI are updated.
			combat.changeSide(ai, mySide);
			ai.setSide(mySide);
			if (newTarget != null) {
				ai.setTarget(newTarget);
			}
		}
	}

	@Override
	public int getEnergyUse() {
		// Hacking costs neither energy nor moves; the per-side flag is its only per-turn limit.
		return 0;
	}

	@Override
	public int getMovesUse() {
		return 0;
	}

	@Override
	public CombatShip getTarget() {
		return target;
	}

	@Override
	public CombatShip getActor() {
		return actor;
	}
}
