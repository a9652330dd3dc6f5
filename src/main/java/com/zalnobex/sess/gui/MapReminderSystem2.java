/*
 * Holds the fixed set of help reminders shown over the star map and decides when each one appears
 * or goes away. The constructor queues the opening reminders through the game, and later game
 * events call the small trigger methods that show or hide particular reminders. showReminder
 * refuses reminders while context help is off, defers them while another view is displayed, and
 * otherwise hands them to the base-class bookkeeping and requests a full map redraw. Two reminders
 * carry extra highlight state: the star-click reminder selects the star closest to home, and the
 * stayed-encounter reminder records an encounter; hiding either clears it.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

/**
 * A reminder system displayed over the map view.
 */
public class MapReminderSystem2 extends ReminderSystem {
	//time after which "hide" reminders are hidden
	public static final int REM_TIMEOUT = 11000;
	
	/**
	 * Every reminder here is built with the one-argument constructor, so each is repeatable, and
	 * the base class's resetRepeatables can make it showable again.
	 */
	public static final Reminder NO_FUEL_LEFT = 
		new Reminder("Your ship has run out of fuel. To get back home and end the game, you may have to send a distress call. You can send the call by clicking the button in the top right corner of the screen.");
	
	public static final Reminder FUEL_WARNING = 
		new Reminder("Your ship may not have enough fuel to return home. To get back home, press the distress call button in the top right corner of the screen.");
		
	//reminders about the time limit
	public static final Reminder TIME_LIMIT =
		new Reminder("You have less than five weeks left to  return back to the wormhole. The more you exceed your mission time limit, the lower your score will be.");
	
	public static final Reminder GAME_END =
		new Reminder("You have explored all the stars in the sector. It's time for you to go back home through the Serpens Wormhole.");
	
	public static final Reminder HOW_TO_HIDE =
		new Reminder("You can turn off these reminders in the game settings, or in the game menu which you can access by pressing the M button below the minimap on the left. There is also a help system you can access by pressing the H button next to the M button.");
	
	//clicking on the (highlighted) star
	public static final Reminder CLICK_ON_STAR =
		new Reminder("To start your adventure, you must travel to another star system. Click on the highlighted star system, then click the Engage button that will appear above it.");
	
	//how to scroll the map
	public static final Reminder HOW_TO_SCROLL =
		new Reminder("You can scroll the map by dragging it, moving your cursor to the edge of the screen or by pressing the arrow keys. (To scroll left, move your cursor all the way to the left edge of the screen, not just the map.)");
	
	//warning about passing through a nebula
	public static final Reminder DESTINATION_THROUGH_NEBULA =
		new Reminder("The course you have selected will take your ship through a nebula. Flying through nebulas takes much more fuel than flying through empty space, so they're better to avoid if you can.");
	
	//how to intercept another ship
	public static final Reminder HOW_TO_INTERCEPT =
		new Reminder("To intercept another spaceship, fly to the star system it is flying to. If you arrive at the system ahead of the other ship, use the time controls on the left (four little buttons below the minimap) to make time pass until the other ship arrives.");
	
	//message to tell the player they can revisit the encounter they just had
	public static final Reminder STAYED_ENCOUNTER =
		new Reminder("You can revisit the encounter you just had by clicking on its (currently highlighted) name whenever you're in the same system.");
	
	public static final Reminder CARGO =
		new Reminder("You have acquired an item of cargo.");
	
	public static final Reminder USABLE_CARGO =
		new Reminder("You have acquired an item of cargo. Click on the button next to its name to use it.");
	
	public static final Reminder EQUIPMENT =
		new Reminder("A new piece of equipment has been installed on your ship.");
	
	public static final Reminder SPEED_INCREASING_EQUIPMENT =
		new Reminder("A new piece of equipment has been installed on your ship that increases your ship's speed. This means you can fly further on the same amount of fuel.");
		
	public static final Reminder SPECIALIST =
		new Reminder("A specialist has joined your crew. Specialists come in all shapes and sizes, and are often helpful in encounters.");
	
	public static final Reminder TALKATIVE_SPECIALIST =
		new Reminder("A specialist has joined your crew. Specialists come in all shapes and sizes, and are often helpful in encounters. You can talk to your new crew member by clicking on the button next to their name.");
	
	public static final Reminder LOST_CREW =
		new Reminder("You have lost crew members. Try not to let that happen too often!");
		
