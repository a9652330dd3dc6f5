/*
 * Gives the ship a missile launcher taken from an old factory asteroid after 0.4 days. The message
 * says whether canEquip lets it be installed or it goes to the hold, then kill() is called.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Universe;

public class MissileLauncherTurret extends Encounter {

    public MissileLauncherTurret(Universe u) {
        super(u);
    }

    @Override
    public void r() {
        u.spendDays(0.4);
        Equipment turret = Cargos.getMissileTurret(u);
        u.message("Looking through the remains of an old factory asteroid, you find a functioning " +
        "missile launcher, and " + (u.myShip().canEquip(turret) ? "install it on your ship." : "store it in your ship's hold."), "Missile Turret");
        u.myShip().give(turret);
        kill();
    }
}
