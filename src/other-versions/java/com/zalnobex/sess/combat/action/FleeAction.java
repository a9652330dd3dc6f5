/*
 * Lets a ship flee to hyperspace after a countdown. Running the action only attaches a
 * HyperspaceEffect to the ship. Each call to that effect's turn counts down from COUNTDOWN_LENGTH;
 * at zero it calls leave on the ship and shows a hyperspace flash through the combat. Fleeing is
 * refused while the ship is disabled, while a countdown is already attached, or while the ship
 * carries a NoHyperspaceFuel effect.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.effect.Effect;

public class FleeAction implements Action {

  public static final int COUNTDOWN_LENGTH = 2;
  
  private Combat combat;
  private CombatShip actor;
  
  public FleeAction(Combat combat, CombatShip actor) {
    this.combat = combat;
    this.actor = actor;
  }
  
  @Override
  public CombatShip getTarget() {
    return null;
  }

  @Override
  public String getName() {
    return "Flee";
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
  public String getDescription() {
    return "to hyperspace (" + COUNTDOWN_LENGTH + " turns)";
  }

  @Override
  public boolean isAllowed() {
    if (actor.isDisabled()) return false;
    // Checking effects by type blocks a second countdown and honors any no-fuel marker, including
    // the shared NO_FUEL instance.
    for (Effect effect : actor.getEffects()) {
      if (effect instanceof HyperspaceEffect || effect instanceof NoHyperspaceFuel ) return false;
    }
    return true;
  }

  @Override
  public ActionResult run() {
    actor.addEffect(new HyperspaceEffect(combat, actor, this));
    // The result has no visual; the flash is shown only when the countdown reaches zero.
    return new ActionResult(actor.getName() + " prepares to go to hyperspace.", null);
  }
  
  public static class HyperspaceEffect implements Effect {
    /**
     * Starts at COUNTDOWN_LENGTH and drops by one on each turn call while the ship is not
     * disabled.
     */
    private int hyperspaceCountdown = COUNTDOWN_LENGTH;
    private CombatShip ship;
    private FleeAction action;
    private Combat combat;
    public HyperspaceEffect(Combat combat, CombatShip ship, FleeAction action) {
      this.combat = combat;
      this.ship = ship;
      this.action = action;
    }

    @Override
    public String getName() {
      // With a length of 2, a fresh effect reads "Hyperspace in 2 turns" and after one turn reads
      // "Hyperspace next turn".
      return "Hyperspace " + (hyperspaceCountdown < COUNTDOWN_LENGTH ? 
          "next turn" : ("in " + hyperspaceCountdown + " turns"));
    }

    @Override
    public boolean turn() {
      // A disabled ship does not count down or leave, yet returns true, the same value turn
      // returns on departure.
      if (ship.isDisabled()) return true;
      hyperspaceCountdown--;
      // With a length of 2, the second counted turn reaches zero and the ship leaves then.
      if (hyperspaceCountdown == 0) {
        ship.leave();
        ActionResult result = new ActionResult(ship.getName() + " enters hyperspace.", new Visual.HyperspaceFlash());
        // The stored flee action is shown as the action, with no target ship.
        combat.showAction(action, result, ship, null);
        return true;
      } else {
        return false;
      }
    }

    @Override
    public Question getQuestion(CombatShip ship, Combat combat) {
      return null;
    }

    @Override
    public Question giveAnswer(Question question, String answer, CombatShip ship,
        Combat combat) {
      return null;
    }

    @Override
    public boolean isGone() {
      return false;
    }
  }
  
  public static class NoHyperspaceFuel implements Effect {
    @Override
    public String getName() {
      return "Not enough fuel to flee";
    }

    @Override
    public boolean turn() {
      return false;
    }

    @Override
    public Question getQuestion(CombatShip ship, Combat combat) {
      return null;
    }

    @Override
    public Question giveAnswer(Question question, String answer, CombatShip ship,
        Combat combat) {
      return null;
    }

    @Override
    public boolean isGone() {
      return false;
    }
  }
  
  /**
   * A shared instance; isAllowed tests by type, so this or any other NoHyperspaceFuel blocks
   * fleeing.
   */
  public static NoHyperspaceFuel NO_FUEL = new NoHyperspaceFuel();
}
