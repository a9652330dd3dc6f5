/*
 * Placeholder sub-encounter with an empty run; when the manager's weighted draw picks it, no
 * encounter is created.
 */
package com.zalnobex.sess.subencounters;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class DoNothing extends SubEncounter {
	
	public DoNothing(Universe u, Encounter parent, SubEncounterManager manager) {
		super(u, "Do Nothing", 0, parent, manager);
	}
	
	@Override
	public void r() throws InterruptedException {
		
	}
	
}
