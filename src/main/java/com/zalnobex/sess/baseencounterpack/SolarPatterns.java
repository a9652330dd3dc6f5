/*
 * Runs a choice near a sun that can end with a parasite attached to the ship. Leave escapes with
 * odds that depend on firstTime and the difficulty level. A failed Leave, and every Investigate,
 * falls through to a shared sequence: the ship gets a hidden Parasite, a home encounter is queued
 * to remove it by name and grant fuel, and a blackout and damage report are shown. Parasite is
 * equipment whose tick drains ship fuel at a rising rate, goes dormant when fuel runs out, and
 * wakes once fuel exceeds its current rate.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.DifficultyLevel;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;

import java.awt.Color;

public class SolarPatterns extends Encounter {

    public SolarPatterns(Universe u) {
        super(u, "Solar Patterns", -50);
    }

    /**
     * Per-instance flag, cleared only on a successful Leave; after that, Leave uses the second set
     * of odds.
     */
    boolean firstTime = true;

    @Override
    public void r() throws InterruptedException {
        spendDays(1);

        // The sensors officer may come back null, so each use of sens is guarded; the pilot's
        // formal name appears in both branches.
        CrewMember pilot = myShip().findCrewMemberWithSkill(Skill.PILOT, true);
        CrewMember sens = myShip().findCrewMemberWithSkill(Skill.SENSORS, false);
        String answer = interact("As you come closer to " + starName() + " your sensors start " +
                "picking up strange readings in the star's chronosphere. As you " +
                "enter the close vicinity of the star, you can discern individual energy-scarce " +
                "regions lazily moving across the surface of the star. You could go closer yet, and " +
                "investigate.", "Sun", new String[]{"Leave", "Investigate"});


        if (answer.equals("Leave")) {
            // Parses as firstTime ? (nextInt(4) != 2) : (EASY || nextInt(6) != 2). A first Leave
            // escapes 3 times in 4; later ones always escape on EASY and otherwise 5 times in 6.
            if (firstTime ? getRandom().nextInt(4) != 2 : difficultyLevel() == DifficultyLevel.EASY || getRandom().nextInt(6) != 2) {
                message("You head back for deep space, the strange low-energy patterns on the star receding.", "Sun");
                // An escape returns before the parasite setup; any failed Leave falls through to
                // it.
                kill();
                stay();
                firstTime = false;
                return;
            }
            message("Just as you are instructing " + pilot.getFormalName() + " to turn the " + shipName() + " around and head for deep space, one of the energy-scarce shapes detaches " +
                    "itself from the sun and rushes towards you. The shape hits the ship, and " +
                    "everything becomes dark.", "Sun Closeup");
        } else {
            // Investigating never escapes: goodness drops by 300 and the run ends in the same
            // capture as a failed Leave.
            goodness(-300);
            myShip().highlightCrew(pilot);
            if (sens != null) myShip().highlightCrew(sens);
            message("You have the ship re-modulate its shields for maximum radiation reflection and order " +
                    pilot.getFormalName() + " to descend the ship into the chromosphere of " + "" + starName() + ". Soon your ship is surrounded by the low-energy zones." +
                    (sens != null ? " According to " + sens.getFormalName() + ", they have a complex " +
                            "inner structure." : "") + " Suddenly, " +
                    "one moves forward, and brushes the hull of your ship.\n" +
                    "The lights flicker. You command " + pilot.getFormalName() + " to ascend, fearing for the safety of " +
                    "your ship. As the engines become alive, a quivering passes through the shadows, " +
                    "and they move towards the " + shipName() + ". You instruct " + pilot.getFormalName() + " to make " +
                    "the ship rise as quickly as possible, and for a moment it seems like you are " +
                    "leaving the shadows behind. But then one of them has a burst of speed, and catches " +
                    "up. Everything becomes dark.", "Sun Closeup");

        }
        // Both branches reach this point. The parasite is held in a final local so the home
        // encounter can later take it by its name.
        myShip().clearHighlightCrew();
        final Parasite parasite = new Parasite(getUniverse());
        myShip().give(parasite);
        // The repair runs at home: it spends a day, removes the parasite, adds score and respect,
        // and grants 120 fuel to the fleet before leave().
        home().addEncounter(new Encounter(getUniverse(), "Repair Ship", 0) {
            @Override
            public void r() throws InterruptedException {
                spendDays(1);
                myShip().take(parasite.getName());
                changeScore("Space exploration", 27);
                fleet().changeRespect(1, "found a fascinating, if dangerous, new sun-dwelling lifeform");
                message("After several hours of careful diagnosis, the technicians on Station Alpha find a way to entice away the creature. It is captured inside an electron vortex field and retained for study at the Conglomerated Universitron. The researchers of the Universitron thank you for the exciting research opportunity, clearly not quite understanding how close the creature came to killing all of you.\nLater, find out that the that the Universitron have extended a grant of an extra 120 litres of fuel to your mission, perhaps in the hope that the " + shipName() + " will catch some other fascinating monster.");
                fleet().changeAvailableFuel(120);
                leave();
            }
        });
        // A black flash of 512 is followed by a 400 ms pause on this thread; the sleep's
        // InterruptedException propagates through r()'s throws clause.
        flash(Color.BLACK, 512);
        Thread.sleep(400);
        // The engineer is optional; without one the report text changes but the outcome does not.
        CrewMember eng = myShip().findCrewMemberWithSkill(Skill.ENGINEER, false);
        if (eng != null) myShip().highlightCrew(eng);
        message("After what seems like an eternity, the emergency lights systems come online. You call for a detailed status report. The picture that soon emerges is both strange and grim. You did manage to escape the sun, and are now drifting through the inner system. But one of the shadows has entered your ship and nestled itself next to the reactor core, leeching off its energy.\n" +
                (eng == null ?
                        "Without a ship's engineer, there is no way you could dislodge the creature from the reactor. You conclude that the only way to save the ship is to go back through the wormhole, to Earth."
                        : eng.getFormalName() + " tells you that the only sure way to evict the creature and save " +
                        "your ship is to go back through the wormhole to the Sol system."));

        spendDays(1);

        // The parasite stays on the ship after this until the home Repair Ship encounter takes it.
        kill();
        leave();
    }


    public static class Parasite extends Equipment {
        Universe u;
        /**
         * Counts active ticks only, because dormant ticks return before the increment.
         */
        private int ticksPassed=0;
        /**
         * Litres drained on the next active tick. It grows by 0.014 per active tick and is never
         * reset, so draining resumes at the grown rate after waking.
         */
        private double fuelUse=0.15;
        private boolean dormant=false;

        public Parasite(Universe u) {
            super("Parasite",0,null);
            setVisible(false);
            this.u=u;
        }

        @Override
        public void tick(Spaceship ship) {
            // While dormant nothing is drained. Once fuel exceeds the current rate, it queues a
            // wake-up message and reactivates, and draining starts on the following tick.
            if (dormant) {
                if (ship.getFuel()>fuelUse) {
                    u.getEStack().enqueueEncounter(new Encounter(u,"P",0) {
                        @Override
                        public void r() throws InterruptedException {
                            message("The parasitical organism attached to your ship's engine awakens again.");
                        }
                    });
                    dormant=false;
                }
                return;
            }
            ship.broadcastStateChanged();
            if (ship.getFuel()>fuelUse) {
                // Drains the current rate, then raises it: 0.15 on the first active tick, 0.164 on
                // the second, and 0.15 + 9 × 0.014 = 0.276 on the tenth.
                ship.changeFuel(-fuelUse);
                fuelUse+=0.014;

            } else {
                // When fuel is at or below the rate, the remainder is drained to zero and the
                // parasite goes dormant with a message.
                ship.changeFuel(-ship.getFuel());
                u.getEStack().enqueueEncounter(new Encounter(u,"P",0) {
                    @Override
                    public void r() throws InterruptedException {
                        message("Having drained the last of the ship's fuel, the parasite appears to become dormant. It no longer moves or grows, but is still firmly attached to the engine.");
                    }
                });
                dormant=true;
            }
            ticksPassed++;
            // Fires once, on the 50th active tick, and only when the host is the player's ship;
            // the counter keeps rising, so the equality never holds again.
            if (ticksPassed==50 && ship==u.myShip())
                u.getEStack().enqueueEncounter(new Encounter(u,"P",0) {
                    @Override
                    public void r() throws InterruptedException {
                        message("A few days have passed since the mysterious creature attached itself to your ship's engines. Despite your best efforts, " +
                        "you have been unable to dislodge the creature. It's growing rapidly, and draining more and more power. Your fuel reserves " +
                        "dwindle by the day, and it is clear that your only hope to remove it is to reach the wormhole to Earth.");
                    }
                });
        }
    }

}
