package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.combat.AsteroidCalcs;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Planet;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.SpaceObject;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.EvasiveManoeuvres;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.action.Hack;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.action.Surrender;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static com.zalnobex.sess.combat.CombatUtils.*;
import static com.zalnobex.sess.combat.ShipStat.*;

public class ShipAI implements Logger {

    private final CombatShip ship;

    private final Combat combat;

    private final FleetAI mom;

    /**
     * If our HP fraction total is less than the enemy HP fraction total by this
     * much, Surrender is considered.
     */
    private final static double SURRENDER_THRESHOLD = -0.42;

    /**
     * If our HP fraction total is less than the enemy HP fraction total by this
     * much, FleeAction is considered.
     */
    private final static double RUN_AWAY_THRESHOLD = -0.5;

    /**
     * If our HP fraction total is less than the enemy HP fraction total by this
     * much, repair over time might be effective.
     */
    private final static double HIDE_THRESHOLD = -0.35;

    /**
     * The "chance" of hitting when there is no "line of sight".
     */
    private static final double NO_CHANCE_OF_HITTING_P = -3.0;

    /**
     * Only if the odds of hitting the target are below this value is
     * shooting at an incoming missile instead considered.
     */
    private static final int MUST_FIRE_AT_TARGET_THRESHOLD = 70;

    /**
     * The number of times we have decided to de-occlude, but haven't fired.
     */
    private int turnsDeOccludedButNotFired = 0;

    /**
     * The number of times we have decided that de-occluding does not work.
     */
    private int turnsSpentGrumpy = 0;

    /**
     * Primary target.
     */
    CombatShip target;

    ShipAI(CombatShip ship, FleetAI mom) {
        this.ship = ship;
        this.mom = mom;
        this.combat = mom.combat;
    }

    /**
     * Run this ship.
     */
    void run() {
        chooseTarget();
        if(target == null) return;

        // hack some stuff
        hack();

        double p = getCombatProgress();
        log("Combat progress is " + p + ".");

        // consider surrendering
        if(p <= SURRENDER_THRESHOLD && target != null && mom.settings.surrender) {
            Surrender s = new Surrender(this.combat, ship, target);
            if(s.isAllowed()) {
                run(s);
                // A surrender that ends the combat must stop this ship's turn before any further
                // action.
                if(combat.exitRequested()) return;
            }
        }

        // consider fleeing
        if(p <= RUN_AWAY_THRESHOLD && mom.settings.flee) {
            log("Running away.");
            hyperspace();
        }

        // otherwise, consider hiding and healing
        if(p <= HIDE_THRESHOLD && healPerTurn(ship) > enemyHealPerTurn() && ship.get(SPEED) > target.get(SPEED) + 2 && mom.settings.hide) {
            log("Hiding.");
            if(!hideIfPossible()) {
                // If no hiding spot exists, the ship fights with movement allowed.
                fight(true);
                if(mom.settings.attacksOfOpportunity) attacksOfOpportunity();
            }
        } else {
            // otherwise, attempt to fight
            log("Fighting.");
            // A target with zero speed cannot move around the occluding planet, so the grumpy
            // hiding mode is pointless against it.
            if(turnsDeOccludedButNotFired >= mom.settings.deOccludeDoesNotWorkTimeout && target.get(SPEED) != 0) {
                log("Have decided de-occlusion does not work. Hiding from enemy for a while.");
                // since de-occlusion does not seem to work,
                // we should instead be attempting to avoid being de-occluded,
                // so hide at the start of this phase
                if(turnsSpentGrumpy == 0) {
                    hideIfPossible();
                }
                // then move away from the occluding planet
                // and fight from there without moving further
                moveAwayFromOccludingPlanet();
                boolean fired = fight(false);
                if(mom.settings.attacksOfOpportunity) attacksOfOpportunity();

                // once we fire, or after a while, stop hiding and go back to fighting normally
                if(fired || ++turnsSpentGrumpy == mom.settings.deOccludeDoesNotWorkTimeout) {
                    log("Given up hiding from enemy.");
                    turnsDeOccludedButNotFired = 0;
                    turnsSpentGrumpy = 0;
                }
            } else {
                boolean deOccluded = deOccludeIfNecessary();
                boolean fired = fight(true);
                if(mom.settings.attacksOfOpportunity) attacksOfOpportunity();

                // Keep track of how often we de-occlude without getting a shot off
                if(deOccluded && !fired) {
                    ++turnsDeOccludedButNotFired;
                }
            }
        }

        // Moves left after fighting or hiding are spent on evasion, and evasion happens only if
        // MOVES_LEFT is above zero.
        evasiveManoeuvres();
    }

    /**
     * Run this action, if possible.
     */
    void run(Action a) {
        if(combat.exitRequested()) return;
        if(a.isAllowed()) {
            log(">>> " + a.getName());
            // run() is called exactly once, and its result is handed straight to showAction.
            combat.showAction(a, a.run());
        }
    }

    /**
     * Get HP fraction in [0,1].
     */
    double getMyHPFraction() {
        double d = 0;
        int n = 0;
        for(CombatShip cs : friends(false)) {
            d += cs.getEffectiveHPUntilDisabled() / (double) cs.getMaxHP();
            ++n;
        }
        // With no friendly non-missile ships, n is 0, and 0.0 / 0 gives NaN. Every threshold
        // comparison in run() is then false.
        return d / n;
    }

    /**
     * Get average enemy HP fraction.
     */
    double getEnemyHPFraction() {
        double d = 0;
        int n = 0;
        for(CombatShip cs : enemies(false)) {
            d += cs.getEffectiveHPUntilDisabled() / (double) cs.getMaxHP();
            ++n;
        }
        // With no enemy ships left, this returns NaN, as in getMyHPFraction.
        return d / n;
    }

    /**
     * Positive if we are coming out ahead.
     * Negative if we are coming out behind.
     *
     * @return HP fraction total in [-1, 1].
     */
    double getCombatProgress() {
        // Example: ours average 0.3 and the enemy's 0.8 give -0.5. That passes the surrender, flee
        // and hide thresholds, because all three are less than or equal to -0.35.
        return getMyHPFraction() - getEnemyHPFraction();
    }

    void hyperspace() {
        run(new FleeAction(combat, ship));
    }

    /**
     * Get the target of the lead ship, if another ship leads.
     */
    CombatShip getLeadTarget() {
        CombatShip lead = mom.leadShip();
        if(lead != null && lead != ship) {
            // mom.shipToAI must hold an entry for the lead ship, or this lookup returns null and
            // the field access throws.
            return mom.shipToAI.get(lead).target;
        }
        return null;
    }

    /**
     * Set the target of the lead ship.
     */
    void setLeadTarget(CombatShip t) {
        CombatShip lead = mom.leadShip();
        if(lead != null) {
            mom.shipToAI.get(lead).target = t;
        }
    }

