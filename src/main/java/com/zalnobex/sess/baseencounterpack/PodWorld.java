/*
 * Runs a one-off discovery at the current star. It spends six days, plays the "Distant Plane" cue
 * and shows a methane-ocean description naming the star through starName(). It then sends an HQ
 * message paired with a fuel amount of 100 that matches its text, and calls stay() and kill().
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class PodWorld extends Encounter {

    public PodWorld(Universe u) {
        super(u,"Floating Pods",100);
    }

    @Override
    public void r() throws InterruptedException {
        spendDays(6);
        goodness(100);
        play("Distant Plane");
        message(
                "Floating on a sea of liquid methane, millions of strange pods dot the surface " +
                "of the only planet orbiting " + starName() + ". Temperatures are below freezing, but the " +
                "atmosphere is breathable through a filter mask. Strange groans and whistles emanate " +
                "from the ocean.","Pod World");
        hqMessage(
                "Upon reporting your find to Fleet HQ, you receive a message that an additional " +
                "100 litres of fuel have been added to your allowance.",
                100);
        stay();
        kill();
    }
}
