/*
 * Plays one shore-leave scene at the Neman colony held in parent, picked at random. The scene's
 * text is built from the colony's picture and size, the crew and a day count. r() first gets the
 * day count from shoreLeave(), then draws one of thirteen values and fills the chosen scene with
 * crew members picked at random, by skill, by property, by name or by violence. Scenes that
 * feature particular crew highlight them on the ship before their message and clear the highlight
 * afterwards, so the highlight lasts only while that scene is shown. Of the scenes, only the
 * violence scene changes a crew member directly, by lowering their happiness.
 */
package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

public class DefaultShoreLeaveEncounter extends SubEncounter<NemanColony> {
	public DefaultShoreLeaveEncounter(Universe universe, NemanColony parent, SubEncounterManager<NemanColony> manager) {
		super(universe, "Shore leave", 0, parent, manager);
	}

	@Override
	public void r() throws InterruptedException {
		// The day count appears in the text of cases 0, 2, 8 and 9. Cases 0, 8 and 9 halve it with
		// integer division, so 5 days gives 2 and 1 day gives 0.
		int days = shoreLeave();
	
		// Values 0 to 9 each pick their own scene, at 1 in 13 apiece. Values 10, 11 and 12 all
		// fall to the default wandering scene, which gives it 3 in 13.
		switch (getRandom().nextInt(13)) {
		case 0:
			{
				// Only c is highlighted. The member whose liquid is confiscated comes from a
				// separate randomCrew() call, so the name in the text can belong to someone else.
				CrewMember c = randomCrew();
				myShip().highlightCrew(c);
				message("You split the crew into two groups and let the first loose on the colony while the second mans the ship. "
						+ Number(days/2)
						+ " days later, the first "
						+ "returns, carrying a selection of alien fruits and improbable clothing. You "
						+ "confiscate one very suspicious-looking liquid off "
						+ randomCrew().getFormalName()
						+ ", then give the other group leave.\n"
						+ "Eventually, they are all back aboard and ready for action, if somewhat hung "
						+ "over.",
						 parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 1:
			{
				// bio is highlighted without a null check. The message below handles a missing
				// biologist by dropping the whole explanation paragraph, so the scene then ends at
				// the book titles.
				CrewMember bio = myShip().findCrewMemberWithSkill(Skill.BIOLOGIST, false);
				myShip().highlightCrew(bio);
				message("You give the crew leave, splitting them into two groups that are given leave in sequence. You tag along with the second group for a day, and visit what appears to be kind of Neman bookshop. Using translation software, you are able to discern such titles as \"The worms that loved us\", \"Robot worms from beyond the pit\", \"Curse of the witch-worms\", and \"My clutch-mate was a Gornak\"."
						+ (bio == null ? "" :
						"\n"
						+ bio.getFormalName() + " later informs you that the translation software renders "
						+ "the name of the individual Neman symbionts as \"worms\". You suspect that the "
						+ "section of the store you ended up did not stock high literature as such."
						),
						 parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 2:
			{
				CrewMember cm1 = randomCrew();
				// cm1 is passed into the second draw, and the two members fill the two speaking
				// roles in the drunken exchange below.
				CrewMember cm2 = randomCrew(cm1);
				myShip().highlightCrew(cm1, cm2);
				// They(cm1) starts a sentence and them(cm1) sits mid-sentence. Both take cm1, so
				// the pronouns follow the first speaker rather than cm2.
				message("You send out half of the crew on shore leave, retaining the others to keep the ship manned. "
						+ Number(days)
						+ " days later, "
						+ cm1.getFormalName()
						+ " and "
						+ cm2.getFormalName()
						+ " come staggering back to the ship, tunelessly singing "
						+ "some old tune. You intercept them as they are about to climb aboard the ship.\n"
						+ "\"But don't you see, cap'n,\" "
						+ cm1.getLastName()
						+ " says, \"They had those "
						+ "little blue drinks with...\"\n"
						+ They(cm1) + " turns to "
						+ cm2.getLastName()
						+ ".\n"
						+ "\"Were we supposed to eat the green things? The ones that wriggled.\"\n"
						+ cm2.getFormalName()
						+ " stares back at "
						+ them(cm1)
						+ " blankly.\n"
						+ "You have them carried to their quarters. The next day, they have somehow made "
						+ "a full recovery, with only their pride permanently damaged.",
						 parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 3:
			{
				// Any of these three can be null. The scene only changes when speciesist is found, and
				// only then are the three highlighted.
				CrewMember speciesist = getCrewWithProperty("speciesist", false);
				CrewMember ocm = getCrewMember("Ottavio", "de Vico");
				CrewMember tm = getCrewMember("Tamara", "Mkunda");
				if (speciesist != null) {
					myShip().highlightCrew(speciesist, ocm, tm);
				}
				// This base text is shown in every outcome of the scene. The speciesist remark and
				// any reply are only appended to it.
				String msg = "You divide up the crew into two groups, giving each group shore leave in turn. You decide to tag along with the second group for a day, to stretch your legs.\n"
					+ "The group end up exploring a warren of small side-streets. Small Neman frames peek out of equally small doorways, and there is a rotting stench in the air. You pass one larger frame holding a cup containing dozens of tiny Neman worms - probably newborns.";
				if (speciesist != null) {
					msg = msg + "\n"
					+ speciesist.getFormalName()
					+ " recoils at the sight and mutters "
					+ "something about \"filthy Neman slugs\".";
					// Tamara Mkunda's reply takes precedence over Ottavio de Vico's. If neither is
					// aboard, speciesist's remark goes unanswered.
					if (tm != null) {
						msg = msg + "\n" + "\"The captain and I will pretend we didn't hear that, " + speciesist.getLastName() + "\", " + tm.getFormalName() + " interjects.\n" + speciesist.getFormalName() + " looks away.";
					} else if (ocm != null) {
						msg = msg + "\n" + "\"Oh shut up, " + speciesist.getFirstName() + "!\" " + ocm.getName() + " retorts.";
					}
				}
				message(msg,
						parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 4:
			// No crew member is named or highlighted here. any(...) supplies one of the two tour
			// destinations, and the trailing "." closes whichever is used.
			message("You pick a few crew members to accompany you and set off to explore the colony, having promised shore leave to the others once you return.\n"
					+ "Your explorations take you to an industrial sector of the colony, where a massive Neman foreman, its frame some four metres tall, shows you around a "
					+ any("quasimaterial foundry, a giant hall filled with tall, humming pods slowly extruding rods made from strange atoms impossible in nature",
							"hoverpod factory, where small frames the size and intelligence of a dog assemble pod control surfaces.\n\"They coalesce onto big frames on their days off,\" the foreman says by way of explanation")
					+ ".",
					 	parent.picture);
			break;
		case 5:
			{
				CrewMember cm1 = randomCrew();
				CrewMember cm2 = randomCrew(cm1);
				myShip().highlightCrew(cm1, cm2);
				// shipName() supplies the ship's name at the end of the text. The two companions
				// appear twice, by formal name and then by last name.
				message("You give the crew leave, splitting them into two groups to be given leave in sequence. You tag along with the second group for a day.\n"
						+ "To your surprise, in an alley near the spaceport, you find a bar run by humans called \"The Argo\".\n"
						+ "Having investigated it and found it a pleasant locale, you return there in the evening along with "
						+ cm1.getFormalName()
						+ " and "
						+ cm2.getFormalName()
						+ ". "
						+ "You remain there until the early hours, talking and drinking a local specialty "
						+ "called \"Wall Candy\", which is described by the proprietor as \"completely "
						+ "non-alcoholic\".\n"
						+ "Still, you find yourself in a rather altered state at the end of the night. "
						+ "With the help of "
						+ cm1.getLastName()
						+ " and "
						+ cm2.getLastName()
						+ " you "
						+ "manage to make it back to the " + shipName() + " without the rest of the "
						+ "crew noticing anything unusual.",
						 parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 6:
			{
				// get(0) seeds the search, so crew() must hold at least one member. The strict >
				// keeps the earliest of tied members: with violence values 3, 5, 5 the second
				// member is chosen.
				CrewMember cm1 = crew().get(0);
				for (CrewMember cm : crew()) {
					if (cm.getViolence() > cm1.getViolence()) {
						cm1 = cm;
					}
				}
				myShip().highlightCrew(cm1);
				CrewMember bio = null;
				// The loop has no break, so the last biologist in crew order other than cm1 wins.
				// Excluding cm1 means the injured member is never the one who explains Neman
				// reflexes to themself.
				for (CrewMember cm : crew()) {
					if (cm.hasSkill(Skill.BIOLOGIST) && cm != cm1) {
						bio = cm;
					}
				}
				// bio is only highlighted when a biologist other than cm1 exists. Otherwise the
				// explanation paragraph is left out of the message.
				if (bio != null) {
					myShip().highlightCrew(bio);
				}
				// The happiness loss and the jingle happen before the text appears, and they do so
				// whether or not a biologist is found.
				cm1.changeHappiness(-2, null);
				jingle("near death");
				// The optional paragraph uses they(bio) for the biologist's pronoun but them(cm1)
				// for the injured member, so each pronoun follows its own character.
				message("You send out half of the crew on shore leave, retaining the others to keep the ship manned.\n"
						+ "Eventually, the first group return, bearing various trinkets - and in the case of "
						+ cm1.getFormalName()
						+ " - a set of nasty bruises. Some questioning "
						+ "reveals that " + they(cm1) + " attempted to play a prank on a Neman they had "
						+ "been drinking with. Unfortunately, the Neman reacted by lashing out, hitting "
						+ cm1.getLastName()
						+ " square in the chest, launching " + them(cm1) + " across "
						+ "the room.\n"
						+ "To your relief, apologies were then made by both parties, sparing you the need "
						+ "to explain a diplomatic incident to Fleet HQ."
						+ (bio == null ? "" :
						"\n"
						+ "A bit later, " + bio.getFormalName() + " takes " + cm1.getFormalName() + " to "
						+ "the side and explains to " + them(cm1) + " that when feeling threatened, parts "
						+ "of a Neman will react to defend themselves, independently of the consensus "
						+ "mind. \"Never startle an armed Neman,\" " + they(bio) + " concludes."
						),
						 parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		case 7:
			message("You send out half of the crew on shore leave, retaining the others to keep the ship manned.\n"
					+ "Eventually, the first group return, bearing various electronic and biomechanical gadgets. You decide to tag along with the second group of shore leavers.\n"
					+ "Soon, you find yourself in a bit open-air market near the colony's central hub. Nemans of all shapes and sizes mingle with Gloptians, Arquhub, Gesselak, "
					+ any("Zangrolians, and even the odd Phorean.",
							" and Zangrolians. You even spot a group of Quarthosians - thankfully not dressed in hunting colours.",
							" Zangrolians - and humans, of course.",
							", Zangrolians - and a small party of Farullopians you see haggling enthusiastically with a towering Arquhub trader.")
					+ " The stalls sell a variety of food, electronics, programmable clothes that are "
					+ "able to adjust to the wearer's body shape and societal taboos, customised "
					+ "life-forms, jewelry and software.",
					 parent.picture);
			break;
		case 8:
			// Only a SMALL colony gets the wilderness text. MEDIUM and LARGE colonies both get the
			// gardens.
			message("You pick a few crew members to accompany you and set off to explore the colony, having promised shore leave to the others once you return.\n"
					+ "You end up spending some " + number(days/2) + " days exploring the " + (parent.size == NemanColony.Size.SMALL ? "fields and wilderness surrounding the colony" : "colony's extensive gardens") + ".",
					 parent.picture);
			break;
		case 9:
			{
				CrewMember bio = myShip().findCrewMemberWithSkill(Skill.BIOLOGIST, false);
				myShip().highlightCrew(bio);
				// The highlight set above stays on through both messages of this scene and is
				// cleared only after the exhibition text.
				message("You send out half of your crew on leave, retaining the rest on the ship to keep it staffed. "
						+ Number(days/2)
						+ " days later, the group returns to the ship. "
						+ randomCrew().getName()
						+ " hands you an invitation to the opening of an "
						+ "exhibition of Uramak paintings. You accept the invitation"
						+ (bio == null ? "." : (" and take along " + bio.getFormalName() + ".")) + " Not much is known about Uramak art or society, as are they rarely in contact "
						+ "with humans, so this exhibition should provide some interesting insights.",
						 parent.picture);
				// The second message continues the same scene with the same picture and names no
				// crew member.
				message("The exhibition is held in one of the colony's main domes. The Urumak paintings turn out to be a set of strangely disjointed shapes painted in stark black on white. To your disappointment, no actual Urumak are in attendance.\n"
						+ "You end up chatting to a Neman diplomat, who explains that the Urumaks' visual system works by scanning its surroundings in a spiralling pattern - shapes displaced in space are seen to be displaced in time too. The paintings in the exhibition are seen as a kind of animation to the Urumak viewer - though of course the effect is lost on a human viewer.",
						parent.picture);
				myShip().clearHighlightCrew();
			}
			break;
		default:
			// This branch is reached for values 10 to 12. Like cases 4, 7 and 8, it highlights
			// nobody and needs no crew member.
			message("You pick a few crew members to accompany you and set off to explore the colony, having promised shore leave to the others once you return.\n"
					+ "You spend hours wandering through the narrow streets of the colony's central hub, watching frames of all shapes and sizes stalk and scuttle around you. Travel tubes criss-cross between the building blocks above you, and alien sounds and smells emanate from open doorways.\n"
					+ "Eventually, you return to the "
					+ shipName()
					+ ", feeling very happy that your "
					+ "job allows you to visit such strange and interesting places.",
					 parent.picture);
		}
	}

}