    /**
     * Run 'choose target' AI.
     *
     * If lead ship targeting is enabled, follow the lead ship's target
     * while it is still present and not disabled. Otherwise pick the
     * enemy with the lowest target priority value.
     */
    void chooseTarget() {
        log("Choosing target.");
        // This flag is never set in the method, so the lead-target hand-off at the end does not
        // run.
        boolean setNewLeadTarget = false;

        // should we use another ship's lead target?
        if(mom.settings.useLeadShip) {
            log("Checking for lead target.");
            CombatShip leadTarget = getLeadTarget();
            if(leadTarget != null) {
                log("Lead target is " + leadTarget);
                // A lead target that is disabled or no longer present is ignored, and the normal
                // search below runs instead.
                if(!leadTarget.isDisabled() && leadTarget.get(IS_PRESENT)) {
                    target = leadTarget;
                    return;
                } else {
                    log("Lead target is gone. Substituting.");
                }
            }
        }

        // if our current target is dead or disabled, consider switching target
        if(target != null && target.isDisabled()) {
            log("Current target " + target + " is dead or disabled.");
            target = null;
        }

        // find the target with the lowest priority value
        CombatShip oldTarget = target;
        for(CombatShip s : enemies(false)) {
            if(s.isDisabled()) continue;
            // A new candidate wins only if strictly better, so among equal scores the first one
            // found, or the kept target, stays.
            if(target != null && !(getTargetPriority(s, oldTarget) < getTargetPriority(target, oldTarget))) continue;
            target = s;
        }
        if(target == null) {
            log("No target found.");
        } else {
            log("Target is " + target + ".");
        }

        // pass the new target on to the lead ship if requested
        if(setNewLeadTarget) {
            log("Setting new lead target to " + target);
            setLeadTarget(target);
        }
    }

    double getTargetPriority(CombatShip t, CombatShip oldTarget) {
        double p = getDistance(ship, t) + 8;
        // getEffectiveHPUntilDisabled returns an int, but expectedDamage returns a double, so the
        // division is floating point.
        p *= (t.getEffectiveHPUntilDisabled() + 30) /
                (expectedDamage(t, ship, 0, 0, ship.get(SPEED) / 2, true) + 10);
        if(t == oldTarget) {
            // currentTargetPreference below 1 makes the current target look better and damps
            // target switching.
            p *= mom.settings.currentTargetPreference;
        }
        return p;
    }

    boolean deOccludeIfNecessary() {
        log("De-occluding " + ship + " and " + target + " if needed.");
        Planet p = getClosestOccludingPlanet(0, 0);
        if(p == null) {
            log("Path not occluded.");
            return false;
        } else {
            int maxMoves = ship.get(SPEED);
            getOnSameSide(ship, target, p, maxMoves, 0, 0);
            return true;
        }
    }

    double damageBudget() {
        // if severely weakened, base the budget on the HP left before being disabled
        // 'severe weakening' is currently defined as less than 25% HP remaining
        if(ship.getEffectiveHP() < (ship.getMaxHP() / 4)) {
            return ship.getEffectiveHPUntilDisabled() / mom.settings.damageBudget;
        } else {
            return ship.getMaxHP() / mom.settings.damageBudget;
        }
    }

    /**
     * Fight.
     *
     * @param move If false, do not move.
     * @return True if something shot.
     */
    boolean fight(boolean move) {
        int maxMoves;
        if(move) {
            maxMoves = ship.get(SPEED);
        } else {
            maxMoves = 0;
        }
        resetTime();
        log("Determining best combat tactic, given budget of " + maxMoves + " moves.");

        log("Determining flight paths.");

        double damageBudget = damageBudget();
        log("Damage budget is " + damageBudget + ".");

        // The results are indexed as a grid; fpg[0].length sizes the list below, so the grid must
        // be non-empty.
        FlightPath[][] fpg = Util.findPaths(combat, ship, maxMoves, damageBudget, 0, 0, this);

        // extract all the 'discovered' paths
        ArrayList<FlightPath> fps = new ArrayList<FlightPath>(fpg.length * fpg[0].length + 1);
        for(FlightPath[] fpl : fpg) {
            for(FlightPath fp : fpl) {
                if(fp.impossible) continue;
                if(fp.discovered()) {
                    // Paths are straightened before firing sequences are computed, because the
                    // sequence points index the straightened actions.
                    Util.straighten(combat, ship, fp, 0, 0, this);
                    fps.add(fp);
                }
            }
        }

        // Expected enemy damage comes first: the firing sequences below read it to decide whether
        // to try to disable the target.
        log("Determining expected enemy damage for " + fps.size() + " paths.");
        for(FlightPath fp : fps) {
            // Moves not spent on the path are offered as victim evade when enemy damage is
            // estimated.
            fp.expectedEnemyDamage = expectedEnemyDamage(ship, fp.getDx(), fp.getDy(), maxMoves - fp.movesNeeded, false);
        }
        time("Expected enemy damage calculation complete.");

        time("Determining effective firing sequences for " + fps.size() + " paths.");
        // Only evade above the target's base value is passed, because the odds calculation is
        // assumed to already include base evade.
        int extraTargetEvade = target.get(EVADE) - target.getBase(EVADE);
        log("Extra target evade is " + extraTargetEvade + ".");
        for(FlightPath fp : fps) {
            determineFiringSequence(fp, ship, target, 0, 0, 0, 0, extraTargetEvade, false);
        }
        time("Firing sequence calculation complete.");

        // sort paths, most optimal first
        log("Sorting " + fps.size() + " flight paths.");
        int myHP = ship.getEffectiveHPUntilDisabled();
        int enemyHP = target.getEffectiveHPUntilDisabled();
        log("My HP is " + myHP + ", target HP is " + enemyHP + ".");
        OptimalFightPathComparator ofpc = new OptimalFightPathComparator(myHP, enemyHP,
                mom.settings.dmgToEnemyPreference);
        Collections.sort(fps, ofpc);
        time("Optimal tactic calc complete.");

        // fire and move
        log("\n");
        // fps.get(0) throws if no path was discovered, so findPaths must always yield at least one
        // path, presumably the stay-in-place one.
        log("Determined optimal tactic: " + fps.get(0));
        log("Goodness = " + ofpc.goodness(fps.get(0)));
        log("\n");
        log("Least optimal tactic: " + fps.get(fps.size() - 1));
        log("Goodness = " + ofpc.goodness(fps.get(fps.size() - 1)));
        log("\n");
        log("Median optimal tactic: " + fps.get(fps.size() / 2));
        log("Goodness = " + ofpc.goodness(fps.get(fps.size() / 2)));
        log("\n");

        return run(fps.get(0));
    }

    /**
     * Comparator to determine the most optimal fight path.
     *
     * Note that impossible or undiscovered paths are discarded at an earlier stage.
     */
    final static class OptimalFightPathComparator implements Comparator<FlightPath> {

        final int myHP;
        final int enemyHP;
        final double damageToEnemyPreference;

        public OptimalFightPathComparator(int myHP, int enemyHP, double damageToEnemyPreference) {
            this.myHP = myHP;
            this.enemyHP = enemyHP;
            this.damageToEnemyPreference = damageToEnemyPreference;
        }

        final int goodness(FlightPath fp) {
            // Goodness is the damage dealt as a share of enemy HP, weighted by preference, minus
            // the damage taken as a share of our HP, times 100, truncated to int. Example: 20 of
            // 80 at preference 1 minus 10 of 100 gives 15. Zero HP on either side divides by zero.
            return (int) (100 * ((fp.getExpectedDamageToEnemy() / enemyHP * damageToEnemyPreference) -
                    (fp.expectedAsteroidDamage + fp.expectedEnemyDamage) / myHP));
        }

