/*
 * Destroys the acting ship on request by returning a direction that plays an explosion and sets
 * its STRUCTURE_LEFT to 0. It has no target and uses no energy or moves.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.visual.ShipExplosion;

public class SelfDestruct implements Action {

  private CombatShip actor;

  public SelfDestruct(CombatShip actor) {
    this.actor = actor;
  }

  @Override
  public CombatShip getActor() {
    return actor;
  }

  @Override
  public String getName() {
    return "Self-destruct!";
  }

  @Override
  public String getShortcut() {
    return null;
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
  public int getMovesUse() {
    return 0;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public boolean isAllowed() {
    // No checks at all: a disabled or already damaged actor may still choose this.
    return true;
  }

  @Override
  public Directions run() {
    return new Directions(actor.get(ShipStat.NAME) + " self-destructs",
        new Direction(new ShipExplosion(actor),
        Changes.set(actor,ShipStat.STRUCTURE_LEFT,0)));
  }
}
