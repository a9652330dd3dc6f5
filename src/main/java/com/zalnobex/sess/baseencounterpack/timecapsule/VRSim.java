/*
 * Outcome for a VR simulation cartridge, the highest-valued of the capsule contents. canRun marks
 * the capsule as safe. r plays a jingle, applies a goodness of 200 and gives a cartridge flagged
 * as interesting to fleet HQ. It then raises crew happiness by 18 and names a crew member with
 * computer skills in the closing message.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class VRSim extends SubEncounter<TimeCapsule> {
    public VRSim(Universe u, TimeCapsule parent, SubEncounterManager<TimeCapsule> manager) {
        super(u, "VRSim", 200, parent, manager);
    }

    @Override
    public boolean canRun() {
        parent.comment = "I think it's some kind of time capsule. It should be safe enough to open.";
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        jingle("ghost");
        kill();
        goodness(200);
        Cargo vrt = new Cargo("Ancient VR tape", 9, "Beautiful virtual reality simulation of old Earth landscapes");
        // Sets the same flag that AbstractCargoBuilder.interesting sets through fill.
        vrt.setInterestsFleetHQ(true);
        myShip().give(vrt);

        changeCrewHappiness(18, "the beautiful old Earth VR simulation you found");
        // The crew member found here supplies the formal name in the message.
        CrewMember comp = myShip().findCrewMemberWithSkill(Skill.COMPUTERS, true);

        message("You decide to open the capsule despite not knowing its contents. Inside " +
                "is a virtual reality cartridge containing an incredibly detailed simulation " +
                "of old Earth landscapes, circa 2070.\n"+
                comp.getFormalName() + " manages to integrate the simulation into the ship's " +
                "computer system, and the entire crew spend hours exploring the lost wonders of " +
                "their home planet.");
    }
}