        @Override
        public int compare(FlightPath fp1, FlightPath fp2) {
            // Higher goodness sorts first. Both values fit well within int, so the subtraction is
            // safe from overflow in practice.
            return goodness(fp2) - goodness(fp1);
        }
    }

    /**
     * Try to hide.
     *
     * @return True if hiding attempted.
     */
    boolean hideIfPossible() {
        int maxMoves = ship.get(SPEED);
        resetTime();
        log("Moving to best position occluding from " + target + " given budget of " + maxMoves + " moves.");
        // Evade here is the full speed, which assumes we spend every move evading if we stay.
        double expectedDmgFromStaying = expectedEnemyDamage(ship, 0, 0, ship.get(SPEED), true);
        log("Expected damage from staying in place is " + expectedDmgFromStaying + ".");

        // find a path that will lead us to a place where we are occluded
        FlightPath pathToOcclusion = getOccludingMoves(ship, target, maxMoves, expectedDmgFromStaying, 0, 0);
        if(pathToOcclusion != null) {
            log("Found path to occlusion.");

            Planet p = getClosestOccludingPlanet(pathToOcclusion.getDx(), pathToOcclusion.getDy());
            log("Closest planet there is " + p + ".");

            // see if we can improve our odds of hiding further by following through in the same path
            FlightPath pathToHiding = (p == null ? null : getIncreaseHidingMoves(
                    ship, target, p, maxMoves - pathToOcclusion.movesNeeded,
                    expectedDmgFromStaying - pathToOcclusion.expectedAsteroidDamage,
                    pathToOcclusion.getDx(), pathToOcclusion.getDy()));

            if(pathToHiding != null) {
                log("Found path to hiding.");
                // The join happens before straightening, so the combined path is straightened as
                // one.
                pathToOcclusion = pathToOcclusion.join(pathToHiding);
            }
            Util.straighten(combat, ship, pathToOcclusion, 0, 0, this);
            determineFiringSequenceForNormalToEvade(pathToOcclusion, ship, target, 0, 0, 0, 0, false);
            run(pathToOcclusion);

            // Attacks of opportunity run here and again in run() when hiding fails. When hiding
            // succeeds, run() does not repeat them.
            attacksOfOpportunity();

            return true;
        } else {
            log("Could not find path to occlusion.");
            return false;
        }
    }

    /**
     * Hack some stuff.
     */
    private void hack() {
        // mom.hacker and mom.hackee are set before each Hack, presumably so the fleet AI can see
        // who is hacking whom while the action runs.
        mom.hacker = ship;
        if(mom.settings.hacksMissiles) {
            for(CombatShip m : enemies(true)) {
                mom.hackee = m;
                run(new Hack(ship, m, combat));
            }
        }
        if(mom.settings.hacksShips) {
            for(CombatShip m : enemies(false)) {
                mom.hackee = m;
                run(new Hack(ship, m, combat));
            }
        }
    }

    /**
     * Move away from occluding planet.
     */
    private void moveAwayFromOccludingPlanet() {
        log("Moving away from occluding planet.");

        Planet p = getClosestOccludingPlanet(0, 0);
        if(p == null) return;

        log("(" + p + ")");
        Point planetCenter = getCenter(p);

        // okay, now we find the path that gets us furthest away
        FlightPath[][] fps = Util.findPaths(combat, ship, ship.get(MOVES_LEFT), damageBudget(), 0, 0, this);
        FlightPath bestFP = null;
        double bestDistance = 0;
        for(FlightPath[] fpr : fps) {
            for(FlightPath fp : fpr) {
                if(fp.impossible) continue;
                if(!fp.discovered()) continue;
                // look at where this path goes
                Point nP = new Point(ship.get(X_POS) + fp.getDx(), ship.get(Y_POS) + fp.getDy());
                double d = planetCenter.distance(nP);
                // A strict greater-than, starting from 0, means a path ending at the planet centre
                // is never chosen, and among equal distances the first one found wins.
                if(d > bestDistance) {
                    bestFP = fp;
                    bestDistance = d;
                }
            }
        }

        if(bestFP != null) {
            Util.straighten(combat, ship, bestFP, 0, 0, this);
            log("Best path: " + bestFP);
            run(bestFP);
        } else {
            log("No path found.");
        }
    }

    /**
     * Attack targets of opportunity.
     */
    void attacksOfOpportunity() {
        log("Checking for attacks of opportunity.");
        // take a shot if occasion arises
        CombatShip t2 = null;
        for(CombatShip s : enemies(false)) {
            if(combat.getObstructingPlanets(ship, s).isEmpty()) {
                if(t2 == null || getTargetPriority(s, null) < getTargetPriority(t2, null)) {
                    t2 = s;
                }
            }
        }
        if(t2 != null) {
            log("Taking a shot at " + t2 + ".");
            for(CombatEquipment e : ship.getEquipment()) {
                BeamWeapon w;
                if(e instanceof BeamWeapon) {
                    w = (BeamWeapon) e;
                } else {
                    continue;
                }
                log("Considering " + w.getName() + ".");
                if(w.isReady()) {
                    // Only weapons with a reload of 1 are used opportunistically, presumably so
                    // slower weapons stay available for the planned firing sequence.
                    if(w.getReload() == 1) {
                        // The odds are in percent here; shots need better than 10 to be taken.
                        if(combat.getRules().getOdds(t2, getDistance(ship, t2), w.getAim(),
                                w.getShotSpeed()) > 10) {
                            log("Firing!");
                            run(new BeamWeaponAction(w, combat, ship, t2));
                        }
                    }
                }
            }
        } else {
            log("No target found.");
        }
    }

    /**
     * Run a flight path.
     *
     * @return True if fired at some point.
     */
    boolean run(FlightPath fp) {
        boolean fired = false;
        log("Running flight path: " + fp);
        for(int i = 0; i < fp.actions.size(); ++i) {
            // Firing point i is handled before move i, and point actions.size() after the last
            // move, matching determineFiringSequence's numbering.
            fired = fire(fp, i) || fired;
            // With tiny-move suppression on, a tiny path fires its shots but skips all its moves.
            if(!mom.settings.suppressTinyMoves || !fp.isTiny()) {
                run(fp.actions.get(i));
            }
        }
        fired = fire(fp, fp.actions.size()) || fired;
        return fired;
    }

