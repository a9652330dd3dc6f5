/*
 * Drives each pilot of a seeded new game's ship to negative morale and checks that the pilot skill
 * in use falls below its base level.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrewMemberTest {

    @Test
    public void lowMoraleLowersSkillBelowItsBaseLevel() throws Exception {
        Universe u = EncounterDriver.newGame(3L);
        for (CrewMember cm : u.myShip().findCrewMembersWithSkill(Skill.PILOT)) {
            cm.changeMorale(-100, "Test");
            assertTrue(cm.getMorale() < 0);
            assertTrue(cm.getSkillLevel(Skill.PILOT) < cm.getBaseSkillLevel(Skill.PILOT));
        }
    }
}
