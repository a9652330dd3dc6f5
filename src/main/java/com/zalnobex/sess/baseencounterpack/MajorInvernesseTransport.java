/*
 * Runs a side mission in which the player is recalled home to carry a passenger to a fixed star,
 * and is then watched every tick for detours. The outer encounter acts only away from home: it
 * calls kill(), opens unfinished business and plants a Fleet HQ encounter at the home star. That
 * encounter spends 2.4 days, hands over the passenger, grants time and fuel, and plants a drop-off
 * encounter at the target star, which removes him, scores and closes the business. While he is
 * aboard, the MajorInvernesse passenger's tick records up to three course changes in its star
 * fields, costing score each time and ending the game on the third.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

public class MajorInvernesseTransport extends Encounter{

    public static final String MAJOR_INVERNESSE = "Major Thaddeus Invernesse";
    /**
     * Index into stars() for the drop-off; the same index picks the passenger's target, the route
     * used for the fuel grant and the star where the drop-off encounter is placed, so changing it
     * moves all three together.
     */
    public static final int DROPOFF_STAR_NUMBER = 3;

    public MajorInvernesseTransport(Universe universe) {
        super(universe, "Major Invernesse Transport", 0);
    }

    @Override
    public void r() throws InterruptedException {
        // At the home star this returns before kill() and before anything is registered, so
        // nothing is set up on this call.
        if (myShip().getStar() == home()){
            return;
        }
        // The recall is staged by registering follow-up encounters rather than acting directly:
        // first at the home star, then, from there, at the drop-off star.
        kill();
        // The key opened here is the same string the drop-off encounter concludes, so the two must
        // change together.
        addUnfinishedBusiness("MajorInvernesseTransport");
        message("You receive an urgent message from fleet HQ, ordering " +
                "you to immediately return to the wormhole mouth, and on to " +
                "Earth, where you will receive further instructions.");
        // Placed at the home star, so it runs only once the player obeys the recall and goes back
        // there.
        home().addEncounter(new Encounter(getUniverse(), "Fleet HQ", 0) {
            @Override
            public void r() throws InterruptedException {
                leave();
                getUniverse().spendDays(2.4);
                message("Having returned back to Earth orbit as ordered, " +
                        "you check in with fleet headquarters, where you are " +
                        "promptly left to wait around for several hours. " +
                        "Finally, a young man in expensive everyday clothing " +
                        "turns up and introduces himself as Major Invernesse. " +
                        "He hands you your orders, which are to transport " +
                        "him to "+stars().get(DROPOFF_STAR_NUMBER).getName()+
                        ". The man is obviously a spy. " +
                        "You're not too pleased at this intrusion of spooks " +
                        "into what's supposed to be a mission of exploration, " +
                        "but apart from lodging a formal complaint when you " +
                        "get home again, there's not much you can do about it.",
                        "Invernesse");
                // The passenger is created bound to the drop-off star and to this ship, whose
                // destination his visit scene checks.
                myShip().give(new MajorInvernesse(getUniverse(),
                        stars().get(DROPOFF_STAR_NUMBER),
                        myShip()));
                // Extends the remaining time by 196 as a read-modify-write through getTimeLeft()
                // and setTimeLeft().
                getUniverse().setTimeLeft(getUniverse().getTimeLeft()+196);
                // The fuel grant scales with the route: 2.5 times the fuel needed from home to the
                // drop-off star, so a leg needing 4 adds 10, enough for the trip out and more than
                // the trip back.
                myShip().changeFuel(myShip().getFuelNeeded(home(),
                        stars().get(DROPOFF_STAR_NUMBER))*2.5);
                message("While walking back to the " +
                        shipName()+" with the major, you receive a " +
                        "message from the ship, telling you that your ship's " +
                        "fuel tanks have been topped up - at least HQ isn't " +
                        "appropriating your limited fuel budget as well. Your " +
                        "mission length has also been increased by seven weeks " +
                        "to account for the time taken.");
                // Each named-crew scene is checked on its own, so both can play, one after the
                // other, on the same visit.
                if (myShip().has("Dr. Van Zwickenberg")) {
                    message("You show the major to his quarters on the " +
                            shipName()+", opposite " +
                            "Dr. Van Zwickenberg's. As he is looking around his " +
                            "room, Van Zwickenberg comes in, obviously curious " +
                            "about the newcomer. Invernesse spots the intruder " +
                            "and casts you an annoyed glance. The doctor, in " +
                            "turn, seems to be immediately suspicious of " +
                            "Invernesse. You manoeuvre Zwickenberg out of the " +
                            "room and explain to him that you'll be carrying " +
                            "another passenger, and that you're not at liberty " +
                            "to tell him anything more. You point out that " +
                            "Zwickenberg is free to leave the "+shipName()+
                            " if he wants to. He decides to stay.", "Zwickenberg");
                }
                if (myShip().has("Alan Smithee")) {
                    message("Realising that the major may be not best " +
                            "pleased to encounter Alan Smithee, you pay him a " +
                            "visit after showing Invernesse his quarters. " +
                            "Thankfully, Alan is fairly sober this morning, " +
                            "and you get him to agree not to leave his room " +
                            "until Invernesse is gone again.", "Smithee");
                }
                // The drop-off encounter is registered only here, after the passenger exists, so
                // delivery cannot happen before pickup at HQ.
                stars().get(DROPOFF_STAR_NUMBER).addEncounter(
                        new Encounter(getUniverse(), "Drop off Major Invernesse", 10) {
                    @Override
                    public void r() throws InterruptedException {
                        leave();
                        message("You deliver Major Invernesse to "+
                                starName()+". You ask him if he will need a " +
                                "return flight. He replies: \"I doubt it. If I " +
                                "do require your services again, you will hear " +
                                "from our friends back home. Goodbye, " +
                                "captain.\"", "Invernesse");
                        // The Major is removed by the same name that CrewMember's
                        // constructor gives him, so the two strings must stay identical.
                        myShip().take(MAJOR_INVERNESSE);
                        // Delivery is worth 20 in the Other score, against up to 90 lost over the
                        // three complaints (5, 15 and 70).
                        changeScore("Other", 20);
                        concludeUnfinishedBusiness("MajorInvernesseTransport");
                    }
                });
            }
        });
    }

    /**
     * Passenger carried to the target star; his tick polices the route, and his encounter gives
     * the scene shown when the player visits him.
     */
    public static class MajorInvernesse extends CrewMember {

        private final Universe universe;
        final Star targetStar;
        /**
         * Destination the ship had when tracking first engaged; heading there draws no complaint.
         */
        private Star noComplaintStar=null;
        /**
         * Destination that drew the first complaint; once set, it also switches the visit scene to
         * the curt one.
         */
        private Star firstComplaintStar=null;
        /**
         * Destination that drew the second complaint.
         */
        private Star secondComplaintStar=null;
        /**
         * Guards the third stage so the game-ending complaint is queued only once, even though
         * later ticks still see a destination different from the second.
         */
        private boolean commandRemoved=false;

        public MajorInvernesse(final Universe universe, Star targetStar,
                               final Spaceship ship) {
            super(universe, "Major", "Thaddeus", "Invernesse", Gender.MALE, 0, 1, 0, 1,
                    "A military intelligence officer you are to deliver to " + targetStar.getName() + ".");
            properties.add("isPassenger");
            this.universe = universe;
            this.targetStar = targetStar;
            setEncounter(new Encounter(universe, "Visiting Major Invernesse", 0) {
                @Override
                public void r() throws InterruptedException {
                    // A ship already set for the target gets the friendly scene, whatever
                    // complaints came before.
                    if (ship.getTo() == MajorInvernesse.this.targetStar){
                        message("You visit the Major in his quarters. " +
                                "He comes to the door dressed in uniform, " +
                                "but with his boots off, holding a print " +
                                "copy of The Brothers Karamazov in his " +
                                "hand. He bids you inside, and you have a " +
                                "cup of coffee.", "Invernesse");
                        return;
                    }
                    // Before any complaint the major is cordial; after the first he asks to be
                    // left alone.
                    if (MajorInvernesse.this.firstComplaintStar == null){
                        message("On your way to the engineering section, " +
                                "you decide to visit Major Invernesse. He " +
                                "opens the door a scant second after the " +
                                "chime.\n\"Dear Captain! Do come in. May I " +
                                "offer you a cup of coffee? It's only " +
                                "instant, I'm afraid, but I find I can make " +
                                "do.\"\nYou accept his offer of coffee, and " +
                                "spend some time chatting to him about the " +
                                shipName()+". You ask the " +
                                "Major about the purpose of his mission " +
                                "to "+MajorInvernesse.this.targetStar.getName()+
                                ", but he just says:\n\"I'm afraid that's " +
                                "classified.\"", "Invernesse");
                    } else {
                        message("You decide to visit Major Invernesse " +
                                "in his quarters. He opens the door a mere " +
                                "instant after the door chime, and says:\n" +
                                "\"Captain. I would prefer to remain " +
                                "undisturbed until our arrival at "+
                                MajorInvernesse.this.targetStar.getName()+".\"\n" +
                                "Then he closes the door again.", "Invernesse");
                    }
                }
            });
        }

        /**
         * Ticks run on the game timer, so a complaint waits its turn on the encounter stack; the
         * last one ends the game once it has been read.
         */
        private void complain(final String text, final boolean endsGame) {
            universe.getEStack().enqueueEncounter(new Encounter(universe, "Major Invernesse complains", 0) {
                @Override
                public void r() throws InterruptedException {
                    message(text, "Invernesse");
                    if (endsGame) quitGame();
                }
            });
        }

        @Override
        public void tick(Spaceship ship) {
            try {
                // A travelling ship that lacks the fuel to reach the target star from its origin
                // is not scolded, because it cannot legally head there. Any exception in this
                // method is swallowed, so a failed lookup here only skips one tick's check.
                if (ship.getState() == Spaceship.TRAVELLING &&
                        ship.getFuelNeeded(ship.getFrom(), targetStar) >
                                ship.getFuel()){
                    return;
                }
                // With no destination, or the target as destination, there is nothing to complain
                // about this tick.
                if (ship.getTo() == null ||
                        ship.getTo() == targetStar){
                    return;
                }
                // Nothing is judged until getDistanceTravelled() exceeds 20; at exactly 20 the
                // tick still returns.
                if (!(ship.getDistanceTravelled() > 20)){
                    return;
                }
                // The first non-target destination seen is tolerated: it is recorded here, and the
                // branches below skip it because the destination equals it.
                if (noComplaintStar == null){
                    noComplaintStar = ship.getTo();
                }
                // Each stage compares the current destination with the star recorded by the stage
                // before, so a complaint fires once per change. Trace: heading to A records A
                // silently; switching to B complains and records B; switching to C, or back to A,
                // complains again; one more change ends the game.
                if (noComplaintStar != null && firstComplaintStar == null &&
                        ship.getTo() != noComplaintStar){
                    // First complaint
                    universe.getScores().change("Disobeyed orders", -5);
                    complain("You receive an unexpected visit from " +
                            "Major Invernesse - until now, he was holed up " +
                            "in his quarters. \"Captain\", he says, \"I " +
                            "notice that you have not set a direct course for " +
                            targetStar.getName()+". Now I understand that " +
                            "you have other things to do than ferry me " +
                            "around, but I stress that you have none that " +
                            "are more important. I need to be at " +
                            targetStar.getName()+" as soon as possible, " +
                            "so please make that your very next stop!\"",
                            false);
                    firstComplaintStar = ship.getTo();
                } else if (noComplaintStar != null && firstComplaintStar != null &&
                        secondComplaintStar==null &&
                        ship.getTo() != firstComplaintStar){
                    universe.getScores().change("Disobeyed orders", -15);
                    complain("Major Invernesse once again visits you " +
                            "in your quarters. \"Captain! I must insist that " +
                            "you head for "+targetStar.getName()+" as soon as " +
                            "possible. I really cannot have any further " +
                            "delay. I've tried to be nice to you, captain, " +
                            "but remember your orders.\" He leans closer. " +
                            "\"I could have you removed from command at my " +
                            "whim, do you know that? Now do what you're " +
                            "told!\"", false);
                    secondComplaintStar = ship.getTo();
                } else if (noComplaintStar != null && firstComplaintStar != null &&
                        secondComplaintStar!=null && !commandRemoved &&
                        ship.getTo() != secondComplaintStar){
                    // Set before queuing because secondComplaintStar stays different from the
                    // destination on later ticks, and without this flag each tick would queue
                    // another ending.
                    commandRemoved = true;
                    universe.getScores().change("Disobeyed orders", -70);
                    complain("Major Invernesse turns up on the " +
                            "bridge of the "+ship.getName()+", yelling " +
                            "abuse at you. He produces papers from his " +
                            "pocket, signed by the fleet admiral, authorising " +
                            "him to take away your command. The crew have " +
                            "no choice but to comply. You are confined to " +
                            "your quarters. During the next five weeks, you " +
                            "can tell from the sounds of the ship's engines " +
                            "that two more hyperspace jumps occur. Then the " +
                            "door opens again, and you are escorted to " +
                            "fleet HQ to face the admiral himself. " +
                            "He strips you of your rank and command, pointing " +
                            "out that you could have gone to court martial.",
                            true);
                    // The third detour ends the game outright, once the player has read it.
                }
            } catch (Exception ignored) {}
        }

    }

}
