/*
 * Drives the looping nebula sound from the player's ship, with tick expected once per update. tick
 * starts the loop while the ship travels inside a nebula, fades the gain afterwards and stops the
 * loop once the gain is down to the minimum.
 */
package com.zalnobex.sess;

import java.awt.Point;

public class SoundEffects {
    private final Universe u;

    public SoundEffects(Universe u) {
        this.u = u;
    }

    public void stopAll() {
        u.getMedia().stopLooping("Inside Nebula");
    }

    private static final double MIN_GAIN = 0;
    private static final double MAX_GAIN = 1.0;

    private static final double GAIN_DELTA = 0.2;

    /**
     * Carried between ticks, so a fade continues across several updates.
     */
    private double nebulaSoundGain = MIN_GAIN;

    public void tick() {
        Spaceship s = u.myShip();
        Point p = s.getPoint();
        if (s.getState() == Spaceship.TRAVELLING && u.getNebulas().inNebula(p.x, p.y)) {
            u.getMedia().loopSound("Inside Nebula");
            // start at full volume
            if (nebulaSoundGain < MAX_GAIN) {
                nebulaSoundGain += MAX_GAIN;
                u.getMedia().setLoopGain("Inside Nebula", nebulaSoundGain);
            }
        } else if (nebulaSoundGain > MIN_GAIN) {
            // fade out
            nebulaSoundGain -= GAIN_DELTA;
            u.getMedia().setLoopGain("Inside Nebula", nebulaSoundGain);
        } else {
            u.getMedia().stopLooping("Inside Nebula");
        }
    }
}
