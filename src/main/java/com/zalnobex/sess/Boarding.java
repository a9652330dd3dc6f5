/*
 * Resolves an attempt to board an enemy ship in two steps. getOutcome turns the head-counts into
 * one CombatOutcome by summing random rolls, and runOutcome plays that outcome out with sounds,
 * messages, yes/no questions, crew losses, prisoners and loot given to the boarding ship, or the
 * end of the game. run chains the two with the universe's Random. summarise, desc and num build
 * the English wording for counts and loot used in those messages.
 */
package com.zalnobex.sess;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Boarding {
    // 1 normal attacker is worth 1.2 defenders when the attackers have
    // taken prisoners
    // 1 normal attacker is worth 1.7 defenders when the attackers haven't taken
    // any prisoners
    public static final double ATTACKER_PRISONERS_BONUS = 1.2;
    /**
     * Both bonuses are applied with a compound multiply on an int in getOutcome, so the scaled
     * count is truncated: 10 attackers become 12 or 17, while 3 attackers become 3 (from 3.6) or 5
     * (from 5.1).
     */
    public static final double ATTACKER_NO_PRISONERS_BONUS = 1.7;

    /**
     * getOutcome never uses this enum's own order, only the order of the two arrays below, which
     * list outcomes worst to best for the boarders.
     */
    public enum CombatOutcome {
        COUNTER_INVASION, FAILURE_WITH_LOSSES, FAILURE_ENEMY_SHIP_EXPLODES, LOOT_BUT_SHIP_EXPLODES, FAILURE, LOOT_BUT_NO_PRISONERS, PRISONERS_BUT_NO_LOOT, PRISONERS_AND_LOOT
    }

    // An array of possible combat outcomes when the boarding party takes
    // prisoners. The further right on the array, the better the outcome for
    // the boarding party
    private static final CombatOutcome[] TAKE_PRISONERS_OUTCOMES = {

    CombatOutcome.COUNTER_INVASION, CombatOutcome.FAILURE_WITH_LOSSES, CombatOutcome.FAILURE_ENEMY_SHIP_EXPLODES, CombatOutcome.LOOT_BUT_SHIP_EXPLODES, CombatOutcome.FAILURE, CombatOutcome.LOOT_BUT_NO_PRISONERS, CombatOutcome.PRISONERS_BUT_NO_LOOT, CombatOutcome.PRISONERS_AND_LOOT };

    // An array of possible combat outcomes when the boarding party takes no
    // prisoners
    private static final CombatOutcome[] LOOT_ONLY_OUTCOMES = {

    CombatOutcome.COUNTER_INVASION, CombatOutcome.FAILURE_WITH_LOSSES, CombatOutcome.FAILURE_ENEMY_SHIP_EXPLODES, CombatOutcome.LOOT_BUT_SHIP_EXPLODES, CombatOutcome.FAILURE, CombatOutcome.LOOT_BUT_NO_PRISONERS };

    /**
     * Draws the outcome with the universe's Random and passes it, with the rest of the arguments,
     * to runOutcome; attackers and defenders only affect the draw.
     */
    public static void run(Universe u, int attackers, int defenders, boolean takePrisoners, String enemyShipType, ShipAddon[] loot, String personType, int numPrisoners, Spaceship sourceShip, String targetShipName) throws InterruptedException {

        runOutcome(getOutcome(attackers, defenders, takePrisoners, u.getRandom()), u, takePrisoners, enemyShipType, loot, personType, numPrisoners, sourceShip, targetShipName);
    }

    /**
     * Each of approxCalls rolls is below maxRandomVal, so the total averages about approxCalls
     * times maxRandomVal over 2, roughly 1000 times half the array length times attackers over
     * defenders: the expected index is half the array scaled by the force ratio, and more rolls
     * narrow the spread. Example: 5 attackers against 10 defenders taking prisoners become 6;
     * ratio 10/6 gives 8 rolls below 600, averaging about 2396, index 2,
     * FAILURE_ENEMY_SHIP_EXPLODES.
     */
    public static CombatOutcome getOutcome(int attackers, int defenders, boolean takePrisoners, Random random) {

        // Scale the number of attackers depending on whether prisoners have
        // been taken
        attackers *= takePrisoners ? ATTACKER_PRISONERS_BONUS : ATTACKER_NO_PRISONERS_BONUS;

        // Without prisoners the array stops at LOOT_BUT_NO_PRISONERS, so the two prisoner outcomes
        // can't be drawn, and the shorter length lowers the expected index as well.
        CombatOutcome[] outcomes = takePrisoners ? TAKE_PRISONERS_OUTCOMES : LOOT_ONLY_OUTCOMES;

        // Calculate the ratio of the larger party to the smaller party
        double totalForceRatio = ((double) Math.max(attackers, defenders)) / Math.min(attackers, defenders);

        // Calculate the number of times random should be called to get one
        // result. The power of 3 ensures the force ratio has a large effect on
        // the outcome
        int approxCalls = Math.min(100, ((int) (totalForceRatio * totalForceRatio * totalForceRatio)) * 2);

        // Get the maximum value to a single call, scaled by the attacker to
        // defender ratio and split across all calls
        int maxRandomVal = 1000 * outcomes.length / 2 * attackers / defenders * 2 / approxCalls;

        // maxRandomVal is worked out in int from left to right, so each division truncates before
        // the next step. For 12 attackers against 10 defenders: 1000·8/2 = 4000, ·12/10 = 4800, ·2
        // = 9600, divided by 2 rolls = 4800, the 2 rolls coming from 1.2 cubed = 1.728, cast to 1
        // and doubled.
        int total = 0;
        // The ratio is larger side over smaller, so a lopsided fight either way gets more rolls
        // and a tighter spread. A near-even fight, with a ratio below about 1.26 so that its cube
        // is under 2, gets just 2 rolls and swings widely. The cap of 100 rolls is reached once
        // the cube is at least 50, a ratio of about 3.7 to 1.
        for (int i = 0; i < approxCalls; i++) {
            total += random.nextInt(maxRandomVal);
        }

        // Map the rolled total onto an outcome index
        total /= 1000;

        // Strong attackers can roll past the end: 20 attackers (24 scaled) against 10 give 26
        // rolls below 738, averaging about 9590, index 9, which is clamped to 7,
        // PRISONERS_AND_LOOT.
        if (total >= outcomes.length) {
            // Clamp to the best available outcome
            total = outcomes.length - 1;
        }

        return outcomes[total];
    }

    /**
     * Takes an outcome already chosen and uses the universe's Random only for death counts. Loot
     * and prisoners go to sourceShip; choosing to destroy or leave the target only changes the
     * message shown.
     */
    public static void runOutcome(CombatOutcome outcome, Universe u, boolean takePrisoners, String enemyShipType, ShipAddon[] loot, String personType, int numPrisoners, Spaceship sourceShip, String targetShipName) throws InterruptedException {

        Random random = u.getRandom();

        switch (outcome) {
        // Ends the game: the ship-loss penalty is scored and quitGame is called.
        case COUNTER_INVASION: {
            u.play("boarding");
            u.message(new StringBuilder("After a prolonged, battle, the ").append(enemyShipType).append(" manage to push back your ").append("crew and proceed to counter-attack, boarding the ").append(sourceShip.getName()).append(".\n")
.append("You manage to hold out on the bridge for a while, but then the ").append(enemyShipType).append(" overwhelm your last defences and slaughter every last member of your crew.").toString());
            u.changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
            u.quitGame();
            break;
        }
        case FAILURE_WITH_LOSSES: {
            // Deaths run from 2 to 2 + baseCrew/2 inclusive, so a base crew of 20 loses 2 to 12.
            // The word is capitalised because it starts a sentence; counts above twenty come back
            // as digits, which capitalising leaves unchanged.
            int deaths = 2 + random.nextInt(sourceShip.getBaseCrew() / 2 + 1);
            String num = num(deaths);
            num = num.substring(0, 1).toUpperCase() + num.substring(1);
            u.play("Explosion");
            u.message(new StringBuilder("The battle for control of the ").append(targetShipName).append(" is very ").append("fierce, and ultimately, you have to retreat back into the ").append(sourceShip.getName()).append(". ").append(num).append(" of your crew members died in ").append("the failed attack.\n")
                    .append("You have the ").append(targetShipName).append(" blasted to pieces in ").append("retribution.").toString());
            sourceShip.changeCrew(-deaths);
            break;
        }
        case FAILURE_ENEMY_SHIP_EXPLODES: {
            // Same range of deaths as FAILURE_WITH_LOSSES; the count stays lowercase because it
            // falls mid-sentence.
            int deaths = 2 + random.nextInt(sourceShip.getBaseCrew() / 2 + 1);
            u.play("Explosion");
            u.message(new StringBuilder("You dock the ").append(sourceShip.getName()).append(" to the ").append(targetShipName).append(" and send over a large boarding party.").append("Initially, the battle appears to be going well. But suddenly, the ").append(targetShipName).append(" explodes, taking all ").append(num(deaths)).append(" members of ")
                    .append("the boarding party with it!").toString());
            sourceShip.changeCrew(-deaths);
            break;
        }
        case LOOT_BUT_SHIP_EXPLODES: {
            // Only up to a quarter of the base crew can die here, since part of the party made it
            // back, and the loot is still handed over in full.
            int deaths = 2 + random.nextInt(sourceShip.getBaseCrew() / 4 + 1);
            u.play("Explosion");
            u.message(new StringBuilder("You dock the ").append(sourceShip.getName()).append(" to the ").append(targetShipName).append(" and send over a large boarding party.").append("They quickly push back the ").append(enemyShipType).append(" into a few isolated areas ").append("of their ship. Some of the boarding party return with ").append(summarise(loot)).append(" from the other ship.\n")
                    .append("But suddenly, the ").append(targetShipName).append(" explodes. The ").append(num(deaths)).append(" crew members who were still on board are lost to the flames.").toString());
            sourceShip.changeCrew(-deaths);
            for (ShipAddon a : loot) {
                sourceShip.give(a);
            }
            break;
        }
        case FAILURE: {
            u.play("boarding");
            // The answer only selects the closing message; the ship gains or loses nothing either
            // way.
            String ans = u.interact(new StringBuilder("After several attempts at boarding the enemy craft, you conclude that they are too well-entrenched to allow you to get through.\n").append("Do you want to destroy the ").append(targetShipName).append(" instead?").toString(), new String[] { "No", "Yes" });
            if (ans.equals("Yes")) {
                u.play("Explosion");
                u.message(new StringBuilder("You order the ").append(targetShipName).append(" to be destroyed. A few ").append("well-placed hits on the main reactor cause the ship to explode.").toString());
            } else {
                u.message("You leave the " + targetShipName + " to float in space.");
            }
            break;
        }
        case LOOT_BUT_NO_PRISONERS: {
            u.play("boarding");
            // When prisoners were sought this is a partial success, and the loot is given with no
            // question. Otherwise it is the best outcome available, and the player is asked
            // whether to destroy the ship, with the loot given before the answer is acted on.
            if (takePrisoners) {
                u.message(new StringBuilder("After a pitched battle for the control of the ").append(targetShipName).append(", you manage to secure ").append(summarise(loot)).append(". Unfortunately, none of the ").append(enemyShipType).append(" survived to be taken ").append("prisoner.").toString());
                for (ShipAddon a : loot) {
                    sourceShip.give(a);
                }
            } else {
                String ans = u.interact(new StringBuilder("After a short battle for the control of the ").append(targetShipName).append(", you manage to secure ").append(summarise(loot)).append(".\n").append("The ").append(targetShipName).append(" is still drifting in space before ").append("you. Do you want to destroy it?").toString(), new String[] { "No", "Yes" });
                for (ShipAddon a : loot) {
                    sourceShip.give(a);
                }
                if (ans.equals("Yes")) {
                    u.play("Explosion");
                    u.message(new StringBuilder("After a few blasts from your ship's weapons, the hull of the ").append(targetShipName).append(" ruptures open, and its fuel storage ").append("explodes into white fire.").toString());
                } else {
                    u.message("You leave the " + targetShipName + " drifting in space.");
                }
            }
            break;
        }
        case PRISONERS_BUT_NO_LOOT: {
            u.play("Explosion");
            u.message(new StringBuilder("Your boarding party succeeds in taking ").append(num(numPrisoners)).append(" prisoners from the ").append(targetShipName).append(". Unfortunately, the ").append(enemyShipType).append(" rigged their ship to explode, and your crew had to abandon ").append("it with no time to look for valuables.").toString());
            // Each prisoner becomes one person Cargo with score 0. A numPrisoners of 0 adds none, and
            // the message then reads "no prisoners".
            for (int i = 0; i < numPrisoners; i++) {
                sourceShip.give(new Cargo(personType, true, 0));
            }
            break;
        }
        case PRISONERS_AND_LOOT: {
            u.play("boarding");
            // The question comes before anything is handed over, but the prisoners and the loot
            // are both given whatever the answer.
            String ans = u.interact(new StringBuilder("You have the ").append(sourceShip.getName()).append(" dock with the ").append(targetShipName).append(" and send over a boarding party. After a short ").append("battle, they return, bringing back prisoners and ").append(summarise(loot)).append(".\n").append("The ").append(targetShipName).append(" is still drifting in space before ").append("you. Do you want to destroy it?").toString(), new String[] { "No",
                    "Yes" });
            for (int i = 0; i < numPrisoners; i++) {
                sourceShip.give(new Cargo(personType, true, 0));
            }
            for (ShipAddon a : loot) {
                sourceShip.give(a);
            }
            if (ans.equals("Yes")) {
                u.play("Explosion");
                u.message(new StringBuilder("The ").append(targetShipName).append(" is quickly blasted apart by your ").append("ship's weapons.").toString());
            } else {
                u.message("You leave the " + targetShipName + " drifting in space.");
            }
            break;
        }
        }
    }

    /**
     * Returns a nice string saying what addons you get
     */
    public static final String summarise(ShipAddon[] loot) {
        // Count each addon by its lowercased name and remember its plural
        String desc = "";
        // Groups loot by lowercased name, keeping the plural of the last addon seen with that
        // name. One group is returned on its own. With more, entries are joined by ", " and the
        // last gets "and ": two addons named A and one named B read "two <plural of a>, and a b",
        // in HashMap iteration order, which is not fixed. Empty loot gives an empty string.
        HashMap<String, Integer> introduced = new HashMap<String, Integer>();
        HashMap<String, String> plurals = new HashMap<String, String>();
        for (ShipAddon a : loot) {
            String name = a.getName().toLowerCase();
            plurals.put(name, a.getPlural());
            if (introduced.containsKey(name)) {
                introduced.put(name, introduced.get(name) + 1);
            } else {
                introduced.put(name, 1);
            }
        }
        // i counts down the groups still to append, so the last one gets "and " in front instead
        // of a trailing comma.
        int i = introduced.size();
        for (Map.Entry<String, Integer> e : introduced.entrySet()) {
            if (introduced.size() == 1) {
                return desc(e.getKey(), e.getValue(), plurals);
            }
            i--;
            if (i == 0) {
                desc += "and " + desc(e.getKey(), e.getValue(), plurals);
            } else {
                desc += desc(e.getKey(), e.getValue(), plurals) + ", ";
            }
        }
        return desc;
    }

    /**
     * Any count other than one, zero included, uses the plural stored under the lowercased name;
     * summarise fills plurals for every name it passes here.
     */
    public static final String desc(String object, int numObject, HashMap<String, String> plurals) {
        object = object.toLowerCase();
        return num(numObject) + " " + (numObject == 1 ? object : plurals.get(object).toLowerCase());
    }

    /**
     * The index equals the number, with 0 as "no" and 1 as "a", so num's result reads naturally in
     * front of a noun.
     */
    public static final String[] NUMBERS = { "no", "a", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty" };

    /**
     * Counts 0 to 20 come back as words and 21 and up as digits; num must not be negative, since
     * it is used as an array index.
     */
    public static final String num(int num) {
        return num < NUMBERS.length ? NUMBERS[num] : "" + num;
    }
}
