/*
 * Rewards the first visit to the Phorean homeworld with days spent, goodness, two score gains,
 * fleet respect and a fuel grant at headquarters; later visits cost one day and give nothing.
 * firstTime carries the state between visits. stay() and kill() are both called at the start of
 * every visit, before either branch.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

/**
 * The homeworld of the reclusive Phoreans. The first visit gives the rewards; later visits only
 * use up time.
 */
public class PhoreanHomeworld extends Encounter {

    public PhoreanHomeworld(Universe u) {
        super(u, "Phorean Homeworld", 200);
    }

    private boolean firstTime = true;

    @Override
    public void r() throws InterruptedException {
        stay();
        kill();
        if (firstTime) {
            firstTime = false;
            // On the first visit the totals are 5 days, +200 goodness, +10 to each of two scores
            // and +3 fleet respect, and the 100 passed to hqMessage matches the litres named in
            // its text.
            spendDays(5);
            goodness(200);
            changeScore("Alien relations", 10);
            changeScore("Space exploration", 10);
            fleet().changeRespect(3, "made contact with the Phoreans on their homeworld");
            message("You discover that the second planet of " + starName() + " is the homeworld of the " +
                    "Phoreans, a reclusive species rarely seen outside their own system. After days of " +
                    "cautious hyperwave exchanges, they allow a small delegation to land, and show you " +
                    "their floating cities.", "Phorean Homeworld");
            hqMessage("Admiral Stajano is delighted by your report on the Phoreans, and grants you an " +
                    "extra 100 litres of fuel, to be picked up at Fleet HQ.", 100);
        } else {
            // A repeat visit only spends a day and shows a message.
            spendDays(1);
            message("You pay another visit to the Phorean homeworld. The Phoreans greet you politely, " +
                    "but keep to themselves.", "Phorean Homeworld");
        }
    }
}
