/*
 * Defines the action that detonates the acting ship against a target. It is only allowed when the
 * two ships touch. Running it returns a direction that plays an explosion and zeroes the actor's
 * structure. The directions then chain a one-off BeamWeapon blast, carrying the stored damage, as
 * the next action from the actor to the target.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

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
  public int getMovesUse() {
    return 0;
  }

  @Override
  public CombatShip getActor() {
    return actor;
  }

  @Override
  public CombatShip getTarget() {
    return target;
  }

  @Override
  public String getName() {
    return "Hit " + target.get(ShipStat.NAME);
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getShortcut() {
    return null;
  }

  @Override
  public boolean isAllowed() {
    // Returns true only when CombatUtils.getDistance reports zero or less between actor and
    // target, so any positive gap makes the hit unavailable.
    return (CombatUtils.getDistance(actor,target) <= 0);
  }

  public Directions run() {
    // The huge aim value means the blast effectively always hits; the damage comes from the
    // constructor.
    BeamWeapon blast = new BeamWeapon("Missile blast", damage, 1073741823,
        CombatRules.ShotSpeed.INSTANT, 1, 0, 0,0, WeaponGraphics.NONE);
    // Setting STRUCTURE_LEFT to 0 destroys the actor whatever structure it had left, so the actor
    // never survives its own hit.
    Direction explode = new Direction(new ShipExplosion(actor),
    Changes.set(this.actor,ShipStat.STRUCTURE_LEFT,0));
    Directions d = new Directions(actor.get(ShipStat.NAME) + " explodes",explode);
    // The damage is not applied here; it goes through BeamWeaponAction as the follow-up action, so
    // shields and armour are handled as for a beam shot.
    d.setNextAction(new BeamWeaponAction(blast,combat,actor,target));
    return d;
  }
}