    /**
     * Fire since the path requires us at point <code>seq</code>.
     *
     * @return True if fired successfully.
     */
    boolean fire(FlightPath fp, int seq) {
        if(fp.firingSequence == null) return false;

        log("Firing sequence #" + seq + ".");

        boolean fireBeamNotMissile = true;
        boolean fired = false;
        // This makes two passes: all beams first, then all missiles, so beam shots land before
        // missiles are launched on the same point.
        for(int i = 0; i < 2; ++i) {
            log("Firing " + (fireBeamNotMissile ? "beams." : "missiles."));
            for(Firing f : fp.firingSequence) {
                if(target == null || target.isDisabled()) {
                    log("Target disabled.");
                    // The target may change mid-sequence. Later Firings then aim at the new target
                    // with odds that were computed for the old one.
                    chooseTarget();
                    if(target == null) {
                        log("No new target found.");
                        return fired;
                    }
                }

                // conditions under which to fire
                if(f.sequencePoint == seq) {
                    log(f.w.getName() + " marked for this point.");
                    if(f.w instanceof BeamWeapon && fireBeamNotMissile) {

                        // consider first whether to fire at an incoming missile instead
                        // check for missile shootdown stuff
                        if(mom.settings.missileShootdownThreshold > 0) {
                            CombatShip missile = findClosestNonOccludedMissile();
                            if(missile != null) {
                                log("Considering missile shootdown.");
                                int targetOdds = combat.getRules().getOdds(
                                        target, getDistance(ship, target), ship.get(AIM), ((BeamWeapon) f.w).getShotSpeed());
                                int missileOdds = combat.getRules().getOdds(
                                        missile, getDistance(ship, missile), ship.get(AIM), ((BeamWeapon) f.w).getShotSpeed());
                                log("Target odds are " + targetOdds);
                                log("Missile odds are " + missileOdds);
                                // we do not consider attacking missile unless target odds are below normal level
                                if(targetOdds < MUST_FIRE_AT_TARGET_THRESHOLD) {
                                    // the missile odds have to reach the target odds scaled by the threshold
                                    // for us to attempt a shootdown
                                    if(targetOdds * mom.settings.missileShootdownThreshold <= missileOdds &&
                                            missileOdds > 0) {
                                        // shoot the missile
                                        log("Shooting down missile " + missile + ".");
                                        BeamWeaponAction a =
                                                new BeamWeaponAction((BeamWeapon) f.w, combat, ship, missile);
                                        if(a.isAllowed()) {
                                            run(a);
                                            // A beam used on a missile does not set fired, so a
                                            // shot-down-only turn still counts as not having
                                            // fired.
                                            continue;
                                        }
                                    }
                                }
                            }
                        }

                        if(f.expectedDamage > 0) {
                            BeamWeaponAction a = new BeamWeaponAction((BeamWeapon) f.w, combat, ship, target);
                            if(a.isAllowed()) {
                                run(a);
                                fired = true;
                            } else {
                                log("Cannot fire " + a + ". Attempting to postpone.");
                                // A blocked shot is pushed to the next sequence point and retried.
                                // Past actions.size(), it is never reached.
                                f.sequencePoint++;
                            }
                        } else {
                            log("" + f.w + " has zero expected damage, so not firing.");
                        }

                    }
                    if(f.w instanceof MissileWeapon && !fireBeamNotMissile) {
                        // fire regardless of expected damage
                        MissileWeaponAction a =
                                new MissileWeaponAction((MissileWeapon) f.w, f.ammo, combat, ship, target);
                        if(a.isAllowed()) {
                            run(a);
                            fired = true;
                            continue;
                        } else {
                            log("Cannot fire " + a + ". Attempting to postpone.");
                            f.sequencePoint++;
                        }
                    }
                }
            }
            fireBeamNotMissile = false;
        }

        // check for missile shootdown stuff
        if(mom.settings.missileShootdownThreshold > 0) {
            log("Using remaining firepower against missiles.");
            for(CombatEquipment e : ship.getEquipment()) {
                if(e instanceof BeamWeapon) {
                    BeamWeapon bw = (BeamWeapon) e;
                    // Only ready, fast-reloading beams whose energy cost is under the ship's
                    // energy output are spent on missiles.
                    if(bw.isReady() && bw.getEnergy() < ship.get(ENERGY_OUTPUT) && bw.getReload() == 1) {
                        CombatShip missile = findClosestNonOccludedMissile();
                        if(missile != null) {
                            log("Considering missile shootdown with " + bw + ".");
                            int odds = combat.getRules().getOdds(missile, getDistance(ship, missile),
                                    ship.get(AIM), bw.getShotSpeed());
                            log("Odds: " + odds);
                            BeamWeaponAction a = new BeamWeaponAction(bw, combat, ship, missile);
                            // As with opportunity shots, missile odds must be above 10 percent.
                            if(odds > 10) {
                                run(a);
                            }
                        }
                    }
                }
            }
        }

        return fired;
    }

    CombatShip findClosestNonOccludedMissile() {
        CombatShip candidate = null;
        int bestDistance = Integer.MAX_VALUE;
        for(CombatShip m : enemies(true)) {
            // also, may only attempt shootdowns if missile is not occluded
            if(combat.getObstructingPlanets(ship, m).size() == 0) {
                int d = getDistance(ship, m);
                if(d < bestDistance) {
                    candidate = m;
                    bestDistance = d;
                }
            }
        }
        return candidate;
    }

    /**
     * Evade wildly.
     */
    void evasiveManoeuvres() {
        if(ship.get(MOVES_LEFT) > 0) {
            run(new EvasiveManoeuvres(ship));
        }
    }

    /**
     * Expected cumulative damage that all ships on the other side
     * would do to victim, assuming optimal matching of firing sequences.
     */
    double expectedEnemyDamage(CombatShip victim, int victimDx, int victimDy, int victimEvade, boolean pBetween0And100) {
        log("Calculating expected damage from all sides shooting " + victim + ", using " +
                victimEvade + " evade.");
        log("A victim offset of " + victimDx + " / " + victimDy + " is used.");
        // test all enemy sides
        double dmg = 0;
        for(Side s : enemySides()) {
            double sideDmg = expectedDamage(s, victim, victimDx, victimDy, victimEvade, pBetween0And100);
            log("Expected damage from " + s.getName() + " is " + sideDmg + ".");
            dmg += sideDmg;
        }
        log("Expected total enemy damage is " + dmg + ".");
        return dmg;
    }

    /**
     * Expected cumulative damage that all ships on a side would do to victim,
     * assuming that each shooter fires on the victim in the most optimal
     * way possible.
     */
    double expectedDamage(Side shootingSide, CombatShip victim, int victimDx, int victimDy, int victimEvade,
            boolean pBetween0And100) {
        log("Calculating expected damage from " + shootingSide.getName() + " shooting " + victim + ", using " +
                victimEvade + " evade.");
        log("A victim offset of " + victimDx + " / " + victimDy + " is used.");
        double dmg = 0;
        for(CombatShip shooter : ships(shootingSide, false)) {
            double shipDmg = expectedDamage(shooter, victim, victimDx, victimDy, victimEvade, pBetween0And100);
            log("Expected damage from " + shooter + " is " + shipDmg + ".");
            dmg += shipDmg;
        }
        log("Expected per-turn damage from side " + shootingSide.getName() + " to " + victim + " is " + dmg + ".");
        // Missile damage counts the full chance of crossing asteroids to the victim's shifted
        // spot, ignoring line of sight and evade.
        if(mom.settings.avoidMissiles) {
            log("Calculating expected missile damage.");
            double mDmg = 0;
            for(CombatShip missile : ships(shootingSide, true)) {
                mDmg += expectedMissileDamage(missile, victim, victimDx, victimDy);
            }
            log("Expected missile damage is " + mDmg + ".");
            dmg += mDmg;
            log("Revided expected per-turn damage from side " + shootingSide.getName() + " to " + victim +
                    " is " + dmg + ".");
        }
        return dmg;
    }

