/*
 * Feeds Fleet HQ three respect changes and a death, then checks the running delta, the texts built
 * from the reasons, and the reset.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrganisationTest {

    @Test
    public void fleetHqReportsRecentDeedsAndDeathsUntilCleared() throws Exception {
        Universe u = UniverseTest.newGame(3L);
        Fleet fleet = (Fleet) u.getState().get(Fleet.FLEET_HQ);
        assertEquals(100, fleet.getRespect());

        fleet.changeRespect(3, "found the Golden Tunnels");
        fleet.changeRespect(-10, "lost a shuttle");
        fleet.changeRespect(2, "made contact with the Phoreans");
        // 3 - 10 + 2 = -5: the delta keeps the +3 even though respect, already at 100, did not
        // rise.
        assertEquals(-5, fleet.getRecentRespectDelta());
        assertEquals("found the Golden Tunnels and made contact with the Phoreans", fleet.recentRespectText("did nothing"));
        assertEquals("lost a shuttle", fleet.recentDisrespectText("did nothing"));

        CrewMember victim = u.myShip().crew.getCurrent().get(1);
        fleet.recordDeath(victim, -8);
        // The death leads the disrespect text, and the earlier reasons follow after "Also, you".
        assertEquals("are responsible for the death of " + victim.getFormalName() + ". Also, you lost a shuttle",
                fleet.recentDisrespectText("did nothing"));
        // Respect stays at most 100: +3 is lost at the top, then -10, +2, -8.
        assertEquals(84, fleet.getRespect());

        fleet.clearRecentRespectModifiers();
        assertEquals(0, fleet.getRecentRespectDelta());
        // With no recent reasons left, both texts return the default they are given.
        assertEquals("did nothing", fleet.recentRespectText("did nothing"));
        assertEquals("did nothing", fleet.recentDisrespectText("did nothing"));
    }
}
