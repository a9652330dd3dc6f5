/*
 * Builds the captain and crew of the player's ship as CrewMember objects. Each candidate comes
 * from member, which sets violence, one or two skills and a TalkEncounter whose message depends on
 * the crew member's morale. getCrewOptions returns fifteen candidates in a fixed order with the
 * chief engineer first, and both crew builders depend on that order. getCrew takes the chief off
 * the front and shuffles the rest, while getTutorialCrew takes the first nine as they stand. The
 * captain from getCaptain leads both lists, so each holds ten people.
 */
package com.zalnobex.sess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The people who can serve on the ship: the captain, the candidates the crew is picked from, and
 * the tutorial's crew. A ship sails with the captain and nine crew members.
 */
public class CrewRoster {
	/**
	 * Crew members besides the captain: getCrew takes the chief engineer plus CREW_SIZE - 1 = 8
	 * shuffled candidates, and the tutorial takes the first CREW_SIZE candidates.
	 */
	public static final int CREW_SIZE = 9;

	/**
	 * Talking to a crew member: how it goes depends on the crew member's morale.
	 */
	public static class TalkEncounter extends Encounter {
		private final CrewMember cm;

		public TalkEncounter(Universe u, CrewMember cm) {
			super(u, "Talking to " + cm.getName(), 0);
			this.cm = cm;
		}

		@Override
		public void r() throws InterruptedException {
			// The crew member stays highlighted in the ship info while the message shows, and the
			// highlight is cleared once the message is done.
			myShip().highlightCrew(cm);
			// The first branch wins, so morale below both boundaries gets the grievances message;
			// the middle message covers morale from UNHAPPY_BOUNDARY up to just below
			// NEUTRAL_BOUNDARY, and anything higher gets the friendly one.
			if (cm.getMorale() < CrewMember.UNHAPPY_BOUNDARY) {
				message("You drop by " + cm.getFormalName() + "'s quarters. " + They(cm) + " barely looks up, and tells you "
						+ "flatly that " + they(cm) + " is fed up with " + listGrievances(cm) + ".");
			} else if (cm.getMorale() < CrewMember.NEUTRAL_BOUNDARY) {
				message("You try to chat with " + cm.getFormalName() + ", but " + they(cm) + " answers in monosyllables "
						+ "and soon excuses " + them(cm) + "self. Something about " + listGrievances(cm) + " seems to be bothering "
						+ them(cm) + ".");
			} else {
				message("You share a coffee with " + cm.getFormalName() + " in the mess. " + They(cm) + " talks "
						+ "enthusiastically about " + listNiceThings(cm) + ".");
			}
			myShip().clearHighlightCrew();
		}
	}

	/**
	 * Shared recipe for candidates: the constructor takes the mood numbers and description, then
	 * violence and the first skill are set. The second skill is set only when skill2 is not null,
	 * so level2 is ignored otherwise. Each candidate gets its own TalkEncounter.
	 */
	private static CrewMember member(Universe u, String first, String last, Gender g, int happiness, double hMult,
			int respect, double rMult, int violence, Skill skill, int level, Skill skill2, int level2, String desc) {
		CrewMember cm = new CrewMember(u, first, last, g, happiness, hMult, respect, rMult, desc);
		cm.changeViolence(violence);
		cm.setSkill(skill, level);
		if (skill2 != null) cm.setSkill(skill2, level2);
		cm.setEncounter(new TalkEncounter(u, cm));
		return cm;
	}

