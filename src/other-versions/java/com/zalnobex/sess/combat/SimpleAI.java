package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionProvider;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.equipment.Weapon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/** Commands all provided ships in a basic manner.
 * Goals are to fight at as close to a desired distance as possible.
 * Thus, it will move closer to an enemy if they are further away and away from an enemy 
 * if they are closer.
 * Moves closer as needed first, then fires any weapons possible, then moves away as needed.
 * Guarantees not running into another ship when moving.
 */
public class SimpleAI implements Commander, Comparator<Action> {
  /**
   * SimpleAI.run iterates over a copy of this set, so ships can be added or removed while the AI
   * is commanding.
   */
  private HashSet<CombatShip> ships = new HashSet<CombatShip>();
  private Combat combat;
  private Side mySide;
  private int expectedDistance;
  private int distanceTolerance;
  /**
   * The default of -1 keeps scared() false for any non-negative structure, so fleeing stays off
   * until setStructureFlee is called.
   */
  private double structureFlee = -1;
  private boolean shootToDisable;
  // The current active ship, while executing commands.
  private CombatShip actor;
  
  /**
   * @param expectedDistance How far away from an enemy we want to try to move.
   * @param distanceTolerance How far away from that we're willing to go.
   */
  public SimpleAI(int expectedDistance, int distanceTolerance) {
    this.expectedDistance = expectedDistance;
    this.distanceTolerance = distanceTolerance;
  }

  @Override
  public void setCombat(Combat combat) {
    this.combat = combat;
  }

  @Override
  public void setSide(Side side) {
    this.mySide = side;
  }
  
  /** Sets the point at which the ship will flee.
   * @param structureRatio Ratio between maximum structure and current structure at which we flee.
   */
  public void setStructureFlee(double structureRatio) {
    this.structureFlee = structureRatio;
  }
  
  /**
   * Sets whether the commander should try to disable rather than destroy ships.
   */
  public void setShootToDisable(boolean ref) {
    this.shootToDisable = ref;
  }

  @Override
  public boolean getRunEarly() {
    return false;
  }
  
  public void addShip(CombatShip ship) {
    ships.add(ship);
  }
  
  public void removeShip(CombatShip ship) {
    ships.remove(ship);
  }

  @Override
  public boolean supportsQuestionType(String tag) {
    return false;
  }

  @Override
  public String askQuestion(Question question, CombatShip ship) {
    // Can't answer questions
    return null;
  }
  
  /**
   * Merges the actions for every target and sorts them best first by evaluateAction. It is rebuilt
   * after each action because energy and weapon readiness change.
   */
  private List<Action> getSortedActions(ArrayList<CombatShip> targets) {
    ArrayList<Action> allActions = new ArrayList<Action>();
    for (CombatShip target : targets) {
      allActions.addAll(ActionProvider.getAvailableActions(combat, actor, target));
    }
    Collections.sort(allActions, this);
    return allActions;
  }
  
  /** Sort enemies by distance (closest first). Eliminate dead, absent or (when shooting to disable) disabled targets. */
  private ArrayList<CombatShip> getEnemiesInDistanceOrder() {
    ArrayList<CombatShip> targets = new ArrayList<CombatShip>();
    for (Side side : combat.getSides()) {
      if (side == mySide) continue;
      for (CombatShip ship : combat.getShips(side)) {
        // Disabled enemies remain targets unless shootToDisable is set.
        if (ship.isAlive() && ship.isPresent() && !(ship.isDisabled() && shootToDisable)) {
          targets.add(ship);
        }
      }
    }
    Collections.sort(targets, new DistanceSorter(combat, actor));
    return targets;
  }

