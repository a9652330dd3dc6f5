/*
 * Ruins sub-encounter that gives the ship a laser turret taken from Cargos and writes a found
 * message whose ending depends on whether the ship can fit it. The ship's canEquip answer picks
 * one of three closing sentences, and the turret is handed over with give in every case.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class LaserTurret extends SubEncounter<Ruins> {
    public LaserTurret(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Laser Turret", 100, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(100);
        Equipment turret = Cargos.getLaserTurret();
        // A null searcher gives team wording, otherwise the searcher is named; both openings end
        // in a space for the sentence the switch appends.
        if (parent.searcher == null) {
            parent.foundMsg = "The team find an unscathed laser turret in the wreckage " +
                    "of some unidentifiable human craft crashed near what remains of the " +
                    "space port. ";
        } else {
            parent.foundMsg = parent.searcher.getFormalName() +
                    " finds an unscathed laser turret in the wreckage of " +
                    "some unidentifiable human craft crashed near what remains of the " +
                    "space port. ";
        }
        // canEquip is asked before give, so the sentence reflects the ship as it stood when the
        // turret was found; a result not listed here appends nothing.
        switch (myShip().canEquip(turret)) {
            case CAN_EQUIP:
                parent.foundMsg += "You arm the " + shipName() + " with it.";
                break;
            case NO_ENGINEER:
                parent.foundMsg += "You load the weapon into the cargo hold of the " +
                        shipName() + " since there is no engineer to install it.";
                break;
            case NO_FREE_WEAPON_SLOTS:
                parent.foundMsg += "You load the weapon into the cargo hold of the " +
                        shipName() + " since it's already fully armed.";
        }
        parent.foundImg = "Laser Turret";
        myShip().give(turret);
    }
}
