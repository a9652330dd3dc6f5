/*
 * Salvages an old satellite in a single visit: kill() ends the encounter, then a day passes,
 * goodness and three exploration points are added, and a memory-core cargo goes to the ship before
 * the find is described.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

/**
 * An old human communications satellite; its memory core is of interest to Fleet HQ.
 */
public class CommSat extends Encounter {

    public static final String MEMORY_CORE = "CommSat Memory Core";

    public CommSat(Universe u) {
        super(u, "CommSat", 50);
    }

    @Override
    public void r() throws InterruptedException {
        kill();
        spendDays(1);
        goodness(50);
        changeScore("Space exploration", 3);
        Cargo core = new Cargo(MEMORY_CORE, 8, "Memory core of an old human communications satellite");
        // The flag is set before give(), so the cargo reaches the ship already marked.
        core.setInterestsFleetHQ(true);
        myShip().give(core);
        message("In a high orbit around " + starName() + " you find an old human communications satellite, " +
                "long dead. You salvage its memory core, which may hold records of the first expansion.",
                "CommSat");
    }
}
