/*
 * Runs a turn-based space battle between at most two sides on a bounded grid. Ships are tracked in
 * maps for side, commander, position and rotation. addSide must come before addShip for that side.
 * run places ships in a circle and then lets sides take turns: end the acting side's ship turns,
 * resolve effect questions, run plots, then run that side's commanders. Ships that are dead or
 * absent are pruned between steps, and the battle ends once fewer than two sides have a working
 * ship. Views and plots get notified, and showAction exposes the current action to plots only
 * while they run. The side list, the ship sets and the position map are each locked on their own
 * object when read or written.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.effect.Effect;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class Combat {

    /**
     * Kept in insertion order; the index is the turn order in run.
     */
    private ArrayList<Side> sides = new ArrayList<>();
    private HashMap<Side, HashSet<CombatShip>> sideToShips = new HashMap<>();
    private HashMap<Side, HashSet<Commander>> sideToAIs = new HashMap<>();
    private HashMap<CombatShip, Commander> shipToCommander = new HashMap<>();
    private HashMap<CombatShip, Point> shipToPosition = new HashMap<>();
    private HashMap<CombatShip, Double> shipToRotation = new HashMap<>();
    private HashMap<CombatShip, Side> shipToSide = new HashMap<>();
    private Side startingSide;
    private HashSet<CombatView> views = new HashSet<>();
    public ArrayList<CombatPlot> combatPlots = new ArrayList<>();
    private CombatRules r;
    private int turn;
    /**
     * Start bounds are inclusive and end bounds exclusive, as the clamping loops in doLayout use
     * them.
     */
    public final int gridXStart;
    public final int gridXEnd;
    public final int gridYStart;
    public final int gridYEnd;
    /**
     * These four fields are non-null only during showAction, so plots run from there can see what
     * just happened.
     */
    private Action lastAction;
    private ActionResult lastResult;
    private CombatShip lastActor;
    private CombatShip lastTarget;

    public CombatRules getRules() {
        return r;
    }

    public int getTurn() {
        return turn;
    }

    public Action getLastAction() {
        return lastAction;
    }

    public ActionResult getLastResult() {
        return lastResult;
    }

    public CombatShip getLastActor() {
        return lastActor;
    }

    public CombatShip getLastTarget() {
        return lastTarget;
    }

    public Combat(Random r, int gridXStart, int gridXEnd, int gridYStart, int gridYEnd) {
        this(new BaseCombatRules(r), gridXStart, gridXEnd, gridYStart, gridYEnd);
    }

    public Combat(CombatRules r, int gridXStart, int gridXEnd, int gridYStart, int gridYEnd) {
        this.r = r;
        this.gridXStart = gridXStart;
        this.gridXEnd = gridXEnd;
        this.gridYStart = gridYStart;
        this.gridYEnd = gridYEnd;
    }

    public void addView(CombatView cv) {
        // The view gets its back-reference before it is registered.
        cv.setCombat(this);
        views.add(cv);
    }

    public void addPlot(CombatPlot cp) {
        combatPlots.add(cp);
    }

    public void updateViews(boolean initial) {
        if (initial) {
            for (CombatView cv: views) {
                cv.updateInitial();
            }
        } else {
            for (CombatView cv: views) {
                cv.update();
            }
        }
    }

    public void finishViews() {
        for (CombatView cv: views) {
            cv.finish();
        }
    }

    /**
     * Stores the action, notifies every view, runs the plots, then clears the stored action again.
     */
    public void showAction(Action a, ActionResult result, CombatShip actor, CombatShip target) {
        this.lastAction = a;
        this.lastResult = result;
        this.lastActor = actor;
        this.lastTarget = target;
        for (CombatView cv: views) {
            cv.showAction(a, result, actor, target);
        }
        runPlots();
        lastAction = null;
        lastResult = null;
        lastActor = null;
        lastTarget = null;
    }

    public void addSide(Side s) {
        synchronized (sides) {
            // Allows a first and a second side; adding a third throws.
            if (sides.size() > 1) {
                throw new RuntimeException("More than two sides not currently supported.");
            }
            sides.add(s);
        }
        // The empty sets created here are what addShip adds to, so a side must be added before its
        // ships.
        sideToAIs.put(s, new HashSet<>());
        synchronized (sideToShips) {
            sideToShips.put(s, new HashSet<>());
        }
    }

    public void setStartingSide(Side s) {
        startingSide = s;
    }

    public void doLayout() {
        // Sides are spread evenly around a circle. With two sides the sector is π, so the first
        // side sits at angle π and the second at 2π.
        final double sideSector = 2 * Math.PI / (getSides().size());
        final double shipSeparation = Math.PI / 10;
        double sideAngle = Math.PI;
        for (Side s: getSides()) {
            // Centres each side's fan of ships on its angle. For three ships the fan starts at π −
            // 3π/20, and each ship steps π/10 further.
            double shipAngle = sideAngle - shipSeparation * getShips(s).size() / 2;
            for (CombatShip ship: getShips(s)) {
                // With distance 4 at angle π this gives (−4, 0), since the casts truncate both
                // coordinates.
                Point p = new Point((int)(r.initialDistance() * Math.cos(shipAngle)),
                        (int)(r.initialDistance() * Math.sin(shipAngle)));
                // Steps around the circle until the cell is free of a counted ship.
                while (getShipAtPosition(p) != null) {
                    shipAngle += shipSeparation;
                    p = new Point((int)(r.initialDistance() * Math.cos(shipAngle)),
                            (int)(r.initialDistance() * Math.sin(shipAngle)));
                }
                // We can't use an else here, since p could now be on top of another ship again.
                while (p.x >= gridXEnd || getShipAtPosition(p) != null) {
                    // Moves left while outside the grid's right edge or on an occupied cell; the
                    // next loop then moves right while outside the left edge or occupied, and the
                    // y loops do the same.
                    --p.x;
                }
                while (p.x < gridXStart || getShipAtPosition(p) != null) {
                    ++p.x;
                }
                while (p.y >= gridYEnd || getShipAtPosition(p) != null) {
                    --p.y;
                }
                while (p.y < gridYStart || getShipAtPosition(p) != null) {
                    ++p.y;
                }
                synchronized (shipToPosition) {
                    // This overwrites any position given to the five-argument addShip for ships
                    // registered before run.
                    shipToPosition.put(ship, p);    
                }
                // Adding π turns each ship to face the centre of the circle.
                shipToRotation.put(ship, shipAngle + Math.PI);
                shipAngle += shipSeparation;
            }
            sideAngle += sideSector;
        }
    }

    public void addShip(Side s, CombatShip ship, Commander ai, Point p, Double rotation) {
        synchronized (sideToShips) {
            sideToShips.get(s).add(ship);
        }
        // The commander is stored in a set, so one commander shared by several ships is run once
        // per turn.
        sideToAIs.get(s).add(ai);
        shipToCommander.put(ship, ai);
        shipToSide.put(ship, s);
        ai.setCombat(this);
        ai.addShip(ship);
        ai.setSide(s);
        synchronized (shipToPosition) {
            shipToPosition.put(ship, p);            
        }
        shipToRotation.put(ship, rotation);
    }

    /**
     * No position or rotation is stored, so doLayout must place the ship before getPosition or
     * move can use it.
     */
    public void addShip(Side s, CombatShip ship, Commander ai) {
        synchronized (sideToShips) {
            sideToShips.get(s).add(ship);
        }
        sideToAIs.get(s).add(ai);
        shipToCommander.put(ship, ai);
        shipToSide.put(ship, s);
        ai.setCombat(this);
        ai.addShip(ship);
        ai.setSide(s);
    }

    public boolean moreThanOneSideStillExists() {
        synchronized (sideToShips) {
            int activeSides = 0;
            for (HashSet<CombatShip> h: sideToShips.values()) {
                for (CombatShip s: h) {
                    // A side counts once it has a ship that is alive, present and not disabled;
                    // the break stops counting further ships on that side.
                    if (s.isAlive() && s.isPresent() && !s.isDisabled()) {
                        ++activeSides;
                        break;
                    }
                }
            }
            return activeSides > 1;
        }
    }

    private void pruneGoneShips() {
        synchronized (sideToShips) {
            for (HashSet<CombatShip> shipSet: sideToShips.values()) {
                Iterator<CombatShip> i = shipSet.iterator();
                while (i.hasNext()) {
                    CombatShip ship = i.next();
                    // Disabled ships stay, and only dead or absent ships are dropped.
                    if (!ship.isAlive() || !ship.isPresent()) {
                        // The commander lookup has to happen before the entry is removed on the
                        // next line.
                        shipToCommander.get(ship).removeShip(ship);
                        shipToCommander.remove(ship);
                        synchronized (shipToPosition) {
                            shipToPosition.remove(ship);
                        }
                        shipToSide.remove(ship);
                        // Removing through the iterator avoids changing the set while iterating
                        // it.
                        i.remove();
                    }
                }
            }
        }
    }

    public void run() {
        doLayout();
        updateViews(true);
        // Without a starting side, the first side added acts first.
        int sideToAct = 0;
        if (startingSide != null) {
            for (int i = 0; i < sides.size(); i++) {
                if (sides.get(i) == startingSide) {
                    sideToAct = i;
                    break;
                }
            }
        }
        // If fewer than two sides are active at the start, the loop is skipped and only the views
        // are finished.
        boolean keepRunning = moreThanOneSideStillExists();
        while (keepRunning) {
            Side s = sides.get(sideToAct);
            for (CombatShip ship: sideToShips.get(s)) {
                // Only the ships of the side about to act get their turn ended.
                ship.endTurn();
            }
            for (CombatShip ship: sideToShips.get(s)) {
                Commander commander = shipToCommander.get(ship);
                for (Map.Entry<Effect, Question> e: ship.getEffectQuestions(this).entrySet()) {
                    Question q = e.getValue();
                    Effect effect = e.getKey();
                    // Each answer yields the next question until none is left. A commander that
                    // cannot handle a question type has it answered with null.
                    while (q != null) {
                        if (commander.supportsQuestionType(q.getType())) {
                                q = ship.answerEffectQuestion(effect, q, 
                                        commander.askQuestion(q, ship), this);
                        } else {
                            q = ship.answerEffectQuestion(effect, q, null, this);                            
                        }
                    }
                }
            }
            // Effects can destroy ships, so pruning and the end check come before the plots, and
            // they repeat after the plots.
            pruneGoneShips();
            if (!moreThanOneSideStillExists()) {
                finishViews();
                return;
            }
            runPlots();
            pruneGoneShips();
            if (!moreThanOneSideStillExists()) {
                finishViews();
                return;
            }
            // Copies the set, so changes made to the side's commanders during their runs do not
            // disturb this iteration.
            HashSet<Commander> commanderSet = new HashSet<>(sideToAIs.get(s));
            // First run the commanders that indicate that they want to be run first.
            for (Commander c: commanderSet) {
                if (c.getRunEarly()) {
                    c.run();
                }
            }
            // Then run the ones that want to be run after others.
            for (Commander c: commanderSet) {
                if (!c.getRunEarly()) {
                    c.run();
                }
            }
            pruneGoneShips();
            updateViews(false);
            // turn rises once per side's action, so with two sides a full round adds 2.
            sideToAct = (sideToAct + 1) % sides.size();
            ++turn;
            keepRunning = moreThanOneSideStillExists();
        }
        finishViews();
    }

    private void runPlots() {
        for (CombatPlot cp: combatPlots) {
            cp.run();
        }
        // Covers every ship that still has a position, on either side, disabled ships included.
        for (CombatShip s: shipToPosition.keySet()) {
            s.runSpecialistPlots();
        }
    }

    public int getDistance(CombatShip ship1, CombatShip ship2) {
        synchronized (shipToPosition) {
            // Returns 0 if either ship has no position, for example after being pruned.
            if (!shipToPosition.containsKey(ship1) || !shipToPosition.containsKey(ship2)) {
                // Ship is probably gone.
                return 0;
            }
            // This is Euclidean distance truncated to an int: (0,0) to (3,4) gives 5, and (0,0) to
            // (1,1) gives 1.
            return (int)shipToPosition.get(ship1).distance(shipToPosition.get(ship2));            
        }
    }

    public Point getPosition(CombatShip s) {
        synchronized (shipToPosition) {
            // Returns a copy, so changing it does not move the ship; use move for that.
            return shipToPosition.containsKey(s) ? new Point(shipToPosition.get(s)) : null;            
        }
    }

    public double getRotation(CombatShip s) {
        return shipToRotation.containsKey(s) ? shipToRotation.get(s) : 0;
    }

    public void move(CombatShip s, int dx, int dy) {
        synchronized (shipToPosition) {
            // The ship must already have a position; the stored Point is shifted in place.
            shipToPosition.get(s).translate(dx, dy);
        }
    }

    public void setRotation(CombatShip s, double rotation) {
        shipToRotation.put(s, rotation);
    }

    public void rotate(CombatShip s, double deltaRotation) {
        // The ship needs a stored rotation; unboxing a missing one would throw.
        shipToRotation.put(s, shipToRotation.get(s) + deltaRotation);
    }

    public ArrayList<CombatShip> getShips(Side s) {
        synchronized (sideToShips) {
            return new ArrayList<>(sideToShips.get(s));            
        }
    }

    public CombatShip getShipAtPosition(Point p) {
        synchronized (shipToPosition) {
            for (Map.Entry<CombatShip, Point> ePos: shipToPosition.entrySet()) {
                // Dead and freshly launched ships are skipped, so they never block a cell; the
                // first match found is returned.
                if (ePos.getValue().equals(p) && ePos.getKey().isAlive() && !ePos.getKey().getFreshlyLaunched()) {
                    return ePos.getKey();
                }
            }
            return null;            
        }
    }

    public ArrayList<Side> getSides() {
        synchronized (sides) {
            return new ArrayList<Side>(sides);            
        }
    }

    public Side getSide(CombatShip s) {
        return shipToSide.get(s);
    }

    public Commander getCommander(CombatShip s) {
        return shipToCommander.get(s);
    }

    public void sendMessage(CombatShip s, String text) {
        Commander c = shipToCommander.get(s);
        // Messages only reach commanders that accept the "message" question type; others get
        // nothing.
        if (c.supportsQuestionType("message")) {
            c.askQuestion(new Question(text), s);
        }
    }
}
