/*
 * Runs a revisitable event at a gold-tunnel planet where the player may send away teams again and
 * again to cut gold into cargo, each time at greater risk. The first visit grants gold, score,
 * fleet respect and goodness and offers to mine. Later visits only offer mining. Both paths give
 * no mining choice when awayTeamPossible returns false. Each mining round picks or reuses a team,
 * builds a success value from skills, team size and past hauls, lets a skilled leader warn the
 * player, then rolls an outcome through sCurve. The fields firstTime, bucketsRetrieved and victims
 * persist between calls and shape every later round and visit.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Outcome;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

import java.util.ArrayList;
import java.util.List;

public class GoldenTunnels extends Encounter {

    public GoldenTunnels(Universe u) {
        super(u, "Golden Tunnels", 100);
    }

    /**
     * True until the first run of r(). That run clears it at once, so the one-time rewards and
     * first-visit text happen only once per instance.
     */
    private boolean firstTime = true;
    /**
     * Counts successful hauls across all visits. Each one subtracts a diff-chosen amount from
     * every later success value, so the tunnels get harder the more gold has been taken.
     */
    private int bucketsRetrieved = 0;
    /**
     * Crew members killed in the tunnels, in order of death. A non-empty list raises the morale
     * hurdle for new teams and adds a line about crew unease on return visits.
     */
    private ArrayList<CrewMember> victims = new ArrayList<CrewMember>();

    /**
     * The variable s holds the player's latest answer, and its value decides whether the mining
     * loop starts and whether it keeps going.
     */
    @Override public void r() throws InterruptedException {

        // Evaluated once per call, before anyone can die in this run, so the option lists below
        // reflect the crew as it was on arrival.
        boolean canGatherGold = awayTeamPossible();
        String s;
        if (firstTime) {
            // Cleared before anything else, so any later exit from this branch still counts the
            // first visit as done.
            firstTime = false;
            stay();
            kill();
            myShip().give(Cargos.getGold());
            changeScore("Space exploration", 10);
            fleet().changeRespect(4, "found the Golden Tunnels of Z'zzh'zht");
            goodness(50);
            spendDays(5);
            play("Diamond");
            // Looked up even when no team is possible, but only used in the gather branch. If it
            // is null, the engineer's warning dialogue is left out.
            CrewMember eng = myShip().findCrewMemberWithSkill(Skill.ENGINEER, false);
            String msg = "You have found the Golden Tunnels of Z'zzh'zht! You spend days wandering through the huge underground structure, picking up fragments of gold leaf that have fallen off the walls.";
            if (canGatherGold) {
                msg += "\nHaving explored the bigger tunnels, you are tempted to spend another few days scraping gold off the walls.";
                if (eng != null) {
                    myShip().highlightCrew(eng);
                    msg += " You discuss this option with " + eng.getFormalName() + ", your " +
                            "head of engineering.\n" +
                            "\"We can most likely get some more gold out of these tunnels with using " +
                            "plasma cutters,\" "+they(eng)+" replies.\n" +
                            "\"It might get dangerous, though.\"";
                }
            } else {
                msg += "Unfortunately you lack the manpower to extract any more space gold from the tunnels.";
            }
            // The gather option is offered only when a team is possible. Otherwise Leave is the
            // only answer.
            s = interact(msg, "Gold Tunnels", canGatherGold ?  new String[]{"Leave", "Gather more gold"} : new String[]{"Leave"});
        } else {
            if (canGatherGold) {
                // On a return visit the question is asked only if a team can be sent.
                s = interact("The "+shipName()+" has entered an orbit around "+starName()+" II, home "+
                        "of the Golden Tunnels of Z'zzh'zht. "+(victims.size() > 0 ? "You can sense your crew are not entirely happy with returning to such a dangerous place. " : "")+
                        "Do you want to land the "+shipName()+" "+
                        "and spend some time gathering gold in the tunnels?", new String[]{"No", "Yes"});
            } else {
                message("The "+shipName()+" has entered an orbit around "+starName()+" II, home "+
                        "of the Golden Tunnels of Z'zzh'zht. Unfortunately you lack the manpower to "+
                        "extract any more space gold from the tunnels.");
                // Forced to Leave so the check below ends the call with no further prompt.
                s = "Leave";
            }
        }

        // Leaving or not going?
        myShip().clearHighlightCrew();
        // Runs on every path, including the Leave exit just after it, so whatever it applies
        // happens even when the player leaves at once.
        myShip().commitAddonChanges();
        // Only the exact answer Leave exits here. A No on a return visit falls through and simply
        // fails the loop condition below.
        if (s.equals("Leave")) return;

        // Null means a team must be chosen at the top of the next round. It is reset to null after
        // a death so a fresh team is picked then.
        List<CrewMember> cms = null;
        // startsWith("Yes") admits "Yes", "Yes, with the same team" and "Yes, but send a different
        // team", and "Gather more gold" is the first-visit entry. Any other answer, such as No,
        // ends the loop.
        while(s.startsWith("Yes") || s.equals("Gather more gold")) {
            myShip().clearHighlightCrew();

            // Reusing the team after "Yes, with the same team" skips both the selection and the
            // morale check.
            if (cms == null || s.equals("Yes, but send a different team")) {
                cms = chooseAwayTeam("Who do you want to send out to scrape more space gold from the walls? Operating plasma cutters in a vacuum calls for engineering and spacewalking skills, or close supervision by someone skilled.", true);
                // True only when nobody in the team has either skill at all. One member with
                // either skill at any level avoids the penalty.
                boolean noSkill = bestLevel(Skill.ENGINEER, cms) == 0 && bestLevel(Skill.SPACEWALK, cms) == 0;
                // The hurdle starts at -15 and each aggravating factor raises it. For example, one
                // earlier death (+12) plus no skill (+6) gives 3, and two or more deaths with no
                // skill give 9.
                int moraleNeeded = -15;
                String reason = ", given how dangerous cutting space gold can be";
                reason += noSkill ? "," : " and";
                if (victims.size() > 0) {
                    if (victims.size() == 1) {
                        reason += " the death of "+victims.get(0).getFormalName();
                        moraleNeeded += 12;
                    } else {
                        reason += " the deaths of " + list(victims);
                        moraleNeeded += 18;
                    }
                }
                if (noSkill) {
                    reason += ", and that no one in the mining crew has any skill at operating plasma cutters in a vacuum";
                    moraleNeeded += 6;
                }
                // Receives the chosen team with the threshold and reason text, and its result
                // replaces the team. The result may be smaller than the choice, or empty.
                cms = moraleCheck(cms, moraleNeeded, "extract space gold from the tunnels", reason);
            }
            // Empty when nobody was chosen or the check removed everyone. The event then ends
            // without spending any days.
            if (cms.size() == 0) {
                message("You decide against sending your crew to find more space gold.");
                return;
            }
            // nextInt(8) yields 0 to 7, so each round costs 3 to 10 days, charged before the
            // outcome is known.
            spendDays(3+getRandom().nextInt(8));

            // Missing engineering or spacewalking skill counts as a penalty
            int engLvl = bestLevel(Skill.ENGINEER, cms);
            int spaceLvl = bestLevel(Skill.SPACEWALK, cms);
            int skillLevel = 0;
            // A missing skill counts as -10 rather than 0, so a team lacking both starts at -20.
            // For example, engineering 3 and no spacewalking gives 3 - 10 = -7.
            skillLevel += engLvl == 0 ? -10 : engLvl;
            skillLevel += spaceLvl == 0 ? -10 : spaceLvl;

            int successCV = 0;
            // Having already been there reduces the chances
            successCV -= bucketsRetrieved * diff(8, 11, 18, 15);

            successCV += skillLevel;

            // Only 1 person reduces the chances
            successCV -= cms.size() == 1 ? 8 : 0;
            // Worked example: with skillLevel -7, a lone member (-8), one earlier bucket where
            // diff gives 11 (-11), and 10 from this diff, successCV is -7 - 8 - 11 + 10 = -16.
            successCV += diff(20, 10, 0, 5);

            // Either lookup may be null, and both may return the same member, which the ledBy
            // cases below tell apart.
            CrewMember engineer = CrewMember.findMostSkilled(cms, Skill.ENGINEER);
            CrewMember spacewalker = CrewMember.findMostSkilled(cms, Skill.SPACEWALK);
            if (engineer != null) myShip().highlightCrew(engineer);
            if (spacewalker != null) myShip().highlightCrew(spacewalker);
            // Text inserted after "The team" in the group message. It stays empty when the team
            // has one member. With two distinct specialists in a team of exactly two, it names
            // both without "led by", since nobody else is being led.
            String ledBy = "";
            if (engineer != null) {
                if (spacewalker != null) {
                    if (engineer == spacewalker) {
                        if (cms.size() != 1) {
                            ledBy = ", led by " + engineer.getFormalName() + ",";
                        }
                    } else if (cms.size() == 2) {
                        ledBy = ", " + engineer.getFormalName() + " and " + spacewalker.getFormalName() + ",";
                    } else {
                        ledBy = ", led by " + engineer.getFormalName() + " and " + spacewalker.getFormalName() + ",";
                    }
                } else {
                    if (cms.size() != 1) {
                        ledBy = ", led by " + engineer.getFormalName() + ",";
                    }
                }
            } else if (spacewalker != null) {
                ledBy = ", led by " + spacewalker.getFormalName() + ",";
            }
            // The engineer is preferred as spokesperson. Leader is null only when both lookups
            // returned null, and then no warning is given and the round goes straight to the roll.
            CrewMember leader = engineer != null ? engineer : spacewalker;

            // Time for checks
            if (leader != null) {
                String msg = "";
                // Warnings appear only when successCV is below 30 and there is a leader. At 30 or
                // more the round proceeds without asking.
                if (successCV < 30) {
                    // Below -30 the leader calls the job near-suicidal. From -30 up to 29 the
                    // warning is milder.
                    if (successCV < -30) {
                        if (cms.size() == 1) {
                            msg = "\"I really don't think I can safely get any more gold out of these tunnels,\" " +
                                    leader.getFormalName() + " says.\n" +
                                    "\". Using a " +
                                    "plasma cutter in there now is frankly suicidal. " + Sir() + ".\"";
                        } else {
                            msg = "While the team is suiting up, " + leader.getFormalName() + " " +
                                    "waves you over.\n" +
                                    "\"I've been studying our maps,\" " + they(leader) + " says. \"All of " +
                                    "the gold in the big tunnels is gone. We're going to have to crawl " +
                                    "into crevices and side tunnels. With the equipment and skill at our " +
                                    "disposal, operating a plasma cutter in there will be incredibly " +
                                    "dangerous.\"";
                        }
                    } else {
                        msg = leader.getFormalName() + " surveys the maps you have made of " +
                                "the tunnels and frowns:\n" +
                                "\"I'm not sure this is going to be safe, " + Sir() + ". We've " +
                                "removed all the gold we can easily reach.";
                        if (cms.size() == 1) {
                            msg += " I will have to use a levitation harness or ropes to brace myself while operating the cutter. One mistake could rip open my suit.";
                        } else {
                            msg += " We're going to have to work practically upside-down, and one slip-up could cause a cave-in or a deadly plasma mirror effect. This isn't a mining ship, and our equipment and skills are rather limited.";
                        }
                        // The reassurance is added only for values from -24 up to 29. From -30 to
                        // -25 the quote closes without it.
                        if (successCV > -25) {
                            msg += " We should be fine for another bucket or two, but...\"";
                        } else {
                            msg += "\"";
                        }
                    }
                    msg += "\nAre you sure you want to look for more gold?";

                    s = interact(msg, "Gold Tunnels", new String[]{"Don't look for more gold", "Look for more gold"});
                    // Declining here ends the whole event, not just this round.
                    if (s.startsWith("Don't")) return;

                    // Pressing on past the strongest warning costs crew respect before the roll is
                    // even made.
                    if (successCV < -30) {
                        changeCrewRespect(-3, "your greed for space gold");
                    }
                }
            }

            // The grade comes from where successCV sits between -30 and 30, and its success flag
            // picks the branch below.
            Outcome outcome = sCurve(-30, successCV, 30);
            if (engineer != null) myShip().highlightCrew(engineer);
            if (spacewalker != null) myShip().highlightCrew(spacewalker);
            // First member of the team, used as the subject of the text only when the team has one
            // member.
            CrewMember cm = cms.get(0);
            String msg;
            if (cms.size() == 1) {
                if (leader == null) {
                    msg = cm.getFormalName() + " dons " + their(cm) + " spacesuit, momentarily " +
                            "struggles to heft " + their(cm) + " plasma cutter, then stumbles off into " +
                            "the tunnels to look for gold. ";
                } else {
                    msg = cm.getFormalName() + " heads off into the tunnels with a plasma cutter " +
                            "and begins removing space gold from the walls. ";
                }
            } else {
                if (leader == null) {
                    msg = "The team struggle into their spacesuits and familiarise themselves with their equipment, then head out into the tunnels to look for gold. ";
                } else {
                    msg = "The team" + ledBy + " head off into the tunnels and begin extracting " +
                            "gold from its walls. ";
                }
            }

            if (outcome.success) {
                // Every success adds a bucket, raising the penalty for all later rounds and
                // visits.
                bucketsRetrieved++;
                goodness(40);
                myShip().give(Cargos.getGold());
                switch (outcome) {
                    case SUCCESS:
                        if (cms.size() == 1) {
                            msg += "Several days later, " + they(cm) + " returns along with a " +
                                    "bucket of space gold scrapings.\n" +
                                    "\"" + rnd("I nearly ripped my suit open at one point", "There was a minor cave-in, but I got out just in time", "My plasma cutter malfunctioned on me, but I managed to shut it off before anything happened") + ",\" " + they(cm) + " reports. " + They(cm) + " looks " +
                                    "very tired.";
                        } else {
                            msg += "After a few days of work, they return, bearing a bucket of space gold.\n" +
                                    "They look exhausted and report a number of minor accidents caused by the difficult working conditions.";
                            // Only a group with a leader at a fairly low success value gets this
                            // extra foreboding line.
                            if (successCV < -15 && leader != null) {
                                msg += "\n\"I think it's only a matter of time before something goes badly wrong,\" " + leader.getFormalName() + " opines.";
                            }
                        }
                        break;
                    case SUCCESS_LIKELY:
                        if (cms.size() == 1) {
                            msg += rnd("Several days later, " + they(cm) + " returns along with a bucket of " +
                                    "space gold scrapings.",
                                    "After a few days of work, " + they(cm) + " has filled a bucket " +
                                            "with space gold.",
                                    cm.getFormalName()+" quickly manages to fill "+their(cm)+" bucket and returns to the "+shipName()+".");
                        } else {
                            msg += rnd("After a few days of work, they return, bearing a bucket of space gold.",
                                    "They soon return with a bucket of space gold.",
                                    "A few days later, the crew have filled a bucket with space gold.");
                        }
                        break;
                    case SUCCESS_UNLIKELY:
                        // Even a narrow success costs the team respect over the danger they faced.
                        jingle("near death");
                        changeRespect(cms, -2, "your greed for space gold");
                        if (cms.size() == 1) {
                            msg += " Several days of gruelling work later, " + they(cm) + " returns with a bucket of space gold.\n" +
                                    "When " + they(cm) + " takes off " + their(cm) + " suit, you can " +
                                    "see that " + they(cm) + " is pale, shaking and drenched with " +
                                    "sweat.\n" +
                                    "\"I thought I'd die out there,\" " + they(cm) + " gasps.";
                        } else {
                            msg += " Eventually, the team returns - exhausted, terrified, but bearing a bucket of gold, as requested.";
                            if (leader != null) {
                                msg += "\n\"There were a couple of close calls out there, "+Sir()+",\" " + leader.getFormalName() + " reports. \"There was " + rnd("a cave-in", "a plasma cutter malfunction that nearly sliced me in half") + ".\"";
                            }
                        }
                        break;
                }
                // The answers feed the loop condition. No exits, the same-team answer keeps cms,
                // and the different-team answer forces a new selection.
                s = interact(msg+"\n"+
                                "Do you want to keep looking for gold?",
                        "Gold Tunnels",
                        new String[]{"No", "Yes, with the same team", "Yes, but send a different team"});
            } else {
                // Exactly one member dies, picked uniformly at random, so the leader can be the
                // victim, and the text below handles that.
                CrewMember victim = cms.get(getRandom().nextInt(cms.size()));
                myShip().take(victim.getName());
                // culp scales with how expected the failure was: -3 for FAILURE_UNLIKELY, -6 for
                // FAILURE, -12 for FAILURE_LIKELY. It stays 0 for any other grade.
                int culp = 0;
                switch (outcome) {
                    case FAILURE_UNLIKELY: culp = -3; break;
                    case FAILURE: culp = -6; break;
                    case FAILURE_LIKELY: culp = -12; break;
                }
                jingle("death");
                deathMoraleChange(victim, culp);

                // Recorded so later morale hurdles and the return-visit greeting reflect the
                // death.
                victims.add(victim);
                goodness(-200);
                if (cms.size() == 1) {
                    msg += rnd(
                            "At first, the work proceeds smoothly: " + victim.getFormalName() + " reports that " +
                                    they(victim) + " has found some decorative swirls made of a thick layer of the " +
                                    "gold.\n" +
                                    "But then disaster strikes - ",
                            "The work is difficult, but " + victim.getFormalName() + " appears to be " +
                                    "making progress. But then ",
                            victim.getFormalName() + " soon hits upon a rich deposit of space gold " +
                                    "in a side tunnel and enthusiastically begins stripping it off. Suddenly "
                    );
                    msg += rnd("the plasma cutter's beam causes a section of the wall to combust, killing "+them(victim)+".",
                            "the tunnel walls cave in over "+them(victim)+".",
                            they(victim)+" loses "+their(victim)+" footing and "+"falls to "+their(victim)+" death.")+
                            " You have "+their(victim)+" remains carried back to the "+shipName()+".";
                } else {
                    msg += rnd("Initially, the work proceeds smoothly, but then ",
                            "The work is slow-going at first, but then the team report that they have found a rich deposit of gold " + rnd("in a small crevice", "on a chamber ceiling", "in a side tunnel", "in an easily accessible spot") + ". But then, ",
                            "The work is dogged by equipment malfunctions and minor accidents, but for a while, the team perseveres. Then "
                    );
                    msg += "a " + rnd("plasma cutter accident", "cave-in", "suit malfunction") + " causes the death of " + victim.getFormalName() + ".\n" +
                            "You have " + their(victim) + " remains carried back to the " + shipName() + ".";
                }

                // The failure grade decides the crew's reaction. An unlikely failure even gains
                // respect, while the other two lose it.
                switch (outcome) {
                    case FAILURE_UNLIKELY:
                        changeCrewRespect(2, null);
                        // When the leader died, another engineer offers consolation instead of the
                        // leader taking the blame.
                        if (victim == leader) {
                            CrewMember r = myShip().findCrewMemberWithSkill(Skill.ENGINEER, true);
                            msg += "\nAfter the funeral service, you are approached by " + r.getFormalName() + ":\n" +
                                    "\"" + Sir() + ". I just want to say - we all know this wasn't your " +
                                    "fault. We all misjudged just how dangerous these tunnels can be.\"";
                            break;
                        }
                        // Without a leader nobody takes responsibility, so no further text is
                        // added.
                        if (leader == null) break;
                        leader.changeHappiness(-5, "my failure to keep " + victim.getFirstName() + " safe in those tunnels");
                        msg += "\nAt the debriefing, " + leader.getFormalName() + " takes " +
                                "full responsibility for " + victim.getLastName() + "'s death.\n" +
                                "\"" + They(victim) + " was under my supervision. It shouldn't have " +
                                "happened.\"";
                        break;
                    case FAILURE:
                        changeCrewRespect(-2, "your greed for space gold");
                        // The same fallback applies whether nobody gave a warning or the one who
                        // warned is dead.
                        if (leader == null || victim == leader) {
                            msg += "\nYou notice more than a few angry glances at the debriefing and subsequent funeral service.";
                            break;
                        }
                        msg += "\n\"I did tell you it was dangerous, "+Sir()+",\" "+leader.getFormalName()+" reminds you after the funeral service.";
                        break;
                    case FAILURE_LIKELY:
                        changeCrewRespect(-10, "your greed for space gold");
                        if (leader == null || victim == leader) {
                            // Starts from randomCrew(captain()), then switches to any non-captain
                            // with strictly lower morale. The unhappiest crew member confronts the
                            // captain, and ties keep the current pick.
                            CrewMember ang = randomCrew(captain());
                            for(CrewMember c : crew()) {
                                if (c == captain()) continue;
                                if (c.getMorale() < ang.getMorale()) ang = c;
                            }
                            myShip().highlightCrew(ang);
                            msg += "\nAfter a hectic funeral service, you are confronted by a group of crew members. " +
                                    ang.getFormalName() + " corners " +
                                    "you and shouts:\n" +
                                    "\"You knew how dangerous those tunnels are, " + captain().getLastName() + ", but that didn't stop you from sending " +
                                    "out " + victim.getFirstName() + " to die there"+(cms.size() == 1 ? " alone" : "")+". Why are you so obsessed with " +
                                    "space gold? Do you think you get it to keep it when we get home? Or " +
                                    "do you just care so little about your crew?\"\n" +
                                    "You duck away to hide in your quarters until the crew has calmed " +
                                    "down a bit.";
                            break;
                        }
                        msg += "\n"+leader.getLastName()+" does not pull any punches at " +
                                "the debriefing:\n" +
                                "\"I told you it was suicide to keep looking for gold!\"\n"+
                                "An angry murmur arises from the other crew members present, and you "+
                                "apologise profusely, then quickly wrap up the meeting.";
                        break;
                }
                // Yes starts a new round with a freshly chosen team, and No ends the event.
                s = interact(msg+"\n"+
                                "Do you want to keep looking for gold anyway?",
                        "Gold Tunnels",
                        new String[]{"No", "Yes"});
                // The old team includes the dead member, so it must not be reused.
                cms = null;
            }

            // Each round ends by committing and clearing highlights, so the next round starts with
            // no crew highlighted.
            myShip().commitAddonChanges();
            myShip().clearHighlightCrew();
        }
    }
}
