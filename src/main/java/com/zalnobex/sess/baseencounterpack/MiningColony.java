/*
 * Runs a repeatable visit to a mining colony as a text dialogue loop, where each menu choice
 * passes through a chain of checks that can open follow-up questions within the same pass. Fields
 * on the encounter record how far the colony's request and the bar deals have gone, and r() reads
 * them to choose the prompts and options offered on later visits. Accepting the request leads to a
 * standoff with an Ocranian ship. The standoff ends in ocranianSuccess, a retreat, or battle, and
 * battle in turn ends in success, escape, loss of the ship, or a boarding. Escaping swaps this
 * encounter on the star for a short one that only describes a crater.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Boarding;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.strategyai.AISettings;

/**
 * The fields below are not reset inside r(), so they carry the dialogue state from one call of r()
 * to the next.
 */
public class MiningColony extends Encounter {

    /**
     * The number of gold buckets handed over by ocranianSuccess. The same constant is also printed
     * in its message, so the loop count and the text always agree.
     */
    protected static final int GOLD_REWARD = 5;

    public MiningColony(Universe u) {
        super(u, "Mining Colony", 0);
    }

    /**
     * Picks the long arrival text. It is cleared after the first full arrival prompt, unlike the
     * local first flag in r(), which only lasts one call.
     */
    protected boolean firstTime = true;
    /**
     * Set whenever any reply starting with "Sorry" is chosen. On later arrivals it switches the
     * manager's greeting to the plea to reconsider.
     */
    protected boolean ocranianMissionRejected = false;
    /**
     * Once set, the manager's office is no longer offered on any prompt. This means the standoff
     * can be played only once, and the bar chat loses its remark about tense locals.
     */
    protected boolean ocranianMissionAccepted = false;
    /**
     * Only set by the strip-mining question. Without it, the diplomatic argument is missing from
     * the second standoff menu, so that peaceful ending cannot be reached.
     */
    protected boolean ocranianDetailsKnown = false;
    /**
     * Lowers the score that ocranianSuccess grants, from 50 to 30.
     */
    protected boolean askedForPayment = false;

    /**
     * Once true, the 65% bar roll is skipped, so every later bar visit goes to the sauce or chat
     * branch.
     */
    protected boolean fabrizioHired = false;

    /**
     * Set after the sauce offer has been shown once, so later offers use the shorter prompt.
     */
    protected boolean sauceSaleOffered = false;

