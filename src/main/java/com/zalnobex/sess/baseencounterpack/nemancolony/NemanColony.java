/*
 * Runs a visit to a Neman colony. A first visit rolls the colony's size, picture, planet name,
 * optional immediate sub-encounter and default menu entries; every visit then shows an arrival
 * text and loops over a menu. Each menu label maps to a SubEncounter in options, which runs with
 * this colony as parent and reads fields such as picture, size and lastAuthorities. Landing is
 * refused when the Nemans do not like the player, unless overridePermissionToLand is set.
 * Otherwise the menu repeats until leaveNow is true.
 */
package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NemanColony extends Encounter {
	//subencounters
	public static final SubEncounterManager.Type<NemanColony> IMMEDIATE = new SubEncounterManager.Type<NemanColony>();
	public enum Size {
		/**
		 * numImages bounds the picture index drawn in setup(): MEDIUM yields "Neman Cities/Medium
		 * 0" through "Neman Cities/Medium 6".
		 */
		SMALL("Small ", 3), MEDIUM("Medium ", 7), LARGE("Large ", 3);
		
		final String imgPrefix;
		final int numImages;
		private Size(String imgPrefix, int numImages) {
			this.imgPrefix = imgPrefix;
			this.numImages = numImages;
		}
	}
	
	public static final String[] ROMANS = {"I", "II", "III", "IV", "V", "VI", "VII"};
	/**
	 * 1000 * 60 * 60 * 24 * 14 = 1,209,600,000, which is two weeks counted in milliseconds.
	 */
	public static final long TWO_WEEKS = 1000l * 60l * 60l * 24l * 14l;
	
	@SuppressWarnings("rawtypes")
	public static final Class[] IMMEDIATE_ENCOUNTERS = {
		ThellurmAttack.class, 
	};
	
	public SubEncounter immediateEncounter;
	
	public static final String LEAVE = "Leave";
	public static final String TALK_TO_AUTHORITIES = "Talk to the colony authorities"; 
	public static final String SHORE_LEAVE = "Give the crew some shore leave";
	public static final String SHIPYARD = "Visit the colony shipyard";
	
	public NemanColony(Universe universe) {
		super(universe, "Neman Colony", 0);
	}

	public static final List<String> DEFAULT_OPTIONS = Arrays.asList(
			LEAVE, TALK_TO_AUTHORITIES, SHIPYARD, SHORE_LEAVE
		);

	/**
	 * Maps each menu label to its sub-encounter. setup() only adds defaults for missing keys, so
	 * entries put here beforehand are kept. Keys outside DEFAULT_OPTIONS become extra menu
	 * entries.
	 */
	public HashMap<String, SubEncounter> options = new HashMap<>();
	
	boolean firstTime = true;
	Size size; //relative physical size of the colony
	String picture; //image path, chosen from the colony size
	String planetName;
	
	boolean overridePermissionToLand = false;
	boolean leaveNow = false;
	
	/**
	 * With the initial -1, canHaveAudience() holds once the current date reaches TWO_WEEKS.
	 */
	long lastAuthorities = -1; //last time we talked to authorities

	@Override
	public void r() throws InterruptedException {
		// Reset on each visit so that a departure on an earlier visit does not end this visit's
		// menu loop straight away.
		leaveNow = false;
		if (firstTime) {
			setup();
			changeScore("Space exploration", 3);
			fleet().changeRespect(1, "visited the Neman colony on " + planetName);
			stay();
		}
		String msg;
		if (firstTime) {
			msg = any("You find a ", "You encounter a ", "You come across a ");
			msg += (size == Size.SMALL ? "small " : (size == Size.LARGE ? "large " : ""));
			msg += "Neman colony on " + planetName + ".";
			if (!getNemans().getEncountered()) {
				msg += " (The Nemans are a widespread species of colony organism that build their collective endoskeletons from a coral-like substance.)\n";
				getNemans().setEncountered(true);
			}
			msg += "\n";
		} else {
			msg = "You return to the Neman colony on " + planetName + ".\n";
		}
		if (!getNemans().getLikesPlayer() && !overridePermissionToLand) {
			message (msg + "You request permission to land, but are refused.");
			// A refused first visit still clears firstTime. The next approach therefore reads as a
			// return, and setup() is not run again.
			firstTime = false;
			return;
		} else {
			msg = msg + any(
			  "You are granted permission to land the " + shipName() + ". Half an hour later, "
					+ "you touch down at the colony's " + size(any("tiny", "rudimentary"),
							any("busy", "bustling"),
							any("bustling", "expansive", "main"))
					+ " spaceport."
					  ,
			  "After requesting landing permission, you have the " + shipName() + " land at the "
					+ "colony's spaceport."
					  ,
			  "Half an hour later, " + myShip().findCrewMemberWithSkill(Skill.PILOT, true).getFormalName()
					+ " safely "
					+ "guides the " + shipName() + " onto its assigned landing spot."
					  ,
			  "You are given a flight path by the colony's spaceport controller. Less than an hour later, "
						+ myShip().findCrewMemberWithSkill(Skill.PILOT, true).getFormalName()
						+ " has safely landed the "
						+ shipName() + ", and you are ready to debark."
			);
		}
		if (wantShoreLeave()) {
			msg += "\nSome of the crew have asked you to grant them shore leave.";
		}
		// With an immediate encounter, the arrival text is shown on its own first, and msg is
		// emptied so the menu prompt starts fresh. Without one, the arrival text leads straight
		// into the prompt.
		if (immediateEncounter != null) {
			message(msg, picture);
			immediateEncounter.run();
			msg = "";
		} else {
			msg += "\n";
		}
		while (!leaveNow) {
			String s = interact(msg
					+ "What do you want to do?",
					picture, getOptions());
			// s comes from getOptions(), whose labels are all keys of options once setup() has
			// run, so the lookup finds an encounter.
			options.get(s).run();
			msg = "You are at the Neman colony on " + planetName + ". "; //kludgeish clear + next msg
		}
		firstTime = false;
	}
	
	Organisation getNemans() {
		return (Organisation) getState().get("Nemans");
	}
	
	/**
	 * The array is sized as the map size minus one per hidden default, which needs the shore-leave
	 * and audience entries to be keys of options. Defaults come first, in DEFAULT_OPTIONS order,
	 * then other keys in HashMap order. For example, with only the four defaults, no shore leave
	 * wanted and a recent audience, the menu is Leave, then Visit the colony shipyard.
	 */
	String[] getOptions() {
		int numOptions = options.size();
		if (!wantShoreLeave()) {
			numOptions--;
		}
		if (!canHaveAudience()) {
			numOptions--;
		}
		String[] os = new String[numOptions];
		int i=0;
		for (String s : DEFAULT_OPTIONS) {
			if ((s.equals(SHORE_LEAVE) && !wantShoreLeave()) ||
					(s.equals(TALK_TO_AUTHORITIES) && !canHaveAudience()))
				continue;
			os[i++] = s;
		}
		for (String s : options.keySet()) {
			if (!DEFAULT_OPTIONS.contains(s)) {
				os[i++] = s;
			}
		}
		return os;
	}
	
	boolean canHaveAudience() {
		return getUniverse().getCurrentDate() - lastAuthorities > TWO_WEEKS;
	}
	
	<T> T size(T s, T m, T l) {
		// The switch over the enum has no default branch, so the trailing return l lets the method
		// compile.
		switch (size) {
		case SMALL:
			return s;
		case MEDIUM:
			return m;
		case LARGE:
			return l;
		}
		return l;
	}
	
	void setup() {
		// Draws 0 to 11: three values give SMALL (1 in 4), two give LARGE (1 in 6) and the other
		// seven give MEDIUM.
		switch(getRandom().nextInt(12)) {
		case 0:
		case 1:
		case 2:
			size = Size.SMALL;
			break;
		case 3:
		case 4:
			size = Size.LARGE;
			break;
		default:
			size = Size.MEDIUM;
		}
		
		picture = "Neman Cities/" + size.imgPrefix + getRandom().nextInt(size.numImages);
		
		int romanIndex = getRandom().nextInt(ROMANS.length);
		planetName = myStar().getName() + " " + ROMANS[romanIndex];
		
		// An immediate encounter that was set before setup() runs is kept instead of being
		// replaced by a random one.
		if (immediateEncounter == null) {
			immediateEncounter = getRandomSubEncounter(IMMEDIATE, this);
		}
		
		if (!options.containsKey(LEAVE))
			options.put(LEAVE, new DefaultLeaveEncounter(getUniverse(), this, null));
		
		if (!options.containsKey(TALK_TO_AUTHORITIES))
			options.put(TALK_TO_AUTHORITIES, new DefaultTalkToAuthoritiesEncounter(getUniverse(), this, null));
		
		if (!options.containsKey(SHIPYARD))
			options.put(SHIPYARD, new DefaultShipyardEncounter(getUniverse(), this, null));
		
		if (!options.containsKey(SHORE_LEAVE))
			options.put(SHORE_LEAVE, new DefaultShoreLeaveEncounter(getUniverse(), this, null));
	}

}
