/*
 * Action that spends all of a ship's remaining moves on evasion: run sets MOVES_LEFT to 0 and adds
 * an effect that changes EVADE by the number of moves spent.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;

/**
 * Spend all remaining move points to avoid being hit by enemy fire
 */
public class EvasiveManoeuvres implements Action {
	private final CombatShip actor;

	public EvasiveManoeuvres(CombatShip actor) {
		this.actor = actor;
	}

	@Override
	public String getName() {
		return "Evasive Manoeuvres";
	}

	@Override
	public String getDescription() {
		return "use remaining moves to evade";
	}

	@Override
	public int getMovesUse() {
		// The cost is every remaining move, the same amount run sets to zero.
		return actor.get(ShipStat.MOVES_LEFT);
	}

	@Override
	public boolean isAllowed() {
		// Needs at least one move left; with 0 the effect would add nothing to EVADE.
		return !actor.isDisabled() && actor.get(ShipStat.MOVES_LEFT) > 0;
	}

	@Override
	public Directions run() {
		// The EVADE amount is read from MOVES_LEFT while this direction is built, so a ship with 3
		// moves left gets an effect of 3.
		Direction d = new Direction(Changes.set(actor, ShipStat.MOVES_LEFT, 0),
				Changes.add(actor, new ChangeIntShipStatEffect("Evasive Manoeuvres", "effects/Evade.png",
						ShipStat.EVADE, actor.get(ShipStat.MOVES_LEFT), 1, null)));
		return new Directions(actor.get(ShipStat.NAME) + " performs evasive manoeuvres", d);
	}

	@Override
	public CombatShip getActor() {
		return actor;
	}

	@Override
	public int getEnergyUse() {
		// Evading costs no energy, only moves.
		return 0;
	}

	@Override
	public CombatShip getTarget() {
		return null;
	}

	public String getShortcut() {
		// Key that selects this action in the UI.
		return "e";
	}
}
