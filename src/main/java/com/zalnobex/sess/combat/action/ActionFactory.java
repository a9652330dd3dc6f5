/*
 * Defines how a ship's possible actions against a given target in a combat are produced.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.util.Collection;

public interface ActionFactory {
  public Collection<Action> getAvailableActions(Combat combat, CombatShip actor, CombatShip target);
}
