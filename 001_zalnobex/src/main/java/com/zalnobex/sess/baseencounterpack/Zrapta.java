package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Boarding;
import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;

/**
 * Spaceship NPC that idles in a star system for a random number of ticks, then jumps to a randomly
 * chosen star, looping for the rest of the game.
 */
public class Zrapta extends Spaceship {
    public Zrapta(Universe u) {
        // Starts at the star at index 4, so the universe must hold at least five stars.
        super(u, "Zrapta", false, u.getStars().get(4), 9.4, 19, 200, 50);
        giveAsCargo(Cargos.getLaserTurret());
        giveAsCargo(Cargos.getMissileTurret(u));
        giveAsCargo(new Equipment("Zangrolian Drive Coil", true, 6, 1.7, 0, 0));
        giveAsCargo(Cargos.getHypertunnelInducer(u));
    }
    /**
     * Ticks left before the next departure; the first wait is 100, and later waits are drawn from
     * 50..169.
     */
    private int stayCounter = 100;

    @Override
    public void tick(double t) {
        // While held in place, only the base tick runs, and the countdown neither advances nor
        // resets.
        if (pleaseStay) {
            super.tick(t);
            return;
        }
        // After waiting a while in a star system, pick a random star and travel there.
        if (state == 0) {
            if (stayCounter > 0) {
                --stayCounter;
                return;
            } else {
                // The next stay is set before the destination is drawn, so picking the current
                // star still costs a full wait before another try.
                stayCounter = 50 + u.getUntrackedRandom().nextInt(120);
            }
            // The untracked random source is used here, so wandering does not consume the random
            // stream that getRandom() serves.
            to = u.getStars().get(u.getUntrackedRandom().nextInt(u.getStars().size()));
            // If the current star is drawn, the trip is cancelled and the ship stays put, so no
            // zero-length jump happens.
            if (location == to) {
                to = null;
            } else {
                from = location;
                state = 2;
                // Clearing location after saving it in from marks the ship as in transit; the base
                // tick is left to carry it toward to.
                location = null;
            }
        }
        super.tick(t);
    }

    /**
     * Encounter script with three outcomes: decline, trade, or attack. If the Zangrolians already
     * dislike the player, it shows only a refusal message.
     */
    public static class MyEncounter extends Encounter {
        public MyEncounter(Universe u) {
            super(u);
        }

        @Override
        public void r() {
            if (!getZangrolians().getLikesPlayer()) {
                u.message(
                        "You encounter the Zrapta, a Zangrolian trading vessel. It refuses to answer to any of your hails, which is very strange behaviour for the normally very sociable Zangrolians.");
                return;
            }
            String choice = u.interact("You encounter the Zrapta, a Zangrolian trading vessel. They send you a "
                    + "hyperwave message inviting you to come over for trade.",
                    "Zrapta",
                    new String[] { "Politely refuse", "Accept their offer of trade", "Attack them" });
            if (choice.equals("Politely refuse")) {
                u.message("You politely refuse their request for trade.", "Zrapta");
                return;
            } else if (choice.equals("Attack them")) {
                fight();
                return;
            }
            boolean first = true;
            // Trade loop: each pass lists the Zrapta's current cargo and sells one item per bucket
            // of gold, until the player leaves or runs out of gold.
            while (true) {
                String text;
                String[] acceptables;
                if (u.myShip().has("Bucket of Space Gold")) {
                    text = " Do you want to buy anything? (One bucket of gold per item.)";
                    // One slot is reserved for "Leave"; each cargo item fills a slot after it.
                    acceptables = new String[u.getEncounterShip().getCargo().size() + 1];
                    acceptables[0] = "Leave";
                    int i = 1;
                    for (Cargo o : u.getEncounterShip().getCargo()) {
                        acceptables[i++] = "Buy " + o.getName();
                    }

                } else {
                    // "more " is added only after at least one purchase, so the text reads right
                    // whether or not anything was bought.
                    text = " Unfortunately, you have no " + (first ? "" : "more ")
                            + "space " + "gold to offer them, so after a final round of tea, you leave.";
                    acceptables = new String[] { "OK" };
                }
                String buy = u.interact(first ? ("The " + shipName() + " docks with the Zrapta, and you lead a small party to "
                        + "go and trade with the Zangrolians.\nThe Zrapta's friendly and " +
                        "chattering crew offer you Oauna tea and show you pictures of their millions of " +
                        "grandchildren. After several hours of exhausting tea-drinking, they come down " +
                        "to business, offering you a collection of weapons and other useful things.") + text
                        : "You are trading with the Zangrolians." + text, acceptables);
                if (buy.equals("OK") || buy.equals("Leave")) {
                    break;
                }
                // Strips the four-character "Buy " prefix to recover the cargo name.
                String item = buy.substring(4);
                // The item is handed over before the gold is taken. The gold check only happens at
                // the top of the next pass.
                u.myShip().give(u.encounterShip().take(item));
                u.myShip().take("Bucket of Space Gold");
                first = false;
            }
        }

