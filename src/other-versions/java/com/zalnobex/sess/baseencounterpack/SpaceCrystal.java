/*
 * Runs a revisitable crystal encounter. The first call costs 7.1 days and adds 8 to the
 * exploration score; later calls cost 1.2 days and add nothing. The firstTime field tells the two
 * cases apart.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

public class SpaceCrystal extends Encounter
{
	public SpaceCrystal(Universe u) { super(u, "Space Crystal"); }
	
	private boolean firstTime = true;
	
	public void r()
	{
		stay();
		kill();
		
		if (firstTime)
		{
			u.spendDays(7.1);
			
			u.message
			(
				"Floating in space far away from " + starName() + " you discover a gigantic " +
				"crystal made from a complex carbon structure not unlike diamond or buckyfiber. " +
				"Inspection with an atomic force microscope reveals strange irregular patterns.",
				"Crystal"
			);
			
			u.changeScore("Space exploration", 8);
			
			firstTime = false;
		}
		else
		{
			u.spendDays(1.2);
			
			u.message
			(
				"You pay another visit to the giant crystal orbiting " + starName() + ".",
				"Crystal"
			);
		}
	}
}
