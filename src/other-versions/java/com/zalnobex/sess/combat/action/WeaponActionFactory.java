/*
 * Builds weapon actions for a ship by walking its equipment and keeping only those whose isAllowed
 * passes. A Weapon yields a beam action and a MissileWeapon yields a missile action.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.equipment.Weapon;

import java.util.ArrayList;
import java.util.Collection;

public class WeaponActionFactory implements ActionFactory {

  @Override
  public Collection<Action> getAvailableActions(Combat combat, CombatShip actor, CombatShip target) {
    ArrayList<Action> actions = new ArrayList<Action>();
    for (CombatEquipment item : actor.getEquipment()) {
      if (item instanceof Weapon) {
        Action action = new BeamWeaponAction((Weapon)item, combat, actor, target);
        if (action.isAllowed()) {
          actions.add(action);
        }
      }
      // This is a separate if, not an else-if, so an item that is both a Weapon and a
      // MissileWeapon yields both actions.
      if (item instanceof MissileWeapon) {
        Action action = new MissileWeaponAction((MissileWeapon)item, combat, actor, target);
        if (action.isAllowed()) {
          actions.add(action);
        }
      }
    }
    return actions;
  }
}
