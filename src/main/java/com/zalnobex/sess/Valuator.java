package com.zalnobex.sess;

/**
 * Prices addons for a trade. A trader accepts an exchange when the value of what the player
 * offers reaches the value of what they give, times the session's unfairness.
 */
public interface Valuator {
    /**
     * Values from both sides of a trade are compared, so every addon must be priced on one scale.
     */
    public double valuate(ShipAddon addon);
}
