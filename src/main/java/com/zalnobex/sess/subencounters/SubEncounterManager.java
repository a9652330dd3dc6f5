package com.zalnobex.sess.subencounters;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Manages subordinate encounters branching out of a parent encounter.
 *
 * @param <T> the type of the parent encounter
 */

public class SubEncounterManager<T extends Encounter> {

	private HashMap<Class<? extends SubEncounter>, Integer> eMap = new HashMap<Class<? extends SubEncounter>, Integer>();

	/**
	 * 
	 * Find and return a random encounter, using the weights in the map supplied to loadEncounterPack.
	 * 
	 * @param p the encounter for which to find a related subencounter.
	 * @return the new subencounter, or null if DoNothing was chosen or creation failed
	 */

	public SubEncounter<T> getRandomEncounter(T p) {
		int range = 0;
		for (Integer w : eMap.values()) {range += w;}
		// Weighted pick: with weights 3 and 1, range is 4; v in 0..2 picks the first entry, v = 3
		// the second. Needs a non-empty pool with a positive total, since nextInt rejects a range
		// of zero or less.
		int v = p.getUniverse().getRandom().nextInt(range);
		if (v < 0) {return null;}
		// HashMap order is unspecified, but each class still gets a share of v equal to its
		// weight, so the odds hold whatever order is used.
		for (Map.Entry<Class<? extends SubEncounter>, Integer> e : eMap.entrySet()) {
			v -= e.getValue();
			if (v < 0) {
				if (e.getKey().equals(DoNothing.class)) {
					return null;
				}
				try {
					// The constructor is looked up by the runtime class of p, so a subencounter
					// declaring a supertype of p's class as its parent parameter is not found and
					// ends up logged here.
					return e.getKey().getDeclaredConstructor(Universe.class, p.getClass(), SubEncounterManager.class).newInstance(p.getUniverse(), p, this);
				} catch (Exception ex) {
					p.getUniverse().getGame().getLogger().log(ex);
					return null;
				}
			}
		}
		// Reached only if the subtraction never takes v below zero, e.g. when negative weights are
		// in the pool.
		return null;
	}

	/**
	 * Contents of the map must be a subclass of SubEncounter whose constructor takes <Universe, parent encounter, SubEncounterManager>, and the respective weight for an encounter of that type.
	 * Encounters with higher weight will have a larger probability.
	 * 
	 * @param pack encounter map
	 */

	public void loadEncounterPack(Map<Class<? extends SubEncounter>, Integer> pack) {
		// Classes already in the pool get their weight replaced by the pack's value, not added to
		// it.
		eMap.putAll(pack);
	}

	/**
	 * Remove the encounter's class from the pool.
	 * 
	 * @param x
	 */

	public void kill(SubEncounter x) {
		eMap.remove(x.getClass());
	}

	/**
	 * Change the weight of the encounter x by the delta.
	 * Encounters that are not in the pool are ignored.
	 * 
	 * @param x
	 * @param delta
	 */

	public void changeEncounterWeight(SubEncounter x, int delta) {
		// A weight can be pushed to zero or below; it is not removed or clamped here.
		if (eMap.containsKey(x.getClass())) {
			eMap.put(x.getClass(), eMap.get(x.getClass()) + delta);
		}
	}

	public static final class Type<U extends Encounter> {
	}
}