	public static final Reminder LOST_FUEL =
		new Reminder("You have used some of your ship's fuel. Make sure to have enough fuel to return home.");
	
	/**
	 * Non-null only between a successful show of CLICK_ON_STAR and its hide; starts as null.
	 */
	protected Star highlightedStar;
	
	public Star getHighlightedStar() {
		return highlightedStar;
	}
	
	public Encounter getHighlightedEncounter() {
		return highlightedEncounter;
	}
	
	protected Encounter highlightedEncounter = null;
	
	protected Universe u;
	
	/**
	 * HOW_TO_HIDE is queued to show at 20000 and to hide at 30000, so if it is shown it stays up
	 * for the 10000 in between. The hide also marks it as shown if it never appeared.
	 */
	public MapReminderSystem2(Universe u, MediaProvider m) {
		super(m);
		this.u = u;
		u.getGame().addReminder(this, CLICK_ON_STAR, 3000);
		u.getGame().addReminder(this, HOW_TO_HIDE, 20000);
		u.getGame().addHideReminder(this, HOW_TO_HIDE, 30000);
	}
	
	public synchronized boolean showReminder(Reminder r) {
		// With context help turned off the reminder is refused and not re-queued, so this request
		// is simply dropped.
		if (!u.getGame().getPrefs().getShowContextHelp()) {
			return false;
		}
		//retry later while the map view is not displayed
		else if (u.getGame().getDisplayedViewID() != 1) {
			// Queues the same reminder again 500 later, so it keeps retrying at that interval
			// until the map view is showing. The base-class shown set is untouched, so it stays
			// eligible.
			u.getGame().addReminder(this, r, 500);
			return false;
		}
		else {
			if (super.showReminder(r)) {
				// Highlights the star nearest home, which is the star the CLICK_ON_STAR text tells
				// the player to click.
				if (r == CLICK_ON_STAR)
					highlightedStar = u.getClosestStar(u.home());
				u.getGame().getMap().setFullUpdateNeeded();
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	public synchronized void hideReminder(Reminder r) {
		super.hideReminder(r);
		
		if (r == CLICK_ON_STAR)
			highlightedStar = null;
		
		if (r == STAYED_ENCOUNTER) {
			highlightedEncounter = null;
		}
		
		u.getGame().getMap().setFullUpdateNeeded();
	}
	
	/**
	 * The encounter is recorded only if the reminder was actually shown. A second redraw is
	 * requested because the highlight is set after showReminder has already asked for one.
	 */
	public synchronized void showStayedEncounterReminder(Encounter e) {
		if (showReminder(STAYED_ENCOUNTER)) {
			highlightedEncounter = e;
			u.getGame().getMap().setFullUpdateNeeded();
		}
	}
	
	/**
	 * Shows the warning only when the ship state is 1 and the straight line from getFrom to getTo
	 * crosses a nebula.
	 */
	public void showDestinationThroughNebulaReminder() {
		if (u.myShip().getState() == 1 &&
				u.getNebulas().lineContainsNebula(u.myShip().getFrom(), u.myShip().getTo())) {
			showReminder(DESTINATION_THROUGH_NEBULA);
		}
	}
	
	/**
	 * If userHasScrolled runs first, the hide marks HOW_TO_SCROLL as shown, so the queued show
	 * later fails in the base class.
	 */
	public void setShowScrollReminder() {
		u.getGame().addReminder(this, HOW_TO_SCROLL, 12000);
	}
	
	public void checkShowTimeLimitReminder() {
		// At or below 140 the reminder is shown, and a hide is queued REM_TIMEOUT (11000) later.
		if (u.getTimeLeft() <= 140.0) {
			showReminder(TIME_LIMIT);
			u.getGame().addHideReminder(this, TIME_LIMIT, REM_TIMEOUT);
		}
	}
	
	public void userHasScrolled() {
		hideReminder(HOW_TO_SCROLL);
	}
	
	/**
	 * Each hide also marks its reminder as shown, so none of the three reappears until repeatables
	 * are reset.
	 */
	public void engagePressed() {
		hideReminder(CLICK_ON_STAR);
		hideReminder(STAYED_ENCOUNTER);
		hideReminder(DESTINATION_THROUGH_NEBULA);
	}
	
	public void userHasClickedOnStar() {
		hideReminder(CLICK_ON_STAR);
	}
}
