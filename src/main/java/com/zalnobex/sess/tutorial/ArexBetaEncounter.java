/*
 * Tutorial step at Arex Beta that teaches away teams. The first run clears the autopilot target,
 * highlights one crew member and makes the player pick exactly her, then adds a Monoliths
 * encounter at the current star. Every run ends by pointing the player at that Monoliths button.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;

import java.util.List;

public class ArexBetaEncounter extends Encounter {

	public ArexBetaEncounter(Universe u) {
		super(u, "More Adventure!", 0);		
	}

	private boolean firstTime = true;

	@Override
	public void r() throws InterruptedException {
		leave();
		getUniverse().setLastTutorialEncounter(this);

		if (firstTime) {
			((RailsPlayerShipController)myShip().getController()).setDestination(null);

			firstTime = false;
			myShip().highlightCrew("Meredith Londres");
			message("Having arrived at Arex Beta, you find a set of mysterious monoliths on the second moon of Arex Beta III. Since the moon doesn't have a breathable atmosphere, it's a good idea to send a crew member with the \"Spacewalk Specialist\" skill to investigate it.", "Monoliths");

			List<CrewMember> cms = null;
			// Repeats until a non-empty selection is made in which every chosen name is Meredith
			// Londres; an empty choice re-prompts silently, and any other name shows a warning
			// first.
			while (cms == null) {
				cms = chooseAwayTeam("Select Ms Meredith Londres by clicking on the button next to her name, then press OK.", false);

				if (cms.size() == 0) {cms = null; continue;}

				for (CrewMember cm : cms) {
					if (!cm.getName().equals("Meredith Londres")) {
						this.message("Please select Meredith Londres only.");
						cms = null;
						break;
					}
				}
			}

			message("One of the monoliths fell over, nearly squashing Ms Londres. Thanks to her training as a spacewalk specialist, she was nimble enough to get out of the way in time. If you had sent out someone less suited to the task, they may have died.", "Monoliths");

			// Undoes the highlight set before the selection.
			myShip().clearHighlightCrew();

			// The follow-on step that the closing message points to.
			myStar().addEncounter(new Monoliths(getUniverse()));
		}

		message("If you want to revisit an encounter, you can click on its name in the star map. Click \"OK\" now, then click on the \"Monoliths\" button next to Arex Beta to continue.", "tutorial/Monoliths");
	}

}
