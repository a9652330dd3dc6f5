/*
 * Builds the pilot's advice. For each of our ships, it compares that ship's speed and agility with
 * every enemy ship type in the enemy Report. Each pair of our ship and an enemy type yields one
 * sentence, which may carry a tactical hint above set PILOT skill levels. The own-side Report is
 * then used to list our nearly disabled ships. The lines are joined, quoted and posted to the
 * GUICommander as a Question.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.gui.combat.GUICommander;

import java.util.ArrayList;
import java.util.Map;

public class DefaultPilotConsultation extends DefaultConsultation {

    public DefaultPilotConsultation(CrewMember specialist) {
        super(specialist);
    }

    @Override
    public void run(Combat c) {
        GUICommander gc = GUICommander.find(c);

        Side enemySide = null;
        for (Side s : c.getSides()) {
            if (s != gc.mySide)
                enemySide = s;
        }
        if (enemySide == null)
            return;

        Report them = getReport(enemySide, c);
        // The own-side report is used only for the nearly-disabled list at the end.
        Report us = getReport(gc.mySide, c);

        ArrayList<String> msg = new ArrayList<String>();

        for (CombatShip s : gc.myShips) {
            int mySpeed = s.get(ShipStat.SPEED);
            int myAgility = s.get(ShipStat.AGILITY);
            String myName = s.get(ShipStat.NAME);
            // A ship with speed 0 gets only the offline notice and no comparisons.
            if (mySpeed == 0) {
                msg.add("The engines of the " + myName + " are currently offline.");
                continue;
            }

            for (Map.Entry<String, ShipTypeReport> e : them.shipReps.entrySet()) {
                ShipTypeReport r = e.getValue();
                boolean multiple = r.quantity > 1;
                String theirName = multiple ? r.plural : e.getKey();

                // The verb follows quantity, so "The X is" becomes "The Xs are" when the type has
                // several ships.
                String m = "The " + theirName + (multiple ? " are" : " is");
                if (r.speed > mySpeed) {
                    // Speed gaps use a margin of 5. Enemy speed 12 against our 6 is "much faster"
                    // because 12 - 5 = 7 > 6, while 11 against 6 is just "faster".
                    if (r.speed - 5 > mySpeed)
                        m += " much faster than our " + myName;
                    else
                        m += " faster than our " + myName;
                    // Agility gaps use a margin of 1. Agility 4 against 2 is "much more agile",
                    // and 3 against 2 is "a bit more agile".
                    if (r.agility > myAgility)
                        if (r.agility - 1 > myAgility)
                            m += ", and much more agile too.";
                        else
                            m += ", and a bit more agile too.";
                    else if (r.agility < myAgility)
                        if (r.agility + 1 < myAgility)
                            m += " but much more sluggish.";
                        else
                            m += " but a bit less manoeuvrable.";
                    else
                        m += ".";
                } else if (r.speed < mySpeed) {
                    // Phrases here are appended in order and closed by the shared " than the ..."
                    // ending, for example "far slower and a bit less agile than the X."
                    if (r.speed + 5 < mySpeed)
                        m += " far slower";
                    else
                        m += " slower";
                    if (r.agility > myAgility)
                        if (r.agility - 1 > myAgility)
                            m += " but much more manoeuvrable";
                        else
                            m += " but a bit more agile";
                    else if (r.agility < myAgility)
                        if (r.agility + 1 < myAgility)
                            m += " and much more sluggish";
                        else
                            m += " and a bit less agile";
                    m += " than the " + myName + ".";
                } else if  (r.agility > myAgility) {
                    if (r.agility - 1 > myAgility)
                        m += " much more manoeuvrable";
                    else
                        m += " a bit more manoeuvrable";
                    m += " than the " + myName + ".";
                } else if  (r.agility < myAgility) {
                    if (r.agility + 1 < myAgility)
                        m += " much more sluggish";
                    else
                        m += " a bit less agile";
                    m += " than the " + myName + ".";
                } else {
                    m += " evenly matched with the " + myName + " in terms of speed " +
                    "and manoeuverability.";
                }
                // Hints are appended to the same sentence, whatever speed branch ran. Higher enemy
                // agility needs skill above 25, and lower enemy agility needs skill above 15.
                if (r.agility > myAgility && specialist.getSkillLevel(Skill.PILOT) > 25)
                    m += " If we make sure to keep them moving about, we can " +
                         "better predict their movements than if we let them use all their engine power " +
                         "for evasive manoeuvres.";
                if (r.agility < myAgility && specialist.getSkillLevel(Skill.PILOT) > 15)
                    m += " So they may find it hard to hit us if we concentrate on evasive manoeuvres.";
                msg.add(m);
            }
        }
        // Same listing as the gunner's, but over our own ships and with "our" wording.
        String m = "Unfortunately, ";
        int total = 0;
        for (Map.Entry<String, ShipTypeReport> e : us.shipReps.entrySet()) {
            ShipTypeReport r = e.getValue();
            boolean multiple = r.quantity > 1;
            String ourName = multiple ? r.plural : e.getKey();
            if (r.nearDeads > 0) {
                if (total > 0)
                    m += ", ";
                total += r.nearDeads;
                if (r.nearDeads == 1) {
                    if (r.quantity == 1)
                        m += "the " + ourName;
                    else
                        m += "one of our " + ourName;
                } else {
                    if (r.quantity == r.nearDeads)
                        m += "the " + ourName;
                    else
                        m += Encounter.number(r.nearDeads) + " of our " + ourName;
                }
            }
        }
        if (total > 0) {
            if (total == 1)
                m += " is not going to survive many more hits.";
            else
                m += " are nearly out of action.";
            msg.add(m);
        }

        StringBuilder sb = new StringBuilder();
        // Every sentence gets a newline after it. The substring below drops the final newline so
        // that the closing quote follows the last sentence.
        sb.append(specialist.getFormalName() + " delivers an analysis:\n\"");
        for (String s : msg) {
            sb.append(s);
            sb.append("\n");
        }
        gc.askQuestion(new Question(sb.substring(0, sb.length()-1) + "\""));
    }

}
