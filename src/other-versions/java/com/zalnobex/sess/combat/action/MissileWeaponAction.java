/*
 * Launches a missile from one ship toward a target. The MissileAI that will steer the missile is
 * built in the constructor, so a caller can fetch it and run it right after launch. Running the
 * action marks the weapon fired, creates the missile ship and adds it to the firer's side at the
 * firer's position, headed toward the target, with that AI. It costs no energy and is allowed when
 * the firer is not disabled, the target is alive and the weapon is ready.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

import java.awt.Point;

public class MissileWeaponAction implements Action {
  private MissileWeapon weapon;
  private Combat combat;
  private CombatShip actor;
  private CombatShip target;
  private MissileWeapon.MissileAI ai;
  
  public MissileWeaponAction(MissileWeapon weapon, Combat combat, CombatShip actor, CombatShip target) {
    this.weapon = weapon;
    this.combat = combat;
    this.actor = actor;
    this.target = target;
    // One AI per action object, aimed at this target with the weapon's damage; run passes it to
    // the combat together with the new missile.
    ai = new MissileWeapon.MissileAI(target, weapon.getDamage());
  }
  
  public MissileWeapon.MissileAI getMissileAI() {
    return ai;
  }

  public MissileWeapon getWeapon() {
    return weapon;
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
  public String getName() {
    return weapon.getName();
  }

  @Override
  public CombatShip getTarget() {
    return target;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public boolean isAllowed() {
    return !actor.isDisabled() && target.isAlive() && weapon.isReady();
  }

  @Override
  public ActionResult run() {
    weapon.setFired();
    CombatShip missile = weapon.createMissile(actor);
    // Flags the missile as freshly launched before it joins the combat.
    missile.setFreshlyLaunched(true);
    // A new Point is passed so the missile does not share the Point object returned for the actor.
    combat.addShip(combat.getSide(actor), missile, ai, new Point(combat.getPosition(actor)),
        CombatUtils.getDirection(combat.getPosition(actor), combat.getPosition(target)));
    // The result carries no visual.
    return new ActionResult(actor.getName() + " fires " + weapon.getName() + " at " + target.getName(), null);

  }
}
