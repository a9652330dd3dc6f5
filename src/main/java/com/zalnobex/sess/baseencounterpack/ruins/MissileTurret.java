/*
 * Ruins sub-encounter that gives the ship a missile turret plus two to four nuclear missiles and
 * writes a found message naming the missile count. The missiles are handed over first, then the
 * message is built, then canEquip selects its closing sentence before the turret itself is given.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class MissileTurret extends SubEncounter<Ruins> {
    public MissileTurret(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Missile Turret", 200, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(200);
        Equipment turret = Cargos.getMissileTurret(getUniverse());
        // nextInt(3) yields 0 to 2, so ammo is 2 to 4; a draw of 1 gives three missiles, each a
        // separate Cargos.getNuclearMissile item given on its own.
        int ammo = getRandom().nextInt(3) + 2;
        for (int i = 0; i < ammo; i++) {
            myShip().give(Cargos.getNuclearMissile(getUniverse()));
        }
        if (parent.searcher != null) {
            parent.foundMsg = "Looking through the remains of an old factory, " +
                    parent.searcher.getFormalName() + " finds a functioning missile launcher and " +
                    number(ammo) + " nuclear missiles of a suitable caliber. ";
        } else {
            parent.foundMsg = "Looking through the remains of an old factory, the " +
                    "team find a functioning missile launcher along with " +
                    number(ammo) + " nuclear missiles of a " +
                    "suitable caliber. ";
        }
        // The result is read before give is called, and a result matched by no case leaves the
        // message without a closing sentence.
        switch (myShip().canEquip(turret)) {
            case CAN_EQUIP:
                parent.foundMsg += "You have it installed on the " + shipName() + ".";
                break;
            case NO_ENGINEER:
                parent.foundMsg += "You have it stored in the ship's hold. " +
                        "With no engineer in your crew, you can't install it on the " +
                        shipName() + ".";
                break;
            case NO_FREE_WEAPON_SLOTS:
                parent.foundMsg += "You have it stored in the hold, since your ship " +
                        "is already fully armed.";
        }
        parent.foundImg = "Missile Turret";
        myShip().give(turret);
    }
}
