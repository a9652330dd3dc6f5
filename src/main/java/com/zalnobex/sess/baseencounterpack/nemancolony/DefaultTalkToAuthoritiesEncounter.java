/*
 * Runs the colony's talk-to-authorities option. It records the visit date on parent, then either
 * reports a snub or shows one of several meetings. The date is written first, so even a snubbed
 * attempt counts as a meeting. NemanColony.canHaveAudience() then hides this option for two weeks.
 */
package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class DefaultTalkToAuthoritiesEncounter extends SubEncounter<NemanColony> {

	public DefaultTalkToAuthoritiesEncounter(Universe universe, NemanColony parent, SubEncounterManager<NemanColony> manager) {
		super(universe, "Talk to authorities", 0, parent, manager);
	}

	@Override
	public void r() throws InterruptedException {
		parent.lastAuthorities = getUniverse().getCurrentDate();
		
		// parent.size gives the snub chance in percent: 0 for small colonies, 20 for medium and 70
		// for large. With 20, the draws 0 to 19 out of 0 to 99 are snubs.
		boolean snub = getRandom().nextInt(100) < parent.size(0, 20, 70);
		
		if (snub) {
			message(any("You attempt to get in touch with the local government, but are informed that they are too busy to meet with you.",
					 "You try to arrange a meeting with the colony administrators, but apparently, this is the week before a great recombination of the ruling Nemans, and they're all too busy to see you.",
					  "You try to meet with the colony administration, but you don't get a reply to your message."
			),
					 parent.picture);
		} else {
			// Cases 0 and 1 share the lunch scene, giving it half the chance. The ship tour and
			// the concert get a quarter each. nextInt(4) only yields 0 to 3, so one case always
			// runs.
			switch(getRandom().nextInt(4)) {
			case 0:
			case 1:
				message("You have lunch with some of the colony's administrator, a set of compact frames - thinking Nemans, not working ones. "
						+ any("They tell you stories of local events and visiting travellers.\n"
						+ "Apparently, a large Zangrolian trade convoy passed through the system a few weeks ago, and bought up half the colony's stock of neutronium alloy.",
						"They relate the tale of a Quarthosian hunting party trying to attack the colony. Thankfully, their raid was nipped in the bud when their cloaking device failed upon entering the atmosphere, and they were easily intercepted by the colony's security forces.",
						"You politely listen to them telling you about the boring minutae of everyday colony life.",
						"They ask you many questions about your mission, and express their delight that humanity is once more exploring the stars.",
						"You spend a few hours in pleasant conversation.")
						,  parent.picture);
				break;
			case 2:
				message("At your invitation, a Neman councillor comes to visit the "
						+ shipName()
						+ ". "
						+ "You spend about two hours showing it around your ship. The Neman's frame is a "
						+ "bit too wide for some of the ship's corridors, but this is quickly fixed by the "
						+ "Neman rearranging itself into a slimmer shape.",
						 parent.picture);
				break;
			case 3:
				message("Some of the local Neman administrators invite you along to a concert of live Gloptian music. Unfortunately, most of it is too deep for you to hear, but the bits you can make out sound surprisingly pleasant to the human ear.",
						 parent.picture);
				break;
			}
		}
	}

}
