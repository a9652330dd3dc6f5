/*
 * Checks that sending an away team to the same colonisable planet twice raises the "Space
 * exploration" score by 9 only once, and that the second landing is answered with the "explore the
 * planet some more" text.
 */
package com.zalnobex.sess.baseencounterpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.EncounterDriver;
import com.zalnobex.sess.EncounterDriver.Pick;
import com.zalnobex.sess.Universe;

import org.junit.Test;

public class LifePlanetTest {

    /**
     * The planet stays to be visited again, but only the first landing earns its rewards.
     */
    @Test
    public void onlyTheFirstLandingIsRewarded() throws Exception {
        Universe u = EncounterDriver.newGame(23);
        CrewMember explorer = null;
        for (CrewMember cm : u.myShip().crew.getCurrent()) {
            // The loop keeps overwriting, so the explorer is the last non-captain in the crew
            // list; with none, explorer stays null and the test fails at getName.
            if (!cm.properties.contains(CrewMember.IS_CAPTAIN)) explorer = cm;
        }
        ColonisablePlanet planet = new ColonisablePlanet(u);
        planet.preRun();
        EncounterDriver d = new EncounterDriver(u);
        // Read before any landing, so both asserts measure against the same starting score.
        int exploration = u.getScores().getScore("Space exploration");
        d.run(planet, "Send an away team", new Pick(explorer.getName()));
        assertEquals(exploration + 9, u.getScores().getScore("Space exploration"));
        d.run(planet, "Send an away team", new Pick(explorer.getName()));
        assertEquals(exploration + 9, u.getScores().getScore("Space exploration"));
        assertTrue(d.shown.get(d.shown.size() - 1).startsWith("You send out " + explorer.getFormalName() + " to explore the planet some more."));
    }
}
