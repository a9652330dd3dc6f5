/*
 * Runs a two-sided, turn-based space combat. Sides, ships, commanders and other space objects are
 * registered first; doLayout places both fleets, and run takes the sides' turns in order until
 * fewer than two sides have an active ship or an exit is requested. Each turn asks effect
 * questions, runs ship effects, plots and commanders, prunes dead or departed ships and ends with
 * evasive manoeuvres. Actions reach the CombatView through showAction, which exposes the current
 * action and outcome to plots while they run. The ship, side and object collections are locked on
 * themselves because the view's thread reads them.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.EvasiveManoeuvres;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.visual.AutoEvade;
import com.zalnobex.sess.combat.visual.StartOfTurn;
import com.zalnobex.util.Geom;
import com.zalnobex.util.shapes.RasterShape;
import com.zalnobex.util.shapes.RasterSquare;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Combat {
    /**
     * Vertical gap, in tiles, left between ships stacked in one column by doLayout; a ship of tile
     * size 3 placed at y=-2 puts the next ship at y=3.
     */
    private static final int SHIP_TO_SHIP = 2;
    /**
     * Sides in the order they were added; run takes turns in this order, and addSide caps it at
     * two.
     */
    private final ArrayList<Side> sides = new ArrayList<>();
    /**
     * Registries kept in step by addShip, changeSide and pruneGoneShips; sideToShips and
     * shipToSide are guarded by locking on themselves, while the two commander maps are not locked
     * anywhere.
     */
    private final HashMap<Side, HashSet<CombatShip>> sideToShips = new HashMap<>();
    private final HashMap<CombatShip, Side> shipToSide = new HashMap<>();
    private final HashMap<Side, HashSet<Commander>> sideToCommanders = new HashMap<>();
    private final HashMap<CombatShip, Commander> shipToCommander = new HashMap<>();
    /**
     * Every placed object, ships included; layout checks, point lookups and line-of-sight checks
     * all search this set.
     */
    private final HashSet<SpaceObject> spaceObjects = new HashSet<>();
    private boolean exitRequested = false;
    /**
     * Per-tile values indexed [y - GRID_Y_START][x - GRID_X_START]; doLayout adds the values under
     * each ship's squares to a layout's badness, so tiles with higher values steer ships
     * elsewhere.
     */
    private final byte[][] asteroidGrid = new byte[BaseCombatRules.GRID_HEIGHT][BaseCombatRules.GRID_WIDTH];
    /**
     * Side that moves first in run; when it is null or not among the sides, the first added side
     * starts.
     */
    private Side startingSide;
    /**
     * Target distance between the two fleets' columns for doLayout; it starts as
     * rules.initialDistance() and must be changed before doLayout to take effect.
     */
    private int optimalDistance;

    /**
     * Returns the live array, so the caller's writes change what doLayout scores.
     */
    public byte[][] getAsteroidGrid() {
        return asteroidGrid;
    }

    private CombatView view;

    public ArrayList<CombatPlot> combatPlots = new ArrayList<>();

    private CombatRules rules;

    private int turn;

    public final int gridXStart, gridXEnd, gridYStart, gridYEnd;

    private final Random r;

    /**
     * Set only while showAction runs the plots, so plots can tell which action and outcome
     * triggered them; null at any other time.
     */
    private Action lastAction;
    private Directions lastResult;

    public CombatRules getRules() {
        return rules;
    }

    public int getTurnNumber() {
        return turn;
    }

    public Random getRandom() {
        return r;
    }

    public Action getLastAction() {
        return lastAction;
    }

    public Directions getLastResult() {
        return lastResult;
    }

    public Combat(Random r, int gridXStart, int gridXEnd, int gridYStart, int gridYEnd) {
        // The same Random drives both the rules and this combat's own draws, such as the layout
        // pick.
        this(new BaseCombatRules(r), r, gridXStart, gridXEnd, gridYStart, gridYEnd);
    }

    public Combat(CombatRules rules, Random r, int gridXStart, int gridXEnd, int gridYStart, int gridYEnd) {
        this.rules = rules;
        this.gridXStart = gridXStart;
        this.gridXEnd = gridXEnd;
        this.gridYStart = gridYStart;
        this.gridYEnd = gridYEnd;
        this.r = r;
        this.optimalDistance = rules.initialDistance();
    }

    public void setView(CombatView view) {
        // The view learns about this combat before it is stored; updateView, finishView,
        // showAction, doLayout and run all need a view set first.
        view.setCombat(this);
        this.view = view;
    }

    /**
     * Older name for setView; a combat has one view.
     */
    public void addView(CombatView view) {
        setView(view);
    }

    public void addPlot(CombatPlot p) {
        this.combatPlots.add(p);
    }

    public void updateView(boolean initial) {
        if (initial) {
            view.updateInitial();
        } else {
            view.update();
        }
    }

    public void finishView() {
        view.finish();
    }

    public void showAction(Action action, Directions outcome) {
        // Both values are readable through getLastAction and getLastResult only while the plots
        // below run, then cleared again.
        lastAction = action;
        lastResult = outcome;
        view.processDirections(outcome);
        runPlots();
        lastAction = null;
        lastResult = null;
        // An action that follows (a missile's blast after its explosion) is shown once this one
        // has been.
        if (outcome.getNextAction() != null) {
            // Recursive, so a chain of any length is run and shown one link at a time until an
            // outcome has no next action.
            showAction(outcome.getNextAction(), outcome.getNextAction().run());
        }
    }

    public boolean exitRequested() {
        return exitRequested;
    }

    public void requestExit() {
        this.exitRequested = true;
    }

    // Adds new side, makes sure that there are sufficient data structures to
    // track it, but no ships added yet.
    public void addSide(Side s) {
        // A third side throws before anything is recorded, since two existing sides already exceed
        // the size check.
        synchronized (sides) {
            if (sides.size() > 1) {
                throw new RuntimeException("More than two sides not currently supported.");
            }
            sides.add(s);
        }
        // A side must be added before ships join it: addShip and getShips look up its sets here
        // and throw a NullPointerException otherwise.
        sideToCommanders.put(s, new HashSet<>());
        synchronized (sideToShips) {
            sideToShips.put(s, new HashSet<>());
        }
    }

    public void changeSide(CombatShip ship, Side newSide) {
        // The ship must already be registered and newSide added; otherwise sideToShips.get returns
        // null and the call throws. The ship's commander mapping is left unchanged.
        Side oldSide;
        synchronized (shipToSide) {
            oldSide = shipToSide.get(ship);
            shipToSide.put(ship, newSide);
        }
        synchronized (sideToShips) {
            sideToShips.get(oldSide).remove(ship);
            sideToShips.get(newSide).add(ship);
        }
    }

    public void changeSide(Commander commander, Side newSide) {
        // Removes the commander from every side's set and adds it back only to newSide, so it ends
        // in at most one set; if newSide was never added, it ends in none.
        for (Map.Entry<Side, HashSet<Commander>> e: sideToCommanders.entrySet()) {
            e.getValue().remove(commander);
            if (e.getKey() == newSide) {
                e.getValue().add(commander);
            }
        }
    }

    public void setStartingSide(Side s) {
        startingSide = s;
    }

    public void setOptimalDistance(int optimalDistance) {
        this.optimalDistance = optimalDistance;
    }

    public void doLayout() {
        // Candidates lie on a lattice with step 4; badness grows 100 per unit the fleets' distance
        // differs from optimalDistance, 10 per unit their midpoint lies from (0,0), plus the
        // asteroid values under every ship.
        final int BADNESS_PER_D_DISTANCE = 100;
        final int BADNESS_PER_CENTER_DISTANCE = 10;
        final int STEP = 4;
        List<Side> ss = getSides();
        if (ss.size() != 2) {
            throw new IllegalStateException("Must currently have exactly 2 sides to combat.");
        }
        // scan over all possibilities
        ArrayList<HashMap<CombatShip, Point>> bestLayouts = new ArrayList<>();
        int optBadness = Integer.MAX_VALUE / 4;
        final int MAX_SQUARE_LEFT_TOP_X = 26;
        final int MAX_SQUARE_LEFT_TOP_Y = 26;
        final int MIN_SQUARE_RIGHT_BOTTOM_X = 20;
        Side sA = ss.get(0);
        Side sB = ss.get(1);
        // Becomes the largest tile size + 1, so side B's column starts clear of side A's widest
        // ship; with tile sizes 2 and 3 it is 4.
        int minimalDistance = 0;
        for (CombatShip s : getShips(sA)) {
            minimalDistance = Math.max(minimalDistance, s.get(ShipStat.TILE_SIZE));
        }
        for (CombatShip s : getShips(sB)) {
            minimalDistance = Math.max(minimalDistance, s.get(ShipStat.TILE_SIZE));
        }
        minimalDistance = minimalDistance + 1;
        // Side A's top ranges over y -26..22; side B's top ranges over A's y ±26 and from A's x +
        // minimalDistance to A's x + 25.
        for (int aY = -MAX_SQUARE_LEFT_TOP_Y; aY < MAX_SQUARE_LEFT_TOP_Y; aY += STEP) {
            // The x range ends at MIN_SQUARE_RIGHT_BOTTOM_X (20), so side A's column starts
            // between -26 and 19.
            for (int aX = -MAX_SQUARE_LEFT_TOP_X; aX < MIN_SQUARE_RIGHT_BOTTOM_X; aX += STEP) {
                for (int bY = aY - MAX_SQUARE_LEFT_TOP_Y; bY < aY + MAX_SQUARE_LEFT_TOP_Y; bY += STEP) {
                    for (int bX = aX + minimalDistance; bX < aX + MAX_SQUARE_LEFT_TOP_X; bX += STEP) {
                        int myBadness = 0;
                        // calculate how "bad" this position is
                        Point posA = new Point(aX, aY);
                        Point posB = new Point(bX, bY);
                        // Example: A at (-6,-2), B at (5,-4) gives √125, truncated to 11; with
                        // optimalDistance 10 that adds 100, and the centroid (0,-3), since integer
                        // division rounds -1/2 to 0, adds 30, for 130 before asteroids.
                        int distance = (int) posA.distance(posB);
                        if (distance >= minimalDistance) {
                            myBadness += Math.abs(optimalDistance - distance) * BADNESS_PER_D_DISTANCE;
                            Point centroid = new Point((aX + bX) / 2, (aY + bY) / 2);
                            distance = (int) new Point(0, 0).distance(centroid);
                            myBadness += distance * BADNESS_PER_CENTER_DISTANCE;
                            // is there any acceptable placement?
                            HashMap<CombatShip, Point> layout = new HashMap<>();
                            int dY = 0;
                            // stack each side's ships vertically; give up on the first one that can't be placed
                            placement:
                            do {
                                for (CombatShip aShip : getShips(sA)) {
                                    int tileSize = aShip.get(ShipStat.TILE_SIZE);
                                    Point shipP = new Point(aX, aY + dY);
                                    RasterShape rs = new RasterSquare(shipP, tileSize);
                                    // A null toPlace means every registered object blocks the
                                    // square, ships already in the combat included.
                                    if (!canPlaceAt(null, rs)) {
                                        break placement;
                                    }
                                    layout.put(aShip, shipP);
                                    for (int yy = 0; yy < tileSize; yy++) {
                                        for (int xx = 0; xx < tileSize; xx++) {
                                            // Subtracting GRID_Y_START and GRID_X_START turns
                                            // combat coordinates into array indices.
                                            myBadness += asteroidGrid[aY + dY + yy - BaseCombatRules.GRID_Y_START][aX + xx - BaseCombatRules.GRID_X_START];
                                        }
                                    }
                                    dY += tileSize + SHIP_TO_SHIP;
                                }
                                // Side B's stack starts from its own top, so the offset is reset.
                                dY = 0;
                                for (CombatShip bShip : getShips(sB)) {
                                    int tileSize = bShip.get(ShipStat.TILE_SIZE);
                                    Point shipP = new Point(bX, bY + dY);
                                    RasterShape rs = new RasterSquare(shipP, tileSize);
                                    if (!canPlaceAt(null, rs)) {
                                        break placement;
                                    }
                                    layout.put(bShip, shipP);
                                    for (int yy = 0; yy < tileSize; yy++) {
                                        for (int xx = 0; xx < tileSize; xx++) {
                                            myBadness += asteroidGrid[bY + dY + yy - BaseCombatRules.GRID_Y_START][bX + xx - BaseCombatRules.GRID_X_START];
                                        }
                                    }
                                    dY += tileSize + SHIP_TO_SHIP;
                                }
                                // placement is acceptable
                                if (myBadness < optBadness) {
                                    optBadness = myBadness;
                                    bestLayouts.clear();
                                    bestLayouts.add(layout);
                                } else if (myBadness + 5 <= optBadness) {
                                    bestLayouts.add(layout);
                                }
                                break;
                            } while (true);
                        }
                    }
                }
            }
        }
        // move ships to a randomly chosen one of the best configurations
        HashMap<CombatShip, Point> chosenLayout = bestLayouts.get(r.nextInt(bestLayouts.size()));
        for (Map.Entry<CombatShip, Point> e : chosenLayout.entrySet()) {
            e.getKey().set(ShipStat.X_POS, e.getValue().x);
            e.getKey().set(ShipStat.Y_POS, e.getValue().y);
            // Side B is turned by π, so the two sides point in opposite directions.
            double rotation = getSide(e.getKey()) == sB ? Math.PI : 0.0;
            e.getKey().set(ShipStat.ROTATION, rotation);
        }
        // alert view that new ship placement is done
        view.layoutComplete();
    }

    // Adds a ship to the combat at the given position and rotation.
    public void addShip(Side side, CombatShip ship, Commander commander, Point p, Double rotation) {
        // The ship is registered first, then its position and rotation are written onto it.
        addShip(side,ship,commander);
        ship.set(ShipStat.X_POS, p.x);
        ship.set(ShipStat.Y_POS, p.y);
        ship.set(ShipStat.ROTATION, rotation);
    }

    // register the ship with its side and commander
    public void addShip(Side side, CombatShip ship, Commander commander) {
        // The side must have been added with addSide; the commander joins the side's commander set
        // once however many ships it brings, and gets this combat, the ship and the side.
        synchronized (sideToShips) {
            sideToShips.get(side).add(ship);
        }
        sideToCommanders.get(side).add(commander);
        shipToCommander.put(ship, commander);
        shipToSide.put(ship, side);
        addSpaceObject(ship);
        commander.setCombat(this);
        commander.addShip(ship);
        commander.setSide(side);
    }

    public void addSpaceObject(SpaceObject so) {
        synchronized (spaceObjects) {
            spaceObjects.add(so);
        }
    }

    public boolean moreThanOneSideStillExists() {
        boolean result;
        synchronized (sideToShips) {
            int sidesExisting = 0;
            // A side counts once its first ship is alive, present and not disabled, so a side left
            // with only disabled ships no longer keeps the combat going.
            for (HashSet<CombatShip> ships : sideToShips.values()) {
                // if a side's ships are all dead, don't count that side
                for (CombatShip ship : ships) {
                    if (ship.isAlive() && ship.get(ShipStat.IS_PRESENT) && !ship.isDisabled()) {
                        sidesExisting++;
                        break;
                    }
                }
            }
            result = sidesExisting > 1;
        }
        return result;
    }

    // clear out any stray ships, i.e. ships that have died or left
    private void pruneGoneShips() {
        // Drops ships that are dead or not present from every map and the object set and detaches
        // them from their commander; disabled ships stay, and commanders stay in sideToCommanders
        // even with no ships.
        synchronized (sideToShips) {
            for (HashSet<CombatShip> ships : sideToShips.values()) {
                // filter out ships that shouldn't be here anymore
                for (Iterator<CombatShip> shipsIter = ships.iterator(); shipsIter.hasNext(); ) {
                    CombatShip ship = shipsIter.next();
                    if (!(ship.isAlive() && ship.get(ShipStat.IS_PRESENT))) {
                        shipToCommander.get(ship).removeShip(ship);
                        shipToCommander.remove(ship);
                        shipToSide.remove(ship);
                        synchronized (spaceObjects) {
                            spaceObjects.remove(ship);
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the set.
                        shipsIter.remove(); // remove safely with iterator
                    }
                }
            }
        }
    }

    // Main game loop.
    public void run() {
        boolean moreThanOneSideStillExists;
        // Layout and the initial view come first, so the view and both sides' ships must be in
        // place before run.
        doLayout();
        updateView(true);
        int currentSideIndex = 0;
        // startingSide is matched by identity; no match leaves index 0.
        if (startingSide != null) {
            for (int i = 0; i < sides.size(); i++) {
                if (sides.get(i) == startingSide) {
                    currentSideIndex = i;
                    break;
                }
            }
        }
        moreThanOneSideStillExists = moreThanOneSideStillExists();
        while (moreThanOneSideStillExists) {
            Side currentSide = sides.get(currentSideIndex);
            currentSide.setHasHackedThisTurn(false); // reset the hack flag for the new turn
            // Copies of the side's ships: the questions and the effects may wait on the view's thread,
            // which reads the ship lists.
            // ask pre-effect questions, prior to any automatic action
            for (CombatShip ship : getShips(currentSide)) {
                Commander ai = shipToCommander.get(ship);
                HashMap<Effect, Question> questions = ship.getEffectQuestions(this);
                for (Map.Entry<Effect, Question> entry : questions.entrySet()) {
                    Question q = entry.getValue();
                    Effect e = entry.getKey();
                    // Each answer may return a follow-up question for the same effect, so
                    // questions repeat until null; when the commander cannot handle a question's
                    // type, null is passed as the answer.
                    while (q != null) {
                        if (ai.supportsQuestionType(q.getType())) {
                            q = ship.answerEffectQuestion(e, q, ai.askQuestion(q), this);
                        } else {
                            q = ship.answerEffectQuestion(e, q, null, this);
                        }
                        // Exit is checked after every answer, and every return path in run calls
                        // finishView first.
                        if (exitRequested) {
                            finishView();
                            return;
                        }
                    }
                }
            }
            // carry out ship-specific automatic actions for turn
            for (CombatShip ship : getShips(currentSide)) {
                ship.effectAndEquipmentTurn();
            }
            // start the turn
            startOfTurn(currentSide);
            updateView(false);
            // Pruning and checking after the turn start and again after plots let a ship destroyed
            // by effects or plots end the combat before commanders act.
            pruneGoneShips();
            moreThanOneSideStillExists = moreThanOneSideStillExists();
            if (!moreThanOneSideStillExists) {
                finishView();
                return;
            }
            // run plots
            runPlots();
            pruneGoneShips();
            moreThanOneSideStillExists = moreThanOneSideStillExists();
            if (!moreThanOneSideStillExists) {
                finishView();
                return;
            }
            // The copy keeps commanders that change sides during a run from disturbing the
            // iteration; all commanders with getRunEarly true act before the rest.
            HashSet<Commander> sideAIs = new HashSet<>(sideToCommanders.get(currentSide));
            for (Commander ai : sideAIs) {
                if (ai.getRunEarly()) {
                    ai.run();
                    if (exitRequested) {
                        finishView();
                        return;
                    }
                }
            }
            for (Commander ai : sideAIs) {
                if (!ai.getRunEarly()) {
                    ai.run();
                    if (exitRequested) {
                        finishView();
                        return;
                    }
                }
            }
            pruneGoneShips();
            updateView(false);
            // Evasive manoeuvres follow the commanders; then the turn passes to the next side in
            // order and the counter rises, so turn counts side turns, not rounds.
            endOfTurn(currentSide);
            if (exitRequested) {
                finishView();
                return;
            }
            currentSideIndex = (currentSideIndex + 1) % sides.size();
            turn++;
            moreThanOneSideStillExists = moreThanOneSideStillExists();
        }
        finishView();
    }

    private void startOfTurn(Side side) {
        // collate all start of turn changes for display
        ArrayList<Change> startOfTurnChanges = new ArrayList<>();
        // Each ship's turn changes are gathered under the lock, a NewTurn change is appended last,
        // and all reach the view as one Direction before view.startOfTurn.
        synchronized(sideToShips) {
            for (CombatShip ship : sideToShips.get(side)) {
                startOfTurnChanges.addAll(ship.getTurnChanges());
            }
        }
        startOfTurnChanges.add(new Changes.NewTurn());
        view.processDirections(new Directions("Start of turn for " + side, new Direction(new StartOfTurn(side), startOfTurnChanges)));
        view.startOfTurn(side);
    }

    private void endOfTurn(Side side) {
        boolean doEvasives = false;
        // A disabled ship with moves left still triggers the notice, but only non-disabled ships
        // manoeuvre, each through showAction, so plots run for every manoeuvre.
        for (CombatShip ship : sideToShips.get(side)) {
            if (ship.get(ShipStat.MOVES_LEFT) > 0) {
                doEvasives = true;
            }
        }
        if (doEvasives) {
            // display message about doing evasive manoeuvres
            view.processDirections(new Directions("Auto-evade notice", new Direction(new AutoEvade(side))));
            // ships with moves left that aren't disabled perform evasive manoeuvres
            for (CombatShip ship : sideToShips.get(side)) {
                if (ship.get(ShipStat.MOVES_LEFT) > 0 && !ship.isDisabled()) {
                    EvasiveManoeuvres em = new EvasiveManoeuvres(ship);
                    showAction(em, em.run());
                }
            }
        }
        // The view's finish runs at the end of every turn, not only when the combat ends.
        view.finish();
    }

    private void runPlots() {
        // Combat-wide plots run first, then every ship's specialist plots on both sides, under the
        // sideToShips lock.
        for (CombatPlot p : combatPlots) {
            p.run(this);
        }
        synchronized (sideToShips) {
            for (HashSet<CombatShip> ss : sideToShips.values()) {
                for (CombatShip ship : ss) {
                    ship.runSpecialistPlots(this);
                }
            }
        }
    }

    public ArrayList<SpaceObject> getSpaceObjects() {
        // Snapshot taken under the lock; editing the returned list does not change the combat.
        ArrayList<SpaceObject> list;
        synchronized (spaceObjects) {
            list = new ArrayList<>(spaceObjects);
        }
        return list;
    }

    public ArrayList<CombatShip> getShips(Side side) {
        ArrayList<CombatShip> list;
        synchronized (sideToShips) {
            // An unknown side yields a null set, and copying it then throws a
            // NullPointerException.
            list = new ArrayList<>(sideToShips.get(side));
        }
        return list;
    }

    public SpaceObject getSpaceObjectAt(Point p) {
        synchronized (spaceObjects) {
            for (SpaceObject so : spaceObjects) {
                // Freshly launched missiles are never returned; otherwise the first object whose
                // shape contains p is, with HashSet order deciding between overlapping shapes, and
                // null means empty space.
                if (so instanceof CombatShip && ((CombatShip) so).get(ShipStat.FRESHLY_LAUNCHED_MISSILE)) {
                    continue;
                }
                if (so.getShape().contains(p)) {
                    return so;
                }
            }
        }
        return null;
    }

    public boolean canPlaceAt(SpaceObject toPlace, RasterShape target) {
        synchronized (spaceObjects) {
            for (SpaceObject so : spaceObjects) {
                if (so == toPlace) continue; // the object being placed doesn't block itself
                // Any overlap with another object's shape rejects the placement.
                if (target.intersects(so.getShape())) {
                    return false;
                }
            }
        }
        return true; // no objects are in the way, it's empty space
    }

    public List<Planet> getObstructingPlanets(CombatShip s1, CombatShip s2) {
        // Line of sight runs between the centres of the two ships' bounding boxes.
        Point p1 = CombatUtils.getCenter(s1.getShape().getBounds());
        Point p2 = CombatUtils.getCenter(s2.getShape().getBounds());
        return getObstructingPlanets(p1, p2);
    }

    // get list of planets whose circle intersects the line from p1 to p2
    public List<Planet> getObstructingPlanets(Point p1, Point p2) {
        ArrayList<Planet> ps = new ArrayList<>(3);
        synchronized (spaceObjects) {
            for (SpaceObject so : spaceObjects) {
                if (so instanceof Planet) {
                    Planet p = (Planet) so;
                    Point c = CombatUtils.getCenter(p.getShape().getBounds());
                    // Radius is half the bounds width with integer division, so width 7 gives 3;
                    // this local r hides the Random field.
                    int r = p.getShape().getBounds().width / 2;
                    if (Geom.lineAndCircleIntersect(p1.x, p1.y, p2.x, p2.y, c.x, c.y, r)) {
                        ps.add(p);
                    }
                }
            }
        }
        return ps;
    }

    public ArrayList<Side> getSides() {
        ArrayList<Side> list;
        synchronized (sides) {
            list = new ArrayList<>(sides);
        }
        return list;
    }

    public Side getSide(CombatShip ship) {
        return shipToSide.get(ship);
    }

    public Commander getCommander(CombatShip ship) {
        return shipToCommander.get(ship);
    }

    public void sendMessage(CombatShip ship, String message) {
        Commander c = shipToCommander.get(ship);
        // Messages reach only commanders that support the "message" question type and are dropped
        // for others; a ship with no commander makes this lookup null and the call throw.
        if (c.supportsQuestionType("message")) {
            c.askQuestion(new Question(message));
        }
    }

    public void sendMessage(CombatShip ship, String message, String imageName) {
        Commander c = shipToCommander.get(ship);
        if (c.supportsQuestionType("message")) {
            c.askQuestion(new Question(message, imageName));
        }
    }

}
