/*
 * Runs a one-off request for 100 fuel from a stranded ship. The options offered depend on whether
 * the player holds at least 100 fuel. A YES that would leave too little fuel to reach home asks
 * for confirmation first. Giving the fuel spawns an extra ship, which flies to a fixed star and
 * removes itself on arrival.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

public class StrandedNereidShip extends Encounter
{
	public StrandedNereidShip(Universe u) { super(u, "Stranded Nereid Ship"); }
	
	public void r()
	{
		kill();
		
		String transmission =
		(
			"You find a Nereid spaceship floating near " + starName() + ". Its vast blue " +
			"shape is unlit, and energy readings are minimal. As you close in, you " +
			"receive a text-only message from the ship:\n\n" +
			"THIS IS THE AUTOMATED NEREID SHIP 2331.\n" +
			"I HAVE NO ANTIMATTER FUEL DUE TO A MALFUNCTION.\n" +
			"I REQUEST 100 LITRES OF ANTIMATTER FUEL.\n" +
			"I AM NOT AUTHORISED TO OFFER PAYMENT.\n" +
			"REPLY YES OR NO.\n" +
			"NOTE THAT ANY ATTEMPT TO TAMPER WITH THIS SHIP WILL RESULT IN SELF-DESTRUCTION.\n\n"
		);
		
		String question;
		String options[];
		// Below 100 fuel only OK is offered, and it ends the encounter the same way a refusal
		// does.
		if (u.myShip().getFuel() >= 100.0)
		{
			question = transmission + "What do you reply?";
			options = new String[]{ "NO", "YES" };
		}
		else
		{
			question = transmission + "Unfortunately, you don't have 100 litres of fuel.";
			options = new String[]{ "OK" };
		}
		
		String reply = u.interact(question,
		"Nereid Freighter Disabled", options);
		
		if (reply.equals("OK"))
		{
			stay();
			return;
		}
		else if (reply.equals("NO"))
		{
			u.message("You decline the ship's request. There is no answer. You fly on.");
			stay();
		}
		else
		{
			// Fuel needed to get home is estimated as distance over speed times fuel use. For
			// example, 300 / 3 * 1.5 = 150 against 220 - 100 = 120 left after the gift, so the
			// navigator objects.
			boolean cannotEnd = 
			(
				u.getMinPathHomeAdjustedDistance(u.myStar()) /
				u.myShip().getSpeed() *
				u.myShip().getFuelUse() >
				u.myShip().getFuel() - 100.0
			);
			if (cannotEnd)
			{
				String choice = u.interact
				(
					"You tell the comms officer to send a YES signal. Before " +
					rnd("she", "he") + " can do so, the navigator interrupts you " +
					"and points of that giving away that quantity of fuel will leave " +
					"the " + shipName() + " with insufficient fuel for the voyage " +
					"back to the wormhole. Do you want to send the fuel anyway?",
					"Nereid Freighter Disabled",
					new String[] { "No", "Yes" }
				);
				if (choice.equals("No"))
				{
					u.message("You decline the ship's request. There is no answer. You fly on.");
					stay();
					return;
				}
			}
			
			u.myShip().changeFuel(-100.0);
			u.message
			(
				"You send back YES. The Nereid ship replies with a terse set of instructions " +
				"for refuelling. You have the " + shipName() + " dock with the ship and " +
				"start to transfer over the hydrogen. Immediately, the ship's energy readings " +
				"increase, and subtle lights turn on, illuminating the ship. Once the transfer " +
				"is complete and you have undocked, you receive another message:\n\n" +
				"THIS IS THE AUTOMATED NEREID SHIP 2331.\n" +
				"REFUEL PROCEDURE COMPLETE.\n" +
				"GIFT OF 100 LITRES OF ANTIMATTER FUEL (" + shipName().toUpperCase() + ") " +
				"NOTED IN REPORT.\n" +
				"MISSION RESUMED.\n\n" +
				"The ship flies away without another word.",
				"Nereid Freighter Alive"
			);
			
			// Star 4 is the destination unless the ship is already there, in which case star 2 is
			// used.
			Star dest = 
				(u.getStars().get(4) == u.myStar()) ? 
					u.getStars().get(2) :
					u.getStars().get(4);
			
			Spaceship nereid = new Spaceship(u, "Automated Nereid Ship 2331", false, u.myStar(), 20.0, 0, 300, 50)
			{
				// Checks for arrival after the normal tick update and removes the ship through u
				// once its location is dest.
				public void tick(double d)
				{
					super.tick(d);
					if (location == dest)
					{
						u.removeShip(this);
					}
				}
			};
			nereid.engage(dest);
			u.addShip(nereid);
			
			leave();
		}
	}
}
