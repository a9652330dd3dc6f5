/*
 * Destroys the acting ship by dealing Integer.MAX_VALUE damage to it. The action is always
 * allowed, costs no energy, has no target and reports an explosion visual at the location the
 * damage returns.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.HitLocation;

/** Destroys the acting ship. */
public class SelfDestruct implements Action {

  private Combat combat;
  private CombatShip actor;
  
  public SelfDestruct(Combat combat, CombatShip actor) {
    this.combat = combat;
    this.actor = actor;
  }
  
  @Override
  public String getName() {
    return "Self-destruct!";
  }
  
  @Override
  public CombatShip getTarget() {
    return null;
  }

  @Override
  public boolean noTarget() {
    return true;
  }

  @Override
  public int getEnergyUse() {
    return 0;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public boolean isAllowed() {
    return true;
  }

  @Override
  public ActionResult run() {
    // No structure held in an int can be larger than this damage.
    HitLocation loc = actor.doDamage(Integer.MAX_VALUE);
    return new ActionResult(actor.getName() + " self-destructs", new Visual.Explosion(loc));
  }
}
