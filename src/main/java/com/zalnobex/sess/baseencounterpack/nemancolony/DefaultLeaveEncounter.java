package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

/**
 * Ends the visit: the colony's menu loop stops once leaveNow is set.
 */
public class DefaultLeaveEncounter extends SubEncounter<NemanColony> {

	public DefaultLeaveEncounter(Universe universe, NemanColony parent, SubEncounterManager<NemanColony> manager) {
		super(universe, "Leave", 0, parent, manager);
	}

	@Override
	public void r() throws InterruptedException {
		// Sets the flag and nothing else: no message and no time spent.
		parent.leaveNow = true;
	}

}
