/*
 * Keeps a journey's score as named headings mapped to integers. Most headings read their stored
 * value. Three are worked out live when read: lost crew from the crew recorded by setShip, cargo
 * from the ship's addon score, and hurt crew, which drops to 0 once a ship loss is recorded. The
 * total is the sum over the headings that are currently nonzero.
 */
package com.zalnobex.sess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the score breakdown for the journey / one phase of a journey
 */
public class Scores {

    public static final String EXPLORATION = "Space exploration";
    public static final int EXPLORED_STAR_SCORE = 4;
    public static final String DISOBEYED_ORDERS_SCORE = "Disobeyed orders";
    public static final String CARGO_SCORE = "Cargo";
    public static final String HURT_CREW_SCORE = "Hurt crew";
    public static final String LOST_CREW_SCORE = "Lost crew";
    public static final int SCORE_LOSS_PER_LOST_CREW = 15;
    public static final String LOST_SHIP_SCORE = "Lost ship";
    public static final String OTHER_SCORE = "Other";
    public static final String ALIEN_RELATIONS_SCORE = "Alien relations";
    /**
     * Works out to -300.
     */
    public static final int SHIP_LOSS_PENALTY = -100*3;
    public static final String[] SCORE_HEADINGS = new String[] {
            EXPLORATION,
            CARGO_SCORE,
            ALIEN_RELATIONS_SCORE,
            OTHER_SCORE,
            // Risks
            HURT_CREW_SCORE,
            LOST_CREW_SCORE,
            DISOBEYED_ORDERS_SCORE,
            LOST_SHIP_SCORE,
    };

    private HashMap<String, Integer> scores = new HashMap<String, Integer>();
    private Spaceship ship;

    /**
     * This is the ship on which the mission will begin. Setting the ship
     * configures various aspects of the scoring system.
     */
    public void setShip(Spaceship ship) {
        this.ship = ship;
        originalCrew.clear();
        // Takes a snapshot of the starting crew; getLostCrewPenalty later compares names in this
        // set against the ship's crew.
        originalCrew.addAll(ship.crew.getCurrent());
    }

    private HashSet<CrewMember> originalCrew = new HashSet<CrewMember>();

    public int getTotalScore() {
        int score = 0;
        // Headings outside SCORE_HEADINGS never count toward the total, because getScoreHeadings
        // lists only the fixed headings.
        for (String h : getScoreHeadings()) {
            score += getScore(h);
        }
        return score;
    }

    public int getLostCrewPenalty() {
        // Once any ship-loss score is recorded, lost crew counts for nothing, so the two penalties
        // never stack.
        if (getScore(LOST_SHIP_SCORE) != 0) {
            return 0;
        } else {
            int score = 0;
            for (CrewMember cm : originalCrew) {
                // Matches by name, so a starting crew member counts as lost if no current member
                // has that name. Example: two missing gives 2 × -15 = -30.
                if (!ship.crew.has(cm.getName()))
                    score -= SCORE_LOSS_PER_LOST_CREW;
            }
            return score;
        }
    }

    public List<String> getScoreHeadings() {
        ArrayList<String> headings = new ArrayList<String>();
        for (String h : SCORE_HEADINGS) {
            // Keeps the order of SCORE_HEADINGS and leaves out zero entries.
            if (getScore(h) != 0) {
                headings.add(h);
            }
        }
        return headings;
    }

    public int getScore(String heading) {
        if (heading.equals(LOST_CREW_SCORE)) {
            return getLostCrewPenalty();
        } else if (heading.equals(HURT_CREW_SCORE) && getScore(LOST_SHIP_SCORE) != 0) {
            return 0;
        } else if (heading.equals(CARGO_SCORE) && getScore(LOST_SHIP_SCORE) == 0) {
            // Reads the ship directly, so setShip must run before this heading is read while no
            // ship loss is recorded.
            return ship.getAddonScore();
        } else {
            Integer score = scores.get(heading);
            return score == null ? 0 : score;
        }
    }

    public void change(String heading, int delta) {
        // Adds delta to the value getScore returns now. For lost crew, and for cargo while the
        // ship is not lost, getScore keeps computing the value, so a stored change to those
        // headings does not show.
        scores.put(heading, getScore(heading) + delta);
    }
}
