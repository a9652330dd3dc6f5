/*
 * Outcome for an empty capsule. It makes the archeologist call the capsule safe, shows a short
 * message and gives the player one empty capsule as cargo in place of the contents.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class Empty extends SubEncounter<TimeCapsule> {
    public Empty(Universe u, TimeCapsule parent, SubEncounterManager<TimeCapsule> manager) {
        super(u, "Empty", -10, parent, manager);
    }

    @Override
    public boolean canRun() {
        // Read by TimeCapsule during its first prompt, so it must be set before that prompt.
        parent.comment = "I think it's some kind of time capsule. It should be safe enough to open.";
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        message("You decide to open the capsule despite not knowing its contents. It turns out to be empty.");
        myShip().give(new Cargo("Empty Metal Capsule", 1, "Empty metal capsule, about 30 centimetres long"));
    }
}
