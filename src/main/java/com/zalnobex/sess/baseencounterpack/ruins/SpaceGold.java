/*
 * Gives the ship a gold cargo when the ruins yield this find, then reports back through the parent
 * Ruins by setting its foundMsg and clearing foundImg. The message uses the solo or team wording
 * depending on whether parent.searcher is set, and team wording includes parent.ledBy.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class SpaceGold extends SubEncounter<Ruins> {

    public SpaceGold(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Space Gold", 40, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(40);

        myShip().give(Cargos.getGold());

        // Cleared because foundImg stays on the parent between finds; a null image replaces any
        // image left from an earlier find.
        parent.foundImg = null;

        if (parent.searcher == null) {
            parent.foundMsg = "The team" + parent.ledBy + " find a small cache of space gold (a "
                    + "platinum-neutronium compound accepted as currency by many species in the known "
                    + "galaxy).";
        } else {
            parent.foundMsg = parent.searcher.getFormalName() + " finds a small cache of "
                    + "space gold (a platinum-neutronium compound accepted as currency by many species in "
                    + "the known galaxy).";
        }
    }
}
