/*
 * Runs the opening tutorial dialogue on the first star. The first call shows the welcome screens,
 * adds an ArexAlphaEncounter to the star at index 1 of the universe's star list and makes that
 * star the destination of the rails controller. RailsPlayerShipController.mayEngage then refuses
 * every other star. Each call, including repeats, registers this encounter with the universe first
 * and ends by repeating the fly-to-star instruction.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

public class StartTutorialEncounter extends Encounter {

    public StartTutorialEncounter(Universe u) {
        super(u);
    }

    /**
     * Set false on the first run, so the welcome screens and route setup happen once while the
     * closing instruction repeats on every run.
     */
    private boolean firstTime = true;

    @Override
    public void r() throws InterruptedException {
        getUniverse().setLastTutorialEncounter(this);
        if (firstTime) {
            firstTime = false;
            interact("Welcome to the Space Exploration: Serpens Sector tutorial. You can exit this tutorial at any time by clicking on the \"Quit\" button at the top left. If you want to review your instructions, press the \"Tutorial\" button next to it.\n"
                    + "You can respond to screens like these by pressing one of the numbered buttons below. Try this now.",
                    "tutorial/Tutorial Button",
                    "OK", "Yes", "Acknowledged!");
            message("You can also press the number keys to select an option, or if there is only one, press enter to select it.");
            message("In this game, you are tasked with exploring the stars of the Serpens Sector. Your spaceship, the Muon, is currently in orbit around the Serpens Wormhole. You can see your ship's icon and name above the wormhole.",
                    "tutorial/Your Ship");
            // The cast throws ClassCastException unless the ship was given a
            // RailsPlayerShipController.
            getUniverse().getStars().get(1).addEncounter(new ArexAlphaEncounter(getUniverse()));
            ((RailsPlayerShipController) myShip().getController()).setDestination(getUniverse().getStars().get(1));
        }

        message("To fly to another star, click on the star, then click on the \"Fly to star\" button above it. Press OK, then try this now, by clicking on the star labelled \"Arex Alpha\". If you have any trouble, press the \"Tutorial\" button on the top left to bring up these instructions again.",
                "tutorial/Fly To Star");
    }

}
