/*
 * Base for encounters spawned by a SubEncounterManager from a parent encounter; killing one
 * removes its whole class from that manager's random pool.
 */
package com.zalnobex.sess.subencounters;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public abstract class SubEncounter<T extends Encounter> extends Encounter {
	
	protected T parent;
	protected SubEncounterManager<T> manager;
	
	public SubEncounter(Universe u, String name, int deltaGoodness, T parent, SubEncounterManager<T> manager) {
		super(u, name, deltaGoodness);
		this.parent = parent;
		this.manager = manager;
	}
	
	@Override
	public void kill() {
		manager.kill(this);
	}
	
	
}
