package com.zalnobex.sess.combat;

public interface CombatRules {
    public enum ShotSpeed {
        INSTANT,
        FTL,
        LIGHT_SPEED,
        FAST,
        MEDIUM,
        SLOW,
        VERY_SLOW
    }
    boolean shipHit(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed);
    String getHitOdds(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed);
    int getOdds(CombatShip target, int distance, int guideValue, ShotSpeed shotSpeed);

    /**
     * @return the base guide value for shots under these rules.
     */
    int guideValue();
    /**
    * The distance from the centre at which ships are placed when combat starts.
    */
    int initialDistance();
}
