/*
 * Moves the actor by a fixed offset. isAllowed checks the grid bounds, remaining moves and
 * optionally overlap with other ships. It also checks that no planet lies across any of the paired
 * check points between the old and new bounds. run rolls asteroid collisions along the path and
 * turns each into damage carried by one shared DamageRecord. It returns a FlyTo direction with
 * those hits, the move cost, the position change and the new heading.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.AsteroidCalcs;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.HitLocation;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.visual.AsteroidHit;
import com.zalnobex.sess.combat.visual.FlyTo;
import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.util.shapes.RasterShape;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class MoveAction implements Action {
  private Combat combat;
  private CombatShip actor;
  public final int dx;
  public final int dy;
  /**
   * Set true by the four-argument constructor; when false, isAllowed skips combat.canPlaceAt, so
   * the move may end overlapping another ship.
   */
  public final boolean disallowOverlap;
  public Point dmgFromP;

  public MoveAction(int dx, int dy, Combat combat, CombatShip actor) {
    this.dx = dx;
    this.dy = dy;
    this.disallowOverlap = true; // default
    this.combat = combat;
    this.actor = actor;
  }

  @Override
  public String getShortcut() {
    return "m";
  }

  public MoveAction(int dx, int dy,
      boolean collisions, Combat combat, CombatShip actor) {
    this.dx = dx;
    this.dy = dy;
    this.disallowOverlap = collisions;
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
  public CombatShip getActor() {
    return actor;
  }

  @Override
  public int getEnergyUse() {
    return 0;
  }

  @Override
  public String getName() {
    return "Move " + (dx > 0 ? "+" : "") + dx + "/" + (dy > 0 ? "+" : "") + dy;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public int getMovesUse() {
    // The cost is the straight-line length rounded up: dx 3, dy 4 gives 5, and dx 1, dy 1 gives
    // sqrt 2, about 1.41, rounded to 2.
    return (int) Math.ceil(Math.sqrt(dx * dx + dy * dy));
  }

  public boolean isAllowed() {
    return isAllowed(actor.getShape());
  }

  /**
   * Taking the shape as a parameter lets callers test the move from a position other than the
   * actor's current one.
   */
  public boolean isAllowed(RasterShape currentShape) {
    if (actor.isDisabled()) return false;
    RasterShape newShape = currentShape.clone().translate(dx, dy);
    Rectangle newB = newShape.getBounds();
    // Left and top edges are inclusive while right and bottom are strict, so bounds with x plus
    // width equal to gridXEnd are refused.
    if ((newB.x >= combat.gridXStart)
        && (newB.x + newB.width < combat.gridXEnd)
        && (newB.y >= combat.gridYStart)
        && (newB.y + newB.height < combat.gridYEnd)) {
      if (actor.get(ShipStat.MOVES_LEFT) >= getMovesUse() &&
          (!disallowOverlap || combat.canPlaceAt(actor,newShape))) {
        // Both check arrays come from the same function, so their points pair index by index. Each
        // old-to-new pair is a path tested for planets, and any obstruction rejects the move.
        Point[] cs1 = CombatUtils.getShipMoveChecks(currentShape.getBounds());
        Point[] cs2 = CombatUtils.getShipMoveChecks(newB);
        for (int i=0;i<cs1.length;i++) {
          if (!combat.getObstructingPlanets(cs1[i],cs2[i]).isEmpty()) return false;
        }
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public double getExpectedDamage() {
    // Expected rather than rolled damage; the overload with fromP does the same from another start
    // point, passing the actor's TILE_SIZE and SIZE explicitly.
    return AsteroidCalcs.getProbabilityAdjustedDamage(this,combat.getAsteroidGrid());
  }

  public double getExpectedDamage(Point fromP) {
    return AsteroidCalcs.getProbabilityAdjustedDamage(fromP,
        this.dx, this.dy,
        this.actor.get(ShipStat.TILE_SIZE),
        this.actor.get(ShipStat.SIZE),
        combat.getAsteroidGrid());
  }

  public Directions run() {
    // Collisions are rolled with the combat's shared random, as is each damage split below.
    List<AsteroidCalcs.Collision> collisions = AsteroidCalcs.getCollisions(this,combat.getAsteroidGrid(),combat.getRandom());
    ArrayList<Pair<Integer,Direction>> asteroidHits = new ArrayList<Pair<Integer,Direction>>();
    // One record spans all collisions, so each asteroid hit sees the shields, armour and structure
    // left by the previous ones.
    BeamWeaponAction.DamageRecord dr = new BeamWeaponAction.DamageRecord(actor);
    for (AsteroidCalcs.Collision c : collisions) {
      BeamWeaponAction.DamageDone dd = BeamWeaponAction.getNextDamage(c.damage,dr,combat.getRandom());
      Direction dir = new Direction(new AsteroidHit(actor,new HitLocation(CombatRules.HitResult.PERFECT_HIT,
          dd.shieldsHit,dd.shieldsBreak,dd.armourDamage,dd.structureDamage)),
          dd.changes);
      // Each hit is paired with its progress along the path, so FlyTo can show it at that point of
      // the flight.
      asteroidHits.add(new Pair<Integer,Direction>(c.progress,dir));
      // Once structure reaches zero or below, an explosion follows that hit and the remaining
      // collisions are dropped.
      if (dr.targetStructure<=0) {
        dir.setNextDirection(new Direction(new ShipExplosion(actor)));
        break;
      }
    }

    // need this now for the facing
    Point shipP = CombatUtils.getCenter(actor.getShape().getBounds());
    Point newShipP = new Point(shipP.x+dx,shipP.y+dy);
    double heading = CombatUtils.getDirection(shipP,newShipP);

    // These changes cover only moves, position and rotation; the asteroid damage changes travel
    // inside the hit directions passed to FlyTo.
    return new Directions(actor.get(ShipStat.NAME) + " moves",
        new Direction(new FlyTo(actor,dx,dy,heading,asteroidHits),
            Changes.delta(actor,ShipStat.MOVES_LEFT, -getMovesUse()),
            Changes.delta(actor, ShipStat.X_POS,dx),
            Changes.delta(actor, ShipStat.Y_POS,dy),
            Changes.set(actor, ShipStat.ROTATION,heading)));
  }
}