    /**
     * Expected damage from a missile, taking the chance of getting through
     * asteroids into account.
     */
    double expectedMissileDamage(CombatShip missile, CombatShip victim, int victimDx, int victimDy) {
        Point fP = new Point(missile.get(X_POS), missile.get(Y_POS));
        Point tP = new Point(victim.get(X_POS) + victimDx, victim.get(Y_POS) + victimDy);
        // The path runs between top-left positions, not centres, at an assumed asteroid speed of
        // 1.
        return AsteroidCalcs.getMissileTraversalChance(fP.x, fP.y, tP.x, tP.y, 1, combat.getAsteroidGrid()) *
                missile.get(MISSILE_DAMAGE);
    }

    /**
     * Expected single-turn cumulative damage that a ship will do to victim,
     * assuming that we shoot at the most optimal time.
     */
    double expectedDamage(CombatShip shooter, CombatShip victim, int victimDx, int victimDy, int victimEvade,
            boolean pBetween0And100) {
        log("Calculating expected damage from " + shooter + " shooting " + victim + ", using " +
                victimEvade + " evade.");
        log("A victim offset of " + victimDx + " / " + victimDy + " is used.");
        // This check runs after the log lines above, which concatenate both ships into strings; a
        // null prints as "null" there and does not throw.
        if(shooter == null || victim == null) {
            log("No shooter or target is set, so no damage projected.");
            return 0;
        }
        if(shooter.isDisabled()) {
            log("Shooter is disabled.");
            return 0;
        }
        int sSpeed = shooter.get(SPEED);
        double dmg = 0;
        for(int yy = -sSpeed; yy <= sSpeed; ++yy) {
            for(int xx = -sSpeed; xx <= sSpeed; ++xx) {
                // Only the standing position and cells exactly on the circle of radius SPEED are
                // sampled. Example: speed 5 tests (0,0) and points like (3,4) and (5,0). Cells
                // inside the circle are never tried.
                if(xx == 0 && yy == 0 || xx * xx + yy * yy == sSpeed * sSpeed) {
                    double newDmg = 0;
                    for(CombatEquipment e : shooter.getEquipment()) {
                        if(e instanceof BeamWeapon) {
                            newDmg += expectedDamage((BeamWeapon) e, shooter, victim, xx, yy, victimDx, victimDy,
                                    victimEvade, pBetween0And100);
                        }
                        if(e instanceof MissileAmmo) {
                            newDmg += expectedDamage((MissileAmmo) e, shooter, victim, xx, yy, victimDx, victimDy);
                        }
                    }
                    // The shooter is assumed to pick its single best sampled position, so
                    // per-position sums are maxed, not added.
                    dmg = Math.max(dmg, newDmg);
                }
            }
        }
        log("Projected total per-turn damage for " + shooter + " shooting " + victim + " is " + dmg + ".");
        return dmg;
    }

    List<CombatShip> ships(Side side, boolean missiles) {
        log("Listing " + (missiles ? " missiles" : "ships") + " on side " + side.getName() + ".");
        ArrayList<CombatShip> ships = new ArrayList<CombatShip>();
        for(CombatShip s : combat.getShips(side)) {
            if(s.get(IS_MISSILE) == missiles) {
                log(" - " + s);
                ships.add(s);
            }
        }
        return ships;
    }

    List<CombatShip> enemies(boolean missiles) {
        log("Listing enemy " + (missiles ? " missiles" : "ships"));
        ArrayList<CombatShip> enemies = new ArrayList<CombatShip>();
        for(Side side : combat.getSides()) {
            if(side != mySide()) {
                for(CombatShip s : combat.getShips(side)) {
                    if(s.get(IS_MISSILE) == missiles) {
                        log(" - " + s);
                        enemies.add(s);
                    }
                }
            }
        }
        return enemies;
    }

    List<CombatShip> friends(boolean missiles) {
        log("Listing friendly " + (missiles ? " missiles" : "ships"));
        ArrayList<CombatShip> friends = new ArrayList<CombatShip>();
        for(CombatShip s : combat.getShips(mySide())) {
            if(s.get(IS_MISSILE) == missiles) {
                log(" - " + s);
                friends.add(s);
            }
        }
        return friends;
    }

    Side mySide() {
        return combat.getSide(ship);
    }

    List<Side> enemySides() {
        ArrayList<Side> enemySides = new ArrayList<Side>();
        for(Side side : combat.getSides()) {
            if(side != mySide()) {
                enemySides.add(side);
            }
        }
        return enemySides;
    }

    int healPerTurn(CombatShip ship) {
        return ship.get(SHIELD_RECHARGE) + ship.get(ARMOUR_REPAIR) + ship.get(STRUCTURE_REPAIR);
    }

    int enemyHealPerTurn() {
        int h = 0;
        for(CombatShip s : enemies(false)) {
            h += healPerTurn(s);
        }
        return h;
    }

    /**
     * Get onto on the same side of the planet as the target.
     */
    void getOnSameSide(CombatShip actor, CombatShip target, Planet planet, int maxMoves, int dxSoFar, int dySoFar) {
        resetTime();
        log("Determining flight path to get " + actor + " on same side of " + planet + " as " + target + ", " +
                "given budget of " + maxMoves + " moves.");

        log("Determining flight paths.");

        double damageBudget = damageBudget();
        log("Damage budget is " + damageBudget + ".");

        // The search starts from the ship's real position, not from dxSoFar/dySoFar, while aCenter
        // below does add that offset.
        FlightPath[][] fpg = Util.findPaths(combat, ship, maxMoves, damageBudget, 0, 0, this);

        time("Initial flight path exploration complete.");

        // where is our ship going in relation to planet?
        Point aCenter = getCenter(actor);
        aCenter.x += dxSoFar;
        aCenter.y += dySoFar;
        Point tCenter = getCenter(target);
        Point pCenter = getCenter(planet);

        // what is the direction between planet and target?
        double targetDirection = CombatUtils.getDirection(pCenter, tCenter);
        log("Target direction from planet is " + targetDirection + ".");

        // where is us going relative to the planet?
        // we want the direction that's closest to the target direction.
        FlightPath opt = null;
        // The starting value of 100 is never used to reject a path, because the first path is
        // always taken through opt == null.
        double bestDDir = 100;
        for(FlightPath[] fpl : fpg) {
            for(FlightPath fp : fpl) {
                if(fp.impossible) continue;
                if(!fp.discovered()) continue;
                Point newACenter = new Point(aCenter.x + fp.getDx(), aCenter.y + fp.getDy());
                double dir = CombatUtils.getDirection(pCenter, newACenter);
                // The absolute rotation needed from our direction around the planet to the
                // target's direction; the smallest wins.
                double dDir = CombatUtils.getRotationDirection(dir, targetDirection, Math.PI * 4);
                dDir = Math.abs(dDir);
                if(opt == null || dDir < bestDDir) {
                    opt = fp;
                    bestDDir = dDir;
                }
            }
        }

        time("Best flight path has dDir of " + bestDDir + ".");

        // opt is null if no path was discovered, and this line then throws.
        Point newACenter = new Point(aCenter.x + opt.getDx(), aCenter.y + opt.getDy());
        // If the best spot already gives line of sight, moving is left to fight(), which picks
        // firing positions better.
        if(combat.getObstructingPlanets(newACenter, tCenter).size() == 0) {
            log("However, this path de-occludes us, and we can do that better in fight mode, " +
                    "so let's not bother.");
        } else {
            Util.straighten(combat, ship, opt, 0, 0, this);

            log("Determining effective firing sequences for  path.");
            int extraTargetEvade = target.get(EVADE) - target.getBase(EVADE);
            log("Extra target evade is " + extraTargetEvade + ".");
            determineFiringSequence(opt, ship, target, 0, 0, 0, 0, extraTargetEvade, true);

            time("Firing sequence calculation complete.");

            log("Same-side path is: " + opt);

            run(opt);
        }
    }

