/*
 * Outcome for a harmless toy. canRun makes the archeologist call the capsule safe. r gives the
 * player an ancient toy as cargo, raises crew happiness by one with no reason text, and shows a
 * message.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class Toy extends SubEncounter<TimeCapsule> {
    public Toy(Universe u, TimeCapsule parent, SubEncounterManager<TimeCapsule> manager) {
        super(u, "Toy", 30, parent, manager);
    }

    @Override
    public boolean canRun() {
        // TimeCapsule shows this text before the player decides.
        parent.comment = "I think it's some kind of time capsule. It should be safe enough to open.";
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        kill();
        myShip().give(new Cargo("Ancient Toy", 1, "Toy figure of a small bearded man"));
        changeCrewHappiness(1, null);
        message("You decide to open the capsule despite not knowing its contents. " +
                "Inside you find a toy figure of a small bearded man, to the great " +
                "amusement of your crew, who were expecting something rather grander.");
    }
}
