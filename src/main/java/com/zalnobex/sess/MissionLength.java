package com.zalnobex.sess;

/**
 * How long a mission runs. The map, the fuel the ship starts with and the time limit all grow with
 * the mission's length. The time limit is in ticks (Universe.TICKS_PER_DAY per day).
 */
public enum MissionLength {
    /**
     * Arguments are name, mapSize, fuelQuantity, timeLimit. SHORT puts its stars within -450..450
     * and lasts 400 ticks.
     */
    SHORT("Short Mission", 450, 700, 400),
    MEDIUM("Medium Mission", 700, 1000, 800),
    LONG("Long Mission", 950, 1400, 1200);

    /** Name shown on the game setup screen. */
    public final String name;
    /** Half the width of the star map: stars lie within -mapSize..mapSize on both axes. */
    public final int mapSize;
    /** Fuel the player's ship starts with. */
    public final int fuelQuantity;
    /** Time the mission lasts, in ticks. */
    public final double timeLimit;

    private MissionLength(String name, int mapSize, int fuelQuantity, double timeLimit) {
        this.name = name;
        this.mapSize = mapSize;
        this.fuelQuantity = fuelQuantity;
        this.timeLimit = timeLimit;
    }
}
