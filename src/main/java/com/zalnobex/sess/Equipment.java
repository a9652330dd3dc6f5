package com.zalnobex.sess;

/**
 * Cargo that can be installed on a ship. While installed (in Spaceship.equipment) its speed, scan
 * range and combat strength are added to the ship's, its fuel use multiplier is applied, and its
 * combat equipment goes into combat with the ship. Weapons take weapon slots; a ship cannot hold
 * more than it has. Uninstalled equipment sits in the cargo hold like any other cargo.
 */
public class Equipment extends Cargo {
    protected final double speed;
    protected final int combatStrength;
    protected final int weaponSlots;
    /**
     * Defaults to 0, and the fuel multiplier to 1.0, so equipment that never sets them adds no
     * scan range and leaves fuel use unchanged.
     */
    private int scanRange;
    private double fuelUseMultiplier = 1.0;

    public Equipment(String name, boolean stackable, int score, double speed, int combatStrength,
            int weaponSlots, String description) {
        super(name, stackable, score, description);
        this.speed = speed;
        this.combatStrength = combatStrength;
        this.weaponSlots = weaponSlots;
    }

    public Equipment(String name, int score, double speed, int combatStrength, int weaponSlots,
            String description) {
        // Equipment made this way is never stackable.
        this(name, false, score, speed, combatStrength, weaponSlots, description);
    }

    public Equipment(String name, int score, String description) {
        // Plain equipment: no speed, combat strength or weapon slots, and not stackable.
        this(name, false, score, 0.0, 0, 0, description);
    }

    public double getSpeed() {
        return speed;
    }

    public int getCombatStrength() {
        return combatStrength;
    }

    public int getScanRange() {
        return scanRange;
    }

    public void setScanRange(int scanRange) {
        this.scanRange = scanRange;
    }

    public double getFuelUseMultiplier() {
        return fuelUseMultiplier;
    }

    public void setFuelUseMultiplier(double fuelUseMultiplier) {
        this.fuelUseMultiplier = fuelUseMultiplier;
    }
}
