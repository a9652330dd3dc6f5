/*
 * A minimal encounter: each run applies -170 goodness, the same value given to the constructor,
 * and shows one message.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class Asteroids extends Encounter {

	public Asteroids(Universe u) {
		super(u, "Asteroids", -170);
	}

	@Override
	public void r() throws InterruptedException {
		goodness(-170);
		message("There are no planets in this system, only a dense cluster of asteroids.", "Asteroids");
	}

}
