/*
 * Tutorial step at Phiolas that teaches trading and then spawns the Electron. The first run gives
 * five gold and repeats a trade session over a single-item stock until the ship holds the drive
 * coil. It then builds the Electron at star index 4, registers an ElectronEncounter on it and aims
 * the autopilot there. Every run ends with the sensor-radius hint pointing to Ellipsis.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.ShipBuilder;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.TradeSession;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.Valuator;
import com.zalnobex.sess.baseencounterpack.Cargos;

import java.util.ArrayList;
import java.util.List;

public class PhiolasEncounter extends Encounter {

	/**
	 * The literal name of the stock item must equal this for the trade loop to end.
	 */
	private static final String DRIVE_COIL = "Fnordian Drive Coil";

	public PhiolasEncounter(Universe u) {
		super(u, "Yet more adventure", 0);
	}

	private boolean firstTime = true;

	@Override
	public void r() throws InterruptedException {
		leave();
		getUniverse().setLastTutorialEncounter(this);

		if (firstTime) {
			((RailsPlayerShipController)myShip().getController()).setDestination(null);

			firstTime = false;
			for (int i = 0; i < 5; ++i) {
				myShip().give(Cargos.getGold());
			}

			message("Sometimes, others offer to trade for the items in your cargo hold. For example, you have just been given five buckets of space gold to spend, and here's a Zangrolian trade station to spend it at.");
			myShip().commitAddonChanges();

			List<Cargo> stock = new ArrayList<Cargo>();
			stock.add(new Equipment("Fnordian Drive Coil", 0, 2, 0, 0, "Increases your ship's speed"));

			// Loops until the coil is bought; each pass reopens trading and nags if the player
			// left without it.
			while (!myShip().has(DRIVE_COIL)) {
				getUniverse().trade(new TradeSession("Select the items you want to offer from the left column, and the items you want from the right column. Your trading partners will indicate if they are willing to make a suggested trade. Click the \"Trade!\" button to make the trade. You can also ask your trading partners to suggest a trade.\n"
						+ "Buy a Fnordian Drive coil, then leave.",
						stock, 1, new Valuator() {
					@Override
					public double valuate(ShipAddon sa) {
						// The coil is valued 3 and every other item 1, so it is worth three of the
						// five gold.
						return sa.getName().equals(DRIVE_COIL) ? 3 : 1;
					}
				}, "Zangrolians", true));
				if (!myShip().has(DRIVE_COIL)) {this.message("Please buy a drive coil to continue.");}
			}

			message("You have successfully acquired a Fnordian Drive coil, making your ship significantly faster.\nNext: other spaceships, and what to do with them.");

			myShip().commitAddonChanges();

			// Star index 4 is the one the closing message calls Ellipsis, matching the autopilot
			// target below.
			Spaceship electron = new ShipBuilder(getUniverse(), "Electron", getUniverse().getStars().get(4), 5).build();
			getUniverse().addShip(electron);
			getUniverse().getEncounters().setShipEncounter(electron, new ElectronEncounter(getUniverse(), electron));

			((RailsPlayerShipController)myShip().getController()).setDestination(getUniverse().getStars().get(4));
		}

		this.message("Sometimes, there are other ships in the sector. But you can only see ships within your sensor radius, which is the blue double circle around your ship.\n"
				+ "Now fly to Ellipsis to find another ship.");
	}
}
