/*
 * Gives the ship a laser turret found in wreckage after one day, and picks the message from an
 * equip check. canEquip is called before give, so its answer is taken before the turret is added.
 * The turret is given in every case, and the response only decides which text is shown.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CanEquipResponse;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

public class LaserTurret extends Encounter {
    public LaserTurret(Universe u) {
        super(u);
    }

    @Override
    public void r() throws InterruptedException {
        kill();
        spendDays(1);
        Equipment turret = Cargos.getLaserTurret();
        CanEquipResponse cer = myShip().canEquip(turret);
        myShip().give(turret);
        switch (cer) {
            case CAN_EQUIP:
                message (
                        "In the wreckage of some unidentifiable human craft you find an unscathed laser turret."+
                                " You arm the "+shipName()+" with it.",
                        "Laser Turret"
                        );
                break;
            case NO_ENGINEER:
                message (
                        "In the wreckage of some unidentifiable human craft you find an unscathed laser turret."+
                                " You load the weapon into the cargo hold of the "+shipName()+", since you don't"+
                                " have an engineer to install it for you.",
                        "Laser Turret"
                );
                break;
            case NO_FREE_WEAPON_SLOTS:
                // This case names an engineer in the text, found by a skill lookup on the crew.
                CrewMember eng = myShip().findCrewMemberWithSkill(Skill.ENGINEER, true);
                message(
                        "In the wreckage of some unidentifiable human craft you find an unscathed laser turret. "+
                                eng.getFormalName()+" assures you that it could be "+
                                "swapped in for one of the weapons already installed on the "+shipName()+".",
                        "Laser Turret"
                );
                break;
            // Any other response still leaves the turret on the ship but shows no message.
            default:
                break;
        }
    }
}