    /**
     * Calculate moves that increase hiding relative to a planet,
     * and move with a number of max moves and max risk specified.
     */
    FlightPath getIncreaseHidingMoves(CombatShip actor, CombatShip searcher, Planet planet, int maxMoves,
            double damageBudget, int dxSoFar, int dySoFar) {
        log("Calculating path to increase hiding around " + planet + " with " +
                "max moves of " + maxMoves + " and damage budget of " + damageBudget + ".");
        log("An initial offset of " + dxSoFar + " / " + dySoFar + " is used.");

        // occlusion degree for each occluded position, keyed by the actor's top-left corner
        HashMap<Point, Double> oPD = getOcclusionDegrees(actor, searcher, planet, maxMoves, dxSoFar, dySoFar);

        // where we can move without too much risk
        FlightPath[][] paths = Util.findPaths(combat, actor, maxMoves, damageBudget, dxSoFar, dySoFar, this);

        // keep only the paths that end in an occluded position
        ArrayList<FlightPath> possiblePaths = new ArrayList<FlightPath>();
        for(FlightPath[] fpR : paths) {
            for(FlightPath fp : fpR) {
                if(fp.impossible) continue;
                if(!fp.discovered()) continue;
                // Only paths ending where the actor is occluded survive, because destinations are
                // top-left keys like those in oPD.
                if(!oPD.containsKey(fp.destination)) continue;
                possiblePaths.add(fp);
            }
        }
        // With no occluded destination, null tells hideIfPossible to keep the occlusion path
        // alone.
        if(possiblePaths.size() == 0) return null;

        // okay, so sort 'em, and return the best one
        Collections.sort(possiblePaths, new OcclusionComparator(oPD, getCenter(planet)));

        log("Found path with " + possiblePaths.get(0).expectedAsteroidDamage + " expected damage " +
                "(of " + damageBudget + " in budget).");

        Util.straighten(combat, ship, possiblePaths.get(0), dxSoFar, dySoFar, this);

        return possiblePaths.get(0);
    }

    /**
     * Comparator for hiding spots.
     */
    static class OcclusionComparator implements Comparator<FlightPath> {

        final HashMap<Point, Double> oPD;
        final Point planetCenter;

        OcclusionComparator(HashMap<Point, Double> oPD, Point planetCenter) {
            this.oPD = oPD;
            this.planetCenter = planetCenter;
        }

        double occlusionDegree(Point d) {
            // A destination with no recorded degree scores 10, which sorts it after any real
            // degree: an absolute difference of two directions in radians stays well under that.
            return (oPD.containsKey(d) ? oPD.get(d) : 10);
        }

        @Override
        public int compare(FlightPath fp1, FlightPath fp2) {
            // smaller occlusion degree first
            double o1 = occlusionDegree(fp1.destination);
            double o2 = occlusionDegree(fp2.destination);
            // Occlusion degrees are scaled by 10000 before truncating to int, so differences below
            // 0.0001 compare as equal; a large difference can overflow int and flip the sign.
            if(o1 != o2) return (int) ((occlusionDegree(fp1.destination) - occlusionDegree(fp2.destination)) * 10000);
            // then closer to the planet first
            double ds1 = planetCenter.distanceSq(fp1.destination);
            double ds2 = planetCenter.distanceSq(fp2.destination);
            // Squared distances are scaled by 10000 before the int cast, so very large spreads can
            // overflow int and flip the order.
            if(ds1 != ds2) return (int) ((ds1 - ds2) * 10000);
            // and take the shortest path
            return fp1.movesNeeded - fp2.movesNeeded;
        }
    }

    /**
     * Calculate moves to occlude an actor from a searcher,
     * and move with a number of max moves and max risk specified.
     */
    FlightPath getOccludingMoves(CombatShip actor, CombatShip searcher, int maxMoves, double damageBudget, int dxSoFar, int dySoFar) {
        log("Determining moves to occlude " + actor + " from " + target + " with " +
                "budget of " + maxMoves + " and damage budget of " + damageBudget + ".");
        log("An initial offset of " + dxSoFar + " / " + dySoFar + " is used.");

        // where all can we occlude from
        List<Point> oPoints = getOcclusionPoints(actor, searcher, maxMoves, true);
        if(oPoints.size() == 0) {
            log("No occlusion points available!");
            return null;
        }
        Point aCenter = getCenter(actor);
        log("Occlusion points relative to " + aCenter.x + " / " + aCenter.y + ": " + oPoints.size());

        // where we can move without too much risk
        FlightPath[][] paths = Util.findPaths(combat, actor, maxMoves, damageBudget, dxSoFar, dySoFar, this);

        // throw out some moves that won't occlude
        ArrayList<FlightPath> possiblePaths = new ArrayList<FlightPath>();
        for(FlightPath[] fpR : paths) {
            for(FlightPath fp : fpR) {

                if(fp.impossible) continue;

                if(!fp.discovered()) continue;

                // List.contains relies on Point.equals comparing coordinates, so a destination
                // must match a top-left corner exactly.
                if(!oPoints.contains(fp.destination)) continue;

                possiblePaths.add(fp);
            }
        }

        // order 'em so shortest path comes first
        Collections.sort(possiblePaths, new ShortestPathComparator());

        // if no match-ups, return
        if(possiblePaths.size() == 0) {
            log("No occlusion moves found.");
            return null;
        }

        // straighten the shortest path
        Util.straighten(combat, ship, possiblePaths.get(0), dxSoFar, dySoFar, this);

        log("Found path with " + possiblePaths.get(0).expectedAsteroidDamage + " expected damage " +
                "(of " + damageBudget + " in budget).");

        return possiblePaths.get(0);
    }

    /**
     * Comparator to sort paths in order of distance.
     */
    private static class ShortestPathComparator implements Comparator<FlightPath> {
        @Override
        public int compare(FlightPath fp1, FlightPath fp2) {
            return fp1.movesNeeded - fp2.movesNeeded;
        }
    }

