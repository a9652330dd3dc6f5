/*
 * A one-step encounter that spends a day, plays a sound, places an AssassinBot cargo item in the
 * player's ship, adds 200 goodness, shows a message and then calls kill().
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class AssassinBot extends Encounter {

	public static final String ASSASSIN_BOT = "AssassinBot";

	public AssassinBot(Universe u) {
		super(u, "Find AssassinBot", 200);
	}

	@Override
	public void r() throws InterruptedException {
		spendDays(1);
		play("Machine Talk");
		myShip().give(Cargos.getAssassinBot());
		goodness(200);
		message("In an old munitions depot on the swampy planet orbiting this star, you find a Mark IV AssassinBot." +
				" You store it away in your cargo hold and tell it not to move - for now.", "Black Robot");
		kill();
	}

}
