package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

/**
 * A jungle moon full of prayer monkeys. The crew may catch a barrel of them, at a risk.
 */
public class PrayerMonkeys extends Encounter {

    public PrayerMonkeys(Universe u) {
        super(u, "Prayer Monkeys", 0);
    }

    @Override
    public void r() throws InterruptedException {
        String s = interact("A jungle moon of " + starName() + " turns out to be teeming with prayer monkeys, " +
                "small furry creatures that sit still for hours with their paws folded, as if in prayer. " +
                "They are said to be delicious, though they bite.", "Prayer Monkeys",
                new String[]{"Leave them in peace", "Catch a barrel of them"});
        // Prefix match. Every other response catches monkeys.
        if (s.startsWith("Leave")) {
            message("You leave the monkeys to their devotions.", "Prayer Monkeys");
            return;
        }
        // The barrel is given before the bite roll, so every catch yields one barrel, bitten or
        // not.
        spendDays(1);
        myShip().give(Cargos.getMonkeys());
        // One catch in four costs a bitten crew member some happiness.
        if (getRandom().nextInt(4) == 0) {
            changeCrewHappiness(-2, "the prayer monkey bites");
            message("Your crew catch a barrel of prayer monkeys, not without a few nasty bites.", "Prayer Monkeys");
        } else {
            message("Your crew catch a barrel of prayer monkeys and store it in the hold.", "Prayer Monkeys");
        }
    }
}
