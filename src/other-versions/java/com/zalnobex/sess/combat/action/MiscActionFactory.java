/*
 * Supplies the one non-weapon action, Flee, and includes it only when its isAllowed check passes;
 * the target argument is unused.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.util.ArrayList;
import java.util.Collection;

public class MiscActionFactory implements ActionFactory {
  @Override
  public Collection<Action> getAvailableActions(Combat combat, CombatShip actor,
      CombatShip target) {
    ArrayList<Action> actions = new ArrayList<Action>();
    FleeAction fleeAction = new FleeAction(combat, actor);
    if (fleeAction.isAllowed()) {
      actions.add(fleeAction);
    }
    return actions;
  }
}
