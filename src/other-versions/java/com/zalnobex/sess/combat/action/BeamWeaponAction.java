/*
 * Fires an energy weapon from one ship at another. It is allowed only when the firer is not
 * disabled, the target is alive, the weapon is ready and the firer has enough energy. Running it
 * spends the energy and marks the weapon fired before the hit roll, so a miss still costs both. A
 * hit rolls damage, applies any hit effect and returns a beam visual at the location the damage
 * returns.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.HitLocation;
import com.zalnobex.sess.combat.equipment.Weapon;

public class BeamWeaponAction implements Action {
  private Weapon weapon;
  private Combat combat;
  private CombatShip actor;
  private CombatShip target;
  
  public BeamWeaponAction(Weapon weapon, Combat combat, CombatShip actor, CombatShip target) {
    this.weapon = weapon;
    this.combat = combat;
    this.actor = actor;
    this.target = target;
  }
  
  public CombatShip getTarget() {
    return target;
  }
  
  public Weapon getWeapon() {
    return weapon;
  }

  @Override
  public boolean noTarget() {
    return false;
  }
  
  @Override
  public int getEnergyUse() {
    return weapon.getEnergy();
  }
  
  @Override
  public String getName() {
    return weapon.getName();
  }

  @Override
  public String getDescription() {
    // Uses the same inputs as the roll in run (distance, weapon aim plus actor aim, shot speed),
    // so the odds shown match the shot taken.
    return "Odds: " + combat.getRules().getHitOdds(target,
        combat.getDistance(actor, target), weapon.getAim() + actor.getAim(), weapon.getShotSpeed());
  }

  @Override
  public boolean isAllowed() {
    return !actor.isDisabled() && target.isAlive()
      && weapon.getEnergy() <= actor.getEnergy()
      && weapon.isReady();
  }

  @Override
  public ActionResult run() {
    actor.useEnergy(weapon.getEnergy());
    weapon.setFired();
    if (combat.getRules().shipHit(target, combat.getDistance(actor, target), weapon.getAim() + actor.getAim(), weapon.getShotSpeed())) {
      int range = weapon.getDamage();
      // Damage ranges from two thirds of the weapon damage to just under the full value; e.g.
      // damage 9 gives 6 plus 0 to 2, so 6 to 8. nextInt needs a positive bound, so weapon damage
      // below 3 makes it throw.
      int size = range * 2 / 3 + target.getRandom().nextInt(range / 3);
      HitLocation location = target.doDamage(size);
      // The hit effect is applied after the damage, and its description is appended to the result
      // text.
      if (weapon.getHitEffect() != null) {
        weapon.getHitEffect().apply(target, combat);
        return new ActionResult(weapon.getName() + " hits " + target.getName() + " for " + size + " damage"
            + " (" + weapon.getHitEffect().getDesc() + ")", new Visual.Beam(location));
      } else {
        return new ActionResult(weapon.getName() + " hits " + target.getName() + " for " + size + " damage", new Visual.Beam(location));
      }
    } else {
      // A miss still returns a beam visual, aimed at HitLocation.MISS.
      return new ActionResult(weapon.getName() + " misses " + target.getName(), new Visual.Beam(HitLocation.MISS));
    }
  }
}