    /**
     * Get simple occlusion points.
     * Note that the returned points are shifted ship positions (top-left corner), not centers.
     */
    List<Point> getOcclusionPoints(CombatShip actor, CombatShip searcher,
            int maxMoves, boolean occlude) {
        Point shipP = new Point(actor.get(X_POS), actor.get(Y_POS));

        // get center positions
        Point aCenter = getCenter(actor);
        Point sCenter = getCenter(searcher);

        // Capacity covers the full square of offsets. Example: maxMoves 3 gives 7 * 7 = 49 slots.
        ArrayList<Point> candidates = new ArrayList<Point>((maxMoves * 2 + 1) * (maxMoves * 2 + 1));

        // let's try it for all sort of different moves
        for(int yy = -maxMoves; yy <= maxMoves; ++yy) {
            for(int xx = -maxMoves; xx <= maxMoves; ++xx) {
                Point aCenterShifted = new Point(aCenter.x + xx, aCenter.y + yy);
                // The candidate is tested by its centre but stored as a top-left corner, so
                // callers can compare it directly with FlightPath.destination. The flag picks
                // occluded (true) or open (false) spots.
                if(occlude == (combat.getObstructingPlanets(aCenterShifted, sCenter).size() > 0)) {
                    candidates.add(new Point(shipP.x + xx, shipP.y + yy));
                }
            }
        }

        return candidates;
    }

    /**
     * Get the occlusion 'degrees' for all points where one can occlude from:
     * the angle between the searcher-to-planet and searcher-to-ship directions.
     */
    HashMap<Point, Double> getOcclusionDegrees(CombatShip actor, CombatShip searcher,
            Planet planet, int maxMoves, int dxSoFar, int dySoFar) {
        log("An initial offset of " + dxSoFar + " / " + dySoFar + " is used.");

        // Points in the returned map are keyed by the top-left corner, which must match
        // FlightPath.destination for the containsKey lookups in the callers.
        Point aTopLeft = new Point(actor.get(X_POS) + dxSoFar, actor.get(Y_POS) + dySoFar);

        // get center positions
        Point aCenter = getCenter(actor);
        aCenter.x += dxSoFar;
        aCenter.y += dySoFar;

        Point sCenter = getCenter(searcher);
        Point pCenter = getCenter(planet);

        double searcherToPlanet = getDirection(sCenter, pCenter);

        // The occlusion points are computed from the actor's unshifted position, while aTopLeft
        // and aCenter carry dxSoFar/dySoFar; both only cancel out in the centre-offset sum below.
        List<Point> oPoints = getOcclusionPoints(actor, searcher, maxMoves, true);

        HashMap<Point, Double> ods = new HashMap<Point, Double>(oPoints.size());
        for(Point p : oPoints) {
            // Occlusion points are top-left positions, so each is shifted by the
            // centre-minus-corner offset before its direction is taken. Example: a corner at
            // (10,4) with a centre offset of (2,2) gives a direction to (12,6).
            Point p2 = new Point(p.x + aCenter.x - aTopLeft.x, p.y + aCenter.y - aTopLeft.y);
            double searcherToShip = getDirection(sCenter, p2);
            // The degree is the raw absolute difference of two directions, with no wrap-around, so
            // two directions on either side of the wrap point score as far apart.
            ods.put(p, Math.abs(searcherToPlanet - searcherToShip));
        }

        return ods;
    }

    private Planet getClosestOccludingPlanet(int dxSoFar, int dySoFar) {
        log("Determining closest planet to " + ship + " occluding it from " + target + ".");
        log("An initial offset of " + dxSoFar + " / " + dySoFar + " is used.");
        Point sP = getCenter(ship);
        sP.x += dxSoFar;
        sP.y += dySoFar;

        Point tP = getCenter(target);

        // the one occluding planet closest to us
        List<Planet> ps = combat.getObstructingPlanets(sP, tP);
        if(ps.size() == 0) {
            log("There are no occluding planets.");
            return null;
        }
        // Sorting is by distance to the ship's real position, not the offset one used to find the
        // planets.
        Collections.sort(ps, new DistanceComparator(ship));
        log("The occluding planet is " + ps.get(0) + ".");

        return ps.get(0);
    }

    /**
     * Comparator to sort spaceobjects in order of distance.
     */
    static class DistanceComparator implements Comparator<SpaceObject> {

        SpaceObject to;

        public DistanceComparator(SpaceObject to) {
            this.to = to;
        }

        @Override
        public int compare(SpaceObject o1, SpaceObject o2) {
            // The int subtraction assumes distances small enough not to overflow.
            return getDistance(to, o1) - getDistance(to, o2);
        }
    }

    /**
     * Determine firing sequence, using the target's current evade
     * above its base evade.
     */
    void determineFiringSequenceForNormalToEvade(FlightPath fp, CombatShip from, CombatShip to, int dxSoFar, int dySoFar,
            int toDx, int toDy, boolean pBetween0And100) {
        int dEvade = to.get(EVADE) - to.getBase(EVADE);
        determineFiringSequence(fp, from, to, dxSoFar, dySoFar, toDx, toDy, dEvade, pBetween0And100);
    }