    /**
     * Loops over menu prompts until "Leave" is chosen, or returns early when a standoff or battle
     * ends the visit. Each pass shows one arrival or short prompt, then runs the option through
     * the manager, standoff and bar checks in fixed order.
     */
    @Override
    public void r() throws InterruptedException {
        stay(); kill();
        boolean first = true;
        // Any value other than "Leave" works here, just so the while condition lets the first pass
        // run.
        String option = "foobar";
        while(!option.equals("Leave")) {
            if(first) {
                // The long arrival text is shown only on the first pass of each visit. After that,
                // the else branch below switches to the short prompt.
                if(firstTime) {
                    getUniverse().spendTime(1.5);
                    option = interact("You come across a small mining colony on " + starName() + " IV. Its automated " +
                            "traffic control system proclaims it to be run by the Cerberus Corporation, a " +
                            "large mining conglomerate based on Epsilon Eridani II. A few minutes later, a " +
                            "hyperwave message arrives inviting you to visit the mining facility.\n" +
                            "Hence, the " + shipName() + " soon touches down on the largest landing pad at " +
                            "the colony's only space port. Several of the crew request a day's shore leave, " +
                            "which you grant them. Meanwhile, a message from the mining facility manager " +
                            "has arrived, asking you to drop by her office.\n" +
                            "What do you want to do?", new String[]{"Leave", "Go to the manager's office",
                            "Visit the spaceport bar"});
                    firstTime = false;
                } else if(ocranianMissionAccepted) {
                    option = interact("You pay another visit to the mining colony on " + starName() + " IV. " +
                            "Several of the crew once again take shore leave to stretch their legs in " +
                            "the colony's agridome or sample the local bars for something " +
                            "more interesting to drink than standard ration.\n" +
                            "What do you want to do?", new String[]{"Leave", "Visit the spaceport bar"});
                } else if(ocranianMissionRejected) {
                    option = interact("You pay another visit to the mining colony on " + starName() + " IV. " +
                            "Several of the crew once again take shore leave to stretch their legs " +
                            "in the colony's agridome or sample the local bars for something more " +
                            "interesting to drink than standard ration.\n" +
                            "Shortly after landing, you receive another message from the facility " +
                            "manager, urging you to re-consider your decision not to help her.\n" +
                            "What do you want to do?", new String[]{"Leave", "Go to the manager's office",
                            "Visit the spaceport bar"});
                } else {
                    option = interact("You pay another visit to the mining colony on " + starName() + " IV." +
                            "Several of the crew once again take shore leave to stretch their legs " +
                            "in the colony's agridome or sample the local bars for something more " +
                            "interesting to drink than standard ration.\n" +
                            "Shortly after landing, you receive another message from the facility " +
                            "manager, asking you to visit her in her office.\n" +
                            "What do you want to do?", new String[]{"Leave", "Go to the manager's office",
                            "Visit the spaceport bar"});
                }
            } else {
                // The short prompt shown on later passes of the same visit. It follows the same
                // rule: the office is hidden once the mission has been accepted.
                if(ocranianMissionAccepted) {
                    option = interact("You are visiting the mining colony on " + starName() + " IV.", new String[]{"Leave", "Visit the spaceport bar"});
                } else {
                    option = interact("You are visiting the mining colony on " + starName() + " IV.", new String[]{"Leave", "Go to the manager's office", "Visit the spaceport bar"});
                }
            }
            // Cleared after any prompt, so only the first pass of each call to r() shows an
            // arrival text.
            first = false;
            // The checks below run in sequence on the same option variable, so a reply chosen in
            // one block is immediately handled by the blocks after it. For example, office, then
            // "What's in it for us?", then "OK", then acceptance all happen in one pass.
            // Reordering these blocks would leave replies unhandled until the next pass, where
            // they would not match the menu.
            if(option.equals("Go to the manager's office")) {
                option = interact(ocranianMissionRejected ? "\"Hello again\", says the facility manager as you come into her office. \"Can I change your mind about this business with the Ocranians? We do really need your help - a lot of colonists are getting more and more worried about the situation.\"" :
                        "As you enter the office of the facility manager, she is waving a newspaper printout. You can just about make out the words \"Cerberus\" and \"exploit\" from the header. Then she launches into a rant:\n" +
                                "\"You know, people back home always think of us as barbarians, invading pristine planets and messing up their delicate ecosystems. But actually, we're very careful. We only mine planets completely devoid of any life, and we spend years searching each one for possible life-signs before we build as much as a hut. Yes, back in the days of the first expansion, some companies would just start digging without having as much as a look around. And back before space flight, what they did on Earth, let's not even get started.\"\n" +
                                "You nod, surprised at the exasperated outburst, and a bit unsure of its significance.\n" +
                                "\"Anyway, we do have a problem with aliens we'd like your help with. But these are the sentient, nasty kind. There's an Ocranian warship in this system, and they're making us pay a 'tariff' on all the ore we ship out. They claim this entire star system belongs to them. So far, we've had no choice but to pay them, but basically, they're hitting us up for protection money. We don't have any weapons, but their ship isn't very big - so I think your ship could probably scare them away.\"\n" +
                                "What do you reply?", new String[]{"\"I'm afraid the " + shipName() + " is an exploration ship, not a warship. I can't really risk the ship and crew in a confrontation.\"",
                                "\"Sure, we'll go and chase them off.\"", "\"So you don't strip-mine planets, but you want us to engage in a spot of gunboat diplomacy?\"",
                        "\"What's in it for us?\""});
            }
            // This follow-up returns a "Sorry…" or "OK…" reply, which the "Sorry" and "OK" checks
            // below then handle in the same pass.
            if(option.startsWith("\"I'm afraid the")) {
                option = interact("\"I can understand that you don't want to endanger your crew\", she says. \"But we really need your help here. The Ocranians keep on raising their 'tariff', and a lot of people here are very scared. We're a long way from home, and we really need your help. I'm not asking you to shoot at them, just to fly up to them in your big spaceship and make growling noises.\"\n", new String[]{"\"Sorry, this is really not what we're here for\"", "\"OK, we'll help you\""});
            }
            // Offers the same two replies as the first follow-up, so both paths feed into the
            // "Sorry"/"OK" checks.
            if(option.startsWith("\"So you don't strip-mine")) {
                // This unlocks the diplomatic argument against the Ocranian captain below.
                ocranianDetailsKnown = true;
                option = interact("\"But the Ocranians' claim on this star system is completely facetious. For one, you can't just 'own' an entire star system. And simply put, we were here first. We had a thorough look around, remember, and we found no life, no signs of occupation or use. Then, once we had established the colony, that warship turned up and claimed we were on Ocranian territory! Do you know where the Ocranian homeworld is? Go through the wormhole, fly a couple hundred light years, go through another wormhole. They're even less at home in this corner of the galaxy than we are.\"\n" +
                        "\"But while all of this may be true\", you reply, \"they may think about these things differently. Maybe one of their ships came by a hundred years ago and planted a flag or a kumquat or someting, which has since eroded away.\"\n" +
                        "\"Even if that's true, the other thing is that I don't think they're doing this with the approval of the Ocranian government. They say that if we don't comply, they'll bring in more ships, and blockade us, but I've never seen any other Ocranian ship. And their ship looks pretty battered. I think it's more than likely they're deserters. We've been trying to confirm this through Earth, but they're all so far away. Please. If we thought they had any real claim, we'd pay the tariff, or try to negotiate something, but they don't. They waited until we were invested here, and now they're squeezing us.\"", new String[]{"\"Sorry, this is really not what we're here for\"", "\"OK, we'll help you\""});
            }
            // The decline reply here also begins with "Sorry", so it sets the rejected flag in the
            // next block even though its wording differs.
            if(option.equals("\"What's in it for us?\"")) {
                askedForPayment = true;
                option = interact("\"I thought you'd ask that. Well, we could offer you a whole lot of ore, but I don't think you'd want that. But we can offer you quite a lot of space gold.\"",
                        new String[]{"\"Sorry, I can't risk the ship for so little gain.\"", "\"OK, we'll help you\""});
            }
            if(option.startsWith("\"Sorry")) {
                ocranianMissionRejected = true;
                message("\"Very well. If you do change your mind, you know where to find me.\"");
            }
            // Catches both the direct acceptance from the office menu and the "OK" replies from
            // every follow-up.
            if(option.startsWith("\"Sure, we'll go") || option.startsWith("\"OK, we'll")) {
                ocranianMissionAccepted = true;
                // nextInt(6) yields 0 to 5, so the wait is 2 to 7 days. For example, a roll of 3
                // gives 5 days.
                int daysLeft = getRandom().nextInt(6) + 2;
                message("\"Thank you so much! Now, the ship comes by every nine days, which means it will next be here in " + daysLeft + " days. They usually come out of hyperspace a " +
                    "fair way away from the planet, and then rendez-vous with one of our shuttles " +
                    "for the hand-over of the 'tariff'.\"\n" +
                "She smiles grimly. \"But this time, there won't be a shuttle, it will be your " +
                    "ship. For now, enjoy our colony's hospitality.\"");
                // The days pass before the interception prompt, so the clock advances even if the
                // standoff then ends at once.
                spendDays(daysLeft);
                option = interact("On the morning of the days the Ocranians are scheduled to arrive, you gather your crew in the mess hall of the " +
                        shipName() + " and explain the mission. " +
                        "Then you give the order to blast off and intercept the Ocranian warship, which " +
                        "has already been sighted on the fringes of the " + starName() + " system.\n" +
                        "Within the hour, you have intercepted the ship and opened a hyperwave channel " +
                        "to its commander. What do you do?", "Ocranian Ship", new String[]{"\"You are illegally demanding a tribute of the inhabitants of " +
                        starName() + " IV, despite having no reasonable claim onto the planet, much less the " +
                        "entire system. I ask that you leave them in peace.\"",
                        "\"Stop extorting the people of " + starName() + " IV, or I'll have your " +
                        "ship blasted into oblivion.\"",
                "Give the order to attack the Ocranian ship."});
                // Only the lawful-claim opening leads to the second round of the standoff. The
                // other openings skip straight to the checks below.
                if(option.startsWith("\"You are illegally")) {
                    option = interact("\"You are incorrect\", the Ocranian captain retorts. \"It is you who have no reasonable claim upon this planet. " +
                            "Our automatic drones charted this system decades ago, and we have " +
                            "claimed it as part of our territory. You humans snuck in while we were not " +
                            "watching. Now you are simply paying the price for your behaviour. You should " +
                            "be glad we didn't raze your colony when we first spotted it!\"\n" +
                            "What do you do or say?", "Ocranian Ship", ocranianDetailsKnown ? new String[]{
                            "\"Very well. I see your point. Our apologies for interfering.\"",
                            "\"Sending an automated drone into a star system doesn't give you the right to claim the entire thing. " +
                            "And anyway, what are you doing here? Aren't you rather far away " +
                            "from what is usually considered Ocranian territory? We have been " +
                            "making enquiries, and we're pretty sure you're not operating " +
                            "under orders from your government. Now, leave before I take " +
                                    "this up with the diplomatic service on Earth.\"",
                            "\"Shut up or leave, or I'll give the order to blow you to pieces!\"",
                    "Give the order to attack the Ocranian ship."} : new String[]{
                            "\"Very well. I see your point. Apologies for interfering.\"",
                            "\"Shut up or leave, or I'll give the order to blow you to pieces!\"",
                            "Give the order to attack the Ocranian ship."
                    });
                }
                // This is the only ending where no threat or fire is used; it reaches
                // ocranianSuccess directly.
                if(option.startsWith("\"Sending an automated")) {
                    message("The alien captain considers this, and then replies:\n" +
                            "\"We see your point. As a gift furthering the understanding between our two empires, we will no longer demand this tariff. Goodbye, captain.\"\n" +
                            "And with that, they turn around and leave.", "Ocranian Ship");
                    ocranianSuccess();
                    // Returning here ends r() without the Leave option, so the visit closes right
                    // after the reward message.
                    return;
                }
                // Both apology wordings share this prefix. No return follows, so the loop
                // continues with the mission still marked accepted, and the standoff cannot be
                // retried.
                if(option.startsWith("\"Very well. I see your point")) {
                    message("You accept the Ocranian commander's reasoning and order the " +
                            shipName() + "to retreat back to the planet. You explain your take " +
                            "on the situation to the facility manager, who is less than pleased, " +
                            "but ultimately accepts that you were unwilling to get into a fight with " +
                            "the warship.");
                }
                // Threats from either round share this path. A combat strength strictly above 87
                // makes the ship back off; at 87 or below it opens fire, and battle is called as
                // non-aggressive.
                if(option.startsWith("\"Shut up or leave, or") || option.startsWith("\"Stop extorting")) {
                    if(myShip().getCombatStrength() > 87) {
                        message("The Ocranian captain replies: \"While we are deeply offended by your use of such crude forms of persuasion, we are persuaded. " +
                                "We recognise the human claim to the fourth planet of this system. But only the fourth planet!\"\n" +
                                "The connection cuts off abruptly, and your ship's sensors register that the Ocranians have gone into hyperspace.", "Ocranian Ship");
                        ocranianSuccess();
                        return;
                    } else {
                        battle(false);
                        return;
                    }
                }
                // The direct attack option exists in both rounds. It uses the aggressive variant,
                // which costs more crew violence.
                if(option.equals("Give the order to attack the Ocranian ship.")) {
                    battle(true);
                    return;
                }
            }

            if(option.equals("Visit the spaceport bar")) {
                // nextInt(100) below 65 means 65 of the 100 possible values, so the engineer
                // appears on about 65% of bar visits until hired. Otherwise the sauce or chat
                // branch runs instead.
                if(getRandom().nextInt(100) < 65 && !fabrizioHired) {
                    String message;
                    // The state entry is only checked for presence. The first meeting gives the
                    // long introduction and any later meeting the short one.
                    if(getState().get("found Fabrizio Conti") == null) {
                        message = "The spaceport bar is a single large room with whitewashed walls and a gleaming silver counter. As you sit down at the bar, a somewhat portly man approaches you and introduces himself as Fabrizio Conti, engineer.\n" +
                                "\"I heard about your ship landing. I'd like to offer my services as a consulting ship's engineer. I've been doing some work here, fixing up their mining robot system, but now that's done, I find myself at a loose end. Your ship and mission seem interesting, so if you're willing to hire me for a bucket of space gold, I'll be happy to join your crew.\"";
                    } else {
                        message = "As you come in, you see Fabrizio Conti sitting at the bar. You join him for a drink, and he once again offers to join your crew.";
                    }
                    // Stored after the text is chosen, so this visit still uses the introduction
                    // while the next uses the short greeting.
                    getState().put("found Fabrizio Conti", new Object());
                    // Hiring costs one bucket of gold. Without one, only a message is shown and
                    // option keeps the value "Visit the spaceport bar", so neither hiring check
                    // below matches.
                    if(myShip().has("Bucket of Space Gold")) {
                        option = interact(message, "Fabrizio Conti", new String[]{"Don't hire him", "Hire him"});
                    } else {
                        message(message + "\n" +
                        "Unfortunately, you don't have any gold to pay him with, so you're forced " +
                        "to refuse his offer.\n" +
                        "\"Don't worry\", he says. \"If you do find the money, and want me on your " +
                        "crew, just come back here. I'll probably still be around.\"", "Fabrizio Conti");
                    }
                    if(option.equals("Don't hire him")) {
                        message("\"Fair enough. If you change your mind, you know where to find me.", "Fabrizio Conti");
                    }
                    if(option.equals("Hire him")) {
                        fabrizioHired = true;
                        // The gold is taken before the engineer addon is given. The stay costs 0.4
                        // units of time through spendTime.
                        myShip().take("Bucket of Space Gold");
                        myShip().give(FabrizioConti.get(getUniverse()));
                        getUniverse().spendTime(0.4);
                        message("You shake Fabrizio's hand and welcome him to the crew of the " + shipName() + ". You make arrangements for him to be quartered in one of the guest rooms on the middle deck" + (myShip().has("Dr. Van Zwickenberg") ? ", next to Dr Van Zwickenberg's room" : "") + ". A few hours later, he has moved his belongings, including a set of several old guitars, into his room.", "Fabrizio Conti");

                    }
                } else {
                    // Sauce sales are reachable only when the engineer roll fails or he is already
                    // hired. The offer repeats on each such visit while a crate remains.
                    if(myShip().has("Crate of Xiri-Xiri Sauce")) {
                        option = interact(sauceSaleOffered ? "There are a couple of diners in the bar, chatting away. You order a drink, and while the barman pours, he asks you again about the xiri-xiri sauce in your ship's hold." :
                                "You enter the spaceport bar, a large establishment with whitewashed walls and gleaming silver counters. It appears to be mostly empty at the moment, so you sit at the counter and have a chat with the owner. He talks to you about setting up this place so far from home, and of his troubles sourcing interesting food and drink for his patrons.\n" +
                        "\"Most of the time, all I really have to offer is flavoured synalco and synthomeat dishes. Even spices are hard to come by.\"\n" +
                        "When you mention the crates of ancient xiri-xiri sauce in your ship's hold, the owner offers to buy the lot off you for a bucket of space gold.\n" +
                        "\"I'm willing to pay quite a lot for something new, and it's still cheaper than importing food from Earth. And the sauce will last forever.\"", new String[]{"Don't sell the sauce", "Sell the sauce"});
                        sauceSaleOffered = true;
                        // One crate is swapped for one bucket of gold. Declining leaves the sauce
                        // in the hold, and the next offer uses the shorter text.
                        if(option.equals("Sell the sauce")) {
                            myShip().take("Crate of Xiri-Xiri Sauce");
                            myShip().give(Cargos.getGold());
                            message("You sell the sauce to the bar owner, who is overjoyed now to be able to mask the taste of the synthomeat a bit better.");
                        }
                    } else {
                        // The locals mention the alien threat only until the mission is accepted.
                        message("You have a drink in the spaceport bar, and have a chat with some of the locals." + (ocranianMissionAccepted ? "" : " They appear to be very tense, and make mention of some \"damn aliens\" threatening the colony."));
                    }
                }
            }
        }
    }

