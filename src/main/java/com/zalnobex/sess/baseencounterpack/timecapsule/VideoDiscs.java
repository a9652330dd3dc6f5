/*
 * Outcome for a box of video discs. canRun marks the capsule as safe. r applies a goodness of 30
 * and gives cargo flagged as interesting to fleet HQ. It highlights a crew member with computer
 * skills only while a message naming that crew member is shown, then clears the highlight.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class VideoDiscs extends SubEncounter<TimeCapsule> {
    public VideoDiscs(Universe u, TimeCapsule parent, SubEncounterManager<TimeCapsule> manager) {
        super(u, "VideoDiscs", 30, parent, manager);
    }

    @Override
    public boolean canRun() {
        parent.comment = "I think it's some kind of time capsule. It should be safe enough to open.";
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        goodness(30);
        kill();
        Cargo vd = new Cargo("Set of Ancient Video Discs", 5, 
        		"Video discs containing a complete run of \"Leftist-Atheist Didacticism Hour\"");
        vd.setInterestsFleetHQ(true);
        myShip().give(vd);

        CrewMember cmp = myShip().findCrewMemberWithSkill(Skill.COMPUTERS, true);

        // The highlight stays on only during the message that names this crew member, and is
        // cleared right after it.
        myShip().highlightCrew(cmp);

        message("You decide to open the capsule despite not knowing its contents. Inside " +
                "you find a box of optical data discs. After some tinkering, "+
                cmp.getFormalName() + " declares the contents to be video encoded in the " +
                "ancient QHDTV-MPEG11 language. The video discs turn out to be a complete " +
                "run of \"Leftist-Atheist Didacticism Hour\", a long-forgotten TV programme.");

        myShip().clearHighlightCrew();
    }
}
