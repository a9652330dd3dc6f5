/*
 * Ruins sub-encounter in which the player finds a plasma laser, spends two days, and learns
 * whether it can be installed. The message always opens with the find; canEquip then picks an
 * appended sentence, each beginning with a space, and the laser is given to the ship whatever the
 * outcome.
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class PlasmaLaser extends SubEncounter<Ruins> {
    public PlasmaLaser(Universe u, Ruins parent, SubEncounterManager<Ruins> manager) {
        super(u, "Ruins", 200, parent, manager);
    }

    @Override
    public void r() throws InterruptedException {
        goodness(200);
        parent.foundMsg = "You find a gigantic plasma laser deep within the " +
                "storage halls of an old shipyard.";
        // The two days are spent before the equip check, so they pass whichever branch follows.
        spendDays(2);
        Equipment pLaser = Cargos.getPlasmaLaser();
        switch (myShip().canEquip(pLaser)) {
            case CAN_EQUIP:
                parent.foundMsg += " After several hours of work, you succeed in " +
                        "grafting the ancient weapon to your ship's systems.";
                break;
            case NO_ENGINEER:
                parent.foundMsg += " You manage to transport the laser into " +
                        "the ship's hold, but without an engineer, you can't install " +
                        "it.";
                break;
            case NO_FREE_WEAPON_SLOTS:
                // This branch uses eng without a null check, so it relies on
                // findCrewMemberWithSkill returning a crew member whenever canEquip reports full
                // weapon slots rather than NO_ENGINEER; that engineer is highlighted and named as
                // the one offering to swap a weapon.
                CrewMember eng = myShip().findCrewMemberWithSkill(Skill.ENGINEER, true);
                myShip().highlightCrew(eng);
                parent.foundMsg += " You manage to transport the laser into " +
                        "the ship's hold, and " + eng.getFormalName() +
                        " assures you it would be possible to " +
                        "replace one of the currently installed weapons with " +
                        "the laser, given a few hours of work.";
        }
        myShip().give(pLaser);
        parent.foundImg = "Plasma Laser";
    }
}
