package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.InertShipController;
import com.zalnobex.sess.Universe;

/**
 * A warship that roams the sector, flying on to another star whenever it is in orbit.
 */
public class Avenger extends Spaceship {
    public Avenger(Universe u) {
        super(u, "Avenger", u.getStars().get(0), 8, 0, 300, 0, 100, 0);
        setController(new InertShipController(u) {
            @Override
            public void navigate() {
                // Only a ship in orbit is sent onward; in any other state navigate does nothing,
                // so a trip under way is left to finish.
                if (getShip().getState() == ORBIT) {
                    getShip().flyToOtherStar();
                }
            }
        });
    }
}
