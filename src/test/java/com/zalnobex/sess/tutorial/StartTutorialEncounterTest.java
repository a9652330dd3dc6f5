package com.zalnobex.sess.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.CrewRoster;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.EncounterDriver.Pick;
import com.zalnobex.sess.EncounterDriver.Trade;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;

import java.util.Iterator;

import org.junit.Test;

/**
 * Walks the tutorial through the Universe as the main menu's Tutorial starts it: each step is
 * reached by flying where the rails allow, or by the Tutorial button (the last tutorial encounter),
 * up to the Electron's combat lesson.
 */
public class StartTutorialEncounterTest {

    private Universe u;
    private Spaceship ship;
    private EncounterDriver d;

    private void flyTo(Star s) {
        // Checked first, so a course the rails refuse fails here with the star's name instead of
        // never arriving.
        assertTrue("the rails allow " + s.getName(), ship.getController().mayEngage(s));
        ship.engage(s);
        // At most 20000 ticks; the assertSame below reports a ship that never got there.
        for (int i = 0; i < 20000 && ship.getStar() != s; i++) {
            u.tick();
        }
        assertSame(s, ship.getStar());
    }

    /** What clicking the encounter's name by the star does. */
    private void click(Star s, String name, Object... script) throws InterruptedException {
        Encounter found = null;
        for (Encounter e : s.getEncounters()) {
            // If several encounters share the name, the last one wins.
            if (e.getName().equals(name)) found = e;
        }
        assertNotNull(name + " at " + s.getName(), found);
        d.run(found, script);
    }

    private void tutorialButton(Object... script) throws InterruptedException {
        d.run(u.getLastTutorialEncounter(), script);
    }

    /** The tutorial as SEGame.startTutorial makes it. */
    private void startTutorial() throws Exception {
        u = new Universe(EncounterDriver.headlessGame(), new MediaProvider(null));
        assertTrue(u.isTutorial());
        // The home star starts explored, as the tutorial start makes it.
        u.getStars().get(0).setExplored(true);
        ship = EncounterDriver.addPlayerShip(u, "Muon", 1000, CrewRoster.getTutorialCrew(u), new RailsPlayerShipController(u));
        d = new EncounterDriver(u);
    }

    /**
     * The map the tutorial's text describes: Arex Alpha eight days and 46 litres from home (the
     * Muon as the tutorial builds it), Arex Beta at the bottom left, Phiolas at the top with a
     * nebula between them.
     */
    @Test
    public void theTutorialMapIsAsItsTextTellsIt() throws Exception {
        startTutorial();
        Star home = u.home(), arexAlpha = u.getStars().get(1), arexBeta = u.getStars().get(2),
                phiolas = u.getStars().get(3);
        // Delta 0: the fuel must be exactly 46.
        assertEquals(46.0, ship.getFuelNeeded(home, arexAlpha), 0);
        assertEquals(8, ship.getDaysNeeded(home, arexAlpha));
        assertTrue(arexBeta.getX() < home.getX() && arexBeta.getY() > home.getY());
        assertTrue(phiolas.getY() < home.getY() && phiolas.getY() < arexBeta.getY());
        assertTrue(u.getNebulas().lineContainsNebula(arexBeta.getLocation(), phiolas.getLocation()));
    }

    @Test
    public void tutorialEncountersFollowEachOther() throws Exception {
        startTutorial();
        Star home = u.home(), arexAlpha = u.getStars().get(1), arexBeta = u.getStars().get(2),
                phiolas = u.getStars().get(3), ellipsis = u.getStars().get(4);

        d.run(new StartTutorialEncounter(u), "OK");
        flyTo(arexAlpha); // its step, "Fly here", runs on arrival
        d.drive();
        // Commits the addon changes the encounter made, so has() sees the snurgifier.
        ship.commitAddonChanges();
        assertTrue(ship.has(ArexAlphaEncounter.SNURGIFIER));

        flyTo(home);
        // Fleet HQ greets the ship on arrival: hand in the snurgifier, leave; the rest of the
        // tutorial follows at once.
        d.drive("Exchange cargo", new Pick(ArexAlphaEncounter.SNURGIFIER), "Leave", "Do the entire tutorial now");
        assertFalse(ship.has(ArexAlphaEncounter.SNURGIFIER));
        assertTrue(u.getLastTutorialEncounter() instanceof PostHQTutorialEncounter);

        tutorialButton();
        ship.commitAddonChanges();
        ShipAddon trans = ship.cargo.get(FakeFleetHQ.TRANSFLUTINATOR);
        assertNotNull(trans);
        // Queuing the addon's encounter stands in for the player using the transflutinator.
        u.getEStack().enqueueAddonEncounter(trans);
        d.drive();
        // The cast drops any fraction of the fuel before the prime test.
        assertTrue(isPrime((int) ship.getFuel()));
        tutorialButton();

        flyTo(arexBeta);
        d.drive(new Pick("Meredith Londres"));
        click(arexBeta, "Monoliths");

        flyTo(phiolas);
        d.drive(new Trade(session -> {
            // Buys the drive coil for three buckets of gold, as the trade screen would.
            for (Iterator<com.zalnobex.sess.Cargo> it = session.stock.iterator(); it.hasNext();) {
                com.zalnobex.sess.Cargo c = it.next();
                if (c.getName().equals("Fnordian Drive Coil")) {
                    it.remove();
                    ship.give(c);
                }
            }
            // Pays for the coil: three buckets leave the ship.
            for (int i = 0; i < 3; i++) ship.take(Cargos.SPACE_GOLD);
            ship.commitAddonChanges();
        }));
        ship.commitAddonChanges();
        assertTrue(ship.has("Fnordian Drive Coil"));

        flyTo(ellipsis); // the Electron's first talk comes up on arrival
        d.drive();
        assertEquals("Electron-LT", u.getLastTutorialEncounter().getName());
        Spaceship electron = null;
        for (Spaceship s : u.getSpaceships()) {
            if (s.getName().equals("Electron")) electron = s;
        }
        assertNotNull(electron);
        u.getEStack().enqueueShipEncounter(electron); // a click on its name
        d.drive();
        // The Electron heads slowly for Arex Beta, and so must the player, to meet it for the combat.
        assertTrue(electron.getTo() == arexBeta || electron.getStar() == arexBeta);
        assertTrue(ship.getController().mayEngage(arexBeta));
        assertEquals("Electron-LT2", u.getLastTutorialEncounter().getName());
    }

    /**
     * Off the rails, the ship stays put and the player is told where to fly instead.
     */
    @Test
    public void flightOffTheRailsIsRefused() throws Exception {
        startTutorial();
        d.run(new StartTutorialEncounter(u), "OK");
        // Arex Beta, while the rails want Arex Alpha; mayEngage is not asserted here, because this
        // flight is meant to be refused.
        ship.engage(u.getStars().get(2));
        // 50 ticks give a refused flight time to show; the ship must still be home after them.
        for (int i = 0; i < 50; i++) {
            u.tick();
        }
        d.drive();
        assertSame(u.home(), ship.getStar());
        // Only the last message shown is checked.
        assertEquals("You should fly to Arex Alpha now.", d.shown.get(d.shown.size() - 1));
    }

    /**
     * Trial division up to the square root; 0, 1 and negatives are not prime. E.g. 49 fails at f =
     * 7.
     */
    private static boolean isPrime(int n) {
        if (n < 2) return false;
        for (int f = 2; f * f <= n; f++) {
            if (n % f == 0) return false;
        }
        return true;
    }
}
