/*
 * Runs a one-off star encounter in which the ship ends up carrying an energy parasite, unless a
 * Leave choice escapes it. Both capture paths fall through to shared code. That code gives the
 * ship a hidden Parasite item and adds a repair encounter to the home location, which later
 * removes the parasite by name. Parasite.tick then drains fuel on every call at a rate that grows
 * each time. It goes dormant when the tank runs dry and wakes once the fuel exceeds the rate
 * again.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;

import java.awt.Color;

public class SolarPatterns extends Encounter
{
	public SolarPatterns(Universe u)
	{
		super(u, "Solar Patterns");
	}
	
	public void r()
	{
		u.spendDays(0.9);
		String answer = u.interact
		(
			"As you come closer to " + starName() + " your sensors start " +
			"picking up strange readings. Readings only explicable by the absence of energy in " +
			"parts of the star's chromosphere. There is no known reason for such an effect. As you " +
			"enter the close vicinity of the star, you can discern individual energy-scarce " +
			"regions lazily moving across the surface of the star. You could go closer yet, and " +
			"investigate.",
			"Sun",
			new String[] {"Leave", "Investigate"}
		);

		if (answer.equals("Leave"))
		{
			// Leaving still gets the ship caught when nextInt(4) returns 2, a 1 in 4 chance. The
			// other three results end the encounter here.
			if (u.getRandom().nextInt(4) == 2)
			{
				u.message
				(
					"Just as you are instructing the navigator to turn the " + shipName() +
					" around and head for deep space, one of the energy-scarce shapes detaches " +
					"itself from the sun and rushes towards you. The shape hits the ship, and " +
					"everything becomes dark.",
					"Sun Closeup"
				);
			}
			else
			{
				u.message
				(
					"You head back for deep space, the strange low-energy patterns on the star " +
					"receding.",
					"Sun"
				);
				kill();
				stay();
				return;
			}
		}
		else
		{
			u.message
			(
				"You have the ship re-modulate its shields for maximum radiation reflection " +
				"and order your navigator to descend into the chromosphere of " +
				starName() + ". Soon your ship is surrounded by the low-energy zones, which " +
				"upon closer inspection are revealed to have a complex inner structure. Suddenly, " +
				"one moves forward, and brushes the hull of your ship.\n" +
				"The lights flicker. You command the navigator to ascend, fearing for the safety " +
				"of your ship. As the engines become alive, a quivering passes through the " +
				"shadows, and they move towards the " + shipName() + ". You instruct the " + 
				"navigator to make the ship rise as quickly as possible, and for a moment it seems " +
				"like you are leaving the shadows behind. But then one of them has a burst of " +
				"speed, and catches up. Everything becomes dark.",
				"Sun Closeup"
			);
		}
		
		Parasite parasite = new Parasite(u);
		u.myShip().give(parasite);
		
		// The anonymous encounter captures the parasite local, takes it from the ship by its name
		// and adds 27 to the score.
		u.home().addEncounter(new Encounter(u, "Repair Ship")
		{
			public void r()
			{
				u.spendDays(2.9);
				u.myShip().take(parasite.getName());
				u.changeScore("Space exploration", 27);
				u.message
				(
					"After several hours of careful diagnosis, the technicians on Station Alpha " +
					"find a way to entice away the creature. It is captured inside an electron " +
					"vortex field and retained for study at the Conglomerated Universitron. The " +
					"researchers of the Universitron thank you for the exciting research " +
					"opportunity, clearly not quite understanding how close the creature came to " +
					"killing all of you."
				);
				leave();
			}
		});
		
		// The pause after the flash holds the screen before the next message; an interrupted sleep
		// is ignored.
		u.getGame().getMap().flash(Color.BLACK, 512);
		try { Thread.sleep(400); }
		catch (Exception e) { }
		u.message
		(
			"After what seems like an eternity, the emergency lights systems come online. You " +
			"call for a detailed status report. The picture that soon emerges is both strange and " +
			"grim. You did manage to escape the sun, and are now drifting through the inner " +
			"system. But one of the shadows has entered your ship and nestled itself next to the " +
			"reactor core, leeching off its energy. Your chief engineer tells you that the only " +
			"sure way to evict the creature and save your ship is to go back through the wormhole " +
			"to the Sol system."
		);
		u.spendDays(0.9);
		
		kill();
		leave();
	}
	
	public static class Parasite extends Equipment
	{
		Universe u;
		private int ticksPassed = 0;
		/**
		 * Fuel drained per active tick. It grows by 0.014 after each drain, so the first 50 drains
		 * take 0.15, 0.164, up to 0.836, about 24.65 in all.
		 */
		private double fuelUse = 0.15;
		private boolean dormant = false;
		
		public Parasite(Universe u)
		{
			super("Parasite", 0);
			visible = false;
			this.u = u;
		}
		
		/**
		 * Ignores delta and tick, so the drain is per call, not per unit of time. While active, a
		 * tank holding no more than fuelUse is emptied and the parasite turns dormant. It wakes on
		 * the first call where fuel again exceeds fuelUse, which keeps its last value, and drains
		 * again from the next call on.
		 */
		public void tick(double delta, Spaceship spaceship, int tick)
		{
			if (dormant)
			{
				if (spaceship.getFuel() > fuelUse)
				{
					u.message("The parasitical organism attached to your ship's engine awakens again.");
					dormant = false;
				}
			}
			else 
			{
				if (spaceship.getFuel() > fuelUse)
				{
					spaceship.changeFuel(-fuelUse);
					fuelUse += 0.014;
				}
				else
				{
					spaceship.changeFuel(-spaceship.getFuel());
					u.message
					(
						"Having drained the last of the ship's fuel, the parasite appears to " +
						"become dormant. It no longer moves or grows, but is still firmly " +
						"attached to the engine."
					);
					dormant = true;
				}
				
				// Counted only on active calls, so dormant periods delay the warning. The warning
				// fires once, at exactly 50, and only when the ticking ship is the player's ship.
				ticksPassed++;
				
				if (ticksPassed == 50 && spaceship == u.myShip())
				{
					u.message
					(
						"A few days have passed since the mysterious creature attached itself to " +
						"your ship's engines. Despite the best efforts of your engineering teams, " +
						"you have been unable to dislodge the creature. It is growing rapidly, and " +
						"draining more and more power. Your fuel reserves dwindle by the day, and it " +
						"is clear that your only hope to remove it is to reach the wormhole to Earth."
					);
				}
			}
		}
	}
}
