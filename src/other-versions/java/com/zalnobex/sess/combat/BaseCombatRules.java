/*
 * Works out hit chances for combat shots: base 100, plus the guide value, minus 19 per point of
 * target evade, minus distance times a factor that grows as the shot gets slower. shipHit rolls
 * that chance against a random number, and getHitOdds turns the same number into a label.
 * guideValue and initialDistance supply the defaults Combat uses.
 */
package com.zalnobex.sess.combat;

import java.util.HashMap;
import java.util.Random;

public class BaseCombatRules implements CombatRules {
    /**
     * Odds lost per unit of distance, by shot speed. An INSTANT shot loses 1 per unit, while a
     * VERY_SLOW one loses 38.
     */
    private static final HashMap<ShotSpeed, Double> EVADE_PER_DISTANCE;
    private static final int EVADE_PER_SHIP_EVADE = 19;
    static {
        EVADE_PER_DISTANCE = new HashMap<>();
        EVADE_PER_DISTANCE.put(ShotSpeed.INSTANT, 1.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.FTL, 4.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.LIGHT_SPEED, 8.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.FAST, 13.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.MEDIUM, 17.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.SLOW, 25.0);
        EVADE_PER_DISTANCE.put(ShotSpeed.VERY_SLOW, 38.0);
        
    }

    private Random r;

    public BaseCombatRules(Random random) {
        this.r = random;
    }

    public boolean shipHit(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed) {
        int odds = getOdds(target, distance, guideValue, shotSpeed);
        // nextInt(100) returns 0 to 99, so odds of 100 or more always hit and odds of 0 or less
        // never hit.
        return odds > r.nextInt(100);
    }
    
    public String getHitOdds(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed) {
        int odds = getOdds(target, distance, guideValue, shotSpeed);
        // Thresholds are checked from the top down, so each label covers its value up to the next
        // threshold above. For example, 94 is "Very Good".
        if (odds >= 98) {
            return "Perfect";
        } else if (odds >= 85) {
            return "Very Good";
        } else if (odds >= 60) {
            return "Good";
        } else if (odds >= 40) {
            return "Even";
        } else if (odds >= 20) {
            return "Bad";
        } else if (odds >= 3) {
            return "Very Bad";
        } else {
            return "Impossible";
        }
    }

    public int getOdds(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed) {
        // Example: guide 100, evade 2, distance 4, MEDIUM gives 100 + 100 − 38 − 68 = 94. The
        // result is not clamped, so it can go above 100 or below 0.
        return 100 + guideValue - target.getEvade() * EVADE_PER_SHIP_EVADE - (int)(distance * EVADE_PER_DISTANCE.get(shotSpeed));
    }

    public int guideValue() {
        return 100;
    }

    /**
     * Used by Combat.doLayout as the radius of the circle ships start on.
     */
    public int initialDistance() {
        return 4;
    }

}
