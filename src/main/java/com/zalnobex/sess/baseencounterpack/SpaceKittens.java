/*
 * Spends two days, raises crew happiness by 10 with no reason text, plays a cue, waits for the
 * single acknowledgement, then adds 8 exploration score.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class SpaceKittens extends Encounter {

    public SpaceKittens(Universe u) {
        super(u, "Space Kittens", 0);
    }

    @Override
    public void r() throws InterruptedException {
        spendDays(2);
        changeCrewHappiness(10, null);
        play("spacekittens");
        interact("You encounter a swarm of space kittens, a rare type of plasma-based lifeform.", new String[]{"Gaze at them adoringly"});
        changeScore("Space exploration", 8);
    }

}
