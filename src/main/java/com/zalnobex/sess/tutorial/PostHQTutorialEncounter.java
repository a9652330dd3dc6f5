package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Universe;

/**
 * Runs after the player has handed in the snurgifier at the tutorial's Fleet HQ and left: the rest
 * of the tutorial, from the ship information panel on to Arex Beta.
 */
public class PostHQTutorialEncounter extends FakeFleetHQ {

    private boolean started = false;

    public PostHQTutorialEncounter(Universe u) {
        super(u, "Tutorial");
    }

    @Override
    public void r() throws InterruptedException {
        // The ship stays at Fleet HQ until the next destination is set.
        if (!started) {
            // Only the first run clears the destination, so a route set afterwards is not wiped
            // when this encounter runs again.
            started = true;
            ((RailsPlayerShipController) myShip().getController()).setDestination(null);
        }
        super.r();
    }
}
