/*
 * An exploration encounter whose first run spends days, grants score, fleet respect, goodness,
 * crew happiness and an HQ message with 150 fuel, then calls stay() and kill(). Every later run
 * shows only a revisit message. A private flag chooses the branch and is cleared inside the first
 * one.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

public class Biospheres extends Encounter {

	public Biospheres(Universe u) {
		super(u, "Biospheres", 120);
	}
	/**
	 * Belongs to each instance and is set to false only in the first branch, so every later call
	 * of r() on the same object takes the else branch.
	 */
	private boolean firstTime = true;
	@Override
	public void r() throws InterruptedException {
		// Days and the jingle are spent on every run, revisits included, because they come before
		// the branch.
		spendDays(7);
		jingle("space mist");
		if(firstTime) {
			changeScore("Space exploration", 15);
			fleet().changeRespect(3, "found a cluster of bio-spheres floating at "+starName());
			goodness(120);
			// A null result is handled below: the message then leaves out the biologist's remarks
			// and shows only the scan description.
			CrewMember bio = myShip().findCrewMemberWithSkill(Skill.BIOLOGIST, false);
			message("At about Earth distance away from "+starName()+", you encounter a cluster "+
					"of spheres floating in the void. Each sphere is about two kilometres across, and "+
					"made from some sort of transparent material. Inside, you can see a wild tangle of "+
					"plants growing unconstrained by gravity. You have the "+shipName()+" fly "+
					"past one of them at close range, to admire the sphere's inside and to look for an "+
					"entrance. But repeated thorough scans show only a perfectly unbroken surface."+
					(bio != null ?
							"\n"+bio.getFormalName()+" is especially fascinated by the spheres:\n"
							+"\"I've never heard of something like this before. I think this might make big waves "
							+"back home - and I'm sure Fleet HQ will be pleased with you, captain.\"" : ""),
					"Biospheres");
			changeCrewHappiness(3, "the beautiful spheres we found at "+starName());
			// The flag is cleared after the rewards have been applied, so the score, respect and
			// happiness gains are granted once per instance.
			firstTime  = false;
			hqMessage("Soon after, you receive a message from Admiral Stajano congratulating you on this impressive find, and promising you an additional 150 litres of fuel, paid for by the Universitron.", 150);
			stay();
			kill();
		} else {
			message("After a bit of searching, you find the cluster of green spheres again - though "
					+"they've moved since your last visit, and you can't be sure if it's the same ones. "
					+"You order another close fly-by and marvel at the exuberant growth of plants beneath "
					+"the glass.", "Biospheres");
		}
	}

}
