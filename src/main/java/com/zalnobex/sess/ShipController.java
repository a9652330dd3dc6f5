package com.zalnobex.sess;

/**
 * An autopilot that controls the ship
 */
public interface ShipController {
    /**
     * Called whenever a ship arrives at a star
     */
    void dealWithArrival();

    void tick();

    /**
     * Supplies the ship that arrival, engage and fuel handling act on.
     */
    void setShip(Spaceship s);

    void setPleaseStay(boolean pleaseStay);

    /**
     * Called when the ship would engage without enough
     * fuel left to get home.
     */
    public void dealWithUnsafeEngage(Star to);

    public void dealWithEngage(Star to);

    /**
     * Sets flee mode; isFleeing reports the last value set.
     */
    public void setFleeing(boolean fleeing);

    public boolean isFleeing();

    /**
     * Whether it's okay for this ship to engage to the given star.
     */
    public boolean mayEngage(Star to);
}
