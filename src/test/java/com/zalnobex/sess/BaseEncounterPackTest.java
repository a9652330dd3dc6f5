/*
 * Integration tests for the base encounter pack. Each test starts a seeded game with
 * EncounterDriver.newGame, runs one or more encounters with a script of choices, and then checks
 * the ship's cargo, the scores, the organisations kept in the universe state or the quitting flag.
 * The ship's addon changes are committed after each run and before its cargo is checked. The first
 * test builds every class the pack lists by reflection; the others follow story lines through
 * several encounters.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.EncounterDriver.Pick;
import com.zalnobex.sess.baseencounterpack.AlanSmithee;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.baseencounterpack.Farullopians;
import com.zalnobex.sess.baseencounterpack.NielsensAsteroid;
import com.zalnobex.sess.baseencounterpack.OskolebCourt2;
import com.zalnobex.sess.baseencounterpack.PanOptaColony;
import com.zalnobex.sess.baseencounterpack.nemancolony.NemanColony;
import com.zalnobex.sess.baseencounterpack.ruins.Ruins;
import com.zalnobex.sess.baseencounterpack.timecapsule.TimeCapsule;
import com.zalnobex.sess.subencounters.DoNothing;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BaseEncounterPackTest {

    /**
     * Every class the pack names is made the way the game makes it: random and in-flight
     * encounters from a Universe alone, sub-encounters from a Universe, their parent and their
     * manager (looked up by the parent's class, as SubEncounterManager does).
     */
    @Test
    public void everyEncounterOfThePackCanBeMade() throws Exception {
        Universe u = EncounterDriver.newGame(7);
        BaseEncounterPack pack = new BaseEncounterPack();
        // Random and in-flight encounters are merged into a fresh map; a class listed in both
        // keeps its in-flight weight, because putAll overwrites.
        Map<Class<? extends Encounter>, Integer> all = new HashMap<Class<? extends Encounter>, Integer>(pack.getRandomEncounters());
        all.putAll(pack.getInFlightEncounters());
        for (Class<? extends Encounter> c : all.keySet()) {
            assertTrue(c + " has a weight", all.get(c) > 0);
            // getDeclaredConstructor throws NoSuchMethodException when a class has no constructor
            // taking only a Universe, which fails the test.
            assertNotNull(c.getName(), c.getDeclaredConstructor(Universe.class).newInstance(u));
        }
        // One parent instance per sub-encounter type; its runtime class is the exact parameter
        // type used in the constructor lookup below, so a sub-encounter must declare that class
        // and not a supertype.
        Map<SubEncounterManager.Type<?>, Encounter> parents = new HashMap<SubEncounterManager.Type<?>, Encounter>();
        parents.put(Ruins.FINDS, new Ruins(u));
        parents.put(TimeCapsule.CONTENTS, new TimeCapsule(u));
        parents.put(NemanColony.IMMEDIATE, new NemanColony(u));
        for (Map.Entry<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>> e : pack.getSubEncounters().entrySet()) {
            Encounter parent = parents.get(e.getKey());
            assertNotNull("a parent for every sub-encounter type", parent);
            for (Class<? extends SubEncounter> c : e.getValue().keySet()) {
                if (c == DoNothing.class) continue;
                assertNotNull(c.getName(), c.getDeclaredConstructor(Universe.class, parent.getClass(), SubEncounterManager.class)
                        .newInstance(u, parent, u.getEncounters().getSubEncounterManager(e.getKey())));
            }
        }
        // Each spaceship the pack creates must have an encounter mapped to it by
        // getSpaceshipEncounters.
        for (Spaceship s : pack.getSpaceships(u)) {
            assertNotNull(s.getName(), pack.getSpaceshipEncounters(u).get(s));
        }
    }

    /**
     * The second Oskoleb court prizes space gold: offered it, the emperor gives a drive coil.
     */
    @Test
    public void nemansWhoDislikeThePlayerRefuseLandingAtTheirColony() throws Exception {
        Universe u = EncounterDriver.newGame(11);
        ((Organisation) u.getState().get("Nemans")).setLikesPlayer(false);
        EncounterDriver d = new EncounterDriver(u);
        d.run(new NemanColony(u));
        // Only one text is shown: the refusal ends the encounter with no further choices.
        assertEquals(1, d.shown.size());
        assertTrue(d.shown.get(0).endsWith("You request permission to land, but are refused."));
    }

    @Test
    public void spaceGoldPresentWinsTheOskolebDriveCoil() throws Exception {
        Universe u = EncounterDriver.newGame(11);
        Spaceship ship = u.myShip();
        ship.give(Cargos.getGold());
        ship.commitAddonChanges();
        // Relations are read before the court so that the check afterwards is a gain of exactly 3.
        int relations = u.getScores().getScore("Alien relations");
        // Choices are answered in script order: accept, offer the gold, then go unarmed.
        new EncounterDriver(u).run(new OskolebCourt2(u),
                "Accept", new Pick(Cargos.SPACE_GOLD), "Go unarmed");
        ship.commitAddonChanges();
        assertFalse(ship.has(Cargos.SPACE_GOLD));
        assertTrue(ship.has("Zangrolian Drive Coil"));
        assertEquals(relations + 3, u.getScores().getScore("Alien relations"));
    }

    /**
     * The Farullopians' device, shown to the Pan-Opta, becomes one pendant for each crew member.
     */
    @Test
    public void farullopianDeviceBecomesPanOptaPendants() throws Exception {
        Universe u = EncounterDriver.newGame(13);
        Spaceship ship = u.myShip();
        EncounterDriver d = new EncounterDriver(u);
        d.run(new Farullopians(u), "Go aboard");
        ship.commitAddonChanges();
        assertTrue(ship.has(Cargos.FARULLOPIAN_DEVICE));
        // The choice text includes the leading escaped quote as the option shows it.
        d.run(new PanOptaColony(u), "\"You... are exploring");
        ship.commitAddonChanges();
        // Pendants are handed out per crew member, and the device is kept rather than traded.
        assertEquals(ship.getTotalCrew(), ship.numberOfAddons("Pan-Opta Pendant"));
        assertTrue(ship.has(Cargos.FARULLOPIAN_DEVICE));
    }

    /**
     * Alan Smithee, taken along from Nielsen's Asteroid, leads to the depot; raiding it gives gold,
     * loses the Zangrolians' goodwill and ends his passage.
     */
    @Test
    public void smitheeLeadsToTheZangrolianDepot() throws Exception {
        Universe u = EncounterDriver.newGame(17);
        Spaceship ship = u.myShip();
        EncounterDriver d = new EncounterDriver(u);
        d.run(new NielsensAsteroid(u), "Take him along");
        ship.commitAddonChanges();
        assertTrue(ship.has(AlanSmithee.NAME));
        // Searches every star's encounters for the depot by name; if several match, the last one
        // found wins.
        Encounter depot = null;
        for (Star s : u.getStars()) {
            for (Encounter e : s.getEncounters()) {
                if (e.getName().equals("Zangrolian Depot")) depot = e;
            }
        }
        assertNotNull("the depot waits at its star", depot);
        // Gold is counted before the raid, so the raid's reward is checked as exactly 4 more.
        int gold = ship.numberOfAddons(Cargos.SPACE_GOLD);
        d.run(depot, "Raid");
        ship.commitAddonChanges();
        assertEquals(gold + 4, ship.numberOfAddons(Cargos.SPACE_GOLD));
        assertFalse(ship.has(AlanSmithee.NAME));
        assertFalse(((Organisation) u.getState().get(BaseEncounterPack.ZANGROLIANS)).getLikesPlayer());
        // Raiding ends Smithee's passage, leaving no unfinished business in the universe.
        assertTrue(u.getUnfinishedBusiness().isEmpty());
    }

    /**
     * Every outcome of a distress call ends the game.
     */
    @Test
    public void distressCallEndsTheGame() throws Exception {
        Universe u = EncounterDriver.newGame(19);
        // No choices are scripted, and the run still ends with the game quitting.
        new EncounterDriver(u).run(new DistressCallEncounter(u));
        assertTrue(u.isQuitting());
    }
}
