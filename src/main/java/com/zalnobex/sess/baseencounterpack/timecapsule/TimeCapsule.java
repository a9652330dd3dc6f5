/*
 * Runs the encounter in which the crew finds a capsule. r spends a day and draws one random
 * contents sub-encounter. It then calls that sub-encounter's canRun, which fills in comment. An
 * archeologist, if one is found, reads this comment aloud in the prompt. Answering Yes runs the
 * contents at once. Answering No stores the capsule as cargo with an attached encounter that asks
 * again later and can open it through this same instance.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class TimeCapsule extends Encounter {
    /**
     * Key passed to getRandomSubEncounter to choose what is inside the capsule.
     */
    public static final SubEncounterManager.Type<TimeCapsule> CONTENTS = new SubEncounterManager.Type<>();

    /**
     * Kept on the instance so that the stored capsule's later encounter runs the same contents
     * that were drawn when the capsule was found.
     */
    private SubEncounter<TimeCapsule> contents;
    /**
     * Set only by the chosen sub-encounter's canRun. It is null until canRun has been called.
     */
    protected String comment;

    public TimeCapsule(Universe u) {
        super(u, "Found Time Capsule", 0);
    }

    @Override
    public int getExpectedDeltaGoodness() {
        // 20 if the crew has an archeologist, otherwise 0.
        return myShip().hasSkill(Skill.ARCHEOLOGIST) ? 20 : 0;
    }

    @Override
    public void r() throws InterruptedException {
        spendDays(1);
        contents = getRandomSubEncounter(CONTENTS, this);
        // Must come before interact, because the prompt reads comment.
        contents.canRun();
        goodness(40);
        // Can return null. In that case the prompt leaves out the quoted hint.
        CrewMember arch = myShip().findSuitableCrewMember(Skill.ARCHEOLOGIST, -35, "TimeCapsule");
        String r = interact("While charting one of the many moons in the " + starName() + " system, you come " +
                "across a faint metallic anomaly on the surface. You have the " + shipName() + " land " +
                "near it, and send out a team to investigate the signal. They come back a few minutes " +
                "later carrying a small weathered metal capsule. The capsule is inscribed with some " +
                "form of human writing, but it's no longer legible. There is a small ridge running " +
                "around the capsule, and it's clearly meant to be opened. " +
                (arch != null ? "You show it to " + arch.getName() + ", who examines the " +
                        "capsule and then says:\n" +
                        "\"" + comment + "\"\n" : "") +
                "Do you open it?", "No", "Yes");

        if (r.equals("Yes")) {
            openCapsule();
        } else {
            Cargo c = new Cargo("Weathered Metal Capsule", 5,
                    "Metal capsule with unknown contents, about thirty centimetres long");
            // The anonymous encounter uses TimeCapsule.this to reach the outer instance's comment
            // and openCapsule.
            c.setEncounter(new Encounter(getUniverse(), "Open Time Capsule", 0) {
                @Override
                public void r() throws InterruptedException {
                    CrewMember arch = myShip().findSuitableCrewMember(Skill.ARCHEOLOGIST, -10, "TimeCapsule");
                    if (arch != null) {
                        myShip().highlightCrew(arch);
                    }
                    String r = interact("You have another look at the metal capsule stored away in your cargo hold" +
                            (arch != null ? ", and decide to show it to " + arch.getName() +
                            ", who examines it and says:\n" +
                            "\"" + TimeCapsule.this.comment + "\"\n" : ". ") +
                            "Admittedly, you are very curious about its contents. " +
                            "Do you open it after all?", "No", "Yes");
                    // The highlight is cleared before opening, so the sub-encounter's own
                    // highlighting starts from a clean state.
                    myShip().clearHighlightCrew();
                    if (r.equals("Yes")) {
                        TimeCapsule.this.openCapsule();
                    }
                }
            });
            myShip().give(c);
            message("You decide that it's too risky to open the capsule without any hint about its contents. " +
                    "You have your engineers analyse it but they " +
                    "report that their scans cannot penetrate the metal shell. You decide to store the " +
                    "capsule in your cargo hold, and turn it over to your superiors at the end of your missions. " +
                    "They can make the decision.");
        }
    }

    private void openCapsule() throws InterruptedException {
        // Takes the capsule cargo by the same name the No branch stores it under, then runs the
        // contents chosen earlier.
        myShip().take("Weathered Metal Capsule");
        contents.run();
    }
}
