/*
 * Builds the weapon actions the actor can use on the target. It goes through the actor's equipment
 * and creates a BeamWeaponAction for each beam weapon. For each missile launcher it creates one
 * MissileWeaponAction per distinct ammo name. Only actions whose isAllowed returns true are
 * returned.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

import java.util.ArrayList;
import java.util.Collection;

public class WeaponActionFactory implements ActionFactory {

  @Override
  public Collection<Action> getAvailableActions(Combat combat, CombatShip actor, CombatShip target) {
    ArrayList<Action> list = new ArrayList<Action>();
    for (CombatEquipment e : actor.getEquipment()) {
      if (e instanceof BeamWeapon) {
        BeamWeaponAction a = new BeamWeaponAction((BeamWeapon)e,combat,actor,target);
        if (a.isAllowed()) list.add(a);
      }
      if (e instanceof MissileWeapon) {
        // Duplicates are removed by name per launcher, so three ammo items with two names give at
        // most two actions for each launcher.
        ArrayList<String> ammoTypes = new ArrayList<String>();
        for (CombatEquipment ammo : actor.getEquipment()) {
          if (ammo instanceof MissileAmmo && !ammoTypes.contains(ammo.getName())) {
            ammoTypes.add(ammo.getName());
            MissileWeaponAction a = new MissileWeaponAction((MissileWeapon)e,(MissileAmmo)ammo,combat,actor,target);
            // isAllowed drops ammo whose launcher name differs from this weapon, along with
            // launchers that are not ready.
            if (a.isAllowed()) list.add(a);
          }
        }
      }
    }
    return list;
  }

}
