/*
 * Plays one variant of the Oskoleb emperor audience, where the emperor is insulted by space gold
 * and rewards presents with military value. getNoPresentMessage supplies the text for arriving
 * empty-handed. audience asks examinePresent to sort the present into -1, 0 or 1, then switches on
 * that value to show messages and adjust crew, crew violence, Alien relations score and fuel. In
 * the insult branch, giveKey and secretKey decide how the fight goes. The resulting crew violence
 * can trigger a further choice that raises or lowers it again.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Universe;

public class OskolebCourt1 extends OskolebCourt
{
    public OskolebCourt1(Universe u)
    {
        super(u);
    }
    
    /**
     * Fixed text for arriving without a present. Only shipName() varies, and the text ends by
     * asking whether the player returns to court.
     */
    protected String getNoPresentMessage()
    {
        return "You land the " + shipName() + " at the coordinates supplied in the message, and " +
            "make your way through the Oskoleb city, to the emperor's palace. The city is " +
            "a dreary affair, a sea of squat buildings occasionally broken by a tall, lean " +
            "tower. The many-armed Oskoleb you meet are helpful, and readily point out the " +
            "palace, but are otherwise somewhat reserved.\n" +
            "Eventually, you arrive at the palace, and are ushered into the antechamber, " +
            "which is decorated with a large variety of spears, swords and black metal " +
            "devices that are probably rifles. The majordomo, upon hearing that you have " +
            "not brought a present, refuses to let you see the emperor, as it would be a " +
            "grave insult to go before him with no offering.\n" +
            "\"I will not tell the emperor that you came this time, to save your " +
            "reputation. Go back to your ship. Either leave, or bring us a present.\"\n" +
            "You go back to the " + shipName() + " to discuss your options.\n" +
            "Are you going back to the court?";
    }
    
    /**
     * present must be non-null, because its name is read before anything else. examinePresent's
     * result picks the branch. The two flags are read only in the -1 branch: giveKey decides
     * whether the party fights back, and secretKey, within that, picks the AssassinBot outcome
     * over an open firefight.
     */
    protected void audience(boolean giveKey, boolean secretKey, Cargo present) throws InterruptedException
    {
        // Lower-cased once so the name reads as a common noun in every message below.
        final String presentName = present.getName().toLowerCase();
        // The cases -1, 0 and 1 are exactly the values examinePresent can return, so exactly one
        // branch runs for any present.
        switch(examinePresent(present))
        {
            case -1:
                message(
                    "You land the " + shipName() + " at the co-ordinates supplied and make your way " +
                    "through the drab Oskoleb city to the imperial palace. At your arrival, " +
                    "you are quickly brought to the great hall, where " + getEmperorName() + " is sitting on his throne. After a " +
                    "short ceremonial introduction, he requests to see your offering. You present " +
                    "him with a grav-pallet bearing the " + presentName + ". He stands up and " +
                    "examines the " + presentName + " carefully, making \"Umm\" noises.", "Oskoleb Court Far");
                
                // With giveKey the party fights back and loses 1 or 3 crew, against 5 in the
                // branch where it does not.
                if(giveKey)
                {
                    // Played before the secretKey test, so it is heard in both fight outcomes.
                    play("boarding");
                    if(secretKey)
                    {
                        message(
                            getEmperorName() + " rises up and exclaims:\n" +
                            "\"You filthy g'rzupniks! You seek to buy the favour of Emperor " + "" + getEmperorName() + "? My favour you shall have!\"\n" +
                            "He pulls out a large rifle from behind his throne and shoots crewman " +
                            "Anderson, who crumples to the floor, screaming. The AssassinBot, which " +
                            "had been hiding below the grav-pallet, springs into action, vaporizing " +
                            "the emperor with its lasers. It spirals around the room, killing every " +
                            "living thing not in your party.\n" +
                            "You make a quick hyperwave call to the " + shipName() + ". A few " +
                            "minutes later, your ship lands in the palace courtyard. With the 'bot " +
                            "covering you, you make a quick dash through the palace, to the safety " +
                            "of the ship.\n" +
                            "As the " + shipName() + " is lifting off, you bring Anderson to the " +
                            "sickbay, but it's too late. He is dead.");
                        
                        // AssassinBot outcome: one crew lost, relations -3 and crew violence +3.
                        // This is the lightest crew loss of the three insult results.
                        myShip().changeCrew(-1);
                        changeScore("Alien relations", -3);
                        changeCrewViolence(3);
                    }
                    else
                    {
                        message(
                            getEmperorName() + " rises up and exclaims:\n" +
                            "\"You filthy g'rzupniks! You seek to buy the favour of Emperor " + "" + getEmperorName() + "? My favour you shall have!\"\n" +
                            "He pulls out a large rifle from behind his throne and shoots crewman " +
                            "Anderson, who crumples to the floor, screaming. You draw your own " +
                            "weapon, and a firefight ensues. The emperor is quickly cut down, but " +
                            "palace guards are substantially harder to kill. The battle is " +
                            "eventually decided by the arrival of the " + shipName() + ", which " +
                            "blast a hole into the side of the palace. You make your escape into " +
                            "high orbit and count your losses: three members of your crew were " +
                            "killed by the Oskoleb.");
                        
                        // Open firefight: three crew lost and violence +10, with the same -3
                        // relations as the AssassinBot case.
                        myShip().changeCrew(-3);
                        changeCrewViolence(10);
                        changeScore("Alien relations", -3);
                    }
                }
                else
                {
                    // Without giveKey, five crew die and the player is spared. Relations drop by
                    // only 1, but violence still rises by 10.
                    message(
                        getEmperorName() + " rises up and exclaims:\n" +
                        "\"You filthy g'rzupniks! You seek to buy the favour of Emperor " + "" + getEmperorName() + "? My favour you shall have!\"\n" +
                        "He pulls out a large rifle from behind his throne and starts shooting. " +
                        "You try to escape, but the palace guard intervene, killing everyone " +
                        "but you. You are brought before the emperor.\n" +
                        "\"I shall let you live. Go back to your people and tell them of my " +
                        "glory. And never seek to insult me again!\"\n" +
                        "You are allowed to make your way back to the " + shipName() + ".", "Oskoleb Court Dark");
                    
                    myShip().changeCrew(-5);
                    changeCrewViolence(10);
                    changeScore("Alien relations", -1);
                    
                    // The check reads crew violence after the +10 above. A value of 13 before the
                    // audience becomes 23 and triggers the revenge scene, while 12 becomes 22 and
                    // does not.
                    if(getCrewViolence() > 22)
                    {
                        String option = interact(
                            "As the " + shipName() + " reaches high orbit, you are approached by a " +
                            "delegation of crew members. Ms Moran steps forward and speaks:\n" +
                            "\"The aliens killed five of us. They killed my boyfriend. They killed " +
                            "Toby's brother. We want revenge.\"",
                            new String[] {
                                "\"Killing more beings won't solve anything. Go back to your posts and come to your senses.\"",
                                "\"I agree. It's time to teach these aliens a lesson.\""});
                    
                        if(option.startsWith("\"I agree."))
                        {
                            message("You give the order to blast the Oskoleb palace to rubble. Minutes later, the " +
                                shipName() + " swoops back down to the planet and " +
                                "fires on the palace. As it collapses into rubble, a grim cheer " +
                                "erupts on the bridge.");
                            
                            // Agreeing adds 6 on top of the earlier 10, so a value that reached 23
                            // becomes 29.
                            changeCrewViolence(6);
                        }
                        else
                        {
                            // Refusing calms the crew by 7 while violence is below 50, but only by
                            // 2 at 50 or above. For example, 23 drops to 16, whereas 55 drops to
                            // 53.
                            if(getCrewViolence() < 50)
                            {
                                message("The crew look sheepish and go back to their posts. " +
                                          "Later, Ms Moran apologises for her earlier outburst:\n" +
                                          "\"I know this isn't how we're supposed to behave. I was " +
                                          "just so angry - I wanted to do something about that anger. " +
                                          "Thank you for saying no.\"");
                                
                                changeCrewViolence(-7);
                            }
                            else
                            {
                                message("They return to their posts, muttering.");
                                changeCrewViolence(-2);
                            }
                        }
                    }
                }
                
                break;
            // An ordinary present, with no combat or boarding value, earns relations +3 and
            // nothing else.
            case 0:
                message("After landing the " + shipName() + " on the outskirts of the Oskoleb " +
                    "capital, you make your way through the city - a monotony of squat brown " +
                    "buildings only occasionally broken by a tall spire of unknown purpose. " +
                    "Eventually, you arrive at the palace, where you are ushered into the " +
                    "presence of the emperor. After a short ceremonial introduction, the " +
                    "emperor speaks\n" +
                    "\"Let me see your offering!\"\n" +
                    "You present him with a grav-pallet loaded with the " + presentName + ". The " +
                    "emperor examines it at length, and eventually declares:\"" +
                    "\"This is a fine thing you have brought me, worthy of an emperor. I shall " +
                    "have it exhibited in the hall of trophies.\"\n" +
                    "And with those words, your audience ends. Back in the antechamber, a court " +
                    "official presents you with a declaration stating the regard and peaceful " +
                    "intent of the " + getNationName() + " towards humanity.", "Oskoleb Court Close");
                
                changeScore("Alien relations", 3);
                break;
            // The best outcome in this variant: two messages in sequence, then relations +6 and
            // fuel added to the ship.
            case 1:
                message("You have the " + shipName() + " land at the supplied co-ordinates, " +
                    "an empty lot on the outskirts of the capital city. You assemble your " +
                    "delegation, then make your way across town. Once at the palace, you are " +
                    "quickly led into the throne room, where Emperor " + getEmperorName() + " is " +
                    "waiting. After a short ceremonial introduction, the emperor asks to see " +
                    "what you have brought him. You point at the grav-pallet holding the " +
                    presentName + ". He gets off his throne and walks over to the " + presentName +
                    " to inspect it more closely.", "Oskoleb Court Far");
                
                message("After a few minutes spent examining the " + presentName + ", the " +
                    "emperor shouts in " + 
                    "what appears to be joy.\n" +
                    "\"This is a most excellent and worthy present. Truly, you have honoured " +
                    "me, and so I shall honour you!\"\n" +
                    "That night, the emperor throws a banquet in your honour, and the next day, you " +
                    "are presented with three containers of antimatter fuel. The emperor speaks:\n" +
                    "\"As I understand it, this is very potent stuff, and of much use in both " +
                    "warfare and travel. It is yours, along with an offer of eternal peace between " +
                    "humanity and the " + getNationName() + ".\"\n" +
                    "You gratefully accept the present and have the fuel transferred to your ship's " +
                    "tanks. Later that afternoon, you leave " + starName() + " II behind, having " +
                    "gained a minor but very enthusiastic ally to humanity.", "Oskoleb Court Close");
                changeScore("Alien relations", 6);
                // The three antimatter containers in the story are granted as a single
                // changeFuel(230) call.
                myShip().changeFuel(230);
                break;
        }
    }
    
    /**
     * Returns -1 for a cargo named exactly "Bucket of Space Gold". That test runs first, so it
     * wins even if the gold had combat or boarding value. Returns 1 for military value and 0 for
     * anything else.
     */
    protected int examinePresent(Cargo present)
    {
        if(present.getName().equals("Bucket of Space Gold"))
            return -1;
        
        // && binds tighter than ||, so this reads as (Equipment with combat strength above 0) or
        // (any cargo with boarding strength above 0). A non-Equipment cargo can still return 1
        // through boarding strength alone, and the cast only runs after the instanceof test
        // succeeds.
        if((present instanceof Equipment) && (((Equipment)present).getCombatStrength() > 0) || (present.getBoardingStrength() > 0))
            return 1;
        
        // Reached by any other name whose combat and boarding strengths are both 0 or below.
        return 0;
    }
}
