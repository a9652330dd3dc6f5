/*
 * Gives the ship a crate of sauce as a find from the ruins and writes the result into the parent
 * Ruins' foundMsg and foundImg, which Ruins reads after this sub-encounter runs. The message
 * opening depends on whether parent.searcher holds a solo searcher or is null for a team.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class XiriXiriSauce extends SubEncounter<Ruins> {

    public XiriXiriSauce(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Xiri Xiri Sauce", 30, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        kill();

        goodness(30);

        Cargo sauce = new Cargo("Crate of Xiri-Xiri Sauce", true, 0, "A fiery condiment; expiry date is 17 June 2709");
        sauce.setPlural("Crates of Xiri-Xiri Sauce");

        myShip().give(sauce);

        if (parent.searcher == null) {
            // Both openings stop without punctuation because the shared suffix below begins with a
            // comma.
            parent.foundMsg = "After a few days, the away team return";
        } else {
            parent.foundMsg = "After a few days, " + parent.searcher.getFormalName() + " returns";
        }

        parent.foundMsg += ", carrying a large crate with strange markings. "
                + "Upon closer inspection, the crate turns out to contain hundreds of bottles of "
                + "xiri-xiri sauce. On the plus side, the sauce is still well within its expiration "
                + "date.";

        // Cleared so no image from an earlier find is shown with this message.
        parent.foundImg = null;
    }
}
