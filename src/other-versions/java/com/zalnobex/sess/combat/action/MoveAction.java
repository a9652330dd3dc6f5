/*
 * Moves a ship by a relative offset on the combat grid. The cost is the straight-line length
 * rounded up and is paid from the ship's remaining moves. isAllowed checks that the ship is not
 * disabled, that the destination is inside the grid, that enough moves remain and, when collisions
 * are on, that the destination is empty. run performs none of these checks itself.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;

import java.awt.Point;

/** Moves the ship relative to its current position */
public class MoveAction implements com.zalnobex.sess.combat.action.Action {

  private Combat combat;
  private CombatShip actor;
  /** Relative X movement. */
  public final int dx;
  /** Relative Y movement. */
  public final int dy;
  /**
   * When true, a move onto a cell holding a ship is refused; the four-argument constructor always
   * sets it true.
   */
  public final boolean collisions;
  
  public MoveAction(int dx, int dy, Combat combat, CombatShip actor) {
    this.dx = dx;
    this.dy = dy;
    this.collisions = true;
    this.combat = combat;
    this.actor = actor;
  }
  
  public MoveAction(int dx, int dy, boolean collisions, Combat combat, CombatShip actor) {
    this.dx = dx;
    this.dy = dy;
    this.collisions = collisions;
    this.combat = combat;
    this.actor = actor;
  }
  
  @Override
  public boolean noTarget() {
    return true;
  }

  @Override
  public CombatShip getTarget() {
    return null;
  }
  
  @Override
  public int getEnergyUse() {
    return 0;
  }

  @Override
  public String getName() {
    // Only positive values get an explicit sign: dx 2, dy -1 gives "Move +2/-1", and zero shows as
    // 0.
    return "Move " + (dx > 0 ? "+" : "") + dx + "/" + (dy > 0 ? "+" : "") + dy;
  }

  @Override
  public String getDescription() {
    return null;
  }
  
  public int getMoveCost() {
    // Rounds the distance up: dx 3, dy 4 costs 5, and dx 1, dy 1 costs 2, the same as a straight
    // move of 2.
    return (int)Math.ceil(Math.sqrt(dx * dx + dy * dy));
  }

  @Override
  public boolean isAllowed() {
    if (actor.isDisabled()) return false;
    // Check if we're on the field
    Point targetPos = combat.getPosition(actor);
    targetPos.translate(dx, dy);
    // Bounds are half-open: each start value is on the field and each end value is off it.
    if (targetPos.x < combat.gridXStart || targetPos.x >= combat.gridXEnd
        || targetPos.y < combat.gridYStart || targetPos.y >= combat.gridYEnd) {
      return false;
    }
    
    // Check if we have the moves left.
    if (actor.getMovesLeft() < getMoveCost()) {
      return false;
    }
    
    // Check for collisions if this action has them
    if (collisions && combat.getShipAtPosition(targetPos) != null) return false;
    
    return true;
    
  }

  @Override
  public ActionResult run() {
    // The move happens before the moves are charged, and nothing here checks the balance, so
    // isAllowed must pass before calling run.
    combat.move(actor, dx, dy);
    actor.useMoves(getMoveCost());
    return new ActionResult(actor.getName() + " moves " + (dx > 0 ? "+" : "") + dx + "/"
         + (dy > 0 ? "+" : "") + dy, null);
  }

}
