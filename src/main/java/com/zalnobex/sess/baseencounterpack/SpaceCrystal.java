/*
 * A repeatable discovery that calls stay() and kill() up front, then plays a jingle. The first run
 * spends seven days and awards goodness, exploration score, fleet respect and an HQ message paired
 * with 100 fuel. Later runs on the same instance only spend a day and show a short revisit
 * message.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class SpaceCrystal extends Encounter {

    public SpaceCrystal(Universe u) {
        super(u, "Space Crystal", 100);
    }

    /**
     * Per-instance flag, cleared at the end of the first visit, so the rewards are given once per
     * SpaceCrystal object.
     */
    private boolean firstTime = true;

    @Override
    public void r() throws InterruptedException {
        stay();
        kill();
        jingle("space mist");
        if (firstTime) {
            goodness(100);
            spendDays(7);
            message("Floating in space far away from " + starName() + " you discover a gigantic " +
                    "crystal made from a complex carbon structure not unlike diamond or buckyfiber. " +
                    "Inspection with an atomic force microscope reveals strange irregular patterns.\n" +
            "Though its origin or purpose is unclear, everyone agrees that this is an amazing "+
                    "scientific find.","Crystal");
            changeScore("Space exploration", 8);
            fleet().changeRespect(3, "discovered a crystal-like structure orbiting " + starName());
            hqMessage("Soon after you send your reports, you receive a message from Admiral Stajano: " +
                    "you have been granted 100 litres of additional fuel in appreciation of your discovery.\n" +
                    "\"Just come by Fleet HQ to pick it up,\" Stajano concludes.",100);
            firstTime=false;
        } else {
            spendDays(1);
            message("You pay another visit to the giant crystal orbiting " + starName() + ".","Crystal");
        }

    }


}
