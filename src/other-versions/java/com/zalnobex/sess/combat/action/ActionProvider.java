/*
 * Gathers candidate actions by asking each factory in a fixed list, weapons first and then
 * miscellaneous, and merging their output in that order. Every call rebuilds the list, so the
 * result tracks the ships' current state. Two variants split the merged actions by whether they
 * act on a target.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.util.ArrayList;
import java.util.List;

public class ActionProvider {

  private static final ActionFactory[] FACTORIES = {new WeaponActionFactory(), new MiscActionFactory()};
  
  /*
   * Used to determine which actions are currently possible.  Not cached, to make sure they
   * always reflect the current state.
   */
  public static List<Action> getAvailableActions(Combat combat, CombatShip actor, CombatShip target) {
    ArrayList<Action> actions = new ArrayList<Action>();
    for (ActionFactory factory : FACTORIES) {
      actions.addAll(factory.getAvailableActions(combat, actor, target));
    }
    return actions;
  }
  
  /**
   * Keeps only actions that act on a target, so a flee action offered by the miscellaneous factory
   * is dropped here.
   */
  public static List<Action> getAvailableTargetedActions(Combat combat, CombatShip actor, CombatShip target) {
    ArrayList<Action> actions = new ArrayList<Action>();
    for (ActionFactory factory : FACTORIES) {
      for (Action action : factory.getAvailableActions(combat, actor, target)) {
        if (!action.noTarget()) actions.add(action);
      }
    }
    return actions;
  }
  
  public static List<Action> getAvailableUntargetedActions(Combat combat, CombatShip actor) {
    ArrayList<Action> actions = new ArrayList<Action>();
    for (ActionFactory factory : FACTORIES) {
      // The actor is passed as the target argument; weapon actions built against it report
      // noTarget false and are filtered out, leaving actions such as Flee.
      for (Action action : factory.getAvailableActions(combat, actor, actor)) {
        if (action.noTarget()) actions.add(action);
      }
    }
    return actions;
  }
}
