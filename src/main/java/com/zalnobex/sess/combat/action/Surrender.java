/*
 * Makes the actor surrender to the side of the target. It is allowed only when the target's
 * commander offers a surrender plot. Running it runs that plot against the combat and returns no
 * directions, so nothing is animated.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.direction.Directions;

public class Surrender implements Action {

  private final Combat combat;
  private final CombatShip actor;
  private final CombatShip target;

  public Surrender(Combat combat, CombatShip actor, CombatShip target) {
    this.combat = combat;
    this.actor = actor;
    this.target = target;
  }

  @Override
  public String getName() {
    return "Surrender";
  }

  @Override
  public String getDescription() {
    return "to the " + combat.getSide(target).getName();
  }

  @Override
  public boolean isAllowed() {
    // A null target is refused here before any commander lookup.
    if (target==null) {
      return false;
    }
    Commander c = combat.getCommander(target);
    if (c==null) {
      return false;
    } else {
      // A commander that returns no surrender plot cannot be surrendered to.
      return c.surrenderToMePlot()!=null;
    }
  }

  @Override
  public Directions run() {
    // The commander and its plot are looked up again and used without null checks, so this must
    // only run after isAllowed returned true.
    combat.getCommander(target).surrenderToMePlot().run(combat);
    // surrendering is non-violent/eventful
    return Directions.NONE;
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
  public CombatShip getTarget() {
    return target;
  }

  @Override
  public CombatShip getActor() {
    return actor;
  }

}
