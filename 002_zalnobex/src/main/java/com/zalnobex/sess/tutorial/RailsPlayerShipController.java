package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.PlayerShipController;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

/**
 * PlayerShipController that forces the ship to follow a predetermined route.
 */
public class RailsPlayerShipController extends PlayerShipController {
    private Universe u;
    private Star destination = null;
    
    public RailsPlayerShipController(Universe u) {
        super(u);
        this.u = u;
    }
    
    public void setDestination(Star destination) {
        this.destination = destination;
    }

    /**
     * Returns true if the specified star is the current destination.
     */
    @Override
    public boolean mayEngage(Star to) {
        // Stars are compared by reference, so only the exact Star object passed to setDestination
        // is accepted; with no destination set, every flight is refused.
        if (to != destination) {
            try {
                u.message(destination==null ? "You shouldn't fly to " + to.getName() + " at this point in the tutorial." : "You should fly to " + destination.getName() + " now.");
            } catch (InterruptedException ex) {}
            return false;
        }
        return true;
    }
    
}
