/*
 * Ruins sub-encounter that gives the ship one cargo item, an unknown alien device of random colour
 * and shape, and writes the parent Ruins' found message about bringing it aboard. The parent's
 * searcher field decides whether the text speaks of the whole team or of one named crew member,
 * and the found image is cleared.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class AlienDevice extends SubEncounter<Ruins> {
    public AlienDevice(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Alien Device", 80, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(80);
        // Colour and shape are drawn once and reused in both the cargo description and the
        // message, so the two always agree; for example red and sphere give the description
        // Strange red sphere found in the ruins on ... III.
        String colour = rnd(new String[]{"red", "purple", "translucent", "grey"});
        String shape = rnd(new String[]{"sphere", "box", "pyramid"});
        Cargo ad = new Cargo("Unknown Alien Device", 5, "Strange " + colour+" "+shape+" found in the ruins on "+starName()+" III");
        ad.setInterestsFleetHQ(true);
        myShip().give(ad);
        // A null searcher means team wording; otherwise the searcher is named by formal name and
        // referred to with They/they.
        if (parent.searcher==null) {
            parent.foundMsg =
                    "After a few days, the team call in and ask for the small antigrav barge in the ship's hold. "+
                    "They have found a large, strange-looking device nestled in a crater. " +
                    "The device is a "+colour+" "+shape+", and definitely not of " +
                    "human origin. A few hours after you send out the barge, they return with the " +
                    "object in tow. After some careful maneuvering, it's stored away in the hold of the " + shipName() +".";
        } else {
            parent.foundMsg =
                    "After a few days, " +parent.searcher.getFormalName()+
                            " calls in and ask for the small antigrav barge in the ship's hold. " +
                            "" + They(parent.searcher) +" have found a large, strange-looking device nestled " +
                            "in a crater. The device is a "+colour+" "+shape+", and definitely not of " +
                            "human origin. A few hours after you send out the barge, " +they(parent.searcher)+
                            " returns with the object in tow. After some careful " +
                            "maneuvering, it's stored away in the hold of the " + shipName() +".";
        }
        parent.foundImg = null;
    }
}
