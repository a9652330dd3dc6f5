/*
 * Builds a total from three headings and the ship's add-on score, takes crew away, then records
 * the ship's loss and checks which parts of the total remain.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ScoresTest {

    @Test
    public void scoreAddsHeadingsCargoAndLostCrewUntilTheShipIsLost() throws Exception {
        Universe u = UniverseTest.newGame(7L);
        Spaceship ship = u.myShip();
        Scores scores = u.getScores();
        // The cargo heading follows the ship's add-ons, so it is read here and added to each
        // expected total.
        int cargo = ship.getAddonScore();

        scores.change(Scores.EXPLORATION, 8);
        scores.change(Scores.ALIEN_RELATIONS_SCORE, -3);
        scores.change(Scores.HURT_CREW_SCORE, -10);
        assertEquals(8 - 3 - 10 + cargo, scores.getTotalScore());

        // Two crew members lost: 15 points each.
        ship.changeCrew(-2);
        // changeCrew records the lost-crew score itself; the test makes no Scores call for it.
        assertEquals(-2 * Scores.SCORE_LOSS_PER_LOST_CREW, scores.getScore(Scores.LOST_CREW_SCORE));
        assertEquals(8 - 3 - 10 + cargo - 30, scores.getTotalScore());

        // Losing the ship replaces the crew penalties and the cargo with the ship-loss penalty.
        scores.change(Scores.LOST_SHIP_SCORE, Scores.SHIP_LOSS_PENALTY);
        assertEquals(0, scores.getScore(Scores.LOST_CREW_SCORE));
        assertEquals(0, scores.getScore(Scores.HURT_CREW_SCORE));
        assertEquals(0, scores.getScore(Scores.CARGO_SCORE));
        assertFalse(scores.getScoreHeadings().contains(Scores.LOST_CREW_SCORE));
        // Only exploration and alien relations remain alongside the penalty.
        assertEquals(8 - 3 + Scores.SHIP_LOSS_PENALTY, scores.getTotalScore());
    }
}
