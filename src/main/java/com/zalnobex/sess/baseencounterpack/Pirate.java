/*
 * Plays out a toll demand by a pirate ship. Paying takes gold or fuel and lowers crew respect.
 * Refusing raises crew violence and starts a combat against Armoury's pirate ship, with the
 * pirates moving first. After the combat, outcomes are read in a fixed order: player fled, player
 * disabled (the game ends), pirate fled, then a win that grants score and fleet respect, plus two
 * buckets of gold only if the pirate is disabled rather than destroyed.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.strategyai.AISettings;

/**
 * A pirate ship demands a toll. Paying costs gold or fuel; refusing starts a combat against
 * Armoury's pirate ship.
 */
public class Pirate extends Encounter {

    public Pirate(Universe u) {
        super(u, "Pirate", -100);
    }

    @Override
    public void r() throws InterruptedException {
        // The toll is a bucket of space gold if the ship holds any, otherwise 60 litres of fuel.
        boolean hasGold = getGold() > 0;
        String s = interact("As the " + shipName() + " approaches " + starName() + ", a battered ship drops " +
                "out of hyperspace right behind you. Its captain, a scruffy human with a cybernetic eye, " +
                "demands that you hand over " + (hasGold ? "a bucket of space gold" : "60 litres of fuel") +
                ", or be blasted to pieces.", "Pirate",
                new String[]{"Refuse and fight", "Hand it over"});
        // Any answer other than the exact pay option leads to the fight.
        if (s.equals("Hand it over")) {
            if (hasGold) {
                myShip().take(Cargos.SPACE_GOLD);
            } else {
                // The 60 here matches the 60 litres named in the demand text.
                myShip().changeFuel(-60);
            }
            changeCrewRespect(-2, "your giving in to pirates");
            message("The pirates take their toll and vanish back into hyperspace.", "Pirate");
            return;
        }
        changeCrewViolence(2);
        CombatShip pirate = Armoury.getPirate1(getUniverse());
        AISettings ais = new AISettings();
        ais.flee = true;
        // true makes the pirates start; ais.flee lets their AI run, which is why pirate IS_PRESENT
        // is checked below.
        runCombat("Pirates", ais, true, null, pirate);

        // The player's outcomes are checked before the pirate's, so a player who fled or was
        // disabled gets no reward.
        if (!myShip().getDirtyCombatShip().get(ShipStat.IS_PRESENT)) {
            message("You escape away into hyperspace.");
            myShip().getController().setFleeing(true);
            return;
        }
        if (myShip().getDirtyCombatShip().isDisabled()) {
            message("The pirates strip the " + shipName() + " of everything of value and leave it to drift " +
                    "in space, its crew with it.");
            changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
            quitGame();
            return;
        }
        if (!pirate.get(ShipStat.IS_PRESENT)) {
            message("The pirate ship manages to escape into hyperspace.");
            return;
        }
        // Reached only when both ships stayed in the fight, so the score and respect are granted
        // both for a destroyed pirate and for a disabled one.
        changeScore("Other", 10);
        fleet().changeRespect(2, "fought off a pirate attack near " + starName());
        if (!pirate.isAlive()) {
            message("The pirate ship breaks apart under your fire.");
            return;
        }
        // Disabled but alive: the crew can loot its hold.
        myShip().give(Cargos.getGold());
        myShip().give(Cargos.getGold());
        message("You disable the pirate ship. A search of its hold turns up two buckets of space gold, " +
                "which you confiscate before handing the pirates over to the next patrol.", "Pirate");
    }
}
