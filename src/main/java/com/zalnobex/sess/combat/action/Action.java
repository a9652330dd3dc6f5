package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.direction.Directions;

/**
 * An action in combat, such as firing a weapon or evasive manoeuvres. Actions have an actor ship and an optional
 * target to work on. The actor and target ships do not need to be on the same side.
 */
public interface Action {
	String getName();

	String getDescription();

	/**
	 * Whether the action can be taken right now.
	 */
	boolean isAllowed();

	/**
	 * Actually do the action, which can get quite complicated
	 *
	 * @return a bunch of timed directions for the UI
	 */
	Directions run();

	/**
	 * @return amount of energy used by this action
	 */
	int getEnergyUse();

	/**
	 * @return Move points used by this action
	 */
	int getMovesUse();

	/**
	 * @return The target of the action, if there is one. If a weapon is fired, then the ship fired at is the
	 * target. For actions without a target (such as evasive manoeuvres) return null.
	 */
	CombatShip getTarget();

	/**
	 * @return The actor of the action, which will always exist.
	 */
	CombatShip getActor();

	/**
	 * @return A key that picks this action in the UI, or null for none.
	 */
	default String getShortcut() {
		return null;
	}

	/**
	 * @return Whether the action is taken without a target ship.
	 */
	default boolean noTarget() {
		return getTarget() == null;
	}
}
