/*
 * Collects a ship's settings and hands them all to the Spaceship constructor in build. Universe,
 * name, star and speed are set in the constructor. Scan range, combat strength, fuel use, fuel and
 * weapon slots are set by chained setters and stay zero if never set. build can be called more
 * than once.
 */
package com.zalnobex.sess;

/**
 * A useful tool to build ships.
 */
public class ShipBuilder {
    private Universe u;
    private String name;
    private double speed;
    private int scanRange;
    private int baseCombatStrength;
    private double fuelUse;
    private int fuel;
    private int weaponSlots;
    private Star star;

    public ShipBuilder(Universe u, String name, Star star, double speed) {
        this.u = u;
        this.name = name;
        this.star = star;
        this.speed = speed;
    }

    public Spaceship build() {
        // Each call makes a new Spaceship from the fields' current values, so setters called
        // afterwards affect only later builds.
        return new Spaceship(u, name, star, speed, scanRange, baseCombatStrength, fuelUse, fuel, weaponSlots);
    }

    public ShipBuilder scan(int scanRange) {
        this.scanRange = scanRange;
        return this;
    }

    public ShipBuilder combat(int baseCombatStrength) {
        this.baseCombatStrength = baseCombatStrength;
        return this;
    }

    public ShipBuilder fuelUse(double fuelUse) {
        this.fuelUse = fuelUse;
        return this;
    }

    public ShipBuilder fuel(int fuel) {
        this.fuel = fuel;
        return this;
    }

    public ShipBuilder weaponSlots(int weaponSlots) {
        this.weaponSlots = weaponSlots;
        return this;
    }
}
