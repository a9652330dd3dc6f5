/*
 * Runs a repeatable city-ruins encounter. The first call to r() decides, once per game state,
 * whether Anne Bast joins, and sets the starting dig bonus from that. Every call then offers a
 * loop of excavation teams until the player answers No. Each dig rolls against the bonus plus the
 * crew's summed archeology skill, then rolls one of ten sites, and each success lowers the bonus
 * by 12 so finds grow rarer. The firstTime, baseArcheology and alreadyFound fields carry over
 * between visits, so later calls skip the introduction and cannot repeat a one-off find.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.Universe;

public class Ruins extends Encounter
{
	public Ruins(Universe u) { super(u, "City Ruins"); }
	
	/**
	 * Cleared only at the end of r(), after the dig loop, so the introduction and the choice of
	 * starting bonus happen on the first call alone.
	 */
	private boolean firstTime = true;
	private boolean anneBast;
	/**
	 * Dig bonus added to the crew's archeology skill for each roll against nextInt(150). It starts
	 * at 27 with Anne Bast or 19 without, drops by 12 per successful find, and can go negative.
	 */
	private int baseArcheology;
	/**
	 * One flag per site index 0 to 9; a set flag turns a later successful roll on that site into a
	 * failure. Sites 1, 2, 6 and 8 never set their flag, so they can pay out again.
	 */
	private boolean alreadyFound[] = new boolean[10];
	
	public void r()
	{
		stay();
		
		if (firstTime)
		{
			// The shared state key makes Anne Bast appear at most once across encounters: only the
			// key's presence is checked, and it is written the first time the coin flip below
			// picks her.
			if (u.getState().containsKey("found Anne Bast"))
			{
				anneBast = false;
			}
			else
			{	
				anneBast = u.getRandom().nextBoolean();
				if (anneBast)
					u.getState().put("found Anne Bast", new Object());
			}
			
			if (anneBast)
			{
				// SELECT ANNE BAST as new crew member
				u.spendTime(4.1);
				
				u.message
				(
					"While surveying the " + starName() + " system, you find traces of an old " +
					"human city on the largest continent of " + starName() + " III. As the " +
					shipName() + " enters orbit around the planet, you receive a hyperwave " +
					"transmission from the outskirts of the city. The caller is a young woman " + 
					"called Anne Bast. She explains that she has been selected by the Universitron " +
					"to examine the ruins of old human settlements in the sector. Since her grant " +
					"is about to run out, she asks you if she can join your ship. The 'tron would " +
					"reimburse you and she wouldn't have to wait for a Neman ore freighter to take " +
					"her home.\n" +
					"You agree to her request, given that you can't think of a reason not to. You " +
					"have the " + shipName() + " land next to her camp site. Half an hour later, " +
					"she and all her things are stored in the ship's guest quarters.\n" +
					"You then spend a couple of hours going over the detailed maps she made of the " +
					"city. You identify several sites it would be worth investigating more " +
					"thoroughly, now that the manpower is available.",
					"Anne Bast"
				);
				u.myShip().give(AnneBast.get(u));
				
				// With no archeology skill aboard, the first dig succeeds when nextInt(150)
				// returns 0 to 26, a 27 in 150 chance, against 19 in 150 in the other branch.
				baseArcheology = 27;
				
				if (u.myShip().has("Dr. Van Zwickenberg"))
				{
					u.message
					(
						"While you're going over the maps in Anne's quarters, the door chimes. " +
						"Dr. Van Zwickenberg is standing outside holding a bottle of Spinozan " +
						"brandy and three tumblers.\n\"I hear we have a new crew member?\"\n" +
						"\"Indeed we do\", you reply. \"Come on in. Let me introduce you to " +
						"Anne Bast.\"\nIntroductions are made, and Zwickenberg puts down the " +
						"glasses and pours generous measures of brandy. Soon, the conversation " +
						"turns to common acquaintances back on Earth and the ship's mission. " +
						"Eventually, Zwickenberg announces that he's tired and the both of you " +
						"leave - him to sleep off the brandy, you to read the third shift's " +
						"reports before heading off to bed as well.",
						"Zwickenberg"
					);
				}
			}
			else
			{
				u.spendTime(6.3);
				
				u.message
				(
					"While surveying the " + starName() + " system, you find traces of an old " +
					"human city on the largest continent of " + starName() + " III. You land the " +
					shipName() + " on the outskirts of the wind-swept blasted city, and send " +
					"several teams out to explore it. After a few days, they come back with a " +
					"simple map of the city, including several sites that look like they could " +
					"contain some interesting artefacts."
				);
				
				baseArcheology = 19;
			}
		}
		
		/* DO EXPLORATION MISSIONS STUFF */
		
		String answer = u.interact
		(
			(firstTime ? "" : "You go back to the blasted ruins of the human city of " + starName() + " III. You have previously identified several spots that might contain interesting " +
			"artefacts.\n")
			+ "Do you want to send out a team to scour the ruins?",
			new String[] { "No", "Yes" }
		);
		
		while (answer.equals("Yes"))
		{
			// Each dig costs 2.3 plus 0 to 4 whole units, so between 2.3 and 6.3.
			u.spendTime(2.3 + u.getRandom().nextInt(5));
			
			// Success needs nextInt(150), 0 to 149, to fall below bonus plus skill; for example
			// bonus 19 and skill 10 gives a 29 in 150 chance. The site is rolled separately, so
			// even a successful roll can land on an exhausted site.
			boolean found = u.getRandom().nextInt(150) < baseArcheology + u.myShip().sumSkillLevels(Specialist.Skill.ARCHEOLOGY);
			int site = u.getRandom().nextInt(10);
			
			// A successful roll on an already-dug site is reported the same as a failed roll and
			// leaves baseArcheology unchanged.
			if (!found || alreadyFound[site])
			{
				answer = u.interact
				(
					"Your team spends several days digging at a likely site, but they turn up " +
					"nothing of any value" + (baseArcheology < 2 ? ", and you have explored " +
					"all the most promising sites. " : ". ") + "Do you want to send out " +
					"another team?",
					new String[] { "No", "Yes" }
				);
			}
			else
			{
				// Charged before the switch, so every success costs 12, including site 4, which
				// yields no item. Starting from 27 the bonus goes 15, 3, -9; only from -9 does the
				// under-2 wording appear in the prompts.
				baseArcheology -= 12;
				
				String text = "";
				// Passed as the second argument of the follow-up prompt; it stays null for sites
				// 1, 3, 4, 6 and 9.
				String foundName = null;
				// Reused for the plasma laser, missile turret and laser turret. canEquip only
				// changes the wording, since each item is given to the ship either way.
				Equipment laser;
				
				switch (site)
				{
					case 0:
						alreadyFound[0] = true;
						text =
						(
							"You find a gigantic plasma laser deep within the storage halls of an " +
							"old shipyard."
						);
						// The plasma laser find costs an extra 1.7 days on top of the dig time.
						u.spendDays(1.7);
						laser = Cargos.getPlasmaLaser();
						if (u.myShip().canEquip(laser))
						{
							text += " After several hours of work, you succeed in grafting " +
							"the ancient weapon to your ship's systems.";
						}
						else
						{
							text += " You manage to transport the laser into the ship's hold, " +
							"and your chief engineer assures you it would be possible to " +
							"replace one of the currently installed weapons with the laser, " +
							"given a few hours of work.";
						}
						u.myShip().give(laser);
						foundName = "Plasma Laser";
						break;
					case 3:
						alreadyFound[3] = true;
						u.myShip().give(new Cargo("Unknown Alien Device", 5));
						text =
						(
							"After a few days, the search team calls in and asks for the small " +
							"antigrav barge in the ship's hold. They have found a large strange-" +
							"looking device nestled in a crater. The device is nearly spherical, " +
							"purple, and definitely not of human origin. A few hours after you " +
							"sent out the barge, they return with the object. After some careful " +
							"maneuvering, it's stored away in the hold of the " + shipName() + "."
						);
						break;
					case 5:
						alreadyFound[5] = true;
						laser = Cargos.getMissileTurret(u);
						text =
						(
							"Looking through the remains of an old factory, the team finds a " +
							"functioning missile launcher." +
							(u.myShip().canEquip(laser) ? (" You have it installed on the " +
							shipName() + ".") : " You have it stored in the ship's hold.")
						);
						foundName = "Missile Turret";
						u.myShip().give(laser);
						break;
					case 6:
						u.myShip().give(Cargos.getGold());
						text =
						(
							"The search team has found a small cache of space gold " +
							"(a platinum-neutronium compound accepted as currency by many " +
							"species in the known galaxy)."
						);
						break;
					case 7:
						alreadyFound[7] = true;
						laser = Cargos.getLaserTurret();
						text =
						(
							"The team finds an unscathed laser turret in the wreckage of some " +
							"unidentifiable human craft crashed near what remains of the " +
							"space port." + (u.myShip().canEquip(laser) ?
							(" You arm the " + shipName() + " with it.") :
							(" You load the weapon into the cargo hold of the " + shipName() + "."))
						);
						foundName = "Laser Turret";
						u.myShip().give(laser);
						break;
					case 9:
						alreadyFound[9] = true;
						Cargo cargo = new Cargo("Crate of Xiri-Xiri Sauce", 0);
						u.myShip().give(cargo);
						text =
						(
							"After a few days, the search team returns, carrying a large crate " +
							"with strange markings. Upon closer inspection, the crate turns out " +
							"to contain hundreds of bottles of xiri-xiri sauce. On the plus side, " +
							"the sauce is still well within its expiration date."
						);
						break;
					case 1:
						u.myShip().give(new Cargo("Old Data Discs", 6));
						text =
						(
							"The team brings back a set of data discs they found in the rubble. " +
							"Though the discs are heavily damaged, you imagine that the specialists " +
							"back at Earth should be able to recover at least some of the " +
							"information on them."
						);
						break;
					case 2:
					case 8:
						// Sites 2 and 8 share this result and never mark themselves found; each
						// hit adds 80 to 379 fuel.
						u.myShip().changeFuel(80 + u.getRandom().nextInt(300));
						text =
						(
							"After several days, the search team returns, triumphantly bearing " +
							"several apparently intact antimatter containment jars. You have the " +
							"contents carefully transferred into the ship's tanks."
						);
						foundName = "Antimatter Jars";
						break;
					case 4:
						alreadyFound[4] = true;
						text =
						(
							"The search team spends a few days exploring a set of broken-down " +
							"residential towers, well-preserved compared to most of the rest of " +
							"the city, which is only rubble now. They don't find anything of " +
							"value."
						);
						// The score bonus and Anne's remark depend on her being aboard now, not on
						// whether she joined during this encounter.
						if (u.myShip().has("Anne Bast"))
						{
							u.changeScore("Other", 4);
							text += (
								" Anne, who led the team, later remarks to you that the " +
								"strangest thing about the city is the complete absence of any " +
								"human remains. There is plenty of debris, but no bones."
							);
						}
						break;
				}
				
				// The under-2 note is appended here, right after the find that used up the bonus,
				// so the player learns of it at once.
				answer = u.interact
				(
					text + "\n" +
					(baseArcheology < 2 ? "You have now explored the most likely sites. " : "") +
					"Do you want to send out another team?",
					foundName,
					new String[]{ "No", "Yes" }
				);
			}
		}
		
		firstTime = false;
	}
}
