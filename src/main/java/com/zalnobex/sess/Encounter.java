/*
 * Base class for game encounters: each subclass puts its logic in r(), and the final run() calls
 * it, while the many small helpers route to the Universe held in u for ships, stars, time,
 * randomness, scores, combat and dialogue. Crew helpers work on the current crew of the player's
 * ship and change violence, happiness and respect one member at a time. The dialogue checks
 * (moraleCheck, violenceCheck, buyFuel) show choices through interact and branch on the text of
 * the chosen option, so option labels and the prefixes tested must stay in step. Wording helpers
 * build names, pronouns, number words and lists, and sCurve turns a value between two bounds into
 * a random Outcome.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.AddonFilter;
import com.zalnobex.sess.addonchooser.NotPassenger;
import com.zalnobex.sess.addonchooser.NotTheCaptain;
import com.zalnobex.sess.addonchooser.NotThese;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Encounters sort by priority, highest first, then by name; equality and hash code use the name
 * alone, so two encounters with the same name count as equal whatever their priority or class.
 */
public abstract class Encounter implements Comparable<Encounter>
{
    /**
     * Thirty days in milliseconds (30 × 86,400 × 1,000), compared in wantShoreLeave against
     * getCurrentDate differences, so those dates must be in the same unit.
     */
    private static final long MONTH = /*30 days*/2592000000L;
    /**
     * Used only by moraleCheck: an objector can be ordered to obey when respect + 20 reaches the
     * morale needed, each ordered objector loses 5 respect, and the whole current crew then loses
     * 2.
     */
    public static final int FORCE_RESPECT_BRIDGE = 20, FORCE_RESPECT_DECREASE = 5, FORCE_RESPECT_EVERYONE_DECREASE=2;
    /**
     * Word forms for 0 to 24, indexed by the number itself; number() falls back to digits from 25
     * up.
     */
    private static final String[] NUMBERS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty", "twenty-one", "twenty-two", "twenty-three", "twenty-four"};
    /**
     * Chance bounds for sCurve: 0.1 at lowerEnd and 0.9 at upperEnd, so an outcome inside the
     * range is never certain either way.
     */
    private static final double S_CURVE_LOWER = 0.1, S_CURVE_UPPER = 1-S_CURVE_LOWER;

    private String name;
    private final Universe u;
    /**
     * Fixed at construction and read only by compareTo.
     */
    private final int priority;
    private int deltaGoodness;
    private boolean blocking;

    /**
     * Fault levels passed as yourFault to deathMoraleChange: zero leaves respect alone and sends
     * no report to Fleet HQ, and the negative values are respect penalties.
     */
    public static final int NOT_YOUR_FAULT = 0;
    public static final int YOUR_ORDERS = -3;
    public static final int NEGLIGENCE = -6;
    public static final int YOUR_FAULT = -12;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Universe getUniverse()
    {
        return u;
    }

    public int getExpectedDeltaGoodness()
    {
        return deltaGoodness;
    }

    public boolean isBlocking()
    {
        return blocking;
    }

    public void setIsBlocking(boolean blocking)
    {
        this.blocking = blocking;
    }

    /**
     * Chained constructors default priority to 0 and, where it is omitted, deltaGoodness to 0.
     */
    public Encounter(Universe u, String name, int deltaGoodness)
    {
        this(u, name, deltaGoodness, 0);
    }

    public Encounter(Universe u, String name)
    {
        this(u, name, 0, 0);
    }

    /**
     * The encounter is named after its class.
     */
    public Encounter(Universe u)
    {
        // Passes a null name up the chain and only then sets the simple class name, so the name is
        // never null once construction ends.
        this(u, null, 0, 0);
        this.name = getClass().getSimpleName();
    }

    public boolean canRun()
    {
        return true;
    }

    /**
     * Called before a drawn encounter is run; an encounter that returns false is not run and
     * another is drawn.
     */
    public boolean preRun()
    {
        // Default defers to canRun, which is true unless a subclass overrides it.
        return canRun();
    }

    public Encounter(Universe u, String name, int deltaGoodness, int priority)
    {
        this.name = name;
        this.u = u;
        this.priority = priority;
        this.deltaGoodness = deltaGoodness;
    }

    //run() is final. Implementers need to override the r() function.
    public final void run() throws InterruptedException
    {
        // Final so every encounter runs through this one entry point; subclasses override r()
        // instead.
        r();
    }

    public abstract void r() throws InterruptedException;

    public void stay()
    {
        // Registers this encounter on the star the player is at now, and leave() removes it from
        // that same star, so calling leave after moving takes it off the new star.
        u.myStar().addEncounter(this);
    }

