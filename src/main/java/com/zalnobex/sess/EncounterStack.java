package com.zalnobex.sess;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The encounters waiting to run, and the thread they run on. Encounters run one after another,
 * in the order they were queued, on the "Encounter Thread"; time stands still while they run.
 */
public class EncounterStack {
	/**
	 * This many draws are made to find a non-blocking encounter. If every draw is blocking,
	 * nothing is queued.
	 */
	private static final int RANDOM_ENCOUNTER_TRIES = 10;
	private final Universe u;
	/** Each queued encounter with the ship it meets, or null for no ship. */
	private final LinkedList<Pair<Encounter, Spaceship>> queue = new LinkedList<Pair<Encounter, Spaceship>>();
	private Thread encounterThread;
	/**
	 * Whether time ran when the encounters started; it runs again once they are done (e.g. a
	 * flight goes on after an in-flight encounter).
	 */
	private boolean timeWasRunning;

	public EncounterStack(Universe u) {
		this.u = u;
	}

	public synchronized void enqueueEncounter(Encounter e) {
		// With no ship attached, runQueue leaves the universe's encounter ship as it was.
		queue.add(new Pair<Encounter, Spaceship>(e, null));
	}

	/**
	 * Draws an encounter from the loaded packs and queues it. With canBeBlocking false, blocking
	 * encounters are drawn again.
	 */
	public void enqueueRandomEncounter(boolean canBeBlocking) {
		for (int i = 0; i < RANDOM_ENCOUNTER_TRIES; i++) {
			Encounter e = u.getEncounters().getRandomEncounter();
			// A null draw ends the attempt without queueing anything.
			if (e == null) return;
			if (!canBeBlocking && e.isBlocking()) continue;
			enqueueEncounter(e);
			return;
		}
	}

	/**
	 * Queues the encounter of an addon, e.g. talking to a crew member.
	 */
	public void enqueueAddonEncounter(ShipAddon addon) {
		if (addon.getEncounter() != null) enqueueEncounter(addon.getEncounter());
	}

	/**
	 * Queues the encounter registered for a ship, if any.
	 */
	public void enqueueShipEncounter(Spaceship ship) {
		Encounter e = u.getEncounters().getShipEncounter(ship);
		if (e == null) return;
		// The ship met, as the ship's encounter reads it (Universe.getEncounterShip), is set when
		// the encounter runs.
		synchronized (this) {
			queue.add(new Pair<Encounter, Spaceship>(e, ship));
		}
	}

	/**
	 * The player's ship meets the encounters that the star holds, in the star's order, then those
	 * of the other ships in orbit there. Exploring a star for the first time also scores, earns
	 * Fleet HQ's fuel grant and meets a random encounter. Another ship that arrives where the
	 * player's ship is meets it.
	 */
	public void arriveAtStar(Spaceship ship, Star star) {
		if (star == null) return;
		// For another ship, only its own encounter is queued, and only when it reaches the
		// player's star. Nothing is marked visited or explored.
		if (ship != u.myShip()) {
			if (star == u.myShip().getStar()) enqueueShipEncounter(ship);
			return;
		}
		// Visited is set on every arrival; explored is set only once, below.
		star.setVisited(true);
		for (Encounter e : star.getEncounters()) enqueueEncounter(e);
		for (Spaceship other : u.getSpaceships()) {
			if (other != ship && other.getStar() == star) enqueueShipEncounter(other);
		}
		if (!star.isExplored()) {
			star.setExplored(true);
			u.getScores().change(Scores.EXPLORATION, Scores.EXPLORED_STAR_SCORE);
			// If the state has no Fleet under FLEET_HQ, no fuel is granted, but the score and the
			// random encounter still happen.
			Object fleet = u.getState().get(Fleet.FLEET_HQ);
			if (fleet instanceof Fleet) ((Fleet) fleet).changeAvailableFuel(Fleet.EXPLORED_STAR_FUEL);
			enqueueRandomEncounter(true);
		}
	}

	/**
	 * Encounters of a star that are still waiting when the player's ship leaves it are dropped.
	 */
	public synchronized void departFromStar(Spaceship ship, Star star) {
		// Entries are matched by encounter only, so any queued entry whose encounter is in the
		// star's list is removed, whatever ship it carries.
		if (ship != u.myShip() || star == null) return;
		Iterator<Pair<Encounter, Spaceship>> it = queue.iterator();
		while (it.hasNext()) {
			if (star.getEncounters().contains(it.next().a)) it.remove();
		}
	}

	public synchronized Thread getEncounterThread() {
		return encounterThread;
	}

	/**
	 * True while an encounter runs or waits to run.
	 */
	public synchronized boolean isRunning() {
		return encounterThread != null || !queue.isEmpty();
	}

	/**
	 * Starts the encounter thread when encounters are waiting and none runs. Called on every game
	 * tick.
	 */
	public synchronized void tick() {
		// Only one encounter thread runs at a time. Ticks while it runs do nothing.
		if (encounterThread != null || queue.isEmpty()) return;
		// Saved before stop(), so runQueue can restart time only if it was running.
		timeWasRunning = u.isTimeRunning();
		u.stop();
		encounterThread = new Thread(new Runnable() {
			public void run() {
				runQueue();
			}
		}, "Encounter Thread");
		// A daemon thread does not keep the JVM alive on exit.
		encounterThread.setDaemon(true);
		encounterThread.start();
	}

	private void runQueue() {
		try {
			while (true) {
				Pair<Encounter, Spaceship> next;
				// The empty check and clearing encounterThread share one lock with enqueueing and
				// tick. An entry queued meanwhile is either polled here or starts a new thread on
				// a later tick.
				synchronized (this) {
					next = queue.poll();
					if (next == null) {
						// Done: what the encounters gave and took stops showing as changes, and an
						// encounter queued from now on starts a new thread.
						if (u.myShip() != null) u.myShip().commitAddonChanges();
						if (timeWasRunning && !u.isQuitting()) u.play();
						encounterThread = null;
						return;
					}
					// Quitting drops whatever is still waiting.
					if (u.isQuitting() || Thread.currentThread().isInterrupted()) return;
				}
				// Set before run() so the ship's encounter reads the right ship. Entries without a
				// ship keep the previous value.
				if (next.b != null) u.setEncounterShip(next.b);
				try {
					next.a.run();
				} catch (RuntimeException ex) {
					// A failing encounter ends; the next one runs.
					ex.printStackTrace();
				}
			}
		} catch (InterruptedException ex) {
			// The game is ending.
		} finally {
			synchronized (this) {
				// The queue is cleared only if this thread is still the registered one. After a
				// normal finish encounterThread is already null, so nothing is cleared.
				if (encounterThread == Thread.currentThread()) {
					queue.clear();
					encounterThread = null;
				}
			}
		}
	}
}