    /**
     * Shared success ending for diplomacy, intimidation, destroying the ship, leaving it disabled,
     * and boarding when the game is not quitting. It gives GOLD_REWARD buckets one at a time, adds
     * score, and shows the celebration text.
     */
    protected void ocranianSuccess() throws InterruptedException {
        for(int i = 0; i < GOLD_REWARD; i++) {
            myShip().give(Cargos.getGold());
        }
        // Asking about payment earns 30 points instead of 50.
        changeScore("Other", askedForPayment ? 30 : 50);
        message("Two hours later, you are back at the mining colony, and being feted as heroes. " +
                "The facility manager and the colony administrator together present you with " + GOLD_REWARD + " buckets of space gold.\n" +
                "The next day, you leave the colony behind, on to new adventures.");
    }

    /**
     * Fights the Ocranian cruiser and resolves the outcome. aggressive is true when the player
     * fires first, and it raises crew violence by 3 instead of 1. Every battle costs 10 alien
     * relations points before combat runs.
     */
    protected void battle(boolean aggressive) throws InterruptedException {
        if(aggressive) {
            changeCrewViolence(3);
        } else {
            changeCrewViolence(1);
        }
        String message = aggressive ? "You cut the connection to the warship's commander and give the order to fire on the ship.\n" :
        "The hyperwave connection cuts off abruptly, and a moment later the warship fires on the " +
        shipName() + ". You order evasive " +
                "maneuvers and return fire.\n";
        message(message);
        CombatShip ocranianCruiser = Armoury.getOcranianCruiser(getUniverse());
        changeScore("Alien relations", -10);
        // The cruiser is built fresh for each battle and passed to runCombat. The code afterwards
        // reads both the cruiser's and the player ship's state to choose the ending.
        runCombat("Ocranians", new AISettings(), !aggressive, null, ocranianCruiser);
        // An absent combat ship after the fight is treated as an escape. In that case the colony
        // is destroyed, 2000 points are lost, and the ship flees.
        if(!myShip().getDirtyCombatShip().isPresent()) {
            message("You escape away into hyperspace, leaving the colonists to their fate.\n" +
            "A few hours later, you receive a distress call: the Ocranians are making good on their threat. They are firing missiles at the colony.");
            // Removing this encounter and adding the anonymous one replaces the colony on the
            // star, so later visits only show the crater text.
            myStar().removeEncounter(this);
            myStar().addEncounter(new Encounter(getUniverse(), "Destroyed Mining Colony", 0) {
                @Override
                public void r() throws InterruptedException {
                    stay();
                    message("You return to the site of the mining colony on " + starName() + " IV where a " +
                            "only a crater remains. The Ocranian ship is nowhere to be seen.");
                }
            });
            changeScore("Other", -2000);
            myShip().flee();

        }
        else {
            // A disabled player ship ends the game with the ship-loss penalty. Checking this
            // before the cruiser's state means losing the ship takes priority over any other
            // outcome.
            if (myShip().getDirtyCombatShip().isDisabled()) {
                changeScore("Lost ship", Universe.SHIP_LOSS_PENALTY);
                message("The final missile impacts on the battered hull of the " + shipName() + ", tearing it apart.");
                quitGame();
            } else {
                // A destroyed cruiser skips the boarding question and goes straight to the reward.
                if(!ocranianCruiser.isAlive()) {
                    message("After a short but fierce battle, you score a hit on one of the Ocranian ship's main reactors, which explodes, leaving the ship a charred hulk.");
                    ocranianSuccess();
                    return;
                }
                // Reached only when both ships survive without escape, which the text describes as
                // a disabled enemy.
                String loot = interact("You manage to disable the Ocranian ship. Do you want to send over a boarding party to look for loot or prisoners?", new String[]{"No", "Yes, and try to take prisoners", "Yes, but don't bother taking any prisoners"});
                if(loot.equals("No")) {
                    message("You leave the ship floating in space.");
                    ocranianSuccess();
                } else {
                    // Three buckets of gold are offered to Boarding.run as the possible loot.
                    ShipAddon[] addons = new ShipAddon[]{Cargos.getGold(), Cargos.getGold(), Cargos.getGold()};
                    // Boarding without taking prisoners raises crew violence by 4, and taking
                    // prisoners raises it by 2. The negated flag is passed to Boarding.run as its
                    // prisoner option.
                    boolean dontTake = !loot.startsWith("Yes, and");
                    if(dontTake) {
                        changeCrewViolence(4);
                    } else {
                        changeCrewViolence(2);
                    }

                    Boarding.run(getUniverse(), myShip().getBoardingStrength(), 20, !dontTake, "Ocranians", addons, "Ocranian prisoner", 4, myShip(), "cruiser");
                    // Boarding.run can end in a quit, and the reward is skipped in that case.
                    if(!isQuitting()) {
                        ocranianSuccess();
                    }
                }
            }
        }
    }
}
