/*
 * Offers to give 100 fuel to a stranded ship. kill() is called first, and the reply options depend
 * on whether the player holds at least 100 fuel. A YES is checked against the fuel needed to get
 * home, with a navigator warning when the gift would cut into it. Declining, or being unable to
 * give, calls stay(). Giving deducts the fuel, adjusts goodness and respect, spawns a ship that
 * flies to another star and vanishes, and calls leave().
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.ShipBuilder;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;

public class StrandedNereidShip extends Encounter {

    public StrandedNereidShip(Universe u) {
        super(u, "Stranded Nereid Ship", 0);
    }

    @Override
    public void r() throws InterruptedException {
        kill();
        String text = "You find a Nereid spaceship floating near " + starName() + ". Its vast blue " +
                "shape is unlit, and energy readings are minimal. As you close in, you " +
                "receive a text-only message from the ship:\n\n"+
                "THIS IS THE AUTOMATED NEREID SHIP 2331.\n" +
                "I HAVE NO ANTIMATTER FUEL DUE TO A MALFUNCTION.\n" +
                "I REQUEST 100 LITRES OF ANTIMATTER FUEL.\n" +
                "I AM NOT AUTHORISED TO OFFER PAYMENT.\n" +
                "REPLY YES OR NO.\n"+
                "NOTE THAT ANY ATTEMPT TO TAMPER WITH THIS SHIP WILL RESULT IN SELF-DESTRUCTION.\n\n";

        String[] options;
        // At exactly 100 fuel the offer is still made; below that only OK is shown.
        if (myShip().getFuel()>=100.0) {
            text += "What do you reply?";
            options = new String[] {"NO", "YES"};
        }
        else {
            text += "Unfortunately, you don't have 100 litres of fuel.";
            options = new String[] {"OK"};
        }

        String answer = interact(text, "Nereid Freighter Disabled", options);
        // OK and NO both end with stay(), so any other answer here is YES.
        if (answer.equals("OK"))
            stay();
        else if (answer.equals("NO")) {
            message("You decline the ship's request. There is no answer. You fly on.");
            stay();
        } else {
            // Fuel needed to get home is the adjusted path distance / speed × fuel use; distance
            // 1000, speed 5 and use 0.5 give 100. With 180 fuel, 80 remains after the gift, which
            // is below 100, so the navigator warns.
            double minPathFuel = navigation().getMinPathHomeAdjustedDistance(myStar())/myShip().getSpeed()*myShip().getFuelUse();
            boolean tooMuch = minPathFuel>myShip().getFuel()-100.0;
            if (tooMuch) {
                // The navigator is highlighted while the override question is shown and cleared
                // before the answer is acted on.
                CrewMember nav = myShip().findCrewMemberWithSkill(Skill.NAVIGATOR,true);
                myShip().highlightCrew(nav);
                answer = interact("You are about to send the YES signal when "+nav.getFormalName()+" interrupts you and points of that giving away that quantity of fuel will " +
                "leave the "+shipName()+" with insufficient fuel for " +
                "the voyage back to the wormhole. Do you want to send the fuel " +
                "anyway?","Nereid Freighter Disabled",new String[]{"No","Yes"});
                myShip().clearHighlightCrew();
                if (answer.equals("No")) {
                    message("You decline the ship's request. There is no answer. You fly on.");
                    stay();
                    return;
                }
                // The crew respect penalty applies only when the warning is overridden.
                changeCrewRespect(-5,"you gave away much-needed fuel to the Nereis");
            }
            myShip().changeFuel(-100.0);
            goodness(-200);
            fleet().changeRespect(2,"supplied fuel to a stranded Nereid freighter");
            message("You send back YES. The Nereid ship replies with a terse set of instructions for refuelling. You have the "+shipName()+" dock with the ship and start to " +
            "transfer over the hydrogen. Immediately, the ship's energy readings increase, and " +
            "subtle lights turn on, illuminating the ship. Once the transfer is complete and " +
            "you have undocked, you receive another message:\n\n"+
            "THIS IS THE AUTOMATED NEREID SHIP 2331.\n" +
            "REFUEL PROCEDURE COMPLETE.\n"+
            "GIFT OF 100 LITRES OF ANTIMATTER FUEL ("+shipName().toUpperCase()+") NOTED IN "+
            "REPORT.\n"+
            "MISSION RESUMED.\n\n"+
            "The ship flies away without another word.","Nereid Freighter Alive");
            // A new ship is created at the current star and sent onward, so the refuelled ship
            // appears to depart.
            Spaceship ship = new ShipBuilder(getUniverse(), "Automated Nereid Ship 2331", myStar(), 19.0).build();
            addShip(ship);
            ship.flyToOtherStarThenVanish();
            leave();
        }
    }


}
