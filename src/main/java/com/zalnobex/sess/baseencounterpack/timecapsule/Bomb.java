/*
 * Decides what happens when a capsule that turns out to be a bomb is opened. canRun writes the
 * warning that the parent TimeCapsule shows when an archeologist examines it. r then kills the
 * crew member found by the engineer-skill lookup and lowers morale and respect. It may also cut
 * the ship's hull, and the result of the hull calculation picks which of the two closing messages
 * is shown.
 */
package com.zalnobex.sess.baseencounterpack.timecapsule;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class Bomb extends SubEncounter<TimeCapsule> {
    public Bomb(Universe u, TimeCapsule parent, SubEncounterManager<TimeCapsule> manager) {
        super(u, "Bomb", -200, parent, manager);
    }

    @Override
    public boolean canRun() {
        // This text is shown to the player before they choose whether to open the capsule, so this
        // outcome is the one that warns against opening.
        parent.comment = "These are warning messages, and some kind of instructions. I really wouldn't open this without knowing what's in it.";
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        goodness(-200);
        play("Explosion");
        CrewMember victim = myShip().findCrewMemberWithSkill(Skill.ENGINEER, true);

        // Removes the victim by name through the same take call that TimeCapsule uses to remove
        // cargo.
        myShip().take(victim.getName());

        jingle("death");

        deathMoraleChange(victim, -6);
        changeCrewRespect(-5, "your carelessness with the capsule you found");

        CombatShip cs = myShip().getDirtyCombatShip();
        int maxStruct = cs.get(ShipStat.MAX_STRUCTURE);
        int struct = cs.get(ShipStat.STRUCTURE_LEFT);
        // damage at most a third of the hull, never dropping below half plus two
        int dmg = Math.min(maxStruct/3, struct - (maxStruct/2) - 2);

        // With maxStruct 30 and struct 30, dmg = min(10, 13) = 10, which leaves 20. With struct
        // 16, dmg = min(10, -1) = -1, so the hull is left alone and the message mentions injuries
        // instead.
        if (dmg > 0) {
            cs.set(ShipStat.STRUCTURE_LEFT, struct - dmg);
            myShip().broadcastStateChanged();

            myShip().broadcastStateChanged(true);

            message("You decide to open the capsule despite not knowing its contents. After some time " +
                    "trying to open it by pulling on both ends, you succeed in rotating one half against " +
                    "the other. You are rewarded by a click, followed by an explosion that ends up killing " +
                    victim.getFormalName() + " and nearly tears " +
                    "a hole into the hull.");
        } else {
            message("You decide to open the capsule despite not knowing its contents. After some time " +
                    "trying to open it by pulling on both ends, you succeed in rotating one half against " +
                    "the other. You are rewarded by a click, followed by an explosion that ends up killing " +
                    victim.getFormalName() + " and injuring you and two " +
                    "others.");
        }
    }
}
