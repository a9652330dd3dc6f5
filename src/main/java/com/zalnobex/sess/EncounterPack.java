package com.zalnobex.sess;

import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public interface EncounterPack {
	/**
	 * Weights are relative. In a pool of one NORMAL and one RARE encounter, the RARE one is picked
	 * 400 times in 1400.
	 */
	public static final int NORMAL_WEIGHT = 1000;
	public static final int FREQUENT_WEIGHT = 2500;
	public static final int RARE_WEIGHT = 400;
	public static final int TAIL_WEIGHT = 150;
	
	public Map<Class<? extends Encounter>, Integer> getRandomEncounters();
	public Map<Class<? extends Encounter>, Integer> getInFlightEncounters();
	public Map<Spaceship, Encounter> getSpaceshipEncounters(Universe u);
	public Map<String, Object> getInitialState();
	
	/**
	 * @param u that this method can pass on to the Ship constructors
	 * @return the spaceships that will be added to the game
	 */
	public Collection<Spaceship> getSpaceships(Universe u);

	/**
	 * @return for each kind of sub-encounter, the sub-encounter classes and their weights, loaded
	 * into the EncounterManager's SubEncounterManager of that kind.
	 */
	public default Map<SubEncounterManager.Type<?>, Map<Class<? extends SubEncounter>, Integer>> getSubEncounters() {
		return Collections.emptyMap();
	}
}