    public void leave()
    {
        u.myStar().removeEncounter(this);
    }

    public void kill()
    {
        // Passes the runtime class, not this instance, to the universe's encounter set.
        u.getEncounters().removeEncounter(getClass());
    }

    public void quitGame()
    {
        u.quitGame(true);
    }

    public Spaceship myShip()
    {
        return u.myShip();
    }

    public Star myStar()
    {
        return u.myStar();
    }

    public String shipName()
    {
        return u.myShipName();
    }

    public String starName()
    {
        return u.myStarName();
    }

    public Star home()
    {
        return u.home();
    }

    public Navigation navigation()
    {
        return u.getNavigation();
    }

    public List<Star> stars()
    {
        return u.getStars();
    }

    public boolean isGameEnding()
    {
        return u.isGameEnding();
    }

    public void spendDays(int days)
    {
        u.spendDays(days);
    }

    public void spendTime(int time)
    {
        u.spendTime(time);
    }

    public Random getUntrackedRandom()
    {
        return u.getUntrackedRandom();
    }

    public void play()
    {
        u.play();
    }

    public void removeShip(Spaceship s)
    {
        u.removeShip(s);
    }

    public void addShip(Spaceship s)
    {
        u.addShip(s);
    }

    public void enqueueRandomEncounter()
    {
        // Same as the one-argument form called with true.
        u.getEStack().enqueueRandomEncounter(true);
    }

    public void enqueueRandomEncounter(boolean canBeBlocking)
    {
        u.getEStack().enqueueRandomEncounter(canBeBlocking);
    }

    public void setShipEncounter(Spaceship s, Encounter e)
    {
        u.getEncounters().setShipEncounter(s, e);
    }

    public boolean isQuitting()
    {
        return u.isQuitting();
    }

    public void addTimeSensitive(TimeSensitive ts)
    {
        u.addTimeSensitive(ts);
    }

    public void removeTimeSensitive(TimeSensitive ts)
    {
        u.removeTimeSensitive(ts);
    }

    public void runCombat(Combat c, CombatPlot surrenderPlot)
    {
        u.getGame().runCombat(c, surrenderPlot);
    }

    public void runCombat(String enemySideName, AISettings aiSettings, boolean enemyStarts, CombatPlot surrenderPlot, CombatShip... enemies)
    {
        u.getGame().runCombat(enemySideName, aiSettings, enemyStarts, surrenderPlot, enemies);
    }

    public void runCombat(String enemySideName, AISettings aiSettings, boolean enemyStarts, CombatPlot surrenderPlot, CombatPlot[] plots, CombatShip[] enemies)
    {
        u.getGame().runCombat(enemySideName, aiSettings, enemyStarts, surrenderPlot, plots, enemies);
    }

    public void runCombat(String enemySideName, AISettings enemySettings, boolean enemyStarts, CombatPlot surrenderPlot, CombatPlot[] plots, CombatShip[] enemies, AISettings allySettings, CombatShip[] allies, int overrideDistance)
    {
        u.getGame().runCombat(enemySideName, enemySettings, enemyStarts, surrenderPlot, plots, enemies, allySettings, allies, overrideDistance);
    }

    public void changeEncounterWeight(Class<? extends Encounter> c, int delta)
    {
        u.getEncounters().changeEncounterWeight(c, delta);
    }

    public Map<String, Object> getState()
    {
        return u.getState();
    }

    public void changeScore(String heading, int delta)
    {
        u.getScores().change(heading, delta);
    }

    public void goodness(int delta)
    {
        u.changeGoodness(delta);
    }

    public Random getRandom()
    {
        return u.getRandom();
    }

    public void play(String sound)
    {
        u.getMedia().playSound(sound);
    }

    @SuppressWarnings("unchecked")
    public <T> T rnd(T... options)
    {
        // Uses the universe's getRandom source, unlike any(), which uses the untracked one; an
        // empty options array makes nextInt(0) throw IllegalArgumentException.
        return options[u.getRandom().nextInt(options.length)];
    }

    public <T> T rnd(List<T> options)
    {
        return options.get(u.getRandom().nextInt(options.size()));
    }

    public Fleet fleet()
    {
        // Reads the shared state map under the "Fleet HQ" key and casts it; the cast throws if
        // anything other than a Fleet is stored there.
        return (Fleet) getUniverse().getState().get("Fleet HQ");
    }

    public void addUnfinishedBusiness(String b)
    {
        u.addUnfinishedBusiness(b);
    }

    public void concludeUnfinishedBusiness(String b)
    {
        u.removeUnfinishedBusiness(b);
    }

