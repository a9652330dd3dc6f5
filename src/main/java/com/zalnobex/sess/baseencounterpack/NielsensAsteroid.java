/*
 * Makes a one-time offer at a mining asteroid. When the player accepts, a crew member from
 * AlanSmithee.make joins the ship and an anonymous depot encounter is added at a random other
 * star. Both firstTime and the AlanSmithee.FOUND entry in the shared game state stop the offer
 * from being made again. The planted depot checks for the passenger by AlanSmithee.NAME before the
 * raid, which turns the Zangrolians hostile, costs alien-relations score and adds four buckets of
 * gold.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.BaseEncounterPack;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

/**
 * A rough mining asteroid, where Alan Smithee offers to lead the crew to a poorly guarded
 * Zangrolian depot at another star. Taking him along adds the depot encounter there.
 */
public class NielsensAsteroid extends Encounter {

    public NielsensAsteroid(Universe u) {
        super(u, "Nielsen's Asteroid", 0);
    }

    private boolean firstTime = true;

    @Override
    public void r() throws InterruptedException {
        stay();
        // Either flag blocks the offer. firstTime covers this asteroid, so a declined offer is not
        // repeated here either; FOUND covers the whole game state.
        if (!firstTime || getState().containsKey(AlanSmithee.FOUND)) {
            message("You visit Nielsen's Asteroid again. Its bar is as grimy as ever, and nobody there " +
                    "wants to talk to you.", "Nielsen's Asteroid");
            return;
        }
        firstTime = false;
        spendDays(1);
        // The depot lies at another star, never at home.
        Star target;
        // Redraws random stars until one is neither the current star nor home.
        do {
            target = rnd(stars());
        } while (target == myStar() || target == home());
        // This is a separate final copy because target is reassigned in the loop, and the
        // anonymous class below can only capture a variable that is final or effectively final.
        final Star depot = target;
        String s = interact("Nielsen's Asteroid is a lump of rock orbiting " + starName() + ", hollowed out by " +
                "generations of independent miners. In its only bar, a wiry man in a stained flight " +
                "jacket sits down next to you and introduces himself as Alan Smithee.\n" +
                "\"I know of a Zangrolian supply depot at " + depot.getName() + ",\" he whispers. \"Hardly " +
                "guarded, and stuffed with space gold. Give me a lift there, and we split the take.\"",
                "Smithee", new String[]{"Decline his offer", "Take him along"});
        if (s.startsWith("Decline")) {
            message("You tell Smithee that the " + shipName() + " is no pirate ship. He shrugs and orders " +
                    "another drink.", "Smithee");
            return;
        }
        // The depot only asks whether the ship still holds AlanSmithee.NAME; FOUND is what blocks
        // the offer elsewhere.
        getState().put(AlanSmithee.FOUND, true);
        myShip().give(AlanSmithee.make(getUniverse(), depot));
        // The same label is passed to concludeUnfinishedBusiness in the depot encounter.
        addUnfinishedBusiness("drop off Alan Smithee");
        message("Smithee moves into one of the guest rooms on the " + shipName() + ", carrying nothing " +
                "but a battered duffel bag.", "Smithee");
        depot.addEncounter(new Encounter(getUniverse(), "Zangrolian Depot", 0) {
            @Override
            public void r() throws InterruptedException {
                // Without the passenger aboard, the depot is a quiet stop, and neither leave() nor
                // the raid choice is reached.
                if (!myShip().has(AlanSmithee.NAME)) {
                    message("You find a small Zangrolian supply depot, closed and quiet.");
                    return;
                }
                // The passenger is taken off the ship before the choice, so calling off the heist
                // loses him as well.
                leave();
                concludeUnfinishedBusiness("drop off Alan Smithee");
                CrewMember smithee = (CrewMember) myShip().take(AlanSmithee.NAME);
                String s = interact("You arrive at the Zangrolian depot at " + starName() + ". Just as Smithee " +
                        "said, it is hardly guarded. He is already putting on a space suit.", "Smithee",
                        new String[]{"Call off the heist", "Raid the depot"});
                if (s.startsWith("Call off")) {
                    message("You call off the heist. Smithee curses you at length, then hitches a ride on " +
                            "the next Zangrolian freighter out.", "Smithee");
                    return;
                }
                // The Zangrolians entry is shared state, so other code reading it sees the player
                // as disliked.
                Organisation zangrolians = (Organisation) getState().get(BaseEncounterPack.ZANGROLIANS);
                zangrolians.setLikesPlayer(false);
                changeScore("Alien relations", -20);
                changeCrewViolence(3);
                // Four separate give calls add four buckets; the passenger's share appears only in
                // the message text.
                for (int i = 0; i < 4; i++) {
                    myShip().give(Cargos.getGold());
                }
                message("The raid goes without a hitch. You come away with four buckets of space gold, and " +
                        smithee.getFirstName() + " with as many again. He leaves you at the depot, grinning. " +
                        "The Zangrolians will not forget this.", "Smithee");
            }
        });
        // Reached only after an accepted offer, because the declined path returns earlier.
        kill();
    }
}
