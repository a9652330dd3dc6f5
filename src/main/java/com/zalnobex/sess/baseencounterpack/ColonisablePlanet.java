/*
 * A planet encounter offering a colony site. preRun() picks a sensors crew member, whom hint()
 * uses to describe the planet before landing. The first landing grants all the rewards and
 * promises fuel via a delayed HQ message. Once hasLanded is set, a later landing only spends three
 * days and shows a short message. In every branch the chosen crew are highlighted while the
 * message is shown and cleared afterwards.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

import java.util.List;

public class ColonisablePlanet extends LifePlanet {

    /**
     * Set in preRun(). It stays null when no suitable crew member exists, and hint() then returns
     * an empty string.
     */
    private CrewMember sens;

    public ColonisablePlanet(Universe u) {
        super(u, "Possible Colony Site", 200);
    }

    public void landing(List<CrewMember> awayTeam) throws InterruptedException {
        // Repeat visits give no rewards, so exploring again cannot farm score, respect or fuel.
        if (hasLanded) {
            spendDays(3);
            String msg;
            // A lone explorer gets a personalised message using their own pronoun, while a team
            // gets a generic one.
            if (awayTeam.size() == 1) {
                CrewMember cm = awayTeam.get(0);
                myShip().highlightCrew(cm);
                msg = "You send out "
                     + cm.getFormalName()+" to explore the planet some more. "
                     + They(cm) + " spend some time analysing the local plant-life and identify "
                     + "various promising crops.";

            } else {
                msg = "You send the team to explore the planet some more. They spend some "
                    + "time analysing the local plant-life and identify various promising "
                    + "crops.";
            }
            message(msg);
            myShip().clearHighlightCrew();
            return;
        }

        // The rewards are applied before any message is shown.
        goodness(100);
        changeCrewHappiness(4, "the beautiful planet you found in the "+starName()+" system");
        fleet().changeRespect(1, "found a possible colony site in the "+starName()+" system");
        changeScore("Space exploration", 9);

        String msg;
        if (awayTeam.size() == 1) {
            CrewMember cm = awayTeam.get(0);
            myShip().highlightCrew(cm);
            msg = "You have the "+shipName()+" land in the planet's temperate zone "
                + "and send "+cm.getFormalName()+" to explore.\n"
                + "A few days later, "+they(cm)+" presents "+their(cm)+" findings: ";
        } else {
            // The most skilled biologist presents the findings when present; otherwise a random
            // team member does. When bio exists, cm is bio, so the same crew member is highlighted
            // twice.
            CrewMember bio = CrewMember.findMostSkilled(awayTeam, Skill.BIOLOGIST);
            CrewMember cm = bio == null ? rnd(awayTeam) : bio;
            String ledBy = bio == null ? "" : ", led by " + bio.getFormalName();

            if (bio != null) myShip().highlightCrew(bio);
            myShip().highlightCrew(cm);
            msg = "You have the "+shipName()+" land in the planet's temperate zone and "
                + "send the away team to explore" + ledBy + ".\n"
                + "After a few days of taking measurements, "+cm.getFormalName()+" presents "
                + "their findings: ";
        }
        msg += "the planet is an ideal candidate for human colonisation. The climate is "
             + "pleasant, the local wildlife is not too dangerous, the biochemistry is "
             + "safe for humans - some of the plants are even edible.";
        // Five days pass before the findings are reported, which matches the "few days" in the
        // text.
        spendDays(5);
        message(msg);
        myShip().clearHighlightCrew();

        // The 100 passed here matches the 100 litres promised in the text.
        hqMessage("You send the collected data to Admiral Stajano, who congratulates "
                + "you on your find. He has convinced the fleet to grant you another "
                + "100 litres of antimatter fuel, to be transferred "
                + "to your ship the next time you're at Fleet HQ.",
                100);
    }

    public String image() {
        return "LifePlanet 1";
    }

    public String hint() {
        if (sens == null) return "";
        // The highlight is set here and is not cleared in this method.
        myShip().highlightCrew(sens);
        return sens.getFormalName()+" reports that its gravity and atmospheric "
             + "composition are very earthlike.\n";
    }

    public String returnHint() {
        return "";
    }

    public String returnHintLanded() {
        return "";
    }

    public boolean oneOnly() {
        return false;
    }

    @Override
    public boolean preRun() {
        // Runs before the encounter. Returning true lets it proceed whether or not a sensors crew
        // member was found.
        sens = myShip().findSuitableCrewMember(Skill.SENSORS, -40, null);
        return true;
    }
}