    public List<String> getUnfinishedBusiness()
    {
        return u.getUnfinishedBusiness();
    }

    public void flash(Color c, int quantity)
    {
        u.getGame().flash(c, quantity);
    }

    public int getCrewViolence()
    {
        // Integer average of crew violence, truncated toward zero; the crew must be non-empty, or
        // the division throws ArithmeticException.
        int v = 0;
        for (CrewMember cm : myShip().crew.getCurrent()) {
            v += cm.getViolence();
        }
        return v / myShip().crew.size();
    }

    public void changeCrewViolence(int change)
    {
        for (CrewMember cm : myShip().crew.getCurrent()) {
            cm.changeViolence(change);
        }
    }

    public void changeViolence(Collection<CrewMember> c, int change)
    {
        for (CrewMember cm : c) {
            cm.changeViolence(change);
        }
    }

    /* Call when a crew member dies. The second parameter is zero or negative, and it's the penalty to crew respect
     * applied for your part in the death. If it is zero, the fleet leadership doesn't hear about the deaths. Otherwise,
     * the death is reported to the Fleet HQ. */
    public void deathMoraleChange(Collection<CrewMember> victims, int yourFault)
    {
        for (CrewMember cm : victims) {
            deathMoraleChange(cm, yourFault);
        }
    }

    /**
     * Kills the victim, then costs every current crew member 8 happiness; only a non-zero
     * yourFault also costs respect and reports to the fleet at two thirds of the penalty,
     * truncated: NEGLIGENCE -6 reports -4, YOUR_ORDERS -3 reports -2, YOUR_FAULT -12 reports -8.
     */
    public void deathMoraleChange(CrewMember victim, int yourFault)
    {
        victim.kill();
        changeCrewHappiness(-8, victim.getName() + "'s death");
        if (yourFault != NOT_YOUR_FAULT) {
            changeCrewRespect(yourFault, victim.getName() + "'s death");
            fleet().recordDeath(victim, yourFault * 2 / 3);
        }
    }

    public int getCrewMorale()
    {
        // Same truncated average as getCrewViolence, for morale: morale values 10 and 15 give 12;
        // an empty crew throws on the division.
        int h = 0;
        for (CrewMember cm : myShip().crew.getCurrent()) {
            h += cm.getMorale();
        }
        return h / myShip().crew.size();
    }

    public void changeCrewHappiness(int change, String reason)
    {
        for (CrewMember cm : myShip().crew.getCurrent()) {
            cm.changeHappiness(change, reason);
        }
    }

    public void changeHappiness(Collection<CrewMember> c, int change, String reason)
    {
        for (CrewMember cm : c) {
            cm.changeHappiness(change, reason);
        }
    }

    public void changeCrewRespect(int change, String reason)
    {
        for (CrewMember cm : myShip().crew.getCurrent()) {
            cm.changeRespect(change, reason);
        }
    }

    public void changeRespect(Collection<CrewMember> c, int change, String reason)
    {
        for (CrewMember cm : c) {
            cm.changeRespect(change, reason);
        }
    }

    public void message(String text) throws InterruptedException
    {
        u.message(text);
    }

    public void message(String text, String imageName) throws InterruptedException
    {
        u.message(text, imageName);
    }

    public String interact(String text, String[] options) throws InterruptedException
    {
        return u.interact(text, options);
    }

    public String interact(String text, String imageName, String[] options) throws InterruptedException
    {
        return u.interact(text, imageName, options);
    }

    public String interact(String text, String option1, String option2) throws InterruptedException
    {
        return u.interact(text, new String[]{option1, option2});
    }

    public String interact(String text, String imageName, String option1, String option2) throws InterruptedException
    {
        return u.interact(text, imageName, new String[]{option1, option2});
    }

    public String interact(String text, String imageName, String option1, String option2, String option3) throws InterruptedException
    {
        return u.interact(text, imageName, new String[]{option1, option2, option3});
    }

    public String interact(String text, String imageName, String option1, String option2, String option3, String option4) throws InterruptedException
    {
        return u.interact(text, imageName, new String[]{option1, option2, option3, option4});
    }

    public boolean awayTeamPossible(AddonFilter<CrewMember>... extraFilters)
    {
        // True only when more than three crew members pass the away-team filters, because
        // awayTeamMaxSize keeps three of them behind.
        return awayTeamMaxSize(extraFilters) > 0;
    }

    public AddonFilter[] awayTeamFilters()
    {
        // Standard away-team filters, excluding the captain and passengers;
        // standardAndExtraFilters puts these before any extras.
        return new AddonFilter[]{new NotTheCaptain(), new NotPassenger()};
    }

