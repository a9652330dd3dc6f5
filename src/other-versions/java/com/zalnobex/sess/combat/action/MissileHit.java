/*
 * Action a missile uses to strike its target, allowed only when the distance between them is zero.
 * Running it deals randomized damage to the target first, then damages the missile by its own
 * structure plus one, and returns an explosion visual at the target's hit location.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.HitLocation;

public class MissileHit implements Action {

  private int damage;
  private Combat combat;
  private CombatShip actor;
  private CombatShip target;

  public MissileHit(int damage, Combat combat, CombatShip actor, CombatShip target) {
    this.damage = damage;
    this.combat = combat;
    this.actor = actor;
    this.target = target;
  }
  
  @Override
  public boolean noTarget() {
    return false;
  }

  @Override
  public int getEnergyUse() {
    return 0;
  }

  @Override
  public CombatShip getTarget() {
    return target;
  }

  @Override
  public String getName() {
    return "Hit " + target.getName();
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public boolean isAllowed() {
    // If we're in range, we hit.
    return combat.getDistance(actor, target) == 0;
  }

  @Override
  public ActionResult run() {
    int range = damage;
    // Same roll as a beam hit: two thirds of the damage plus 0 to just under a third, e.g. 12
    // gives 8 to 11. Damage below 3 makes nextInt throw.
    int size = range * 2 / 3 + target.getRandom().nextInt(range/3);
    HitLocation loc = target.doDamage(size);
    // The missile destroys itself in the process of hitting
    actor.doDamage(actor.getStructure()+1);
    // The result names the missile as the hitter and shows the explosion where the target was hit.
    return new ActionResult(actor.getName() + " hits " + target.getName() + " (" + size + " damage)",
        new Visual.Explosion(loc));
  }

}
