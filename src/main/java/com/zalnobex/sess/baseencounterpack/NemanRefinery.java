/*
 * Sells antimatter fuel at a refinery that can be revisited, with one stock of fuel kept in
 * fuelForSale across visits. The first visit adds 2 to the exploration score. Each visit reads the
 * Nemans organisation from the game state and refuses docking while the Nemans do not like the
 * player.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.Universe;

/**
 * A Neman antimatter refinery that sells fuel for space gold, on every visit, while the Nemans
 * like the player.
 */
public class NemanRefinery extends Encounter {

    public static final int FUEL_PER_GOLD = 60;

    public NemanRefinery(Universe u) {
        super(u, "Neman Refinery", 0);
    }

    private boolean firstTime = true;
    /**
     * Fuel left for sale; it is not restocked.
     */
    private int fuelForSale = 300;

    @Override
    public void r() throws InterruptedException {
        stay();
        Organisation nemans = (Organisation) getState().get("Nemans");
        String msg = firstTime ?
                "You find a Neman antimatter refinery orbiting close to " + starName() + ", its coral-like " +
                "frame bristling with collector arrays." :
                "You return to the Neman refinery orbiting " + starName() + ".";
        if (firstTime) {
            firstTime = false;
            changeScore("Space exploration", 2);
        }
        if (!nemans.getLikesPlayer()) {
            message(msg + " You request permission to dock, but are refused.");
            return;
        }
        // The stock shrinks by whatever buyFuel returns, and the current fuelForSale is passed in
        // as its last argument. For example, if two buckets buy 120 litres out of the first 300,
        // 180 remain for later visits.
        fuelForSale -= buyFuel(msg + " The refinery offers you " + fuelForSale + " litres of antimatter fuel, at " +
                FUEL_PER_GOLD + " litres for a bucket of space gold.", "the Nemans", FUEL_PER_GOLD, fuelForSale);
    }
}