    public List<CrewMember> chooseAwayTeam(String txt, boolean canCancel, AddonFilter<CrewMember>... extraFilters) throws InterruptedException
    {
        // Lets the player pick at least one and at most awayTeamMaxSize members from the current
        // crew under the same combined filters.
        return AddonChooser.choose(getUniverse(), txt, myShip().crew.getCurrent(), 1, awayTeamMaxSize(extraFilters), canCancel, standardAndExtraFilters(extraFilters));
    }

    public int awayTeamMaxSize(AddonFilter<CrewMember>... extraFilters)
    {
        // Crew count after filtering minus three: 7 eligible members give a maximum team of 4, and
        // 3 or fewer give zero or less.
        return AddonChooser.filter(myShip().crew.getCurrent(), standardAndExtraFilters(extraFilters)).size() - 3;
    }

    private AddonFilter<CrewMember>[] standardAndExtraFilters(AddonFilter<CrewMember>[] extraFilters)
    {
        AddonFilter<CrewMember>[] standardFilters = awayTeamFilters();
        // Builds a new array each call, standard filters first and then the caller's extras, so
        // neither input array is changed.
        AddonFilter<CrewMember>[] filters = new AddonFilter[standardFilters.length + extraFilters.length];
        System.arraycopy(standardFilters, 0, filters, 0, standardFilters.length);
        System.arraycopy(extraFilters, 0, filters, standardFilters.length, extraFilters.length);
        return filters;
    }

    public List<CrewMember> crew()
    {
        return myShip().crew.getCurrent();
    }

    public CrewMember getCrewMember(String first, String last)
    {
        for (CrewMember cm : crew()) {
            // Both names must match exactly; returns the first match in crew order, or null when
            // none matches.
            if (cm.getFirstName().equals(first) && cm.getLastName().equals(last)) {
                return cm;
            }
        }
        return null;
    }

    public CrewMember randomCrew(CrewMember... butThese)
    {
        // Picks from the untracked random source among crew who are not the captain, not
        // passengers and not listed; an empty result makes any() throw.
        return any(AddonChooser.filter(crew(), new NotTheCaptain(), new NotThese(butThese), new NotPassenger()));
    }

    public List<CrewMember> allButTheCaptain()
    {
        return AddonChooser.filter(crew(), new NotTheCaptain());
    }

