/*
 * Ruins sub-encounter that gives the ship a set of old data discs, flagged as of interest to fleet
 * HQ, and builds the parent's found message from a searcher-dependent opening plus a shared
 * closing sentence.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class DataDiscs extends SubEncounter<Ruins> {
    public DataDiscs(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Data Discs", 80, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(80);
        Cargo dd = new Cargo("Set of Old Data Discs", true, 6, "Set of pre-disconnect data discs found in the ruins on "+starName()+" III");
        // Sets the plural name explicitly, pluralising the first word, Sets, rather than the last.
        dd.setPlural("Sets of Old Data Discs");
        dd.setInterestsFleetHQ(true);
        myShip().give(dd);
        // Only the opening clause depends on whether a searcher is set, and both openings end in a
        // space so the shared sentence appended below joins cleanly.
        if (parent.searcher==null) {
            parent.foundMsg = "The team bring back a set of data discs they found in the rubble. ";
        } else {
            parent.foundMsg = parent.searcher.getFormalName() + " brings back a set of " +
                    "data discs found in the rubble. ";
        }
        parent.foundMsg+="Though the discs are heavily damaged, you imagine that the specialists back at Earth should be able to recover at least some of the information on them.";
        parent.foundImg=null;
    }
}
