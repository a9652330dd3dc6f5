/*
 * Runs a repeatable exploration of a ruined city, in which the player sends away teams that may
 * find loot, find nothing, or suffer accidents. The first visit sets baseArcheology, and sometimes
 * adds a one-time recruit guarded by a flag in the shared state. Later visits keep the lowered
 * value. Each trip adds the team's capped archeology skill to baseArcheology, giving a find chance
 * out of 150. A find runs a random FINDS sub-encounter, which writes foundMsg and foundImg back
 * through the public fields, so cms, searcher and ledBy must be set before it runs. The loop
 * repeats while the player's answer starts with "Yes".
 */
package com.zalnobex.sess.baseencounterpack.ruins;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.AnneBast;
import com.zalnobex.sess.baseencounterpack.Zwickenberg;
import com.zalnobex.sess.subencounters.SubEncounterManager;
import com.zalnobex.util.Addons;

import java.util.ArrayList;
import java.util.List;

public class Ruins extends Encounter {
    
    /**
     * Key passed to getRandomSubEncounter on each successful trip to pick the find outcome; its
     * sub-encounters receive this Ruins as their parent.
     */
    public static final SubEncounterManager.Type<Ruins> FINDS = new SubEncounterManager.Type<Ruins>();
    
    public Ruins(Universe u) {
        super(u, "City Ruins", 100);
    }
    
    /**
     * Cleared when the introduction runs, so later visits skip it and keep the current
     * baseArcheology.
     */
    protected boolean firstTime = true;
    /**
     * True only when the recruit joined on this visit; later it raises accidentProportion by 3 for
     * every failed trip.
     */
    protected boolean anneBast;
    /**
     * Starting find bonus, lowered after every trip, by more on a find than on a miss; it can go
     * negative, which makes findChance negative for a weak team.
     */
    protected int baseArcheology;
    /**
     * Counts accidents of any outcome; once nonzero, it changes the modifier and wording of the
     * morale check when a new team is chosen.
     */
    protected int accidentsHappened = 0;
    /**
     * Accidents a doctor survived; together with nearFatalitiesDigested it triggers the crew's
     * objection to resending the same team.
     */
    protected int nearFatalities = 0;
    /**
     * The nearFatalities value at which the crew last objected, so each new near-fatality allows
     * at most one more objection.
     */
    protected int nearFatalitiesDigested = 0;
    /**
     * Crew killed here; any entry suppresses the near-fatality objection and makes the
     * morale-check modifier grow by 8 per death.
     */
    protected ArrayList<CrewMember> deaths = new ArrayList<CrewMember>();
    /**
     * Trips on which findChance was negative, so a find was impossible.
     */
    protected int pointlessTrips = 0;
    
    /**
     * Written by the FINDS sub-encounter during run() and read right after it for the follow-up
     * prompt.
     */
    protected String foundMsg;
    protected String foundImg;
    /**
     * Current away team; null forces a fresh team choice, and it is nulled whenever a member dies.
     */
    protected List<CrewMember> cms;
    /**
     * The sole team member when the team has one person, else null; the find sub-encounters check
     * it to choose solo or team wording.
     */
    protected CrewMember searcher;
    /**
     * Either empty or ", led by <name>," so it can sit inside "The team... sets out" sentences
     * without extra punctuation.
     */
    protected String ledBy;

