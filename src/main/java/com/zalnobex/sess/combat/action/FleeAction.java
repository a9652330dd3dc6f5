/*
 * Offers a Flee action that, once the ship's commander confirms, attaches a HyperspaceEffect to
 * the ship instead of leaving at once. Each call to that effect's turn counts down from
 * COUNTDOWN_LENGTH. When the count reaches zero it shows a hyperspace visual through
 * Combat.showAction and sets the ship's IS_PRESENT stat to false. A ship that is disabled, already
 * counting down, or carrying a NoHyperspaceFuel effect cannot choose Flee.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.visual.Hyperspace;

// Lets a ship leave combat by jumping to hyperspace after a countdown of
// several turns.
public class FleeAction implements Action {

  public static final int COUNTDOWN_LENGTH = 3;
  /**
   * A single shared instance; isAllowed matches by type, so any NoHyperspaceFuel on a ship blocks
   * fleeing.
   */
  public static final NoHyperspaceFuel NO_FUEL = new NoHyperspaceFuel();

  private Combat combat;
  private CombatShip actor;

  public FleeAction(Combat combat, CombatShip actor) {
    this.combat = combat;
    this.actor = actor;
  }

  @Override
  public CombatShip getActor() {
    return actor;
  }

  @Override
  public CombatShip getTarget() {
    return null;
  }

  @Override
  public int getMovesUse() {
    return 0;
  }

  @Override
  public String getName() {
    return "Flee";
  }

  @Override
  public String getShortcut() {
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
  public String getDescription() {
    return "to hyperspace (" + COUNTDOWN_LENGTH + " turns)";
  }

  @Override
  public boolean isAllowed() {
    if(actor.isDisabled()) {
      return false;
    }
    // Finding a HyperspaceEffect here stops a second flee from being started while a countdown is
    // already running.
    for(Effect e : actor.getEffects()) {
      if(e instanceof HyperspaceEffect || e instanceof NoHyperspaceFuel) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Directions run() {
    Question question = new Question("fleeToHyperspace",
          "Are you sure you want to flee to hyperspace?\nThe hyperjump sequence cannot be aborted.",
          new String[] {"No", "Yes, go to hyperspace"}, null);
    String answer = combat.getCommander(actor).askQuestion(question);
    // Only the exact answer "No" declines; the other option, or any other string, starts the
    // countdown.
    if(answer.equals("No")) {
      return new Directions("Hyperspace aborted", new Direction());
    } else {
      // The effect keeps a reference to this action so that the final jump is later shown through
      // showAction as this action.
      return new Directions(actor.get(ShipStat.NAME) + " prepares to go to hyperspace.",
            new Direction(Changes.add(actor, new HyperspaceEffect(combat, actor, this))));
    }
  }

  public static class HyperspaceEffect implements Effect {

    /**
     * Starts at COUNTDOWN_LENGTH and drops by one on each turn call in which the ship is not
     * disabled.
     */
    private int hyperspaceCountdown = COUNTDOWN_LENGTH;

    private CombatShip ship;
    private FleeAction fleeAction;
    private Combat combat;

    public HyperspaceEffect(Combat combat, CombatShip ship, FleeAction fleeAction) {
      this.combat = combat;
      this.ship = ship;
      this.fleeAction = fleeAction;
    }

    @Override
    public String getName() {
      // With the default of 3, this reads "in 3 turns", then "in 2 turns", then "next turn" once
      // the count is 1.
      return "Hyperspace " + (hyperspaceCountdown < 2 ? "next turn" : "in " + hyperspaceCountdown + " turns");
    }

    @Override
    public boolean turn() {
      // A disabled ship returns true without counting down, showing the jump or changing
      // IS_PRESENT.
      if(ship.isDisabled()) {
        return true;
      }
      // Starting from 3, calls one and two leave 2 and 1 and return false; the third call reaches
      // 0 and performs the jump.
      hyperspaceCountdown--;
      if(hyperspaceCountdown == 0) {
        Directions ds = new Directions(ship.get(ShipStat.NAME) + " enters hyperspace",
              new Direction(new Hyperspace(ship), Changes.set(ship, ShipStat.IS_PRESENT, false)));
        combat.showAction(fleeAction, ds);
        return true;
      } else {
        return false;
      }
    }

    @Override
    public Question getQuestion(CombatShip target, Combat combat) {
      return null;
    }

    @Override
    public Question giveAnswer(Question question, String answer, CombatShip target, Combat combat) {
      return null;
    }

    @Override
    public boolean isGone() {
      return false;
    }

    @Override
    public String getImagePath() {
      return "effects/Hyperspace.png";
    }

    @Override
    public boolean hasLevels() {
      return false;
    }

    @Override
    public int getLevel() {
      return 0;
    }

    @Override
    public String getDescription() {
      return getName();
    }

  }

  /**
   * Its turn always returns false, so it does no countdown; its presence on a ship is what makes
   * isAllowed return false.
   */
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
    public Question getQuestion(CombatShip target, Combat combat) {
      return null;
    }

    @Override
    public Question giveAnswer(Question question, String answer, CombatShip target, Combat combat) {
      return null;
    }

    @Override
    public boolean isGone() {
      return false;
    }

    @Override
    public String getImagePath() {
      return "effects/NoFuel.png";
    }

    @Override
    public boolean hasLevels() {
      return false;
    }

    @Override
    public int getLevel() {
      return 0;
    }

    @Override
    public String getDescription() {
      return getName();
    }

  }

}
