/*
 * Runs a visit to the colony shipyard. A damaged ship is offered a free repair, and every visit
 * then opens a trade using the yard's stock, priced by NValuator. The stock list is built on the
 * first visit only, and the same list object is passed to each TradeSession, so any change the
 * trade makes to it carries into the next visit.
 */
package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.TradeSession;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The colony shipyard repairs the ship and trades equipment, priced by NValuator.
 */
public class DefaultShipyardEncounter extends SubEncounter<NemanColony> {

	/**
	 * The yard's stock is kept between visits, so items traded stay traded.
	 */
	private List<Cargo> stock;

	public DefaultShipyardEncounter(Universe universe, NemanColony parent, SubEncounterManager<NemanColony> manager) {
		super(universe, "Shipyard", 0, parent, manager);
	}

	@Override
	public void r() throws InterruptedException {
		// Filled once per shipyard instance with a drive coil, a shield battery and two separate
		// gold buckets.
		if (stock == null) {
			stock = new ArrayList<Cargo>();
			stock.add(Cargos.getNemanDriveCoil());
			stock.add(Cargos.getShieldBattery());
			stock.add(Cargos.getGold());
			stock.add(Cargos.getGold());
		}
		// An undamaged ship gets no repair offer, and declining the repair still leads on to the
		// trade below.
		if (myShip().isDamaged()) {
			String s = interact("The shipyard's working frames offer to repair the " + shipName() + " free of charge, as a courtesy to visitors.",
					parent.picture, new String[]{"Decline", "Have the ship repaired"});
			if (s.startsWith("Have")) {
				// The repair costs two days of game time but no payment.
				spendDays(2);
				myShip().repair();
				message("Two days later, the " + shipName() + " is as good as new.", parent.picture);
			}
		}
		getUniverse().trade(new TradeSession("The Neman shipyard on " + parent.planetName + " offers to trade parts and equipment.",
				stock, 1, new NValuator(), "Nemans", true));
	}

}