        private Organisation getZangrolians() {
            return (Organisation) u.getState().get("Zangrolians");
        }

        /**
         * Attacking costs Zangrolian goodwill and score before combat starts, so these penalties
         * apply whatever the outcome.
         */
        private void fight() {
            changeCrewViolence(4);
            getZangrolians().setLikesPlayer(false);
            u.changeScore("Alien relations", -60);
            CombatShip ship = Armory.getZrapta(u);
            u.getGame().runCombat("Zangrolians", 5, false, true, false, ship);
            // The player's ship no longer being present means it left the fight, so the encounter
            // ends with a flee.
            if (!u.myShip().getDirtyCombatShip().isPresent()) {
                u.message("You escape away into hyperspace.");
                u.myShip().flee();
                return;
            }
            if (u.myShip().getDirtyCombatShip().isDisabled()) {
                u.changeScore("Lost ship", -400);
                u.message("The Zangrolians' laser beams tear into the hull of your ship, "
                        + "destroying it utterly.");
                quitGame();
                return;
            }
            // The Zrapta escaped. The loop redraws until it gets a star other than its current
            // one, which needs at least two stars to end.
            if (!ship.isPresent()) {
                u.message("The Zangrolian ship manages to escape into hyperspace.");

                Star to;
                do {
                    to = u.getStars().get(u.getRandom().nextInt(u.getStars().size()));
                } while (to == u.getEncounterShip().getStar());
                u.getEncounterShip().engage(to);
                return;
            }
            // Destroyed outright, so there is nothing left to board.
            if (!ship.isAlive()) {
                u.message("You defeat the Zangrolians, blasting their ship into space dust.");
                return;
            }
            // From here the Zrapta is disabled but alive. It is taken out of the universe before
            // the boarding choice, so it is gone even if the player declines.
            u.removeShip(u.getEncounterShip());
            String choice = u.interact("You manage to disable the Zrapta. Do you want to send over a boarding party to look for loot or prisoners?",
                    new String[] {"No", "Yes, and try to take prisoners", "Yes, but don't bother taking any prisoners"});
            if (choice.equals("No")) {
                u.message("You leave the Zrapta floating in space.");
                // Sparing the disabled ship wins back part of the relations score lost by
                // attacking.
                u.changeScore("Alien relations", 20);
            } else {
                // Twelve buckets of gold, one drive coil and three hypertunnel inducers make up
                // the loot pool passed to the boarding run.
                ShipAddon[] loot = {Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    Cargos.getGold(),
                    new Equipment("Zangrolian Drive Coil", true, 6, 1.7, 0, 0),
                    Cargos.getHypertunnelInducer(u),
                    Cargos.getHypertunnelInducer(u),
                    Cargos.getHypertunnelInducer(u)
                    };
                // Only the "Yes, and try to take prisoners" option starts with "Yes, and".
                boolean prisoners = choice.startsWith("Yes, and");
                Boarding.run(u, u.myShip().getBoardingStrength(), 85, prisoners, 
                        "Zangrolians", loot, "Zangrolian prisoner", 9, u.myShip(), "Zrapta");
            }
        }
    }
}
