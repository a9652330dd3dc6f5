package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

import java.util.List;

/**
 * A planet bearing life that the player can visit again and again. Each visit offers to send an
 * away team down; what the team finds is the subclass's landing().
 */
public abstract class LifePlanet extends Encounter {

    /**
     * Set once an away team has landed, so landing() and the hints can tell a return visit.
     */
    protected boolean hasLanded = false;

    private boolean firstTime = true;

    public LifePlanet(Universe u, String name, int deltaGoodness) {
        super(u, name, deltaGoodness);
    }

    public abstract void landing(List<CrewMember> awayTeam) throws InterruptedException;

    /**
     * The picture shown with the planet.
     */
    public abstract String image();

    /**
     * Sensor report shown on the first visit; empty for none.
     */
    public abstract String hint();

    /**
     * Shown on a return visit before any landing.
     */
    public abstract String returnHint();

    /**
     * Shown on a return visit after a landing.
     */
    public abstract String returnHintLanded();

    /**
     * Whether only one planet of this kind may be met in a game.
     */
    public abstract boolean oneOnly();

    @Override
    public void r() throws InterruptedException {
        stay();
        // This runs before any early return below, so a one-only planet is killed on its first run
        // whatever the player chooses.
        if (oneOnly()) {
            kill();
        }
        String msg;
        if (firstTime) {
            // firstTime is cleared before the crew check, so a visit with too few crew still
            // counts as the first, and later visits show the return text.
            firstTime = false;
            // hint() is joined to the following prompt with no separator between them.
            msg = "You find a planet teeming with life in the " + starName() + " system.\n" + hint();
        } else {
            msg = "You return to the life-bearing planet in the " + starName() + " system.\n" +
                    (hasLanded ? returnHintLanded() : returnHint());
        }
        if (!awayTeamPossible()) {
            message(msg + "You don't have enough crew to send an away team down.", image());
            myShip().clearHighlightCrew();
            return;
        }
        String s = interact(msg + "Do you send an away team down to the surface?", image(),
                new String[]{"Fly on", "Send an away team"});
        myShip().clearHighlightCrew();
        if (s.equals("Fly on")) {
            return;
        }
        List<CrewMember> team = chooseAwayTeam("Choose the away team to explore the planet.", true);
        if (team.isEmpty()) {
            return;
        }
        landing(team);
        // Set only after landing() returns, so landing() still sees false on the first landing. An
        // empty team, "Fly on" or an interruption leaves it false.
        hasLanded = true;
    }
}
