/*
 * Offers a ship its flee and evasive-manoeuvre actions, adding each to a new list only if its own
 * isAllowed check passes, so the list may be empty.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.util.ArrayList;
import java.util.Collection;

public class MiscActionFactory implements ActionFactory {

	public Collection<Action> getAvailableActions(Combat combat,
			CombatShip actor, CombatShip target) {
		ArrayList<Action> list = new ArrayList<Action>();
		
		FleeAction fleeAction = new FleeAction(combat, actor);
		if (fleeAction.isAllowed()) {
			list.add(fleeAction);
		}

		// Checked independently of the flee action, so both may be offered together.
		EvasiveManoeuvres ev = new EvasiveManoeuvres(actor);
		if (ev.isAllowed()) {
			list.add(ev);
		}
		
		return list;
	}
	
}
