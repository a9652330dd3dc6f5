/*
 * Shows a one-choice prompt, ignores the answer, and adds 8 to the exploration score after 1.9
 * days pass.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class SpaceKittens extends Encounter
{
	public SpaceKittens(Universe u) { super(u); }
	
	public void r()
	{
		u.spendDays(1.9);
		
		u.interact
		(
			"You encounter a swarm of space kittens.",
			new String[]{ "Gaze at them adoringly" }
		);
		
		u.changeScore("Space exploration", 8);
	}
}
