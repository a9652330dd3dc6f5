/*
 * Plays a seeded new game through Universe.tick: a flight to the nearest star; encounters that
 * arrival queues from the pack, from the star itself or from ships in orbit; and the two ways a
 * mission ends, by fuel and by time. Encounters run on a separate encounter thread and report back
 * through static latches or lists. Each test therefore resets that state first and waits with a
 * tick bound or a timeout rather than forever.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UniverseTest {

    /** The one encounter of the test's pack; counts down when it runs. */
    public static class Arrival extends Encounter {
        /**
         * Each test resets this latch before its game starts; the encounter thread counts it down
         * and the test waits on it.
         */
        static CountDownLatch ran;

        public Arrival(Universe u) {
            super(u);
        }

        @Override
        public void r() {
            ran.countDown();
        }
    }

    private static class TestPack implements EncounterPack {
        /**
         * Arrival is the only random encounter, so any random draw on arrival runs it.
         */
        public Map<Class<? extends Encounter>, Integer> getRandomEncounters() {
            Map<Class<? extends Encounter>, Integer> m = new HashMap<Class<? extends Encounter>, Integer>();
            m.put(Arrival.class, NORMAL_WEIGHT);
            return m;
        }
        public Map<Class<? extends Encounter>, Integer> getInFlightEncounters() {
            return Collections.emptyMap();
        }
        public Map<Spaceship, Encounter> getSpaceshipEncounters(Universe u) {
            return Collections.emptyMap();
        }
        public Map<String, Object> getInitialState() {
            return Collections.emptyMap();
        }
        public Collection<Spaceship> getSpaceships(Universe u) {
            return Collections.emptyList();
        }
    }

    /** A new game as SEGame makes it (see EncounterDriver.newGame), with the test's pack. */
    static Universe newGame(long seed) throws Exception {
        Universe u = EncounterDriver.newGame(seed, new TestPack());
        // Star 0 is where addPlayerShip builds the player's ship.
        u.getStars().get(0).setExplored(true);
        u.setPlayerName("Ann Test");
        u.tick(); // the game timer runs before the player gives any order
        return u;
    }

    @Test
    public void newGameFliesOneLegAndMeetsAnEncounterOfThePack() throws Exception {
        Arrival.ran = new CountDownLatch(1);
        Universe u = newGame(1234L);
        assertEquals(Universe.STAR_NAMES.length, u.getStars().size());
        // CrewRoster.getCrew gives one more member than CREW_SIZE.
        assertEquals(1 + CrewRoster.CREW_SIZE, u.myShip().crew.size());
        assertTrue(u.home().getEncounters().contains(new Fleet.FleetHQEncounter(u)));

        Star dest = u.getNavigation().getClosestStar(u.home());
        Spaceship ship = u.myShip();
        double fuel = ship.getFuel();
        // These needs are read before engage, while the ship still orbits home.
        int daysNeeded = ship.getDaysNeeded(u.home(), dest);
        double fuelNeeded = ship.getFuelNeeded(u.home(), dest);
        ship.engage(dest);
        u.tick();
        assertEquals(Spaceship.TRAVELLING, ship.getState());
        assertTrue(u.isTimeRunning());
        // The whole leg's fuel is taken at departure, on the first tick.
        assertEquals(fuel - fuelNeeded, ship.getFuel(), 1e-9);

        int ticks = 0;
        // The 1000-tick bound stops a stuck flight from looping forever; the assertions below then
        // fail.
        while (ship.getState() != Spaceship.ORBIT && ticks < 1000) {
            u.tick();
            ticks++;
        }
        assertSame(dest, ship.getStar());
        assertFalse(u.isTimeRunning());
        // Converts milliseconds to whole days, at 24·60·60·1000 = 86,400,000 ms a day. The check
        // allows one day more than the estimate.
        long days = (u.getCurrentDate() - Universe.START_DATE) / (24L * 60 * 60 * 1000);
        assertTrue("flight took " + days + " days, " + daysNeeded + " expected", days >= 1 && days <= daysNeeded + 1);
        assertTrue(dest.isExplored());
        // The first explored star adds its score and the fuel reward held at Fleet HQ.
        assertEquals(Scores.EXPLORED_STAR_SCORE, u.getScores().getScore(Scores.EXPLORATION));
        assertEquals(Fleet.EXPLORED_STAR_FUEL, ((Fleet) u.getState().get(Fleet.FLEET_HQ)).getAvailableFuel());

        // The drawn encounter waits; the next tick runs it on the encounter thread.
        assertTrue(u.getEncountersAreRunning());
        u.tick();
        // The encounter runs on another thread, so the test waits up to five seconds for the
        // latch.
        assertTrue(Arrival.ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void arrivalQueuesTheEncountersThatTheStarHolds() throws Exception {
        Arrival.ran = new CountDownLatch(1);
        Universe u = newGame(77L);
        Star dest = u.getNavigation().getClosestStar(u.home());
        dest.setExplored(true); // no random encounter: only the star's own
        // The encounter is placed on the star itself, so arrival queues it.
        dest.addEncounter(new Arrival(u));
        u.myShip().engage(dest);
        for (int ticks = 0; u.myShip().getState() != Spaceship.ORBIT && ticks < 1000; ticks++) u.tick();
        assertSame(dest, u.myShip().getStar());
        assertTrue(u.getEncountersAreRunning());
        u.tick();
        assertTrue(Arrival.ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void anotherShipArrivingWhereThePlayerWaitsQueuesItsEncounter() throws Exception {
        Arrival.ran = new CountDownLatch(1);
        Universe u = newGame(78L);
        // The visitor starts at the star nearest home, with enough fuel to fly back.
        Spaceship visitor = new ShipBuilder(u, "Visitor", u.getNavigation().getClosestStar(u.home()), 5).fuel(1000).build();
        u.addShip(visitor);
        u.setShipEncounter(visitor, new Arrival(u));
        visitor.engage(u.home());
        u.play(); // wait in orbit
        // The loop ends once the visitor orbits home, or after 10000 ticks.
        for (int ticks = 0; visitor.getStar() != u.home() && ticks < 10000; ticks++) u.tick();
        assertSame(u.home(), visitor.getStar());
        assertTrue(u.getEncountersAreRunning());
        u.tick();
        assertTrue(Arrival.ran.await(5, TimeUnit.SECONDS));
        // During the visitor's encounter, the universe reports the visitor as the encounter ship.
        assertSame(visitor, u.getEncounterShip());
    }

    /** Notes the ship met, as a ship's encounter reads it, when it runs. */
    public static class Meeting extends Encounter {
        /**
         * Synchronized because the encounter thread adds to the list while the test thread reads
         * its size.
         */
        static final List<Spaceship> met = Collections.synchronizedList(new ArrayList<Spaceship>());

        public Meeting(Universe u) {
            super(u);
        }

        @Override
        public void r() {
            met.add(getUniverse().getEncounterShip());
        }
    }

    @Test
    public void eachShipInOrbitWhereThePlayerArrivesRunsItsEncounterAgainstThatShip() throws Exception {
        Meeting.met.clear();
        Universe u = newGame(79L);
        Star dest = u.getNavigation().getClosestStar(u.home());
        dest.setExplored(true);
        for (String name : new String[] { "First", "Second" }) {
            Spaceship ship = new ShipBuilder(u, name, dest, 5).build();
            u.addShip(ship);
            u.setShipEncounter(ship, new Meeting(u));
        }
        u.myShip().engage(dest);
        // Ticks until both meetings have run; the short sleep gives the encounter thread time
        // between ticks.
        for (int ticks = 0; Meeting.met.size() < 2 && ticks < 2000; ticks++) {
            u.tick();
            Thread.sleep(1);
        }
        // Two distinct ships in the list means each encounter saw its own ship, not the same one
        // twice.
        assertEquals(2, new HashSet<Spaceship>(Meeting.met).size());
    }

    @Test
    public void missionEndsWhenFuelNoLongerReachesAnUnexploredStarAndHome() throws Exception {
        Universe u = newGame(5L);
        Spaceship ship = u.myShip();
        assertFalse(u.isGameEnding());

        // Ten fuel can no longer reach an unexplored star and home, so the game is ending.
        ship.setFuel(10);
        assertTrue(u.isGameEnding());

        // Fuel that Fleet HQ holds for the ship counts too.
        ((Fleet) u.getState().get(Fleet.FLEET_HQ)).changeAvailableFuel(MissionLength.SHORT.fuelQuantity);
        assertFalse(u.isGameEnding());
    }

    @Test
    public void spentMissionTimeEndsTheGame() throws Exception {
        Universe u = newGame(99L);
        assertEquals("1 January 2200", u.getCurrentDateString());
        assertFalse(u.isGameEnding());

        u.play(); // wait in orbit
        // A day's worth of ticks moves the date on by one day.
        for (int i = 0; i < Universe.TICKS_PER_DAY; i++) u.tick();
        assertEquals("2 January 2200", u.getCurrentDateString());

        while (u.getTimeLeft() > 0 && !u.getEncountersAreRunning()) u.tick();
        // The loop above ticks until the time is spent or an encounter starts; this shows it was
        // the time.
        assertTrue(u.getTimeLeft() <= 0);
        // timeLimit is in ticks: divided by TICKS_PER_DAY, it equals the days elapsed since
        // START_DATE.
        assertEquals(MissionLength.SHORT.timeLimit / Universe.TICKS_PER_DAY,
                (u.getCurrentDate() - Universe.START_DATE) / (24.0 * 60 * 60 * 1000), 1e-9);
        assertTrue(u.isGameEnding());
        assertTrue(u.getEncountersAreRunning());
        assertFalse(u.isQuitting());

        // The end-game encounter tells the score, then quits.
        u.tick();
        // One five-second deadline covers both waits for the encounter thread.
        long end = System.currentTimeMillis() + 5000;
        while (u.getCurrentInteraction() == null && System.currentTimeMillis() < end) Thread.sleep(20);
        assertNotNull(u.getCurrentInteraction());
        assertTrue(u.getCurrentInteraction().getText().contains("Total score: " + u.getScores().getTotalScore()));
        // Answering lets the end-game encounter finish, after which the universe quits.
        u.answerInteraction("OK");
        while (!u.isQuitting() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(u.isQuitting());
        assertFalse(u.isTimeRunning());
    }
}
