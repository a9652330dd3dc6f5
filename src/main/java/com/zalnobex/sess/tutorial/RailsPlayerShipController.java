package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Encounter;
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
            // Asked on the game timer, which also draws the screen, so the refusal waits its turn
            // on the encounter stack rather than blocking here.
            final String msg = destination==null ? "You shouldn't fly to " + to.getName() + " at this point in the tutorial." : "You should fly to " + destination.getName() + " now.";
            u.getEStack().enqueueEncounter(new Encounter(u, "Tutorial", 0) {
                @Override
                public void r() throws InterruptedException {
                    message(msg);
                }
            });
            return false;
        }
        return true;
    }
    
}
