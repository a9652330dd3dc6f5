/*
 * Visual descriptions attached to action results: explosions and beams carry the hit location,
 * while a hyperspace flash carries no data.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.combat.HitLocation;

public interface Visual {
  public static class Explosion implements Visual {
    public final HitLocation hitLocation;
    public Explosion(HitLocation p) {
      this.hitLocation = p;
    }
  }
  
  public static class Beam implements Visual {
    public final HitLocation hitLocation;
    public Beam(HitLocation p) {
      this.hitLocation = p;
    }
  }
  
  public static class HyperspaceFlash implements Visual {
  }
}
