/*
 * Ruins sub-encounter that adds a random amount of antimatter fuel to the ship, announces the
 * ship's state change, and writes a found message quoting the amount, shown with the Antimatter
 * Jars image.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class Fuel extends SubEncounter<Ruins> {
    public Fuel(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Fuel", 130, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(130);
        // nextInt(200) yields 0 to 199, so f ranges from 80 to 279 litres; a draw of 45 gives 125.
        int f = 80 + getRandom().nextInt(200);
        myShip().changeFuel(f);
        myShip().broadcastStateChanged();
        if (parent.searcher != null) {
            parent.foundMsg = parent.searcher.getFormalName() + " sets out to investigate " +
                    "a site. After several days, " + they(parent.searcher) +
                    " returns";
        } else {
            // ledBy is appended straight after The team with no separator, so any spacing has to
            // come from ledBy itself.
            parent.foundMsg = "The team"+parent.ledBy+" set out to investigate a site. " +
                    "After several days, they return";
        }
        // Both openings stop without punctuation, and this shared tail starts with a comma to
        // finish the sentence.
        parent.foundMsg +=
                ", triumphantly bearing several apparently intact antimatter containment jars. " +
                "You have the contents, some " + f +
                " litres of antimatter, carefully transferred into the " +
                "ship's tanks.";
        parent.foundImg = "Antimatter Jars";
    }
}