    /* Ask crew members to do something. Returns the crew members who will do it. Those whose morale is below
     * moraleNeeded object through a randomly picked spokesperson, and the player can
     *  - accept the objection and abort (empty list)
     *  - continue with only the willing crew members
     *  - order the objectors to obey, which costs respect and only convinces those whose respect is high enough
     * refusalCause should start with a space. */
    public List<CrewMember> moraleCheck(Collection<CrewMember> cms, int moraleNeeded, String jobDesc, String refusalCause) throws InterruptedException
    {
        // Objectors are those whose morale is strictly below moraleNeeded; a member exactly at the
        // threshold goes along.
        ArrayList<CrewMember> unhappyCms = new ArrayList<CrewMember>();
        for (CrewMember cm : cms) {
            if (cm.getMorale() < moraleNeeded) {
                unhappyCms.add(cm);
            }
        }
        // A copy, so later removeAll and addAll calls never change the caller's collection.
        List<CrewMember> happyCms = new ArrayList<CrewMember>(cms);
        happyCms.removeAll(unhappyCms);
        if (unhappyCms.size() == 0) {
            // Everyone is happy, no problem
            return happyCms;
        }
        // The spokesperson is chosen with the untracked random source and only shapes the wording.
        CrewMember spokesperson = unhappyCms.get(getUntrackedRandom().nextInt(unhappyCms.size()));
        myShip().highlightCrewMembers(unhappyCms);
        // The three options are matched later by their leading words "Accept", "Continue" and, by
        // elimination, "Order"; the Continue option appears only when someone is willing.
        String s = interact(unhappyCms.size() == 1 ? spokesperson.getFormalName() + " approaches you and states that " + they(spokesperson) + " is unwilling to " + jobDesc + refusalCause + "." : list(unhappyCms) + " approach you. " + spokesperson.getFormalName() + " states that they " + "are unwilling to " + jobDesc + refusalCause + ".",
                happyCms.isEmpty() ? new String[]{"Accept " + their(unhappyCms) + " objections", "Order " + them(unhappyCms) + " to obey"}
                : new String[]{"Accept " + their(unhappyCms) + " objections", "Order " + them(unhappyCms) + " to obey", "Continue with " + list(happyCms) + " only"});
        myShip().clearHighlightCrew();
        // Accepting aborts the job for everyone, willing members included.
        if (s.startsWith("Accept")) {
            return Collections.emptyList();
        }
        if (s.startsWith("Continue")) {
            return happyCms;
        }
        // If we reach this point then the crew have refused to do the job but the player wants them to do it anyway
        ArrayList<CrewMember> convertedCms = new ArrayList<CrewMember>();
        for (CrewMember cm : unhappyCms) {
            // Ordering converts an objector when respect + 20 ≥ moraleNeeded: with moraleNeeded
            // 30, respect 12 gives 32 and converts, while respect 5 gives 25 and still refuses;
            // every objector loses 5 respect either way.
            if (cm.getRespect() + FORCE_RESPECT_BRIDGE >= moraleNeeded) {
                convertedCms.add(cm);
            }
            cm.changeRespect(-FORCE_RESPECT_DECREASE, "your orders to " + jobDesc);
        }
        happyCms.addAll(convertedCms);
        unhappyCms.removeAll(convertedCms);
        // The reason is null for this crew-wide loss, unlike the per-objector loss above, which
        // names the job.
        changeCrewRespect(-FORCE_RESPECT_EVERYONE_DECREASE, null);
        if (unhappyCms.size() == 0) {
            // When every objector was converted, the player sees a message only and the full list
            // is returned.
            message("Grumbling, " + list(convertedCms) + (convertedCms.size() == 1 ? " agrees" : " agree") + " to " + jobDesc + ".");
            return happyCms;
        }
        // Converted members are now in happyCms, so "Continue" here keeps them along with those
        // who were willing from the start; with no one willing, only the Accept option is offered.
        s = interact(convertedCms.size() == 0 ? "You fail to convince " + (unhappyCms.size() == 1 ? unhappyCms.get(0).getFormalName() : "any of them") + " to " + jobDesc + "." : "You manage to convince " + list(convertedCms) + " to do as you ask, but " + list(unhappyCms) + " still " + (unhappyCms.size() == 1 ? "refuses" : "refuse") + " to " + jobDesc + ".",
                happyCms.isEmpty() ? new String[]{"Accept " + their(unhappyCms) + " objections"}
                : new String[]{"Accept " + their(unhappyCms) + " objections", "Continue with " + list(happyCms) + " only"});
        if (s.startsWith("Accept")) {
            return Collections.emptyList();
        }
        return happyCms;
    }

    /* Same idea as moraleCheck except it checks the crew's willingness to do something violent. Returns whether the
     * job goes ahead. */
    public boolean violenceCheck(int violenceNeeded, String jobDesc, String objection) throws InterruptedException
    {
        ArrayList<CrewMember> objectors = new ArrayList<CrewMember>();
        for (CrewMember cm : myShip().crew.getCurrent()) {
            // The captain never counts as an objector.
            if (cm.properties.contains("isCaptain")) {
                continue;
            }
            int loyalty = Math.min((cm.getRespect() + 30) / 10, 0);
            // A member objects when violence plus the respect-based loyalty term falls short of
            // violenceNeeded.
            if (cm.getViolence() + loyalty < violenceNeeded) {
                objectors.add(cm);
            }
        }
        // No objectors means the job goes ahead without any dialogue and no respect changes.
        if (objectors.size() == 0) {
            return true;
        }
        myShip().highlightCrewMembers(objectors);
        String s;
        if (objectors.size() == 1) {
            CrewMember objector = objectors.get(0);
            s = interact(objector.getFormalName() + " tells you that " + they(objector) + " is unhappy with " + "your orders to " + jobDesc + objection + ".",
                    new String[]{"Accept " + their(objector) + " objections", "Ignore " + their(objector) + " objections: " + jobDesc + "!"});
        } else if (objectors.size() == myShip().crew.size() - 1) { // Everyone apart from the captain objects
            s = interact("The entire crew objects to your orders to " + jobDesc + objection + ".",
                    new String[]{"Accept their objections", "Ignore their objections: " + jobDesc + "!"});
        } else if (myShip().crew.size() - objectors.size() < 3) {
            List<CrewMember> nonObjectors = AddonChooser.filter(myShip().crew.getCurrent(), new NotTheCaptain());
            nonObjectors.removeAll(objectors);
            s = interact("The entire crew apart from " + list(nonObjectors) + " object to your " + "orders to " + jobDesc + objection + ".",
                    new String[]{"Accept their objections", "Ignore their objections: " + jobDesc + "!"});
        } else {
            s = interact(list(objectors) + " tell you that they are all unhappy with your orders to " + jobDesc + objection + ".",
                    new String[]{"Accept their objections", "Ignore their objections: " + jobDesc + "!"});
        }
        myShip().clearHighlightCrew();
        if (s.startsWith("Accept")) {
            // Backing down gains each objector 3 respect and cancels the job.
            changeRespect(objectors, 3, null);
            return false;
        }
        // If we reach this point then the crew have refused to do the job but the player wants them to do it anyway
        for (CrewMember cm : objectors) {
            int loyalty = Math.min((cm.getMorale() + 20) / 10, 0);
            // Overruling costs each objector 3 plus the amount by which violence plus the
            // morale-based loyalty term falls short of violenceNeeded, capped at 30: violence 2,
            // loyalty 0 and 10 needed give -11.
            int respectLoss = -3 + cm.getViolence() + loyalty - violenceNeeded;
            respectLoss = Math.max(-30, respectLoss);
            cm.changeRespect(respectLoss, "your orders to " + jobDesc);
        }
        return true;
    }

