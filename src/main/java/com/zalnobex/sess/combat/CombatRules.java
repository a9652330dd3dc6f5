/*
 * Declares the rules Combat relies on: hit rolls and hit odds for shots, given target, distance,
 * aim and shot speed, plus the starting fleet distance used by layout.
 */
package com.zalnobex.sess.combat;

public interface CombatRules {
    enum ShotSpeed {
        INSTANT, FTL, LIGHT_SPEED, FAST, MEDIUM, SLOW, VERY_SLOW
    }

    /**
     * Outcomes run from widest miss to perfect hit; hit() is false for the three misses and true
     * for the three hits.
     */
    enum HitResult {
        WIDE_MISS(false), NORMAL_MISS(false), NARROW_MISS(false),
        NARROW_HIT(true), NORMAL_HIT(true), PERFECT_HIT(true);
        private final boolean hit;
        public boolean hit() {
            return hit;
        }
        private HitResult(boolean hit) {
            this.hit = hit;
        }
    }

    String getHitOdds(CombatShip actor, CombatShip target, int distance, int weaponAim, String weaponName, ShotSpeed shotSpeed, final int numShots);

    HitResult shipHit(CombatShip target, int distance, int aim, ShotSpeed shotSpeed);

    int guideValue();

    int getOdds(CombatShip target, int distance, int aim, ShotSpeed shotSpeed);

    int getOdds(CombatShip target, int distance, int aim, int nonBaseEvadeAssumed, ShotSpeed shotSpeed);

    int initialDistance();
}