    /**
     * Determine the sequence of firing that will result in the most optimal firing pattern given
     * a projected flight path.
     *
     * @param fp Flight path.
     * @param from Shooting ship.
     * @param to Ship to shoot.
     * @param dxSoFar X offset for 'from' location for this particular tactic.
     * @param dySoFar Y offset for 'from' location for this particular tactic.
     * @param toDx X offset for 'to' location for this particular tactic.
     * @param toDy Y offset for 'to' location for this particular tactic.
     * @param toEvade Evade number for 'to' under this particular move.
     */
    void determineFiringSequence(FlightPath fp, CombatShip from, CombatShip to,
            int dxSoFar, int dySoFar, int toDx, int toDy, int toEvade,
            boolean pBetween0And100) {

        log("Determining firing sequence for flight path.");
        log(from + " is shooting at " + to + ".");
        log("Path results in " + fp.getDx() + " / " + fp.getDy() + " move.");
        log("Initial offset for shooter: " + dxSoFar + " / " + dySoFar + ".");
        log("Offset for target " + toDx + " / " + toDy + ".");
        log("Non-base evasion for target " + toEvade + ".");

        fp.firingSequence = new ArrayList<Firing>();
        // prepare all our weapons for firing
        for(CombatEquipment e : from.getEquipment()) {
            if(e instanceof BeamWeapon) {
                Firing f = new Firing((BeamWeapon) e);
                // The starting values are for the path's start, with sequencePoint left at its
                // default, and the loop below only replaces them with a strictly better point or
                // an equal one no farther away.
                f.hitProbability = hitProbability((BeamWeapon) e, from, to, dxSoFar, dySoFar, toDx, toDy, toEvade, pBetween0And100);
                f.expectedDamage = expectedDamage((BeamWeapon) e, f.hitProbability);
                f.targetDistance = distance(from, to, dxSoFar, dySoFar, toDx, toDy);
                fp.firingSequence.add(f);
            }
            if(e instanceof MissileWeapon) {
                // This list is rebuilt for each missile weapon, so every launcher gets one Firing
                // per distinct ammo name. Duplicates of the same ammo name under one launcher are
                // skipped.
                ArrayList<String> ammoTypes = new ArrayList<String>();
                for(CombatEquipment ammo : from.getEquipment()) {
                    if(ammo instanceof MissileAmmo && !ammoTypes.contains(ammo.getName())) {
                        ammoTypes.add(ammo.getName());
                        Firing f = new Firing((MissileWeapon) e, (MissileAmmo) ammo);
                        f.hitProbability = missileHitProbability(from, to, dxSoFar, dySoFar, toDx, toDy);
                        f.expectedDamage = expectedDamage((MissileAmmo) ammo, f.hitProbability);
                        f.targetDistance = distance(from, to, dxSoFar, dySoFar, toDx, toDy);
                        fp.firingSequence.add(f);
                    }
                }
            }
        }

        int dx = dxSoFar;
        int dy = dySoFar;
        for(int i = 0; i < fp.actions.size(); ++i) {
            MoveAction ma = fp.actions.get(i);

            // we're at some dx / dy now
            dx += ma.dx;
            dy += ma.dy;

            // see if any of our weapons would be effective at this point
            for(Firing f : fp.firingSequence) {
                double dmg = 0, p = 0;
                double targetDistance = distance(from, to, dx, dy, toDx, toDy);
                if(f.w instanceof BeamWeapon) {
                    p = hitProbability((BeamWeapon) f.w, from, to, dx, dy, toDx, toDy, toEvade, pBetween0And100);
                    dmg = expectedDamage((BeamWeapon) f.w, p);
                }
                if(f.w instanceof MissileWeapon) {
                    p = missileHitProbability(from, to, dx, dy, toDx, toDy);
                    dmg = expectedDamage(f.ammo, p);
                }

                // On equal damage a later or equally close point wins, so the latest, nearest
                // point with the best damage becomes the firing point.
                if(dmg > f.expectedDamage || (dmg == f.expectedDamage && targetDistance <= f.targetDistance)) {
                    // this is the new best position at which to fire!
                    f.sequencePoint = i + 1;
                    f.expectedDamage = dmg;
                    f.hitProbability = p;
                    f.targetDistance = targetDistance;
                }
            }
        }

        // if we are not expected to be disabled ourselves, try to disable rather than destroy the target
        // by dropping weapons that would deal at least its effective HP in one hit
        boolean tryToDisable = mom.settings.disable && fp.expectedEnemyDamage < from.getEffectiveHPUntilDisabled();

        if(tryToDisable) {
            log("Trying to disable target.");
            // The limit comes from the field target, not the parameter to, so it applies even when
            // the two differ.
            int tooMuchDmg = target.getEffectiveHP();
            log("Too much damage: " + tooMuchDmg);
            Iterator<Firing> it = fp.firingSequence.iterator();
            while(it.hasNext()) {
                Firing f = it.next();
                // A Firing is never both beam and missile, so at most one of these removes runs
                // per iteration, and the iterator's remove is called once.
                if(f.w instanceof BeamWeapon && ((BeamWeapon) f.w).getDamage() >= tooMuchDmg) {
                    log("Removing " + f);
                    it.remove();
                }
                if(f.w instanceof MissileWeapon && f.ammo.getDamage() >= tooMuchDmg) {
                    log("Removing " + f);
                    it.remove();
                }
            }
        }

        log("Firing sequence:");
        for(Firing f : fp.firingSequence) {
            log(f.toString());
        }
    }

    /**
     * Expected damage that <code>w</code> will deal to <code>to</code> given
     * a particular offset of attacker and victim.
     */
    double expectedDamage(BeamWeapon w, CombatShip from, CombatShip to,
            int fromDx, int fromDy,
            int toDx, int toDy, int toEvade, boolean pBetween0And100) {
        return expectedDamage(w, hitProbability(w, from, to, fromDx, fromDy, toDx, toDy, toEvade, pBetween0And100));
    }

    /**
     * Expected damage, given hit probability.
     */
    double expectedDamage(BeamWeapon w, double p) {
        // Example: 8 damage times 2 shots at p 0.5 gives 8.
        return w.getDamage() * w.getNumberOfShots() * p;
    }

    /**
     * Probability that a shot will hit.
     */
    double hitProbability(BeamWeapon w, CombatShip from, CombatShip to, int fromDx, int fromDy,
            int toDx, int toDy, int toEvade, boolean pBetween0And100) {
        // if there is no line of sight, no shot can be made
        Point fP = getCenter(from);
        fP.x += fromDx;
        fP.y += fromDy;

        Point tP = getCenter(to);
        tP.x += toDx;
        tP.y += toDy;

        if(combat.getObstructingPlanets(fP, tP).size() != 0) {
            // Without line of sight, the result is either zero or a negative value (-0.03 after
            // the later divide is skipped). The negative value pushes any path that relies on this
            // shot below paths that simply miss.
            return (pBetween0And100 ? 0.0 : NO_CHANCE_OF_HITTING_P);
        }

        int d = getDistance(from, to, fromDx, fromDy, toDx, toDy);
        double p = combat.getRules().getOdds(to, d, w.getAim() + from.get(AIM), toEvade, w.getShotSpeed());
        // Only when the flag is set are odds clamped to [0, 100]. Otherwise getOdds may return
        // values outside that range, and they pass through scaled.
        if(pBetween0And100) p = Math.min(100, Math.max(0, p));
        // Odds are in percent. Example: 65 becomes 0.65.
        return p / 100;
    }

    /**
     * Expected damage that a missile will do taking asteroids at an average speed
     * of 1 into account.
     */
    double expectedDamage(MissileAmmo a, CombatShip from, CombatShip to,
            int fromDx, int fromDy,
            int toDx, int toDy) {
        return expectedDamage(a, missileHitProbability(from, to, fromDx, fromDy, toDx, toDy));
    }

    double expectedDamage(MissileAmmo a, double p) {
        return p * a.getDamage();
    }

    double missileHitProbability(CombatShip from, CombatShip to, int fromDx, int fromDy, int toDx, int toDy) {
        Point fP = new Point(from.get(X_POS) + fromDx, from.get(Y_POS) + fromDy);
        Point tP = new Point(to.get(X_POS) + toDx, to.get(Y_POS) + toDy);
        // Like missile damage, this is the asteroid traversal chance between top-left positions.
        // Evade and line of sight are ignored.
        return AsteroidCalcs.getMissileTraversalChance(fP.x, fP.y, tP.x, tP.y, 1, combat.getAsteroidGrid());
    }

    /**
     * Expected distance between two ships.
     */
    double distance(CombatShip from, CombatShip to, int fromDx, int fromDy,
            int toDx, int toDy) {
        Point fP = new Point(from.get(X_POS) + fromDx, from.get(Y_POS) + fromDy);
        Point tP = new Point(to.get(X_POS) + toDx, to.get(Y_POS) + toDy);
        // Distance is Euclidean between top-left corners. It is used only to break ties between
        // equal-damage firing points.
        return fP.distance(tP);
    }

    void resetTime() {
        lastTime = System.currentTimeMillis();
    }
    long lastTime = 0;

    /**
     * time() logs the milliseconds since resetTime() or the previous time() call, then restarts
     * the clock.
     */
    void time(String what) {
        long time = System.currentTimeMillis();
        log("@" + (time - lastTime) + ": " + what);
        lastTime = time;
    }

    @Override
    public void log(String message) {
    }
}