    public String list(List<CrewMember> cms)
    {
        // Joins formal names as "A", "A and B" or "A, B and C"; the list must be non-empty, or
        // get(0) throws.
        StringBuilder sb = new StringBuilder(cms.get(0).getFormalName());
        int size = cms.size();
        for (int i = 1; i < size; i++) {
            sb.append(i == size - 1 ? " and " : ", ");
            sb.append(cms.get(i).getFormalName());
        }
        return sb.toString();
    }

    public String listGrievances(CrewMember cm)
    {
        ArrayList<Map.Entry<String, Integer>> grievances = new ArrayList<Map.Entry<String, Integer>>();
        for (Map.Entry<String, Integer> e : cm.getMoraleModifiers().entrySet()) {
            if (e.getValue() < 0) {
                grievances.add(e);
            }
        }
        // Mention at most four grievances
        while (grievances.size() > 4) {
            grievances.remove(grievances.size() - 1);
        }
        if (grievances.size() == 0) {
            // Fallback text when nothing has lowered morale.
            return "your recent behaviour";
        } else if (grievances.size() == 1) {
            return grievances.get(0).getKey();
        } else {
            // A sentence of two or more keys: the loop adds the middle ones with commas and the
            // last joins with "and", as in "X, Y and Z".
            Collections.sort(grievances, new GrievanceComparator());
            StringBuffer sb = new StringBuffer();
            sb.append(grievances.get(0).getKey());
            for (int i = 1; i < grievances.size() - 1; i++) {
                sb.append(", ");
                sb.append(grievances.get(i).getKey());
            }
            sb.append(" and ");
            sb.append(grievances.get(grievances.size() - 1).getKey());
            return sb.toString();
        }
    }

    public String listNiceThings(CrewMember cm)
    {
        ArrayList<Map.Entry<String, Integer>> niceThings = new ArrayList<Map.Entry<String, Integer>>();
        for (Map.Entry<String, Integer> e : cm.getMoraleModifiers().entrySet()) {
            if (e.getValue() > 0) {
                niceThings.add(e);
            }
        }
        // Mention at most four items
        while (niceThings.size() > 4) {
            niceThings.remove(niceThings.size() - 1);
        }
        if (niceThings.size() == 0) {
            // With no positive modifiers, one of two stock phrases is chosen from the tracked
            // random source through rnd.
            return rnd("the pleasant atmosphere on the " + shipName(), "the many beautiful sights of the sector");
        } else if (niceThings.size() == 1) {
            return niceThings.get(0).getKey();
        } else {
            Collections.sort(niceThings, Collections.reverseOrder(new GrievanceComparator()));
            StringBuffer sb = new StringBuffer();
            sb.append(niceThings.get(0).getKey());
            for (int i = 1; i < niceThings.size() - 1; i++) {
                sb.append(", ");
                sb.append(niceThings.get(i).getKey());
            }
            sb.append(" and ");
            sb.append(niceThings.get(niceThings.size() - 1).getKey());
            return sb.toString();
        }
    }

