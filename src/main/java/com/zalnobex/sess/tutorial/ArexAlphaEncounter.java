/*
 * Tutorial step run when the player reaches Arex Alpha. Each run leaves, registers itself as the
 * latest tutorial step and ends with the instruction to hand the snurgifier to Fleet HQ. Only the
 * first run does the setup: it clears the autopilot target, explains fuel and travel-line colours,
 * gives the snurgifier, aims the autopilot at home and adds a tutorial Fleet HQ encounter there. A
 * revisit from the star map therefore only repeats the closing instruction.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Fleet;
import com.zalnobex.sess.Universe;

public class ArexAlphaEncounter extends Encounter {
	
	/**
	 * Cargo name for the item handed out below, which the closing message also quotes.
	 */
	public static final String SNURGIFIER = "Aluxian Snurgifier";

	public ArexAlphaEncounter(Universe u) {
		super(u, "Fly here", 0);
	}

	/**
	 * Guards the one-off setup; once cleared it stays false for the life of this encounter object.
	 */
	private boolean firstTime = true;

	@Override
	public void r() throws InterruptedException {
		leave();
		getUniverse().setLastTutorialEncounter(this);

		if (firstTime) {

			((RailsPlayerShipController)myShip().getController()).setDestination(null);

			// Cleared before any setup so that later runs skip straight to the closing
			// instruction.
			firstTime = false;

			this.message("Excellent! You have arrived at Arex Alpha. Flying here has taken some time (eight days) and used up some of your fuel (46 litres). Fuel is a limited resource in this game, and it's important that you retain enough to return home, lest you be stranded in space.\n"
					+ "SE:SS makes this easy for you: You will have noticed that the line that appeared between the wormhole and Arex Alpha was green.\n"
					+ "A green line means that you can safely fly to a star and have enough fuel to return to the wormhole. (Though the route back may not be a straight line.)\n"
					+ "A yellow line means that you have enough fuel to get there, but not enough to get back home.\n"
					+ "An orange line means that you don't even have enough fuel to get there.\n"
					+ "If you're ever unsure how to get home, keep flying to stars with a green travel line until you can make the jump back to the wormhole.",
					"tutorial/Travel Line Colours");
			this.message("There are several ways of getting more fuel. You may find it at one of the stars you visit, you may receive it as a present, you can sometimes trade for it, or steal it.\n"
					+ "But the easiest way to get more fuel is to chart star systems. You receive an additional 40 litres of fuel for each star you explore. You can pick up this awarded fuel by returning to Fleet HQ through the wormhole.",
					"Fleet HQ");
			this.message("You can also be awarded additional fuel for scientific discoveries and general good conduct. You can also choose to hand over items you find in your travels in exchange for more fuel. But choose carefully what to give away: some items, such as drive coils and weapons, are very useful!",
					"Antimatter Jars");

			Cargo sn = new Cargo(SNURGIFIER, 10, "Handheld personal snurgifier");
			// Marks the cargo as wanted by Fleet HQ, where the closing message sends the player to
			// hand it over.
			sn.setInterestsFleetHQ(true);
			myShip().give(sn);

			((RailsPlayerShipController)myShip().getController()).setDestination(home());

			// Tutorial-flagged Fleet HQ encounter at the home star, placed there for the
			// hand-over.
			Fleet.FleetHQEncounter e = new Fleet.FleetHQEncounter(getUniverse());
			e.setTutorial(true);
			home().addEncounter(e);
		}

		// Shown on every run, including revisits.
		this.message("Let's try this out. If you look at the information panel at the left of the screen, you can see a listing called \"Aluxian Snurgifier\" under the heading \"Cargo\".\n"
				+ "You have just been given this snurgifier, which it's why it's highlighted in green.\n"
				+ "Now fly back to Fleet HQ at the Serpens Wormhole, and hand over the snurgifier to get fuel for it.\n"
				+ "Remember, if you get lost, click on the \"Tutorial\" button at the top left of the screen to review the instructions.");
	}

}
