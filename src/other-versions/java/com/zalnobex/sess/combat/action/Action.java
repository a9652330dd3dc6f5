package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.CombatShip;

/**
 * One choice a ship can make in combat. Factories only offer instances whose isAllowed() is true.
 */
public interface Action {
  public String getName();
  /** Used for display text additional to the name, such as odds to hit. */
  public String getDescription();
  /** Verify whether the action is allowed and feasible. */
  public boolean isAllowed();
  /** Run the action, returning a description of the result. */
  public ActionResult run();
  /** True if the action doesn't act on a target (such as self-destruct) */
  public boolean noTarget();
  /** Amount of energy the action uses, if any */
  public int getEnergyUse();
  /** Returns the target of this action, or null if it has none */
  public CombatShip getTarget();
}