	/**
	 * The candidates for the crew, more than the nine places aboard. There is no captain among
	 * them.
	 */
	public static List<CrewMember> getCrewOptions(Random r, Universe u) {
		ArrayList<CrewMember> cms = new ArrayList<CrewMember>();
		// The chief engineer must stay at index 0, because getCrew removes it from there to
		// guarantee it a place.
		CrewMember chief = member(u, "Ottavio", "de Vico", Gender.MALE, 5, 1.0, 10, 1.0, 0, Skill.ENGINEER, 55, Skill.SPACEWALK, 20,
				"Chief engineer. A veteran of three survey missions who talks to the hyperdrive when he thinks nobody is listening.");
		chief.properties.add(CrewMember.IS_CHIEF_ENGINEER);
		cms.add(chief);
		cms.add(member(u, "Tamara", "Mkunda", Gender.FEMALE, 10, 1.2, 5, 1.0, -1, Skill.BIOLOGIST, 50, Skill.DOCTOR, 15,
				"Xenobiologist. Cheerful, curious, and fascinated by every alien species she meets."));
		cms.add(member(u, "Yusuf", "Karimi", Gender.MALE, 0, 1.0, 10, 0.8, 0, Skill.NAVIGATOR, 55, null, 0,
				"Navigator. Quiet and meticulous; plots every course twice."));
		cms.add(member(u, "Ingrid", "Solberg", Gender.FEMALE, 5, 1.0, 0, 1.2, 1, Skill.PILOT, 50, Skill.NAVIGATOR, 15,
				"Pilot. Flew fighters in the border patrol before volunteering for exploration duty."));
		cms.add(member(u, "Marek", "Novotny", Gender.MALE, -5, 0.8, 5, 1.0, 3, Skill.GUNNER, 50, Skill.SECURITY, 20,
				"Gunner. Keeps the ship's weapons spotless and hopes to use them as little as possible."));
		// This candidate and the next two sit at positions six to eight, inside the first nine
		// that getTutorialCrew takes; moving any of them past the ninth place drops it from the
		// tutorial crew.
		cms.add(member(u, "Ann", "Arbor", Gender.FEMALE, 0, 1.0, 5, 1.0, -1, Skill.SPACEWALK, 50, Skill.SENSORS, 50,
				"Spacewalk and sensor specialist. Can tell an asteroid from a cloaked ship by the way it reflects starlight."));
		cms.add(member(u, "Meredith", "Londres", Gender.FEMALE, 5, 1.0, 5, 1.0, 1, Skill.SPACEWALK, 50, null, 0,
				"Spacewalk specialist. Happiest outside the hull, with nothing but vacuum all around."));
		cms.add(member(u, "Gunnar", "Pedersen", Gender.MALE, 10, 1.2, 0, 1.0, 0, Skill.ENGINEER, 10, null, 0,
				"Trainee engineer, fresh from the academy. Builds model ships in his spare time, to scale and fully working."));
		cms.add(member(u, "Grace", "Okafor", Gender.FEMALE, 5, 1.0, 10, 1.0, -2, Skill.DOCTOR, 55, Skill.BIOLOGIST, 15,
				"Ship's doctor. Calm in any emergency, and strict about the crew's sleep."));
		cms.add(member(u, "Lucas", "Ferreira", Gender.MALE, 5, 1.2, 0, 1.0, 0, Skill.COMPUTERS, 55, null, 0,
				"Computer specialist. Rewrote half of the ship's software on the way out, and is working on the other half."));
		CrewMember hale = member(u, "Viktor", "Hale", Gender.MALE, -10, 0.8, 0, 1.2, 5, Skill.SECURITY, 50, Skill.GUNNER, 20,
				"Security chief. Suspicious of aliens, and does not hide it.");
		// Flags beyond what member sets, like this one and the chief engineer's, are added
		// afterwards on the object member returned.
		hale.properties.add(CrewMember.SPECIESIST);
		cms.add(hale);
		cms.add(member(u, "Mirela", "Dragan", Gender.FEMALE, 0, 1.0, 5, 1.0, 0, Skill.ARCHEOLOGIST, 50, null, 0,
				"Archeologist. Has spent years reading about the lost colonies of the Serpens sector."));
		cms.add(member(u, "Sam", "Oduya", Gender.NEITHER, 5, 1.0, 5, 1.0, 1, Skill.ENGINEER, 40, Skill.PILOT, 20,
				"Engineer and backup pilot. Has flown everything from cargo haulers to racing yachts."));
		cms.add(member(u, "Priya", "Raman", Gender.FEMALE, 10, 1.0, 0, 1.0, -1, Skill.NAVIGATOR, 40, Skill.SENSORS, 25,
				"Navigator and sensor operator. Knows the names of more stars than anyone aboard."));
		// Built without member because this constructor takes a title, so this candidate gets only
		// one skill and no violence change, but still gets a TalkEncounter.
		CrewMember breitwalz = new CrewMember(u, "Dr", "Julio", "Breitwalz", Gender.MALE, 5, 1.0, 5, 1.0,
				"Xenologist. Spent two years living with the Thellurm, and speaks up for them whenever they are mentioned.");
		breitwalz.setSkill(Skill.BIOLOGIST, 40);
		breitwalz.setEncounter(new TalkEncounter(u, breitwalz));
		cms.add(breitwalz);
		return cms;
	}

	/**
	 * The captain, whom the player plays.
	 */
	public static CrewMember getCaptain(String firstName, String lastName, Gender gender, Universe u) {
		// Unlike the candidates, the captain gets no skill and no TalkEncounter, only the
		// IS_CAPTAIN flag.
		CrewMember captain = new CrewMember(u, "Captain", firstName, lastName, gender,
				20, 0, 50, 0, "The captain of the ship.");
		captain.properties.add(CrewMember.IS_CAPTAIN);
		return captain;
	}

	/**
	 * The captain and nine crew members drawn from the candidates; the chief engineer always
	 * comes along.
	 */
	public static List<CrewMember> getCrew(String firstName, String lastName, Gender gender, Random r, Universe u) {
		// Fresh candidates on each call, so the removal and shuffle below never affect another
		// caller's list.
		List<CrewMember> options = getCrewOptions(r, u);
		ArrayList<CrewMember> crew = new ArrayList<CrewMember>();
		crew.add(getCaptain(firstName, lastName, gender, u));
		// Takes the chief engineer off the front before shuffling, so the chief is always aboard
		// and can't be drawn a second time.
		crew.add(options.remove(0));
		// Shuffled with the caller's Random, so the same seed gives the same crew.
		Collections.shuffle(options, r);
		// Eight of the fourteen remaining candidates; subList would throw
		// IndexOutOfBoundsException if fewer than eight were left.
		crew.addAll(options.subList(0, CREW_SIZE - 1));
		return crew;
	}

	/**
	 * The tutorial's captain and crew, always the same: the first nine candidates, among them Ann
	 * Arbor, Meredith Londres and Gunnar Pedersen, of whom the tutorial speaks.
	 */
	public static List<CrewMember> getTutorialCrew(Universe u) {
		ArrayList<CrewMember> crew = new ArrayList<CrewMember>();
		crew.add(getCaptain("James", "Quine", Gender.MALE, u));
		// No shuffle here: the first nine in list order, from the chief engineer through the
		// ship's doctor, so the tutorial crew is the same in every game.
		crew.addAll(getCrewOptions(new Random(0), u).subList(0, CREW_SIZE));
		return crew;
	}
}
