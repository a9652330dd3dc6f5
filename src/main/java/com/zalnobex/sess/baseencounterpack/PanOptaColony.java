/*
 * Runs a repeatable visit to the Pan-Opta colony, keeping per-instance flags so later visits
 * differ from the first. The first visit shows the landing and a dialogue whose answer may add a
 * closing remark about meat. Every visit then spends days and raises Alien relations by 30 and
 * Space exploration by 8. After that, pendants are made once if the ship carries a Farullopian
 * Device. The intermixer is offered on each visit until it is bought for 12 buckets of space gold.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class PanOptaColony extends Encounter
{
    public PanOptaColony(Universe u)
    {
        super(u, "Pan-Opta Colony", 0);
        // The other three flags keep Java's false default, so nothing has been made, offered or
        // sold yet.
        firstTime = true;
    }
    
    /**
     * True until the end of the first visit. It selects the intro dialogue, the longer stay and
     * the meat remark.
     */
    protected boolean firstTime;
    /**
     * Once true, the intermixer offer is skipped on every later visit.
     */
    protected boolean intermixerSold;
    /**
     * Set after the first offer is shown, which switches later offers to the shorter reminder
     * text.
     */
    protected boolean intermixerOffered;
    /**
     * Keeps the pendant gift to one time, even if the ship still has the device on later visits.
     */
    protected boolean jewelleryMade;
    
    /**
     * Score changes and days spent are applied on every call, so each repeat visit adds another 30
     * relations and 8 exploration.
     */
    @Override
    public void r() throws InterruptedException
    {
        kill();
        
        stay();
        // Set to 1 only by the first-visit dialogue, and read only on that same visit.
        int meatOffered = 0;
        
        if(firstTime)
        {
            message("You find a colony of Pan-Opta situated on the largest moon of a gas giant in the " +
                starName() + " system. Little is known about the Pan-Opta, their culture or " +
                "language, but they are known to be friendly to humans. You open a hyperwave " +
                "channel to the colony, and after some initial difficulties making yourself " +
                "understood, the Pan-Opta invite the " + shipName() + " to visit their colony. You " +
                "are given a flight path in a mercifully straightforward format, which you relay to " +
                "the duty navigator.\n" +
                "As the " + shipName() + " approaches the colony, you see tall blue spires and giant " +
                "forcefield bubbles holding in the atmosphere. Beneath the shimmering bubbles, you " +
                "can just about make out more oddly spined buildings and large round pools. Then " +
                "the ship touches down.\n" +
                "You don breathing masks (the aliens live in a nitrogen and water vapor atmosphere) " +
                "and take the lift down to the landing pad, where several Pan-Opta are waiting.");
            
            // The prayer-monkeys option is offered only when the ship has a "Barrel of Monkeys".
            // Otherwise there are two options.
            String response = interact(
                "The smallest of the Pan-Opta moves forward and hisses into a translator device." +
                "\"Welcome. Human. You are welcome.\"\n" +
                "\"Thank you\", you say in return.\n" +
                "\"We are the Pan-Opta. Not close to cloud. But we are many and happy. " +
                "We look at this square. Square in space.\"\n" +
                "The alien fiddles with the translator device.\n" +
                "\"We scan this part of circle of stars. We find meat. We like meat.\"",
                "Pan-Opta", myShip().has("Barrel of Monkeys") ?
                new String[] {
                    "\"You... are exploring this sector of the galaxy?\"",
                    "\"We have some synthetic meat we would be happy to share with you.\"",
                    "\"We have some fresh prayer monkeys in our hold. Would you like some?\""
                } :
                new String[] {
                    "\"You... are exploring this sector of the galaxy?\"",
                    "\"We have some synthetic meat we would be happy to share with you.\""
                });
            
            // These are two separate ifs, but no option starts with both prefixes, so at most one
            // message shows.
            if(response.startsWith("\"You... are exploring"))
            {
                message(
                    "\"Yes. Correct.\" the alien replies. \"Come.\"\n" +
                    "You are led to one of the buildings near the landing pad.", "Pan-Opta");
            }
            
            // This prefix matches both the synthetic-meat and the prayer-monkeys option, so either
            // one sets meatOffered.
            if(response.startsWith("\"We have some"))
            {
                message(
                    "The Pan-Opta pauses and then hisses into the translator again.\n" +
                    "\"No, not meat. Meat.\"\n" +
                    "It makes another adjustment to the translator.\n" +
                    "\"Meat. Meat. Sorry. Machine equates. Not equates.\"\n" +
                    "It makes a gesture, then says \"come\" and leads you to one of the buildings near the landing pad.", "Pan-Opta");

                meatOffered = 1;
            }
        }
        
        // The first visit takes 8 days and each later visit 3.
        getUniverse().spendDays(firstTime ? 8.0 : 2.7);
        // Added on every visit, not just the first.
        changeScore("Alien relations", 30);
        changeScore("Space exploration", 8);
        
        String prefix = "You spend several days with the Pan-Opta, and despite the difficulties " +
            "imposed by the flaky translation, you learn a great deal about them, and they about you.";
        
        if(firstTime)
        {
            // Cleared only after the intro branch has run. A repeat visit gets the "You visit ...
            // again" prefix and never reads meatOffered.
            firstTime = false;
            if(meatOffered != 0)
                prefix = prefix + " You never do find out what they mean by \"meat\" as opposed to \"meat\", though.";
        }
        else
        {
            // Repeat visits prepend this line instead of appending the meat remark.
            prefix = "You visit the Pan-Opta colony again. " + prefix;
        }
        
        message(prefix, "Pan-Opta");
        
        // Needs the device on board and no earlier gift. The gift costs 1.4 days on top of the
        // stay.
        if(myShip().has("Farullopian Device") && !jewelleryMade)
        {
            getUniverse().spendDays(1.4);
            jewelleryMade = true;
            
            // One pendant per crew member, counted by getTotalCrew() at this point. A crew of 5
            // gets 5 pendants, and the message below quotes the same call.
            for(int i = 0; i < myShip().getTotalCrew(); i++)
            {
                myShip().give(new Cargo("Pan-Opta Pendant", true, 0, "Elaborate Pan-Opta pendant set with a single Farullopian pearl"));
            }
            
            message(
                "You also tell them about your voyages so far. When you mention your earlier " +
                "encounter with the Farullopians, they get very excited and ask to see the device the " +
                "Farullopians gave you. You unearth the machine from your ship's hold and show it to them.\n" +
                "They spend several hours examining the machine with unknown instruments, and make it produce " +
                "countless pearls. Then a few of them take the pearls away to a workshop, while another tries to " +
                "explain:\n" +
                "\"Stones very important.\"\n" +
                "\"Why?\" you ask.\n" +
                "The Pan-Opta makes a gesture you have learned to interpret as a kind of shrug, and says a single " +
                "word: \"Meat.\"\n" +
                "The next day, you are presented with " + myShip().getTotalCrew() + " identical " +
                "pieces of jewellery - all elaborate pendants including a single Farullopian pearl " +
                "in the centre. Mystified, you accept the gift.", "Pan-Opta");
        }
        
        if(!intermixerSold)
        {
            // numberOfAddons must report at least 12. With 11, only the "OK" option is shown and
            // buying is impossible.
            boolean haveSpaceGold = myShip().numberOfAddons("Bucket of Space Gold") >= 12;
            
            // The first offer uses the long pitch, adding the shortfall note when gold is lacking.
            // Later offers use a short reminder with no note, but still show only "OK" if the gold
            // is lacking.
            String response2 = interact(intermixerOffered ?
                "Finally, just as the " + shipName() + " is about to leave, the Pan-Opta again " +
                "offer to sell you their antimatter charge intermixer." :
                
                "Just before you're about to leave again, one of the Pan-Opta visits you on the " + 
                shipName() + ". After some initial translation difficulties, it turns out that " +
                "the Pan-Opta have something to sell you. Something they call a \"useful machine " +
                "for void riders\" - an antimatter charge intermixer for your ship's hyperdrive " +
                "which would increase the engine's fuel efficiency considerably. Since they only " +
                "have two of these devices at their colony, they ask for a price of 12 buckets of " +
                "space gold." + (haveSpaceGold ? "" : "\nUnfortunately, you don't have 12 buckets of space gold."),
                
                "Pan-Opta",
                    haveSpaceGold ? new String[] {
                        "Don't buy the intermixer",
                        "Buy the intermixer"
                    } : new String[] {
                        "OK"
                    });
            
            // Set whatever the answer, so declining or answering "OK" also switches later visits
            // to the short text.
            intermixerOffered = true;
            
            // Reachable only when haveSpaceGold held, since "OK" is the sole option otherwise.
            if(response2.equals("Buy the intermixer"))
            {
                intermixerSold = true;
                
                // Removes the 12 buckets with one take() call each, matching the count checked
                // above.
                for(int i = 0; i < 12; i++)
                    myShip().take("Bucket of Space Gold");
                
                myShip().give(Cargos.getIntermixer());
                // Installation uses spendTime rather than spendDays, separate from the day counts
                // above.
                getUniverse().spendTime(0.8);
                
                message("You agree to buy the intermixer. The Pan-Opta deliver it " +
                    "within the hour, and shortly thereafter, the chief engineer has successfully " +
                    "installed it in the antimatter feed of the engine. He estimates that it should " +
                    "nearly halve the ship's fuel consumption.\n" +
                    "The next morning, the " + shipName() + " blasts off from the Pan-Opta " +
                    "spaceport, ready to try out its new legs.", "Pan-Opta");
            }
        }
    }
    
}
