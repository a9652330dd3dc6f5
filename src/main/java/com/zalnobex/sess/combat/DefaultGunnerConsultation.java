/*
 * Builds the gunner's combat advice as a list of sentences and then shows them as one quoted
 * speech. It finds the enemy side and takes a Report for each side. The first sentence compares
 * firepower and total hit points. Further sentences cover reload habits, shooting down missiles,
 * relative shot range and enemy ships that are nearly disabled. Several of these appear only above
 * set GUNNER skill levels. The list is joined one sentence per line, prefixed with the speaker's
 * name and pronoun, and posted to the GUICommander as a Question.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.util.Counter;

import java.util.ArrayList;
import java.util.Map;

public class DefaultGunnerConsultation extends DefaultConsultation {

    public DefaultGunnerConsultation(CrewMember specialist) {
        super(specialist);
    }

    @Override
    public void run(Combat c) {
        GUICommander gc = GUICommander.find(c);

        // When there are more than two sides, the enemy is the last side that is not ours.
        Side enemySide = null;
        for (Side s : c.getSides()) {
            if (s != gc.mySide)
                enemySide = s;
        }
        // Without an opposing side, no analysis is produced.
        if (enemySide == null)
            return;

        Report us = getReport(gc.mySide, c);
        Report them = getReport(enemySide, c);

        ArrayList<String> msg = new ArrayList<String>();

        String m = "";
        // A lead needs a 35% margin. For example, 140 against 100 counts as more firepower, and
        // over 250 against 100 counts as heavily outgunning.
        if (us.firepower > them.firepower * 1.35) {
            if (us.firepower > them.firepower * 2.5)
                m = "Well, we heavily outgun them";
            else
                m = "We have more firepower than the enemy";

            // Toughness uses a wider 50% margin on total hit points before disabling.
            if (us.totalHP > them.totalHP * 1.5)
                m += ", and we can take more punishment than them.";
            else if (them.totalHP > us.totalHP * 1.5)
                m += ", but their ship" + (them.numShips == 1 ? "" : "s") + " can take more " +
                     "of a pounding than ours.";
            else
                m += ".";
        } else if (them.firepower > us.firepower * 1.35) {
            if (them.firepower > us.firepower * 2.5)
                m = "Well, they heavily outgun us";
            else
                m = "The enemy has more powerful weapons";

            if (us.totalHP > them.totalHP * 1.5)
                m += ", but our " + (us.numShips == 1 ? "" : "ships' combined ") + "shields " +
                     "and armour are stronger than theirs.";
            else if (them.totalHP > us.totalHP * 1.5)
                m += ", and their " + (them.numShips == 1 ? "" : "ships' combined ") + "shields " +
                     "and armour are stronger than ours.";
            else
                m += ".";
        } else {
            // Reached when neither side's firepower exceeds the other's by 35%.
            m = "We're about equally matched in firepower, I think";

            if (us.totalHP > them.totalHP * 1.5)
                m += ", but our " + (us.numShips == 1 ? "" : "ships' combined ") + "shields " +
                     "and armour are stronger than theirs.";
            else if (them.totalHP > us.totalHP * 1.5)
                m += ", but their " + (them.numShips == 1 ? "" : "ships' combined ") + "shields " +
                     "and armour are stronger than ours.";
            else
                m += ".";
        }
        msg.add(m);

        // Remarks on the enemy's reload timing need GUNNER skill above 30.
        if (specialist.getSkillLevel(Skill.GUNNER) > 30) {
            if (them.slowReloaders == HowMany.ALL)
                msg.add((msg.size() == 0 ? "T" : "Also, t") + "heir weapons take time to reload. " +
                         "I suggest we reposition the ship " +
                         "when we know that they're not ready to fire, and concentrate on evasive manoeuvres " +
                         "when they are.");
            if (them.slowReloaders == HowMany.SOME)
                msg.add((msg.size() == 0 ? "S" : "Also, s") + "ome of their weapons take a lot " +
                         "of time to reload. It may be worth " +
                         "only moving the ship while they're reloading, and using evasive manoeuvres when " +
                         "they are.");

        }
        // Remarks on our own reload timing need skill above 20. The sentence opens with "Equally"
        // unless the enemy has no slow reloaders.
        if (specialist.getSkillLevel(Skill.GUNNER) > 20) {
            if (us.slowReloaders == HowMany.ALL)
                msg.add((them.slowReloaders == HowMany.NONE ? "Our " : "Equally, our ") + "weapons " +
                        "take a while to reload. If possible, we should hide while we're not ready to fire.");
            if (us.slowReloaders == HowMany.SOME)
                msg.add((them.slowReloaders == HowMany.NONE ? "Some " : "Equally, some ") + "of our " +
                         "weapons take a while to reload. We may want to hide while we're not ready to fire.");
        }
        // Several beams let us shoot down missiles and fire at the ship in the same turn, but only
        // if the enemy carries any missile launcher.
        if (us.numBeams > 1 && them.missileWeapons)
            msg.add((msg.size() == 0 ? "S" : "In addition, s") + "ince we have multiple beam " +
                    "weapons at our disposal, we can shoot down enemy missiles and shoot at their ship at the same time.");

        // Both sides must have beams, because otherwise avgShotSpeed is null.
        if (us.avgShotSpeed != null && them.avgShotSpeed != null &&
                specialist.getSkillLevel(Skill.GUNNER) > 25) {
            // A higher ShotSpeed ordinal is a slower shot, which loses more odds with distance and
            // so is effective only at closer range.
            if (us.avgShotSpeed.ordinal() < them.avgShotSpeed.ordinal())
                msg.add((msg.size() == 0 ? "T" : "And t") + "heir weapons are more effective " +
                    "at closer ranges than ours. We should keep our " +
                    "distance and shoot at them at maximum effective range.");
            if (them.avgShotSpeed.ordinal() < us.avgShotSpeed.ordinal())
                msg.add((msg.size() == 0 ? "O" : "And o") + "ur weapons require us to be a " +
                    "lot closer to the enemy than they to us. I suggest we fire at them from close " +
                    "range whenever possible.");
        }

        m = "Also, ";
        int total = 0;
        // Builds a single comma-separated sentence covering every enemy type that has nearly
        // disabled ships. total counts ships, not types.
        for (Map.Entry<String, ShipTypeReport> e : them.shipReps.entrySet()) {
            ShipTypeReport r = e.getValue();
            boolean multiple = r.quantity > 1;
            // The plural name is used whenever the type has more than one ship, even if only one
            // of them is nearly disabled.
            String theirName = multiple ? r.plural : e.getKey();
            if (r.nearDeads > 0) {
                if (total > 0)
                    m += ", ";
                total += r.nearDeads;
                // With quantity 3: one nearly disabled ship gives "one of the X", three give "the
                // X", and two give the Encounter.number form.
                if (r.nearDeads == 1) {
                    if (r.quantity == 1)
                        m += "the " + theirName;
                    else
                        m += "one of the " + theirName;
                } else {
                    if (r.quantity == r.nearDeads)
                        m += "the "+ theirName;
                    else
                        m += Encounter.number(r.nearDeads) + " of the " + theirName;
                }
            }
        }
        if (total > 0) {
            // The verb agrees with the total number of ships listed, so two types with one ship
            // each take "have".
            if (total == 1)
                m += " has been nearly disabled.";
            else
                m += " have been nearly disabled.";
            msg.add(m);
        }

        if (msg.size() == 0)
            msg.add("We are about evenly matched in terms of firepower and the properties of our " +
                    "weapons, so I have no specific suggestions to make.");

        StringBuffer sb = new StringBuffer();
        sb.append(specialist.getFormalName());
        sb.append(" delivers ");
        // The pronoun follows gender. Any gender value outside these three cases appends nothing.
        switch(specialist.getGender()) {
        case MALE:
            sb.append("his");
            break;
        case FEMALE:
            sb.append("her");
            break;
        case NEITHER:
            sb.append("ver");
            break;
        }
        sb.append(" analysis of the enemy weapon systems:\n\"");
        // Sentences tagged one or first by Counter are appended bare, and item or last get a
        // newline first. The result is one sentence per line, with no trailing newline before the
        // closing quote.
        Counter q = new Counter(msg);
        for (String s : msg) {
            switch (q.next()) {
            case one:
            case first:
                sb.append(s);
                break;
            case item:
            case last:
                sb.append("\n");
                sb.append(s);
                break;
            }
        }
        sb.append("\"");
        // The finished analysis is shown to the player through the commander's question dialog.
        gc.askQuestion(new Question(sb.toString()));
    }

}
