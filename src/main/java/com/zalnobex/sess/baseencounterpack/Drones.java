/*
 * Runs a fight that the player may refuse. stay() holds the ship at the star, and the player
 * chooses to withdraw or attack. After combat with three drones, the result picks an ending:
 * escape, loss of the ship, being driven off, or salvage. Only the full win calls leave() and
 * kill(), so every other ending keeps the encounter in place.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.strategyai.AISettings;

/**
 * Ancient combat drones guard a derelict station. The player may fight them for its salvage or
 * leave, and may come back later.
 */
public class Drones extends Encounter {

    public Drones(Universe u) {
        super(u, "Combat Drones", 0);
    }

    @Override
    public void r() throws InterruptedException {
        stay();
        String s = interact("Your sensors pick up a derelict station orbiting " + starName() + ", guarded by " +
                "three small combat drones of unknown make. As the " + shipName() + " closes in, the drones " +
                "turn towards you, their weapons charging.", "Drone 1",
                new String[]{"Withdraw", "Attack the drones"});
        if (s.equals("Withdraw")) {
            message("You withdraw out of the drones' range. They return to their patrol around the station.");
            return;
        }
        changeCrewViolence(1);
        // Three separate drones are built so that each one's state can be checked after the
        // combat.
        CombatShip[] drones = {Armoury.getDrone1(getUniverse()), Armoury.getDrone1(getUniverse()), Armoury.getDrone1(getUniverse())};
        runCombat("Drones", new AISettings(), false, null, drones);

        // IS_PRESENT false means the player's ship left the fight, so the controller is marked as
        // fleeing.
        if (!myShip().getDirtyCombatShip().get(ShipStat.IS_PRESENT)) {
            message("You escape away into hyperspace.");
            myShip().getController().setFleeing(true);
            return;
        }
        // A disabled ship ends the game with the ship-loss penalty, and the return keeps the
        // remaining steps from running after quitGame().
        if (myShip().getDirtyCombatShip().isDisabled()) {
            message("The drones keep firing until the " + shipName() + " is nothing but scrap.");
            changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
            quitGame();
            return;
        }
        for (CombatShip d : drones) {
            // A drone still flying keeps the station guarded; the player may come back.
            if (d.isAlive() && !d.isDisabled()) {
                message("The remaining drones drive you off. The station stays out of reach.");
                return;
            }
        }
        leave();
        kill();
        spendDays(1);
        myShip().give(Cargos.getGold());
        myShip().give(Cargos.getGold());
        changeScore("Space exploration", 5);
        message("With the drones silenced, you dock with the station. It is long abandoned, but in its " +
                "vaults your crew find two buckets of space gold.");
    }
}
