/*
 * Collects combat actions by asking two fixed factories, weapon then misc, for their actions and
 * joining the results in that order. The targeted and untargeted variants build the same lists,
 * then filter them on whether getTarget returns null.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.util.ArrayList;
import java.util.List;

/**
 * Just a central location to get all the actions off all the other ActionFactory instances
 */
public class ActionProvider {
	/**
	 * Built once in the static block; this order sets the order of the returned actions.
	 */
	private static final ActionFactory[] FACTORIES;

	static {
		FACTORIES = new ActionFactory[]{
				new WeaponActionFactory(),
				new MiscActionFactory()
		};
	}

	public static List<Action> getAvailableActions(Combat combat, CombatShip actor, CombatShip target) {
		ArrayList<Action> list = new ArrayList<>();
		for (ActionFactory f : FACTORIES) {
			list.addAll(f.getAvailableActions(combat, actor, target));
		}
		return list;
	}

	public static List<Action> getAvailableTargetedActions(Combat combat, CombatShip actor, CombatShip target) {
		ArrayList<Action> list = new ArrayList<>();
		for (ActionFactory f : FACTORIES) {
			for (Action a : f.getAvailableActions(combat, actor, target)) {
				if (a.getTarget() != null) {
					list.add(a);
				}
			}
		}
		return list;
	}

	public static List<Action> getAvailableUntargetedActions(Combat combat, CombatShip actor) {
		ArrayList<Action> list = new ArrayList<>();
		for (ActionFactory f : FACTORIES) {
			// The actor is passed as its own target so each factory has a ship to work with; only
			// actions that report no target pass the filter.
			for (Action a : f.getAvailableActions(combat, actor, actor)) {
				if (a.getTarget() == null) {
					list.add(a);
				}
			}
		}
		return list;
	}
}
