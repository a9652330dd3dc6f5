/*
 * Defines a Zangrolian trading ship that drifts between stars, plus the encounter played when the
 * player meets it. The constructor loads the ship with cargo and gives it a controller whose
 * navigate step calls wander. wander counts down while the ship orbits, then sends it to a random
 * star. MyEncounter first checks whether the Zangrolian organisation still likes the player, then
 * offers refusal, trade or attack. Trading swaps one Bucket of Space Gold per item out of the
 * universe's encounter ship, and attacking runs combat and branches on how it ended.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Boarding;
import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.BaseEncounterPack;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.InertShipController;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.strategyai.AISettings;

public class Zrapta extends Spaceship {
    public Zrapta(Universe u) {
        // The ship starts at the fifth entry of the universe's star list, so that list must hold
        // at least five stars; the numeric arguments go to Spaceship as they stand.
        super(u, "Zrapta", u.getStars().get(4), 9.4, 19, 200, 0, 50, 0);
        // These four items are the ship's starting cargo.
        giveAsCargo(Cargos.getLaserTurret());
        giveAsCargo(Cargos.getMissileTurret(u));
        giveAsCargo(Cargos.getZangrolianDriveCoil());
        giveAsCargo(Cargos.getHypertunnelInducer(u));
        setController(new InertShipController(u) {
            // Runs on every tick unless the ship is held in place.
            @Override
            public void navigate() {
                wander(u);
            }
        });
    }
    /**
     * The first departure comes after 100 ticks spent in orbit; later waits are re-rolled in
     * wander.
     */
    private int stayCounter = 100;

    /**
     * While the ship is held in place, the controller does not call this, and the countdown neither
     * advances nor resets.
     */
    private void wander(Universe u) {
        // After waiting a while in a star system, pick a random star and travel there.
        if (getState() == ORBIT) {
            // Each orbit tick spends one unit and returns. Starting at 100, the ship leaves on the
            // 101st orbit tick.
            if (stayCounter > 0) {
                --stayCounter;
                return;
            } else {
                // nextInt(120) yields 0 to 119, so the next wait is 50 to 169 ticks. The reset
                // comes before the star is picked, so the wait restarts even when the pick is the
                // current star.
                stayCounter = 50 + u.getUntrackedRandom().nextInt(120);
            }
            // The pick may be the current star, in which case the ship stays for another full
            // wait.
            Star to = u.getStars().get(u.getUntrackedRandom().nextInt(u.getStars().size()));
            if (getStar() != to) {
                // The ship's own tick then carries it toward to.
                engage(to);
            }
        }
    }

    public static class MyEncounter extends Encounter {
        public MyEncounter(Universe u) {
            super(u, "Zrapta", 0);
        }

        @Override
        public void r() throws InterruptedException {
            // Once the organisation dislikes the player, for example after fight, every later
            // meeting ends with this message alone.
            if (!getZangrolians().getLikesPlayer()) {
                message(
                        "You encounter the Zrapta, a Zangrolian trading vessel. It refuses to answer to any of your hails, which is very strange behaviour for the normally very sociable Zangrolians.");
                return;
            }
            String choice = interact("You encounter the Zrapta, a Zangrolian trading vessel. They send you a "
                    + "hyperwave message inviting you to come over for trade.",
                    "Zrapta",
                    new String[] { "Politely refuse", "Accept their offer of trade", "Attack them" });
            // Options are matched by their exact text, so relabelling an option means changing
            // these comparisons too. Anything other than refuse or attack falls through to
            // trading.
            if (choice.equals("Politely refuse")) {
                message("You politely refuse their request for trade.", "Zrapta");
                return;
            } else if (choice.equals("Attack them")) {
                fight();
                return;
            }
            // first chooses the long docking text over the short one, and drops the word "more"
            // from the no-gold message.
            boolean first = true;
            while (true) {
                String text;
                String[] acceptables;
                // The menu is rebuilt on each pass, so bought items drop out of it and the gold
                // check runs again after every purchase.
                if (myShip().has("Bucket of Space Gold")) {
                    text = " Do you want to buy anything? (One bucket of gold per item.)";
                    // One slot more than the cargo count, because index 0 holds Leave. With four
                    // cargo items there are five options.
                    acceptables = new String[getUniverse().getEncounterShip().getCargo().size() + 1];
                    acceptables[0] = "Leave";
                    int i = 1;
                    for (Cargo o : getUniverse().getEncounterShip().getCargo()) {
                        acceptables[i++] = "Buy " + o.getName();
                    }

                } else {
                    text = " Unfortunately, you have no " + (first ? "" : "more ")
                            + "space " + "gold to offer them, so after a final round of tea, you leave.";
                    acceptables = new String[] { "OK" };
                }
                String buy = interact(first ? ("The " + shipName() + " docks with the Zrapta, and you lead a small party to "
                        + "go and trade with the Zangrolians.\nThe Zrapta's friendly and " +
                        "chattering crew offer you Oauna tea and show you pictures of their millions of " +
                        "grandchildren. After several hours of exhausting tea-drinking, they come down " +
                        "to business, offering you a collection of weapons and other useful things.") + text
                        : "You are trading with the Zangrolians." + text, acceptables);
                // "OK" only appears when the player has no gold, so either answer ends the loop.
                if (buy.equals("OK") || buy.equals("Leave")) {
                    break;
                }
                // Strips the four-character prefix "Buy " added above, so "Buy X" becomes "X".
                String item = buy.substring(4);
                // The item leaves the encounter ship by name and goes to the player. Exactly one
                // bucket of gold is paid per pass.
                myShip().give(getUniverse().getEncounterShip().take(item));
                myShip().take("Bucket of Space Gold");
                first = false;
            }
        }

        private Organisation getZangrolians() {
            // Reads the Zangrolian organisation from the encounter's state under the pack's key
            // and casts it.
            return (Organisation) getState().get(BaseEncounterPack.ZANGROLIANS);
        }

        private void fight() throws InterruptedException {
            // These penalties apply as soon as the attack starts, whatever the combat outcome.
            changeCrewViolence(4);
            getZangrolians().setLikesPlayer(false);
            changeScore("Alien relations", -60);
            CombatShip ship = Armoury.getZrapta(getUniverse());
            AISettings ais = new AISettings();
            // Flee is switched on in the AI settings handed to runCombat along with the Zrapta's
            // combat ship.
            ais.flee = true;
            runCombat("Zangrolians", ais, false, null, ship);
            // Outcomes are checked in this order: the player's ship left combat, the player's ship
            // is disabled, the Zrapta left, the Zrapta is dead, and otherwise the Zrapta is
            // disabled.
            if (!myShip().getDirtyCombatShip().isPresent()) {
                message("You escape away into hyperspace.");
                myShip().flee();
                return;
            }
            if (myShip().getDirtyCombatShip().isDisabled()) {
                changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
                message("The Zangrolians' laser beams tear into the hull of your ship, "
                        + "destroying it utterly.");
                quitGame();
                return;
            }
            if (!ship.isPresent()) {
                message("The Zangrolian ship manages to escape into hyperspace.");

                Star to;
                // The loop repeats until it draws a star other than the encounter ship's current
                // one, so it needs at least two stars to finish.
                do {
                    to = stars().get(getRandom().nextInt(stars().size()));
                } while (to == getUniverse().getEncounterShip().getStar());
                getUniverse().getEncounterShip().engage(to);
                return;
            }
            if (!ship.isAlive()) {
                message("You defeat the Zangrolians, blasting their ship into space dust.");
                return;
            }
            // The disabled ship is taken out of the universe before the boarding choice, so it is
            // gone whichever answer is given.
            removeShip(getUniverse().getEncounterShip());
            String choice = interact("You manage to disable the Zrapta. Do you want to send over a boarding party to look for loot or prisoners?",
                    new String[] {"No", "Yes, and try to take prisoners", "Yes, but don't bother taking any prisoners"});
            if (choice.equals("No")) {
                message("You leave the Zrapta floating in space.");
                // Sparing the ship gives back 20 of the 60 alien-relations points lost when the
                // attack began.
                changeScore("Alien relations", 20);
            } else {
                // Sixteen entries: twelve gold, one drive coil and three hypertunnel inducers.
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
                    Cargos.getZangrolianDriveCoil(),
                    Cargos.getHypertunnelInducer(getUniverse()),
                    Cargos.getHypertunnelInducer(getUniverse()),
                    Cargos.getHypertunnelInducer(getUniverse())
                    };
                // Only "Yes, and try to take prisoners" starts with this text, which separates the
                // two boarding answers.
                boolean prisoners = choice.startsWith("Yes, and");
                Boarding.run(getUniverse(), myShip().getBoardingStrength(), 85, prisoners, 
                        "Zangrolians", loot, "Zangrolian prisoner", 9, myShip(), "Zrapta");
            }
        }
    }
}