    private static class GrievanceComparator implements Comparator<Map.Entry<String, Integer>>
    {
        @Override
        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2)
        {
            // Orders by value ascending and breaks ties by key, so entries with equal values still
            // sort in a fixed order.
            if (o1.getValue().intValue() == o2.getValue().intValue()) {
                return o1.getKey().compareTo(o2.getKey());
            }
            return o1.getValue() - o2.getValue();
        }
    }

    public static String they(Person cm)
    {
        // Picks one of four pronoun forms through the gender's sel; the them and their helpers
        // pass their forms in the same order.
        return cm.getGender().sel("he", "she", "ve", "it");
    }

    public static String they(List<? extends CrewMember> cms)
    {
        // One member gets that member's own pronoun; any other size gets "they".
        return cms.size() == 1 ? they(cms.get(0)) : "they";
    }

    public static String They(Person cm)
    {
        return caps(they(cm));
    }

    public static String They(List<? extends CrewMember> cms)
    {
        return caps(they(cms));
    }

    public static String their(Person cm)
    {
        return cm.getGender().sel("his", "her", "vis", "its");
    }

    public static String their(List<? extends CrewMember> cms)
    {
        return cms.size() == 1 ? their(cms.get(0)) : "their";
    }

    public static String Their(Person cm)
    {
        return caps(their(cm));
    }

    public static String Their(List<? extends CrewMember> cms)
    {
        return caps(their(cms));
    }

    public static String them(Person cm)
    {
        return cm.getGender().sel("him", "her", "ver", "it");
    }

    public String them(List<? extends CrewMember> cms)
    {
        // Same single-or-plural rule as they(List), but an instance method, unlike its siblings.
        return cms.size() == 1 ? them(cms.get(0)) : "them";
    }

    public String Sir()
    {
        // Form of address chosen by the captain's gender; the ship needs a crew member with the
        // isCaptain property, since captain() returns null otherwise.
        return captain().getGender().sel("Sir", "Ma'am", "Captain", "Captain");
    }

    public CrewMember captain()
    {
        // The first crew member holding the isCaptain property, or null if none does.
        for (CrewMember cm : myShip().crew.getCurrent()) {
            if (cm.properties.contains("isCaptain")) {
                return cm;
            }
        }
        return null;
    }

    public static String number(int n)
    {
        // 0 to 24 come back as words and larger numbers as digits; n must not be negative, or the
        // array index throws.
        return n < NUMBERS.length ? NUMBERS[n] : n + "";
    }

    public static String Number(int n)
    {
        return caps(number(n));
    }

    public static String caps(String s)
    {
        // Strings shorter than two characters are uppercased whole, which also covers the empty
        // string; longer ones have only the first character raised.
        if (s.length() < 2) {
            return s.toUpperCase();
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /* Rolls a random outcome. Between lowerEnd and upperEnd the chance of success rises linearly from S_CURVE_LOWER
     * to S_CURVE_UPPER; beyond either end it keeps approaching 0 or 1 the further value lies outside the range.
     * */
    public Outcome sCurve(double lowerEnd, double value, double upperEnd)
    {
        //Value < lower
        if (value < lowerEnd){
            // Below the range the chance falls from 0.1 toward 0 as the distance grows in range
            // widths: with range 0 to 10, value -10 gives 0.1 / (1 + 1) = 0.05. upperEnd must be
            // greater than lowerEnd throughout.
            double target = S_CURVE_LOWER / ((lowerEnd-value)/(upperEnd-lowerEnd) + 1);
            return(u.getRandom().nextDouble() < target ? Outcome.SUCCESS_UNLIKELY : Outcome.FAILURE_LIKELY);
        }
        //Value > upper
        if (value> upperEnd){
            // Above the range the chance climbs from 0.9 toward 1: with range 0 to 10, value 20
            // gives 1 - 0.1 / 2 = 0.95, reported as SUCCESS_LIKELY or FAILURE_UNLIKELY.
            double target = 1 - (1 - S_CURVE_UPPER) / ((value-upperEnd)/(upperEnd-lowerEnd) + 1);
            return(u.getRandom().nextDouble() < target ? Outcome.SUCCESS_LIKELY : Outcome.FAILURE_UNLIKELY);
        }
        //Value within upper and lower
        double target = S_CURVE_LOWER + ((value-lowerEnd)/(upperEnd-lowerEnd)) * (S_CURVE_UPPER-S_CURVE_LOWER);
        return(u.getRandom().nextDouble() < target ? Outcome.SUCCESS : Outcome.FAILURE);
    }

    public int bestLevel(Skill skill, List<CrewMember> cms)
    {
        // Returns 0 for an empty list; otherwise the highest skill level among the given members.
        int b = 0;
        for (CrewMember cm : cms) {
            b = Math.max(cm.getSkillLevel(skill), b);
        }
        return b;
    }

    public int bestLevel(Skill skill)
    {
        return bestLevel(skill, myShip().crew.getCurrent());
    }

    public <T> T diff(T easy, T medium, T hard, T random)
    {
        return u.difficultyLevel.has(easy, medium, hard, random);
    }

    public DifficultyLevel difficultyLevel()
    {
        return u.difficultyLevel;
    }

    public <T> T any(T... ts)
    {
        // Uses the untracked random source, unlike rnd(); empty input makes nextInt(0) throw.
        return ts[u.getUntrackedRandom().nextInt(ts.length)];
    }

    public <T> T any(List<T> ts)
    {
        return ts.get(u.getUntrackedRandom().nextInt(ts.size()));
    }

    public int shoreLeave()
    {
        // Broadcasts the state change before the days pass, then stamps each member's last shore
        // leave with the date after those days.
        myShip().broadcastStateChanged(true);
        // Four to six days: nextInt(3) yields 0, 1 or 2.
        int days = 4 + getRandom().nextInt(3);
        spendDays(days);
        for (CrewMember cm : crew()) {
            cm.setLastShoreLeave(u.getCurrentDate());
        }
        return days;
    }

    public boolean wantShoreLeave()
    {
        for (CrewMember cm : crew()) {
            // True as soon as any one member's last shore leave is more than 60 days old (two
            // MONTH values).
            if (u.getCurrentDate() - cm.getLastShoreLeave() > MONTH * 2) {
                return true;
            }
        }
        return false;
    }

    public int buyFuel(String msg, String seller, int fuelPerGold, int fuelForSale) throws InterruptedException
    {
        // Without gold the player only sees the message, nothing is offered and 0 is returned.
        if (myShip().numberOfAddons("Bucket of Space Gold") == 0) {
            message(msg + "\nUnfortunately, you don't have any space gold to buy fuel with.");
            return 0;
        }
        ArrayList<String> options = new ArrayList<String>();
        options.add("Don't buy any fuel");
        // Each option's index equals the buckets it costs, limited by gold held and by fuel for
        // sale: 10 litres per bucket with 25 for sale and 5 buckets offers 10 and 20 litres only.
        for (int gold = 1; myShip().numberOfAddons("Bucket of Space Gold") >= gold && gold * fuelPerGold <= fuelForSale; gold++) {
            if (gold == 1) {
                options.add("Buy " + (gold * fuelPerGold) + " litres of fuel for one bucket of " + "space gold");
            } else {
                options.add("Buy " + (gold * fuelPerGold) + " litres of fuel for " + number(gold) + " buckets of space gold");
            }
        }
        String s = interact(msg, options.toArray(new String[options.size()]));
        if (s.startsWith("Don't")) {
            return 0;
        }
        // Finds the chosen option's index, then takes that many buckets one at a time and adds
        // index × fuelPerGold litres.
        for (int i = 1; i < options.size(); i++) {
            if (s.equals(options.get(i))) {
                for (int j = 0; j < i; j++) {
                    myShip().take("Bucket of Space Gold");
                }
                myShip().changeFuel(i * fuelPerGold);
                message("You buy " + (i * fuelPerGold) + " litres of fuel from " + seller + ".", "Antimatter Jars");
                return i * fuelPerGold;
            }
        }
        return 0;
    }

    public CrewMember getCrewWithProperty(String property, boolean otherwiseRandom, CrewMember... butNotThese)
    {
        // Members in butNotThese are dropped first, so neither the property match nor the random
        // fallback can return them; the first match in crew order wins.
        List<CrewMember> cms = AddonChooser.filter(crew(), new NotThese(butNotThese));
        for (CrewMember cm : cms) {
            if (cm.properties.contains(property)) {
                return cm;
            }
        }
        // The random fallback throws if the filtered list is empty.
        return otherwiseRandom ? any(cms) : null;
    }

    public int getGold()
    {
        return myShip().numberOfAddons("Bucket of Space Gold");
    }

    public <T extends Encounter> SubEncounter<T> getRandomSubEncounter(SubEncounterManager.Type<T> t, T parent)
    {
        return getUniverse().getEncounters().getSubEncounterManager(t).getRandomEncounter(parent);
    }

    public void hqMessage(String msg, int deltaFuel) throws InterruptedException
    {
        // Changes the fleet's available fuel before the message is shown.
        fleet().changeAvailableFuel(deltaFuel);
        message(msg, "Stajano Hyperwave");
    }

    public void jingle(String j)
    {
        u.getGame().getMusic().jingle(j);
    }

    public int compareTo(Encounter e)
    {
        // Equal priorities fall back to name order; otherwise the larger priority sorts first,
        // since e.priority - priority is negative when this one is higher.
        if (e.priority == priority) {
            return name.compareTo(e.name);
        }
        return e.priority - priority;
    }

    public boolean equals(Object o)
    {
        // Name-only equality; the name must be non-null, since equals and hashCode both
        // dereference it.
        return o instanceof Encounter && ((Encounter) o).name.equals(name);
    }

    public int hashCode()
    {
        // Derived from the name alone, which keeps it consistent with equals.
        return name.hashCode() * 11 - 37;
    }
}
