/*
 * Launches a missile from the actor at the target. The constructor builds one MissileAI for the
 * target and counts the actor's carried items named like the ammo. run marks the launcher fired
 * and asks the weapon to create a missile ship. It flags and rotates that ship toward the target
 * and adds it to the combat on the actor's side at the actor's centre, with the same AI. It
 * returns a launch direction whose change removes the used ammo item from the actor.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.visual.MissileLaunch;

public class MissileWeaponAction implements Action {
  private final MissileWeapon weapon;
  private final MissileAmmo ammo;
  private final Combat combat;
  private final CombatShip actor;
  private final CombatShip target;
  private final MissileWeapon.MissileAI ai;
  /**
   * A snapshot taken in the constructor and shown only in getName; being final, it does not change
   * for this instance after a launch.
   */
  private final int ammoLeft;

  public MissileWeaponAction(MissileWeapon weapon, MissileAmmo ammo, Combat combat, CombatShip actor, CombatShip target) {
    this.weapon = weapon;
    this.combat = combat;
    this.actor = actor;
    this.target = target;
    this.ammo = ammo;
    // This single AI instance is returned by getMissileAI and handed to combat.addShip in run, so
    // both refer to the same object.
    this.ai = new MissileWeapon.MissileAI(target, ammo.getDamage());
    int al = 0;
    // Items are matched by name equality, so three carried items with the ammo's name give
    // ammoLeft 3, whatever their other properties.
    for (CombatEquipment e : actor.getEquipment()) {
      if (e.getName().equals(ammo.getName())) al++;
    }
    this.ammoLeft = al;
  }

  public MissileWeapon.MissileAI getMissileAI() {
    return ai;
  }

  @Override
  public String getShortcut() {
    return null;
  }

  public MissileWeapon getWeapon() {
    return weapon;
  }

  public MissileAmmo getAmmo() {
    return ammo;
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
  public String getName() {
    return ammo.getName() + (isPointBlank() ? " (point blank)" : "")
    + " (" + ammoLeft + " left)";
  }

  public boolean isPointBlank() {
    // Point blank when the moves the actor would need to collide with the target are no more than
    // the ammo speed; for example, 5 needed moves with speed 6 gives true, and 7 gives false.
    return CombatUtils.getMoveCollideAction(combat,actor,target).getMovesUse() <= ammo.getSpeed();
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
  public String getDescription() {
    return "Launch " + ammo.getName() + " at " + target.get(ShipStat.NAME);
  }

  public boolean isAllowed() {
    // The ammo must name this weapon as its launcher, so ammo for another launcher is refused even
    // if the weapon is ready.
    return (!actor.isDisabled() && target.isAlive() && weapon.isReady()
        && ammo.getLauncherName().equals(weapon.getName()));
  }

  public Directions run() {
    // The weapon is marked fired before the missile exists, at the start of every run.
    weapon.setFired();
    // create missile ship
    CombatShip m = weapon.createMissile(actor, ammo);
    m.set(ShipStat.IS_MISSILE,true);
    m.set(ShipStat.FRESHLY_LAUNCHED_MISSILE,true);

    // Heading from the actor's bounds centre to the target's; the same value is computed again for
    // addShip below.
    double dir = CombatUtils.getDirection(CombatUtils.getCenter(actor.getShape().getBounds()),
        CombatUtils.getCenter(target.getShape().getBounds()));

    m.set(ShipStat.ROTATION,dir);
    combat.addShip(combat.getSide(actor), m, ai,
        CombatUtils.getCenter(actor.getShape().getBounds()),
        CombatUtils.getDirection(CombatUtils.getCenter(actor.getShape().getBounds()),
            CombatUtils.getCenter(target.getShape().getBounds())));
    // The ammo item is removed through the returned Direction's change, not directly in this
    // method.
    return new Directions(actor.get(ShipStat.NAME) + " fires " + weapon.getName() + " at " + target.get(ShipStat.NAME),
        new Direction(new MissileLaunch(actor,m),Changes.remove(actor,ammo)));
  }
}
