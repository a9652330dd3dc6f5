package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

/**
 * Meeting with a Farullopian trading party, who may give the Farullopian Device that the Pan-Opta
 * later ask to see.
 */
public class Farullopians extends Encounter {

    public Farullopians(Universe u) {
        super(u, "Farullopians", 100);
    }

    @Override
    public void r() throws InterruptedException {
        String s = interact("A small Farullopian trading ship hails the " + shipName() + " near " + starName() +
                ". Its crew of chattering, many-eyed Farullopians invite you aboard to haggle over " +
                "nothing in particular.", "Farullopians",
                new String[]{"Decline the invitation", "Go aboard"});
        // Matches "Decline the invitation" by prefix; any other answer counts as going aboard.
        if (s.startsWith("Decline")) {
            message("You decline politely. The Farullopians wave all of their eyes at you and fly off.");
            return;
        }
        // Met once only: the device is handed over on this visit.
        kill();
        // Time, goodness, score and the device follow only the boarding choice; declining costs
        // nothing.
        spendDays(1);
        goodness(100);
        changeScore("Alien relations", 5);
        // The cargo carries the shared Cargos.FARULLOPIAN_DEVICE name, so later checks for the
        // device by that name can find it.
        myShip().give(new Cargo(Cargos.FARULLOPIAN_DEVICE, 5, "Strange Farullopian machine that makes pearls"));
        message("You spend a long day haggling enthusiastically with the Farullopians, without ever " +
                "quite agreeing what is being traded. As you leave, they press a small humming machine " +
                "into your hands: a parting gift, they say. It turns out to produce pearls.", "Farullopians");
    }
}
