/*
 * Tutorial step for revisiting the Arex Beta monoliths. The first run adds the Phiolas encounter
 * at star index 3 and aims the autopilot there. Every run ends with the nebula travel
 * instructions.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class Monoliths extends Encounter {

	public Monoliths(Universe u) {
		super(u, "Monoliths", 0);
	}

	/**
	 * Guards adding the Phiolas encounter, so revisits do not add another one.
	 */
	boolean firstTime = true;

	@Override
	public void r() throws InterruptedException {
		leave();
		getUniverse().setLastTutorialEncounter(this);

		if (firstTime) {
			firstTime = false;
			message("...and you're with the monoliths again.", "Monoliths");

			// Index 3 is the star that the message calls Phiolas.
			getUniverse().getStars().get(3).addEncounter(new PhiolasEncounter(getUniverse()));
			((RailsPlayerShipController)myShip().getController()).setDestination(getUniverse().getStars().get(3));
		}

		message("Next, set a course for Phiolas (top of the map) by clicking on the star. Observe that the line that extends between your ship and Phiolas is dotted in the parts that cross the nebula between Arex Beta and Phiolas.\n"
				+ "Then, fly to Phiolas. As your ship travels through the nebula, you will notice it slowing down. Travelling through nebulas takes extra time and fuel, and you should generally avoid it when possible.",
				"tutorial/Dotted Travel Line");
	}

}
