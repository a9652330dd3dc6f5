/*
 * Tutorial encounter tied to the Electron ship, running in three stages over successive runs that
 * two flags track. The first run introduces ship encounters and returns. The second sends the
 * Electron slowly to Arex Beta, spends twenty days, puts a prompt encounter there and returns.
 * Later runs teach combat against a stationary drone, then against one that fights back, retried
 * until won or skipped. Each stage registers a small anonymous encounter as the latest tutorial
 * step that only repeats the current instruction, and with no Electron the first run goes straight
 * to combat.
 */
package com.zalnobex.sess.tutorial;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Fleet;
import com.zalnobex.sess.Spaceship;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.strategyai.AISettings;

public class ElectronEncounter extends Encounter {

	/**
	 * electron may be null; r then skips both talking stages.
	 */
	public ElectronEncounter(Universe u, Spaceship electron) {
		super(u, "Electron", 0);
		this.electron = electron;
	}

	/**
	 * firstTime and secondTime together select the stage: both true for the intro, only secondTime
	 * for the intercept setup, neither for combat.
	 */
	private boolean firstTime = true;
	private boolean secondTime = true;
	private final Spaceship electron;

	@Override
	public void r() throws InterruptedException {
		// Without an Electron, skip straight to the combat part
		if (electron == null) {
			firstTime = false;
			secondTime = false;
		}

		if (firstTime) {

			((RailsPlayerShipController)myShip().getController()).setDestination(null);

			// Replaces the last tutorial step with a reminder, since the player must click the
			// ship again to move on.
			getUniverse().setLastTutorialEncounter(new Encounter(getUniverse(), "Electron-LT", 0) {

				@Override public void r() throws InterruptedException {
					this.message("Click on the Electron's name to talk to it again.");
				}

			});

			// 1...
			firstTime = false;
			message("You encounter another ship of the same make as yours, the \"Electron\". Encounters with ships happen just like any other encounter at a star.",
					"Spaceship from front");
			message("Other ships are displayed below the star, and with a red name, to distinguish them from your ship.\n"
					+ "Now select \"OK\" to close this window, then click on the Electron's name to resume talking to it.",
					"tutorial/Electron");

			// Ends this run; the next click on the Electron enters the second stage.
			return;
		}

		if (secondTime) {

			getUniverse().setLastTutorialEncounter(new Encounter(getUniverse(), "Electron-LT2", 0) {

				@Override public void r() throws InterruptedException {
					this.message("Fly to Arex Beta to intercept the Electron. Once you have arrived there, click on the \"Wait in orbit\" button until the ship arrives.");
				}

			});

			// 2...
			secondTime = false;
			// Star index 2 is the one the messages call Arex Beta; the engage call, the added
			// encounter and the autopilot target all use it.
			electron.engage(getUniverse().getStars().get(2));
			spendDays(20);

			// Added to Arex Beta so that arriving there tells the player to wait in orbit for the
			// Electron.
			getUniverse().getStars().get(2).addEncounter(new Encounter(getUniverse(), "Fly here", 0) {
				@Override
				public void r() throws InterruptedException {
					leave();
					this.message("Having arrived at Arex Beta, click the \"Wait in orbit\" button to wait for the Electron to catch up.");
				}
			});			

			((RailsPlayerShipController)myShip().getController()).setDestination(getUniverse().getStars().get(2));

			message("...and you're talking to the Electron again.\n"
					+ "Sometimes, you will want to intercept another spaceship. To do so, fly to the same star the other ship is heading, then click on the \"Wait in orbit\" button to wait until the other ship arrives.\n"
					+ "The Electron is now going to fly to Arex Beta, but it will do so very slowly. To intercept it at the other end, fly to Arex Beta and then wait for it.",
					"Spaceship from front");

			// Ends this run; combat follows on the next run, after the interception.
			return;
		}

		// 3...
		message("...and now you've caught up with the Electron again. Excellent!", "Spaceship from front");

		message("The final section of this tutorial concerns combat.\n"
				+ "Combat in Space Exploration is turn-based. Sides take turns to move their ship(s) and fire weapons until one side is defeated or flees.\n"
				+ "For your first combat exercise, you must shoot down a stationary combat drone. Since it's motionless, it will be easy enough to hit.");

		// The drone exercise is built around the railgun, so one is given and committed if the
		// ship has none.
		if (!myShip().equipment.has("Railgun")) {
			myShip().equipment.giveAndCommit(Cargos.getRailgun());
		}

		AISettings ais = new AISettings();
		ais.dmgToEnemyPreference = 20;
		ais.hide = false;

		// Practice fight against a target drone; the plot callback coaches the player from inside
		// the combat.
		runCombat("Drone", ais, false, null, new CombatPlot[] {new CombatPlot() {
			boolean firstTime = true;
			boolean congratulated = false;
			// Finds the player's side as any side not named Drone and takes the last ship on each
			// side; returns early if either side or the player's ship is missing.
			@Override public void run(Combat c) {
				Side mySide = null;
				Side droneSide = null;
				for (Side s : c.getSides()) {
					if (s.getName().equals("Drone")) {droneSide = s; continue;} mySide = s;
				}
				if (mySide == null) {return;}
				if (droneSide == null) {return;}

				CombatShip myShip = null;
				for (CombatShip s : c.getShips(mySide)) {myShip = s;}
				CombatShip droneShip = null;
				for (CombatShip s : c.getShips(droneSide)) {droneShip = s;}
				if (myShip == null) {return;}

				// The first call only gives targeting instructions, so the outcome checks start on
				// the next call.
				if (firstTime) {firstTime = false;
				c.sendMessage(myShip, "To target an enemy ship, click on it. A red target overlay will appear. (The drone in this combat is already targeted.)\n"
						+ "The actions available for a targeted ship are listed next to it, each with a button next to it. The only action available for the drone you've targeted is to shoot your railgun at it.\n"
						+ "Please do so now.");
				return;}

				// A missing or dead drone counts as destroyed; the congratulated flag makes the
				// congratulation go out once.
				if ((droneShip == null) || (!droneShip.isAlive())) {
					if (!congratulated) {
						congratulated = true;
						c.sendMessage(myShip, "You hit the drone and destroyed it!\n"
								+ "Click on the \"End turn\" button next to your ship to end the combat.");
					}
				} else {
					// Energy below maximum while the drone lives is read as a shot fired and
					// missed; nothing limits this message to a single showing.
					if (myShip.get(ShipStat.ENERGY_LEFT) < myShip.get(ShipStat.MAX_ENERGY)) {
						c.sendMessage(myShip, "Unfortunately your shot missed. This can happen, since the drone is quite small. Your railgun now needs to reload, and cannot be used again in this turn. Click on the \"End turn\" button next to your ship, then, when it's your turn again, shoot at the drone again.");
					}
				}
			}
		}}, new CombatShip[] {Armoury.getTargetDrone(getUniverse())});

		message("In the next combat, the drone will shoot back, and move. It will also be harder to hit, and will take several hits to destroy, so combat will take longer.\n"
				+ "To make it easier to hit, you need to move closer to it. But the more moves you use, the fewer moves are available for evasive manoeuvres, making you easier to hit when it's the drone's turn.\n"
				+ "Of course, the same applies to the drone - the more it moves across the screen on its turn, the  easier it is to hit on your turn.\n"
				+ "You can move your ship by clicking on the \"Move...\" option, then choosing a destination within the highlighted area.",
				"tutorial/Move");

		// Repeats the second drone fight until the drone is destroyed or the player chooses to
		// skip; continue jumps back through the always-true condition.
		do {

			CombatShip drone = Armoury.getCombatDrone(getUniverse());

			runCombat("Drone", ais, true, null, new CombatPlot[] {new CombatPlot() {
				int turnDone = 0;

				@Override public void run(Combat c) {
					// Hints only on turn 2 and on turns that are multiples of 6; turnDone keeps it
					// to one hint per turn, so several calls during turn 6 send it once.
					if ((c.getTurnNumber() != 2) && ((c.getTurnNumber() % 6) != 0)) {return;}
					if (c.getTurnNumber() <= turnDone) {return;}
					turnDone = c.getTurnNumber();

					Side mySide = null;
					Side droneSide = null;
					for (Side s : c.getSides()) {
						if (s.getName().equals("Drone")) {droneSide = s; continue;} mySide = s;
					}
					if (mySide == null) {return;}
					if (droneSide == null) {return;}

					CombatShip myShip = null;
					for (CombatShip s : c.getShips(mySide)) {myShip = s;}
					CombatShip droneShip = null;
					for (CombatShip s : c.getShips(droneSide)) {droneShip = s;}
					if (myShip == null) {return;}

					if ((droneShip != null) && (droneShip.isAlive())) {
						c.sendMessage(myShip, "Remember: Move closer to the drone to be able to hit it better. If you can make it use its moves to fly around instead, it will be even easier to hit.\n"
								+ "You can also move your cursor over it for more information.");

					}
				}
			}}, new CombatShip[] {drone});

			// Three outcomes: a disabled player ship means defeat, a drone still alive otherwise
			// means the player escaped, and anything else is a win that ends the loop.
			if (myShip().getDirtyCombatShip().isDisabled()) {
				String i = interact("Unfortunately, you were defeated by the drone. In a real game, this would end the game, but here you can try again.\n"
						+ "Try to repeat the following three steps each turn, which should allow you to win:\n"
						+ "1. Fly next to the drone by selecting \"Move\" and clicking on the green square closest to it.\n"
						+ "2. Shoot at the drone by clicking on the little button next to the \"Railgun\" text.\n"
						+ "3. Press \"End turn\" and wait until it's your turn again.\n"
						+ "Or, if you prefer, you can skip the combat.",
						new String[] {"Try combat again", "Skip combat"});
				// Only the "Skip combat" choice starts with Skip, so it alone breaks out.
				if (!i.startsWith("Skip")) {continue;} else {break;}
			} else if (drone.isAlive()) {
				String i = interact("You have successfully escaped from combat. However, you should also learn how to defeat the drone. Try again - if your ship blows up, don't worry, this is just a tutorial.",
						new String[] {"Try combat again", "Skip combat"});
				if (!i.startsWith("Skip")) {continue;} else {break;}
			} else {break;}
		} while (true);


		message("Congratulations!\n"
				+ "This concludes the tutorial. Since this is the end of this mission, please now fly back to Fleet HQ to formally conclude the mission.");

		// Clears the encounter tied to the Electron so it can no longer be started from the ship.
		getUniverse().getEncounters().setShipEncounter(electron, null);

		// A plain Fleet HQ encounter, without the tutorial flag, to conclude the mission.
		home().addEncounter(new Fleet.FleetHQEncounter(getUniverse()));

		((RailsPlayerShipController)myShip().getController()).setDestination(home());

		getUniverse().setLastTutorialEncounter(new Encounter(getUniverse(), "Electron-LT3", 0) {

			@Override public void r() throws InterruptedException {
				this.message("You have reached the end of the tutorial. Fly back to fleet HQ and conclude it.");
			}

		});
	}

}
