/*
 * Immutable record of which layers a hit touched. The shared MISS has hit false; the public
 * constructor always sets hit true, as doDamage uses it.
 */
package com.zalnobex.sess.combat;

public class HitLocation {
    public final boolean hit;
    public final boolean shields;
    public final boolean armor;
    public final boolean structure;

    protected HitLocation() {
        hit = false;
        shields = false;
        armor = false;
        structure = false;
    }

    public HitLocation(boolean shields, boolean armor, boolean structure) {
        hit = true;
        this.shields = shields;
        this.armor = armor;
        this.structure = structure;
    }

    public static HitLocation MISS = new HitLocation();
}