    @Override
    public void r() throws InterruptedException {
        stay();
        
        if (firstTime) {
            firstTime = false;
            jingle("planetary");
            
            // The flag is shared game state, so the recruit can appear on at most one visit; once
            // it is set, this encounter never offers the recruit again.
            if (getState().containsKey("found Dr Anne Bast")) {
                anneBast = false;
            } else {
                // A 50% chance of meeting the recruit on the first visit, if the flag is not set
                // yet.
                anneBast = getRandom().nextBoolean();
                if (anneBast) {
                    getState().put("found Dr Anne Bast", new Object());
                }
            }
            
            if (anneBast) {
                goodness(100);
                
                spendTime(4);
                
                myShip().give(AnneBast.get(getUniverse()));

                // Each of the four diff values is higher than the matching value in the no-recruit
                // branch (50 vs 40, 42 vs 30, 28 vs 24, 35 vs 27), so finds are likelier here.
                baseArcheology = diff(50, 42, 28, 35);
                
                message("While surveying the " + starName() + " system, you find traces of an old "
                        + "human city on the largest continent of " + starName() + " III. As the "
                        + "" + shipName() + " enters orbit around the planet, you receive a hyperwave "
                        + "transmission from the outskirts of the city. The caller is a young woman "
                        + "called Anne Bast. She explains that she has been selected by the Universitron "
                        + "to examine the ruins of old human settlements in the sector. Since her grant "
                        + "is about to run out, she asks you if she can join your ship. The 'tron would "
                        + "reimburse you and she wouldn't have to wait for a Neman ore freighter to take "
                        + "her home.\n"
                        + "You agree to her request, given that you can't think of a reason not to. You "
                        + "have the " + shipName() + " land next to her camp site. Half an hour later, "
                        + "she and all her things are stored in the ship's guest quarters.\n"
                        + "You then spend a couple of hours going over the detailed maps she made of the "
                        + "city. You identify several sites it would be worth investigating more "
                        + "thoroughly, if the manpower is available.",
                        "Anne Bast");
                
                // Extra scene only when that crew member is already aboard.
                if (myShip().has(Zwickenberg.NAME)) {
                    message("While you're going over the maps in Anne's quarters, the door chimes. Dr Van Zwickenberg is standing outside holding a bottle of Spinozan brandy and three tumblers.\n"
                            + "\"I hear we have a new crew member?\"\n"
                            + "\"Indeed we do,\" you reply. \"Come on in. Let me introduce you to Anne Bast.\"\n"
                            + "Introductions are made, and Zwickenberg puts down the glasses and pours generous measures of brandy. Soon, the conversation turns to common acquaintances back on Earth and the ship's mission. Eventually, Zwickenberg announces that he's tired and the both of you leave - he to sleep off the brandy, you to read the third shift's reports before heading off to bed as well.",
                            "Zwickenberg");
                }
            } else {
                spendTime(5);
                
                message("While surveying the " + starName() + " system, you find traces of an old "
                        + "human city on the largest continent of " + starName() + " III. You land the "
                        + "" + shipName() + " on the outskirts of the wind-swept blasted city, and spend "
                        + "several several days using the ship's sensors to build up a detailed map of the "
                        + "place. You find several sites that look like they could "
                        + "contain some interesting artefacts.");
                
                baseArcheology = diff(40, 30, 24, 27);
            }
        } else {
            message("You go back to the blasted ruins of the human city of " + starName() + " III, "
                    + "where you previously identified several spots that could contain interesting "
                    + "artefacts.");
        }
        
        // Checked before the prompt; firstTime has already been cleared, so a later visit skips
        // the introduction even though no team went out.
        if (!awayTeamPossible()) {
            message("Unfortunately, you can't spare any crew members to investigate the sites.");
            return;
        }
        
        myShip().commitAddonChanges();
        
        String s = interact("Do you want to send out a team to scour the ruins?",
                new String[] {"No", "Yes"});
        
        if (s.startsWith("No")) return;
        
        // With cms null and s starting "Yes", the first pass always goes to the team-selection
        // branch.
        cms = null;
        
        // Each pass is one trip; s holds the player's last answer and decides whether the same
        // team, a new team, or nothing goes next.
        do {
            if (!awayTeamPossible()) {
                message("Unfortunately, you can't spare any crew members to investigate the sites.");
                return;
            }
            
            myShip().clearHighlightCrew();

            if (!s.startsWith("Yes")) {
                break;
            } else if ((cms != null) && s.equals("Yes, and send the same team again")) {
                // The objection needs no deaths, at least two near-fatalities, a count not yet
                // objected to, and crew morale below 10; for example, nearFatalities going from 1
                // to 2 with digested 0 triggers it and sets digested to 2, and there is no further
                // objection until a third.
                if ((deaths.size() == 0) && (nearFatalities > 1) && 
                        (nearFatalitiesDigested != nearFatalities) && (getCrewMorale() < 10)) {
                    nearFatalitiesDigested = nearFatalities;
                    
                    CrewMember cm = rnd(cms);
                    
                    myShip().highlightCrew(cm);
                    
                    s = interact(cm.getFormalName()
                            + " asks:\n"
                            + "\"" + Sir() + ", are you sure it's " + rnd(new String[] {"wise", "safe", "a good idea"}) + " to keep on "
                            + rnd(new String[] {"sending out search teams", "digging through these ruins"}) + "? "
                            + "We've already had " + number(nearFatalities) + " near-fatal accidents.\"",
                            new String[] {"Don't send the team after all", "Do send the team"});
                    
                    myShip().clearHighlightCrew();
                    
                    if (s.startsWith("Don't")) {
                        // Giving in costs 1 respect and ends the encounter; insisting costs 2.
                        changeCrewRespect(-1, "your waffling on every decision");
                        message("You admit that " + cm.getFormalName() + " has a point and "
                                + "cancel the expedition.");
                        return;
                    } else {
                        changeCrewRespect(-2, null);
                    }
                }
            } else {
                // Reached on the first "Yes" and on "Yes, but send a different team".
                cms = chooseAwayTeam("Who do you want to send to look through the ruins? "
                        + "(According to regulations, you and three others must remain on the ship.)",
                        true);
                
                if ((cms == null) || (cms.size() == 0)) {
                    message("You decide not to send a team after all.");
                    return;
                }
                
                // Morale modifier: -20 before any accident, -12 after accidents with no deaths,
                // and deaths*8-6 once someone has died (1 death gives 2, 2 deaths give 10); the
                // check may drop members, so cms is reassigned and checked for emptiness.
                cms = moraleCheck(cms, (accidentsHappened != 0 ? (deaths.size() == 0 ? -12 : deaths.size() * 8 - 6) : -20),
                        "investigate the ruins", (accidentsHappened != 0 ? ", given how dangerous they can be" : ", given that they may be quite dangerous"));
                
                if (cms.size() == 0) {
                    message("You decide not to send a team after all.");
                    return;
                }
            }
            
            searcher = (cms.size() == 1 ? cms.get(0) : null);

            ledBy = "";

            CrewMember leader = null;
            
            // A leader is picked only for teams of two or more; the last archeologist in list
            // order wins unless the named recruit is reached, which stops the search, e.g. [A, B]
            // with both archeologists gives B.
            if (cms.size() > 1) {
                for (CrewMember cm : cms) {
                    if (cm.hasSkill(Skill.ARCHEOLOGIST)) {
                        leader = cm;
                        
                        if (cm.getName().equals("Dr Anne Bast")) break;
                    }
                }
            }
            
            if (leader != null) {
                ledBy = ", led by " + leader.getFormalName() + ",";

                myShip().highlightCrew(leader);
            }
            
            // A trip lasts 2 or 3 days; the same value appears in some of the failure texts.
            int days = 2 + getRandom().nextInt(2);
            
            spendDays(days);
            
            int teamArcheology = 0;
            
            // Sums the raw archeology levels of all members before the cap below.
            for (CrewMember cm : cms) {
                teamArcheology += cm.getSkillLevel(Skill.ARCHEOLOGIST);
            }

            // Skill beyond 40 only counts half.
            teamArcheology = teamArcheology > 40 ? 40 + (teamArcheology - 40) / 2 : teamArcheology;
            
            // findChance is the find chance out of 150. Example: base 30 plus raw skill 60, capped to 50,
            // gives 80, about a 53% chance.
            int findChance = baseArcheology + teamArcheology;

            // nextInt(150) is never negative, so a negative findChance makes a find impossible.
            if (findChance < 0) {
                // This count only grows, so once findChance stays negative the check below fires
                // on trips 3, 6, 9 and so on.
                pointlessTrips++;
            }
            
            // The objector is the leader if there is one, else a random member; respect above -5
            // gives the mild wording, otherwise the angry one.
            if (((pointlessTrips % 3) == 0) && (pointlessTrips > 0)) {
                CrewMember cm = leader == null ? rnd(cms) : leader;
                
                s = interact(cm.getRespect() > -5 ?
                        cm.getFormalName() + " questions the point of sending out more away teams as "
                        + "the ruins have now been thoroughly explored."
                        :
                        "While planning " + their(cm) + " next excavation, " + cm.getFormalName()
                        + " loses " + their(cm) + " temper:\n"
                        + "\"There is nothing left on this planet, " + Sir() + ". Shall we keep on "
                        + "digging forever or can we get on with our mission eventually?\"",
                        new String[] {"Don't send the team after all", "Do send the team"});
                
                myShip().clearHighlightCrew();

                if (s.startsWith("Don't")) {
                    // Ending here gains 1 respect, unlike the near-fatality objection, where
                    // giving in costs respect; insisting costs 2.
                    changeCrewRespect(1, null);
                    message("You admit that " + cm.getFormalName() + " has a point and "
                            + "end the expeditions.");
                    
                    return;
                } else {
                    changeCrewRespect(-2, "your insistence to keep pointlessly digging on " + starName() + " III");
                }
            }
            
            // A findChance of 150 or more always finds something.
            boolean foundSomething = getRandom().nextInt(150) < findChance;
            
            if (foundSomething) {
                // A find lowers the base by diff(10, 12, 15, 13), much more than a miss's diff(2,
                // 4, 8, 5), so the good sites run out after a few finds.
                baseArcheology -= diff(10, 12, 15, 13);
                
                // The sub-encounter sets foundMsg and foundImg on this object, so it must run
                // before the interact below reads them.
                getRandomSubEncounter(FINDS, this).run();
                
                // The "explored the most likely sites" note is shown once baseArcheology is below
                // 2, but further trips are still allowed.
                s = interact(foundMsg
                        + "\n" + (baseArcheology < 2 ? "You have now explored the most likely sites. " : "")
                        + "Do you want to send out another team?",
                        foundImg,
                        new String[] {"No", "Yes, but send a different team", "Yes, and send the same team again"});
                
                myShip().clearHighlightCrew();
                myShip().commitAddonChanges();
            } else {
                baseArcheology -= diff(2, 4, 8, 5);

                // An accident happens with a chance of 1 in accidentProportion.
                int accidentProportion = diff(13, 8, 5, 7);

                // Integer halving for a solo searcher, e.g. 7 becomes 3.
                if (cms.size() == 1) {
                    accidentProportion /= 2;
                }

                // With no spacewalk-skilled member, halve and add one; e.g. starting from 8, solo
                // gives 4, then 4/2+1 = 3, so an accident is 1 in 3.
                if (CrewMember.findMostSkilled(cms, Skill.SPACEWALK) == null) {
                    accidentProportion /= 2;
                    accidentProportion++;
                }

                // The recruit's presence lowers the risk: +3 if aboard this visit, and +20 more
                // when the recruit is in the team, e.g. 3 becomes 6, then 26.
                if (anneBast) {
                    accidentProportion += 3;

                    for (CrewMember cm : cms) {
                        if (cm.getName().equals("Dr Anne Bast")) {
                            accidentProportion += 20;
                        }
                    }
                }

                // Only the single draw equal to 2 counts as an accident, which gives the
                // 1-in-accidentProportion chance.
                if (getRandom().nextInt(accidentProportion) == 2) {
                    accidentsHappened++;

                    // A solo searcher has no one to give first aid, so a solo accident is always
                    // fatal.
                    if (cms.size() == 1) {
                        goodness(-200);
                        
                        CrewMember victim = cms.get(0);

                        myShip().take(victim.getName());

                        jingle("death");
                        deathMoraleChange(victim, -3);

                        deaths.add(victim);

                        // Nulling cms forces a new team and keeps the near-fatality objection from
                        // reading a dead member.
                        cms = null;

                        s = interact(victim.getFormalName() + " sets out to explore a likely site. A "
                                + "few hours later, you lose contact. You send out a team equipped "
                                + "with locators, and they report that " + victim.getFormalName() + " "
                                + rnd(new String[] {"was killed by a collapsing roof", "was killed by a mudslide", "was killed by a falling girder", "fell down a shaft and died"}) + ".\n"
                                + "Do you want to send out another team?",
                                new String[] {"No", "Yes"});
                        
                        myShip().clearHighlightCrew();

                    } else {
                        // Picks one random victim; survivors is a copy so the victim is excluded
                        // from the doctor search without changing cms.
                        CrewMember victim = Addons.rnd(cms, 1, getRandom()).get(0);

                        ArrayList<CrewMember> survivors = new ArrayList<CrewMember>(cms);
                        survivors.remove(victim);
                        
                        // A null result means no survivor has the doctor skill, and the victim
                        // dies outright.
                        CrewMember doctor = CrewMember.findMostSkilled(survivors, Skill.DOCTOR);

                        String msg = "The team" + ledBy + " sets out to investigate a "
                                + "likely site. In the middle of excavations, "
                                + rnd(new String[] {
                                        "the building they are in collapses, severely injuring " + victim.getFirstName() + " " + victim.getLastName(),
                                        "there is a sudden mudslide which badly injures " + victim.getFormalName(),
                                        victim.getFormalName() + " trips over and falls into a deep pit. " + They(victim) + " is badly hurt"
                                }) + ". ";
                        
                        String[] options;
                        
                        if (doctor == null) {
                            goodness(-200);
                            
                            myShip().take(victim.getName());

                            jingle("death");
                            deathMoraleChange(victim, -3);

                            deaths.add(victim);
                            
                            // Only the wording differs between one survivor and several.
                            if (survivors.size() == 1) {
                                CrewMember surv = survivors.get(0);
                                
                                msg += surv.getFormalName() + " calls for help, but with no doctor to provide "
                                        + "immediate medical attention, " + victim.getLastName() + " "
                                        + "dies before any help can reach " + them(victim) + ".";
                            } else {
                                msg += "The others signal for help, but with no doctor to provide immediate medical attention, "
                                        + victim.getLastName() + " "
                                        + "dies before any help can reach " + them(victim) + ".";
                            }
                            
                            cms = null;
                            
                            options = new String[] {"No", "Yes"};
                        } else {
                            myShip().highlightCrew(doctor);
                            myShip().highlightCrew(victim);
                                    
                            // The diff-chosen modifier sets how hard the rescue check is.
                            boolean doctorSuccess = doctor.skillCheck(Skill.DOCTOR, diff(-80, -60, -20, -40),
                                    null, getRandom());

                            if (doctorSuccess) {
                                jingle("near death");
                                
                                // This count feeds the crew objection checked when the same team
                                // is resent.
                                nearFatalities++;
                                
                                goodness(-50);
                                
                                // A successful rescue still costs an extra day, and lowers the
                                // happiness of the crew and, by more, of the victim.
                                spendDays(1);
                                
                                msg += "Fortunately, " + doctor.getFormalName() + " manages to "
                                        + "stabilise " + them(victim) + " until the " + shipName() + " arrives. A few hours later, "
                                        + they(victim) + " is out of "
                                        + "danger, and soon recovers fully.";
                                
                                changeCrewHappiness(-1, victim.getFormalName() + "'s accident on " + starName() + " III");
                                victim.changeHappiness(-2, "the accident on " + starName() + " III");
                                
                                // The same-team option is offered only when everyone survived,
                                // since cms is still intact.
                                options = new String[] {"No", "Yes, but send a different team", "Yes, and send the same team again"};
                            } else {
                                goodness(-200);
                                
                                myShip().take(victim.getName());

                                jingle("death");
                                deathMoraleChange(victim, -3);

                                deaths.add(victim);
                                
                                msg += doctor.getFormalName() + " attempts to treat " + their(victim) + " injuries, but they are too grave.";
                                
                                // As in the other fatal branches, a death clears cms and leaves
                                // only "No"/"Yes".
                                cms = null;
                            
                                options = new String[] {"No", "Yes"};
                            }
                        }
                        
                        msg += "\nDo you want to send out another team?";
                        
                        s = interact(msg, options);

                        myShip().clearHighlightCrew();
                    }
                } else {
                    // Used only to add the recruit's remark to one of the team failure texts.
                    boolean hasBast = false;

                    for (CrewMember cm : cms) {
                        if (cm.getName().equals("Dr Anne Bast")) hasBast = true;
                    }

                    if (leader != null) {
                        myShip().highlightCrew(leader);
                    }

                    String m;
                    
                    // Uses the capped team skill: above 10 gets the methodical-search texts,
                    // otherwise the clumsier ones; searcher picks the solo or team variant.
                    if (teamArcheology > 10) {
                        if (searcher != null) {
                            m = rnd(new String[] {
                                    searcher.getFormalName() + " heads out into the ruined city. "
                                    + "After several days of methodical searching, " + they(searcher) + " has "
                                    + "found nothing of interest, only "
                                    + rnd(new String[] {"crumbling walls", "the charred and blasted remains of pre-Disconnect everyday life", "dust and shards"}) + ".",
                                    
                                    searcher.getFormalName() + " readies " + their(searcher) + " instruments, then sets off to explore "
                                    + rnd(new String[] {"an old spaceport terminal", "what appears to be the remains of a warehouse complex", "the ruins of a maglev station", "a number of circular buildings of unknown purpose"})
                                    + ".\n"
                                    + "A few days later, " + they(searcher) + " returns, reporting "
                                    + "that the site contained nothing worth bringing back."
                            });
                        } else {
                            m = rnd(new String[] {
                                    "The team" + ledBy + " spend a few days exploring a set of "
                                    + "broken-down residential towers, well-preserved compared to most "
                                    + "of the rest of the city, which is only rubble now. They don't find "
                                    + "anything of value." + (hasBast ? " Anne later remarks to you that the strangest thing about the city was the complete absence of any human remains. There was plenty of debris, but no bones." : ""),
                                    
                                    "The away team spend several days meticulously excavating a likely site: "
                                    + rnd(new String[] {"an old spaceport terminal", "what appears to be the remains of a warehouse complex", "the ruins of a maglev station", "a number of circular buildings of unknown purpose"})
                                    + ". However, their search turns up nothing of interest.",
                                    
                                    "The away team" + ledBy + " spend a few days exploring "
                                    + rnd(new String[] {"a half-buried set of underground tunnels", "the streets of a relatively well-preserved suburb", "a dusty expanse littered with broken bricks and plasteel"})
                                    + ", but find nothing of value.",
                                    
                                    "The away team spend hours carefully marking off a grid onto a promising "
                                    + rnd(new String[] {"inner-city site", "site on the outskirts of the colony"})
                                    + ", then days carefully examining each grid square in "
                                    + "turn. Despite their efforts, they turn up nothing of value, only "
                                    + "shattered and melted "
                                    + rnd(new String[] {"machinery", "household goods", "bricks", "furniture"}) + "."
                            });
                        }
                    } else {
                        if (searcher != null) {
                            m = rnd(new String[] {
                                    searcher.getFormalName() + " shoulders a shovel and heads out "
                                    + "into the ruins. Several days later " + they(searcher)
                                    + " returns empty-handed.",

                                    "After " + number(days) + " days spent "
                                    + rnd(new String[] {"digging", "searching the ruins"}) + ", "
                                    + searcher.getFormalName() + " returns to "
                                    + "the " + shipName() + ", defeated."
                            });
                        } else {
                            m = rnd(new String[] {
                                "The team stumble out into the ruins to look for treasure. "
                                + Number(days) + " days later they return empty-handed. What "
                                + "little they found crumbled to dust in their hands.",

                                "Having identified a nearby site worthy of investigation, the team set off. "
                                + rnd(new String[] {"The next day", Number(days) + " days later,"})
                                + rnd(new String[] {" they radio in to announce their return: they found only ",
                                    " they return to the ship. They found nothing but "}) 
                                + rnd(new String[] {"shards", "ashes", "ruins", "empty buildings", "desolation", "dust and crumbling towers"}) + ".",
                                
                                "The away team" + ledBy + " pack shovels and supplies and "
                                + "make for a promising site. After " + number(days) + " days they "
                                + "return to the " + shipName() + " with nothing to show for their "
                                + "efforts" + rnd(new String[] {" but some bruises.", " than some dented shovels.", " than persistent coughs caused by all the dust.", "."})
                            });
                        }
                    }

                    m += "\n";
                    
                    // Same exhaustion note as after a find, with the same threshold of 2.
                    if (baseArcheology < 2) m += "You have explored all the most promising sites. ";
                    
                    s = interact(m + "Do you want to send out another team?",
                            new String[] {"No", "Yes, but send a different team", "Yes, and send the same team again"});

                    myShip().clearHighlightCrew();
                }
            }
            
        } while (s.startsWith("Yes"));
        
        firstTime = false;
    }
}
