/*
 * Presents a sealed capsule whose contents are fixed by one random roll when r() runs, then lets
 * the player open it at once or store it as cargo. The roll is kept in capsuleType. getComment
 * uses it to word an optional archeologist's hint, and openCapsule uses it to pick the outcome.
 * Storing the capsule attaches an anonymous encounter to the cargo that reaches back into this
 * instance through TimeCapsule.this, so a later opening reveals the same contents the hint
 * described.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.Universe;

public class TimeCapsule extends Encounter
{
	/**
	 * Values for capsuleType; nextInt(4) covers exactly these four.
	 */
	public final static int TV_TYPE = 0, BOMB_TYPE = 1, EMPTY_TYPE = 2, TOY_TYPE = 3;
	
	public TimeCapsule(Universe u) { super(u); }
	
	private int capsuleType;
	
	public void r()
	{
		kill();
		u.spendDays(2.3);
		
		capsuleType = u.getRandom().nextInt(4);
		
		// A null result leaves the hint out of the prompt. The second argument is -35 here and -10
		// in the stored capsule's encounter.
		Specialist si = u.myShip().findSuitableSpecialist(Specialist.Skill.ARCHEOLOGY, -35, "TimeCapsule");
		String answer = u.interact
		(
			"While charting one of the many moons in the " + starName() + " system, you come " +
			"across a faint metallic anomaly on the surface. You have the " + shipName() + " land " +
			"near it, and send a team out to investigate the signal. They come back a few hours " +
			"later carrying a small weathered metal capsule. The capsule is inscribed with some " +
			"form of human writing, but it's no longer legible. There is a small ridge running " +
			"around the capsule, and it's clearly meant to be opened. " +
			((si == null) ? "" : ("You show it to " + si.getName() + ", who examines the " +
			"capsule and then says:\n" +
			"\"" + getComment() + "\"\n")) + 
			"Do you open it?",
			new String[] { "No", "Yes" }
		);
		
		if (answer.equals("Yes"))
		{
			openCapsule();
		}
		else
		{
			u.message
			(
				"You decide that it's too risky to open the capsule without any " +
				"hint about its contents. You have your engineers analyse it but " +
				"they report that their scans cannot penetrate the metal shell. " +
				"You decide to store the capsule in your cargo hold, and turn it " +
				"over to your superiors at the end of your missions. They can make " +
				"the decision."
			);
			
			Cargo capsule = new Cargo("Weathered Metal Capsule", 2);
			// The inner encounter shares this instance's capsuleType, so declining now and opening
			// later gives the same result. Answering No there does nothing further, and the cargo
			// stays in the hold.
			capsule.setEncounter(new Encounter(u)
			{
				public void r()
				{
					Specialist si = u.myShip().findSuitableSpecialist(Specialist.Skill.ARCHEOLOGY, -10, "TimeCapsule");
					String answer = u.interact
					(
						"You have another look at the metal capsule stored away in your cargo " +
						"hold" + ((si == null) ? ". " : (", and decide to show it to " +
						si.getName() + ", who examines it and says:\n" +
						"\"" + TimeCapsule.this.getComment() + "\"\n")) +
						"Admittedly, you are very curious about its contents. Do " +
						"you open it after all?",
						new String[] { "No", "Yes" }
					);
					
					if (answer.equals("Yes"))
					{
						TimeCapsule.this.openCapsule();
					}
				}
			});
			u.myShip().give(capsule);
		}
	}
	
	protected String getComment()
	{
		// Only the bomb type gets a warning. The three harmless types share one reassuring line,
		// so the hint tells the player only whether it is a bomb.
		switch (capsuleType)
		{
			case TV_TYPE:
			case EMPTY_TYPE:
			case TOY_TYPE:
				return "I think it's some kind of time capsule. It should be safe enough to open.";
			case BOMB_TYPE:
				return "These are warning messages, and some kind of instructions. I really " +
				       "wouldn't open this without knowing what's in it.";
		}
		return "Kitties!";
	}
	
	private void openCapsule()
	{
		// Each harmless outcome takes the capsule by name before giving its replacement. The bomb
		// outcome instead removes 400 from the score and calls quitGame.
		switch (capsuleType)
		{
			case TV_TYPE:
				u.message
				(
					"You decide to open the capsule despite not knowing its contents. Inside " +
					"you find a box of optical data discs. After some tinkering, the computing " +
					"officer declares the contents to be video encoded in the ancient QHDTV-" +
					"MPEG11 language. The video discs turn out to be a complete run of " +
					"\"Leftist-Atheist Didacticism Hour\", a long-forgotten TV programme."
				);
				u.myShip().take("Weathered Metal Capsule");
				u.myShip().give(new Cargo("Ancient Video Discs", 3));
				break;
			case BOMB_TYPE:
				u.play("Explosion");
				u.changeScore("Lost ship", -400);
				u.message
				(
					"You decide to open the capsule despite not knowing its contents. After some " +
					"time trying to open it by pulling on both ends, you succeed in rotating one " +
					"half against the other. You are rewarded by a click, followed by a nuclear " +
					"explosion that destroys the ship!"
				);
				quitGame();
				break;
			case EMPTY_TYPE:
				u.message
				(
					"You decide to open the capsule despite not knowing its contents. It turns " +
					"out to be empty."
				);
				u.myShip().take("Weathered Metal Capsule");
				// The opened empty shell goes back as cargo under the same name, with 1 in place
				// of the 2 used when it was stored.
				u.myShip().give(new Cargo("Weathered Metal Capsule", 1));
				break;
			case TOY_TYPE:
				u.message
				(
					"You decide to open the capsule despite not knowing its contents. Inside " +
					"you find a toy figure of a small bearded man."
				);
				u.myShip().take("Weathered Metal Capsule");
				u.myShip().give(new Cargo("Ancient Toy", 0));
				break;
		}
	}
}