  @Override
  public void run() {
    // A copy is iterated so that changes to the ship set during a turn don't disturb this loop.
    for (CombatShip ship : new HashSet<CombatShip>(ships)) {
      actor = ship;
      ArrayList<CombatShip> targets = getEnemiesInDistanceOrder();
      // This return ends the whole run, skipping any remaining ships, once no enemy is left.
      if (targets.size() == 0) return;
      CombatShip target = targets.get(0);
      
      int distance = combat.getDistance(actor, target);
      
      // Move closer if we're too far away.
      if (distance > expectedDistance + distanceTolerance) {
        // The move only closes to the outer edge of the tolerance band. For example, expected 5,
        // tolerance 1 and distance 10 give a move of 4, capped by the moves left.
        int moveDistance = Math.min(distance - expectedDistance - distanceTolerance, ship.getMovesLeft());
        MoveAction bestTowards = CombatUtils.getMoveTowardsAction(combat, actor, target, moveDistance);
        if (bestTowards != null && bestTowards.isAllowed()) {
          ActionResult result = bestTowards.run();
          combat.showAction(bestTowards, result, actor, target);
          try {
            Thread.sleep(200);
          } catch (Exception e) {
          }
        }
      }
      // Find the next best action and do it.
      List<Action> actions = getSortedActions(targets);
      // A negative score means "don't do this", so the loop stops when the best action scores
      // below zero. Running an action must make it disallowed or lower its score, otherwise the
      // same action repeats.
      while (actions.size() > 0 && evaluateAction(actions.get(0)) >= 0) {
        Action action = actions.get(0);
        ActionResult result = action.run();
        combat.showAction(action, result, actor, action.getTarget());
        // Let a freshly launched missile take its first step.
        if (action instanceof MissileWeaponAction) {
          ((MissileWeaponAction)action).getMissileAI().run();
        }
        // Re-queried because the action just run changed energy, readiness or effects.
        actions = getSortedActions(targets);
        try {
          Thread.sleep(400);  // Give time for the UI to process.
        } catch (Exception e) {
        }
      }
      
      // Recomputed because firing may have destroyed the nearest enemy. The distance checked below
      // is still the one measured before firing.
      targets = getEnemiesInDistanceOrder();
      if (targets.size() == 0) return;
      target = targets.get(0);

      // Move away if we're too close.
      if (distance < expectedDistance - distanceTolerance) {
        // For example, expected 5, tolerance 1 and distance 2 give a move away of 2, capped by the
        // moves left.
        int moveDistance = Math.min(expectedDistance - distanceTolerance - distance, ship.getMovesLeft());
        MoveAction bestAway = CombatUtils.getMoveAwayAction(combat, actor, target, moveDistance);
        if (bestAway != null && bestAway.isAllowed()) {
          ActionResult result = bestAway.run();
          combat.showAction(bestAway, result, actor, target);
          try {
            Thread.sleep(200);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  @Override
  public int compare(Action a, Action b) {
    // Higher scores sort first.
    return evaluateAction(b) - evaluateAction(a);
  }
  
  private int evaluateAction(Action action) {
    // Other actions -> missiles -> beam damage -> flee -> move -> nothing
    if (action instanceof MoveAction) {
      return -1;
    } else if (action instanceof BeamWeaponAction) {
      Weapon w = ((BeamWeaponAction)action).getWeapon();
      // With effective HP 10 and damage 10, 9 < 10 holds, so the shot could finish or disable the
      // target and is refused.
      if (shootToDisable && !scared() && action.getTarget().getEffectiveHP() - 1 < w.getDamage()) {
        // Don't disable (or destroy) unless we're scared.
        return -1;
      }
      // Prefer to use the most efficient weapon.  Multiplying by 1000 makes sure that damage and odds
      // take priority over the extra advantage.
      return 1000 * combat.getRules().getOdds(action.getTarget(), combat.getDistance(actor, action.getTarget()),
          w.getAim(), w.getShotSpeed())
          * Math.min(w.getDamage(), action.getTarget().isDisabled() ? action.getTarget().getEffectiveHP()
              : action.getTarget().getEffectiveHP() - action.getTarget().getMaxStructure()/2 + 1) / 
          (w.getEnergy() + 1) + w.getExtraAdvantage();
    } else if (action instanceof MissileWeaponAction) {
      // Missiles get the same refusal rule as beams when shooting to disable and not scared.
      if (shootToDisable && !scared()) {
        MissileWeapon w = ((MissileWeaponAction)action).getWeapon();
        if (action.getTarget().getEffectiveHP() - 1 < w.getDamage()) {
          // Don't disable (or destroy) unless we're scared.
          return -1;
        }
      }
      // The fixed score of 150 ranks missiles below unknown actions (200) and above fleeing (100),
      // while beam scores vary.
      return 150;
    } else if (action instanceof FleeAction){
      if (scared()) return 100;
      return -1;
    } else {
      // Any action type not listed here scores 200, the highest fixed value.
      return 200;
    }
  }
  
  /** Are we close to running away? */
  private boolean scared() {
    // For example, ratio 0.25 with max structure 40 means the ship is scared below 10 structure.
    return structureFlee * actor.getMaxStructure() > actor.getStructure();
  }
  
  @Override
  public boolean equals(Object other) {
    // Equality is by identity only.
    return other == this;
  }
  
  private static class DistanceSorter implements Comparator<CombatShip> {
    private Combat combat;
    private CombatShip myShip;
    
    private DistanceSorter(Combat combat, CombatShip myShip) {
      this.combat = combat;
      this.myShip = myShip;
    }

    @Override
    public int compare(CombatShip a, CombatShip b) {
      // Closest first. A negative result means a is nearer to myShip.
      return combat.getDistance(myShip, a) - combat.getDistance(myShip, b);
    }
  }
}
