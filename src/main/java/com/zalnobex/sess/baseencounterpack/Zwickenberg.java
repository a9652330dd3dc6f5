/*
 * Runs a one-time offer to take a stranded biologist aboard as crew. The crew member is built
 * first, together with his own repeatable visit encounter, and is only handed to the ship if the
 * player accepts. Refusing calls stay and accepting costs game time before leave, and both paths
 * then reach kill. If a crew member named Anne Bast is aboard, an extra paragraph is added to the
 * offer.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

public class Zwickenberg extends Encounter {

    public static final String NAME = "Dr. Van Zwickenberg";

    public Zwickenberg(Universe u) {
        super(u, NAME, 0);
    }

    @Override
    public void r() throws InterruptedException {
        // Built before the prompt, but only given to the ship if the player accepts.
        // Title, first and last name join to NAME, the name he is looked up by.
        CrewMember zwickenberg = new CrewMember(getUniverse(), "Dr.", "Van", "Zwickenberg", Gender.MALE, 5, 1, 0, 1,
                "A research biologist of the Conglomerated Universitron, who studied the time flies of " + starName() + " III.");
        // The biologist skill is set to 45 before he is offered, so it is already in place when he
        // joins.
        zwickenberg.setSkill(Skill.BIOLOGIST, 45);
        zwickenberg.setEncounter(new Encounter(getUniverse(), "Visiting Van Zwickenberg", 0) {
            // Kept per visit-encounter instance, so the long first-visit text plays once and every
            // later visit takes the short branch.
            private boolean firstTime = true;

            @Override
            public void r() throws InterruptedException {
                if (firstTime) {
                    message("You visit Dr. Van Zwickenberg in the guest quarters. The "
                            + "furnishings are spartan, but he doesn't seem to mind. \"I've "
                            + "stayed in a lot worse places.\", he says, \"The cargo hold of a "
                            + "Neman ore freighter springs to mind.\".\nHe offers you some "
                            + "green tea, which you gladly accept. You chat for a while, about "
                            + "the mission you're on, about Zwickenberg's research and "
                            + "travels. He turns out to be extraordinarily well-traveled for "
                            + "these times.", "Zwickenberg");
                    firstTime = false;

                } else {
                    message("You pay another visit to Dr. Van Zwickenberg. You drink "
                            + rnd("green", "green", "black", "red", "blue") + " tea "
                            + "and chat.");
                }
            }
        });
        // Only the exact "Leave him on the planet." answer takes the refusal branch; the other
        // option accepts him.
        if (interact("As the " + shipName() + " enters orbit around " + starName() + " III, you receive a faint hyperwave call "
                + "from the surface. The caller identifies himself as a Dr. Van "
                + "Zwickenberg, research biologist for the Conglomerated Universitron. "
                + "He has been researching the time flies of " + starName() + " III, but "
                + "due to their migration ending early this year, he is unable to study "
                + "them anymore. Since his return flight is not due to arrive for another "
                + "three months, he asks if he could join your ship."
                + (myShip().has(AnneBast.NAME) ? "\nOnce the transmission ends, "
                        + "Anne Bast, who was listening in, turns to you and says"
                        + "\n\"I remember hearing about him back at the 'tron. They say he's "
                        + "pretty opinionated and maybe a bit crazed, but definitely "
                        + "competent.\"" : ""),
                "Zwickenberg", new String[] {"Let him join the ship, pointing out that "
                + "you can't guarantee him any faster passage than his own ship would provide.",
                    "Leave him on the planet."}).equals("Leave him on the planet.")) {
            message("You refuse to take along Van Zwickenberg, on the grounds "
                    + "that you're not an interstellar taxi service.");
            stay();
        } else {
            // Taking him aboard costs 2 days of game time.
            getUniverse().spendDays(1.9);
            message("\"That's fine.\" says Van Zwickenberg, \"I don't "
                    + "need to be back with the institute anytime soon. "
                    + "I'm happy to just tag along for a while.\"", "Zwickenberg");
            // The crew member built above joins the ship here, visit encounter included.
            myShip().give(zwickenberg);
            leave();

        }
        // Reached after both branches.
        kill();
    }
}
