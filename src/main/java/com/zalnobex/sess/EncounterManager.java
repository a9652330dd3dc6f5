/*
 * Holds one Universe's encounter catalogue: weighted random encounters, in-flight encounters with
 * per-check odds, encounters bound to ships, and sub-encounter managers keyed by type. Packs feed
 * all of these through loadEncounterPack, which also adds the pack's ships and initial state to
 * the Universe. Encounters are built by reflection through a constructor taking the Universe, and
 * are returned only when preRun accepts them. Every method except loadEncounterPack is
 * synchronized on the manager.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/** This class manages the Encounters which are available to the Universe. 
 */
public class EncounterManager {
	/**
	 * Maps an encounter class to its relative weight; a class is drawn with probability weight
	 * divided by the sum of all weights.
	 */
	private HashMap<Class<? extends Encounter>, Integer> randomEncounters = new HashMap<Class<? extends Encounter>, Integer>();
	/**
	 * Maps an encounter class to the bound of a per-check roll; it fires when nextInt(bound)
	 * returns 2, so a bound of 1000 fires about once in 1000 checks and bounds of 1 or 2 never
	 * fire.
	 */
	private HashMap<Class<? extends Encounter>, Integer> inFlightEncounters = new HashMap<Class<? extends Encounter>, Integer>();
	private HashMap<Spaceship, Encounter> shipEncounters = new HashMap<Spaceship, Encounter>();
	private HashMap<SubEncounterManager.Type<?>, SubEncounterManager<?>> subEncounterManagers = new HashMap<SubEncounterManager.Type<?>, SubEncounterManager<?>>();
	private final Universe u;
	
	public EncounterManager(Universe u) {
		this.u = u;
	}

	public synchronized void setShipEncounter(Spaceship s, Encounter e) {
		shipEncounters.put(s, e);
	}
	
	public void loadEncounterPack(EncounterPack p) {
		randomEncounters.putAll(p.getRandomEncounters());
		inFlightEncounters.putAll(p.getInFlightEncounters());
		for (Spaceship s: p.getSpaceships(u)) 
			u.addShip(s);
		shipEncounters.putAll(p.getSpaceshipEncounters(u));
		u.getState().putAll(p.getInitialState());
		// Each entry is merged into the manager of its type, which is created empty on first use.
		for (Entry<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>> e: p.getSubEncounters().entrySet())
			getSubEncounterManager(e.getKey()).loadEncounterPack(e.getValue());
	}

	/**
	 * The manager of one kind of sub-encounter; made empty on first use.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Encounter> SubEncounterManager<T> getSubEncounterManager(SubEncounterManager.Type<T> t) {
		SubEncounterManager<T> m = (SubEncounterManager<T>) subEncounterManagers.get(t);
		if (m == null) {
			m = new SubEncounterManager<T>();
			subEncounterManagers.put(t, m);
		}
		return m;
	}
	
	public synchronized void removeEncounter(Class<? extends Encounter> e) {
		inFlightEncounters.remove(e);
		randomEncounters.remove(e);
	}
	
	public synchronized void setEncounterWeight(Class<? extends Encounter> c, int weight) {
		// Only reweights classes already loaded; unknown classes are ignored, not added.
		if (randomEncounters.containsKey(c))
			randomEncounters.put(c, weight);
	}
	
	public synchronized void changeEncounterWeight(Class<? extends Encounter> c, int delta) {
		if (randomEncounters.containsKey(c)) {
			// The result is floored at 1 so the encounter stays drawable: weight 400 with delta
			// -500 becomes 1, not -100.
			int newEncounterWeight = Math.max(1, (randomEncounters.get(c) + delta));
			randomEncounters.put(c, newEncounterWeight);
		}
	}
	
	public synchronized Encounter getShipEncounter(Spaceship s) {
		return shipEncounters.get(s);
	}
	
	public synchronized Encounter getRandomEncounter() {
		if (randomEncounters.size() == 0) return null;

		// Makes up to 100 draws; a draw is retried when construction fails or preRun declines, and
		// null is returned if all of them fail.
		for (int i=0; i<100; i++) {
			int weightSum = 0;

			for (Integer weight: randomEncounters.values()) {
				weightSum += weight;
			}
			
			Class<? extends Encounter> c = null;
			// The pick lies in [0, weightSum), and subtracting weights in iteration order selects
			// the entry where it first goes negative: with weights 1000 then 400, a pick of 1200
			// leaves 200 after the first and -200 at the second.
			int pick = u.getRandom().nextInt(weightSum);
			for (Entry<Class<? extends Encounter>, Integer> e: randomEncounters.entrySet()) {
				pick -= e.getValue();
				if (pick < 0) {
					c = e.getKey();
					break;
				}
			}

			try {
				if (c == null) continue;
				// The class needs a constructor taking exactly a Universe; if it is missing or
				// throws, control lands in the catch and the loop draws again.
				Encounter e = c.getDeclaredConstructor(new Class[] { Universe.class }).newInstance(u);
				if (!e.preRun()) continue;
				return e;
			} catch (Exception e) {
				u.getGame().getLogger().log(e.getMessage());
				e.printStackTrace();
			}
		}

		return null;
	}
	
	public synchronized Encounter checkForInFlightEncounter() {
		if (inFlightEncounters.size() == 0) return null;

		// Entries are rolled in map iteration order, and the first one that fires and passes
		// preRun wins, so later entries are not rolled on that call.
		for (Entry<Class<? extends Encounter>, Integer> e: inFlightEncounters.entrySet()) {
			if (u.getRandom().nextInt(e.getValue()) == 2) {
				try {
					Encounter enc = e.getKey().getDeclaredConstructor(new Class[] { Universe.class }).newInstance(u);
					if (!enc.preRun()) continue;
					return enc;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}
}
