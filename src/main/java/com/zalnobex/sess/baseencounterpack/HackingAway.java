/*
 * Gives one prompt, after stay(), that takes 10 points off the ship's remaining armour or
 * structure, or changes nothing.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.ShipStat;

public class HackingAway extends Encounter {

    public HackingAway(Universe u) {
        super(u, "Hacking Away", 0);
    }

    @Override public void r() throws InterruptedException {
        stay();
        String choice = interact("What do you want damaged?", new String[]{"Nothing", "Armour", "Structure"});
        if (choice.equals("Armour")) {
            // Reads the current value and writes it back 10 lower. "Nothing" passes both checks
            // unchanged.
            myShip().setCombatStat(ShipStat.ARMOUR_LEFT, myShip().getCombatStat(ShipStat.ARMOUR_LEFT)-10);
        }
        if (choice.equals("Structure")) {
            myShip().setCombatStat(ShipStat.STRUCTURE_LEFT, myShip().getCombatStat(ShipStat.STRUCTURE_LEFT)-10);
        }
    }
}
