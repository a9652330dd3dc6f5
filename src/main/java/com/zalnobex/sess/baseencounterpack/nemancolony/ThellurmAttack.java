/*
 * Runs a branching dialogue and an optional battle at a Neman colony that Thellurm pirates are
 * attacking. r() sets up the crew and organisation fields, then start() asks the player to help;
 * each reply calls another dialogue method. Every branch ends in one of three ways: the Nemans
 * fight alone and lose, a negotiated payment decided by a random roll against Neman respect, or
 * fight(). fight() runs a combat whose three inner CombatPlot classes set shared flags
 * (theySurrendered, arkThreatened, arkBreached, youExploded). fight() and victory() read those
 * flags after the battle to choose the ending, and repair() runs last.
 */
package com.zalnobex.sess.baseencounterpack.nemancolony;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Organisation;
import com.zalnobex.sess.Scores;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.sess.combat.strategyai.FleetAI;
import com.zalnobex.sess.gui.ShipGraphics;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.subencounters.SubEncounter;
import com.zalnobex.sess.subencounters.SubEncounterManager;

import java.util.ArrayList;

public class ThellurmAttack extends SubEncounter<NemanColony> {

	/**
	 * Filled in by r() before start() runs. lover and hater may be null, and every use allows for
	 * that; gunner is used in start() without a null check.
	 */
	CrewMember lover, hater, gunner;
	Organisation thellurm, nemans;

	public ThellurmAttack(Universe u, NemanColony parent, SubEncounterManager<NemanColony> manager) {
		super(u, "Thellurm Attack", 0, parent, manager);
	}
	
	/**
	 * Set when the player leaves combat after every enemy is disabled. In that case r() does not
	 * clear parent.immediateEncounter, and a later run of r() goes straight to victory().
	 */
	boolean returnedAVictor = false;

	@Override
	public void r() throws InterruptedException {
		kill();
		
		if (returnedAVictor) {
			victory();
			parent.immediateEncounter = null;
		} else {
		
			// Two optional crew members shape the dialogue: one who argues for the Thellurm and
			// one who argues against them.
			lover = myShip().crew.get("Dr Julio Breitwalz");
			hater = getCrewWithProperty("speciesist", false);
			gunner = myShip().findCrewMemberWithSkill(Skill.GUNNER, true);
			
			thellurm = (Organisation) getState().get("Thellurm");
			nemans = (Organisation) getState().get("Nemans");
			
			// Only clear parent.immediateEncounter when the player did not flee as the victor, so
			// that a later run can still reach victory().
			start();
			
			if (!returnedAVictor)
				parent.immediateEncounter = null;
		}
	}


	void start() throws InterruptedException {
		jingle("panic");
		myShip().highlightCrew(gunner);
		String msg = "There appears to be some kind of commotion. Long-legged Nemans are rushing to and fro, and a low throbbing emanates from the ground. In the distance, you see two ships rocketing off, heading for space in the greatest hurry."+
			"\n\"These are warships,\" "+gunner.getFormalName()+" says."+"\n"+
			"You order everyone back inside the "+shipName()+" and wait. A few minutes later, "+
			"you receive a transmission from the colony administrators."+"\n"+
			"\"Thellurm pirates have just entered the system. They're demanding a tribute in "+
			"antimatter. We have decided to fight them, but we only have two destroyers. Will you "+
			"assist us in defending our colony? You would be assured the gratitude of the Neman "+
			"government.\"";
		
		// setEncountered(true) makes this background note appear only the first time the Thellurm
		// are met.
		if (!thellurm.getEncountered()) {
			msg += "\n(The Thellurm are an impoverished nomadic species that subsist on trade, begging, and the occasional act of extortion or piracy.)";
			thellurm.setEncountered(true);
		}
		
		
		// With this crew member aboard, the player gets no choice. The Nemans gain 5 respect here
		// and then lose 10 in nemansLose(), a net change of -5.
		if (myShip().has("Major Thaddeus Invernesse")) {
			msg += "\n"+
				"Before you can even start to formulate a response, Major Invernesse takes you aside and insists that the "+shipName()+" can have no part in this.\n"+
				"\"I know this is a difficult situation, but we must not get involved,\" he says. \"Keep the ship on the ground for now, but make everything ready for liftoff if the Thellurm attack.\"\n"+
				"You communicate your orders to the Neman administrator, who pulses with understanding.\n"+
				"\"Wish us luck,\" it says.";
			
			message(msg);
			parent.getNemans().changeRespect(5, null);
			nemansLose();
			return;
		}
		
		if (lover != null) {
			msg += "\n"+
				lover.getFormalName()+" comes up to you. \""+Sir()+". I know this sounds bad, but I've spent two years living with the Thellurm and I assure you that they would only go to such measures if they were desperate. It's likely that they are too poor to be able to trade for the fuel they need to travel on. I would ask you - and I know this is a lot - I would ask you to talk to the Nemans and convince them to give them some fuel. Then all this can be resolved peacefully. There are likely thousands of them in their fleet, most of them just refugees. And when it comes to a fight, who knows how many of them will get killed?\"";
			myShip().highlightCrew(lover);
			if (hater != null) {
				msg += "\n\"Don't listen to him, "+Sir()+",\" "+hater.getFormalName()+" interjects. \"Some Thellurm may be all right, I suppose, but this lot are pirates pure and simple. If you let them blackmail you, they'll soon be back asking for more.\"";
				myShip().highlightCrew(hater);
			}
		}
		
		msg += "\nWhat do you reply to the Nemans?";
		
		// Each reply below is identified only by its opening characters through startsWith, so
		// changing a choice's wording means changing the matching prefix too.
		String choice = interact(msg, new String[]{
			"\"I can't put my ship and crew into danger like that.\"",
			"\"Can't you just give them some antimatter? I'm not willing to help you gun them down just because you can't spare any.\"",
			"\"Of course we'll help you defend yourselves.\""
		});
		
		// Clears the highlights set for the gunner, lover and hater while the message was shown.
		myShip().clearHighlightCrew();
		
		// Refusing does not end the talk: reward() tries to buy the player's help. Questioning the
		// violence leads to theyWillBombard().
		if (choice.startsWith("\"I can't")) {
			reward();
			return;
		}
		if (choice.startsWith("\"Can't you")) {
			theyWillBombard();
			return;
		}
		if (choice.startsWith("\"Of course")) {
			fight();
			return;
		}
	}

	void theyWillBombard() throws InterruptedException {
		String msg = "\"They're threatening to bombard our colony if we don't hand over the fuel! We have nothing against the Thellurm, but if we're threatened like this we have to respond in kind. Surely you can understand this, "+captain().getFormalName()+".\""+"\n"+
			"What do you reply?";

		String choice = interact(msg, new String[]{
				"\"Sorry. This isn't our fight.\"",
				"\"OK, we'll help you.\""
			});
		// This refusal goes through reward() again, so the player has to decline twice before the
		// Nemans give up.
		if (choice.startsWith("\"Sorry")) {
			reward();
			return;
		}
		if (choice.startsWith("\"OK")) {
			fight();
			return;
		}
	}

	void reward() throws InterruptedException {
		String msg = "\"We do really need your help,\" the Neman administrator retorts. \"We understand that this is not your fight, but if you were to help us, we would be happy to reward you. Would ten buckets of space gold be appropriate? Or perhaps we could find some choice bit of equipment for your fine ship?\""+"\n"+
			"What do you reply?";
		
		// The second reply leads to theyAskFor2000(), which is the path towards the negotiated
		// outcomes.
		String choice = interact(msg, new String[]{
				"\"I'm afraid we really can't help you here.\"",
				"\"So you can afford to reward us, but you can spare nothing for the Thellurm?\"",
				"\"OK, we'll help you.\""
			});
		if (choice.startsWith("\"I'm afraid")) {
			please();
			return;
		}
		if (choice.startsWith("\"So")) {
			theyAskFor2000();
			return;
		}
		if (choice.startsWith("\"OK")) {
			fight();
			return;
		}

	}
	
	void please() throws InterruptedException {
		
		String msg = "\"Please! Captain! They are threatening to bombard our colony. We have a duty to defend our citizens. And we implore you to help us - those two ships won't be enough.\"";
		
		// The lover's aside appears only when the lover is aboard, and the hater's eye-roll only
		// when both are present.
		if (lover != null) {
			
			myShip().highlightCrew(lover);
			msg += "\n"+lover.getFormalName()+" once again takes you to one side and says: \""+
				Sir()+" - obviously I don't want to endanger anyone on the colony. But they can easily give the Thellurm what they ask for, and avoid this whole mess.\"";
			if (hater != null) {
				myShip().highlightCrew(hater);
				msg += " "+hater.getLastName()+" simply rolls "+their(hater)+" eyes.";
			}
		}
		
		msg += "\nWhat do you reply to the Nemans?"; 
		
		String choice = interact(msg, new String[]{
				"\"I'm really sorry, but we can't help you.\"",
				"\"Can't you just give them the fuel?\"",
				"\"OK, we will help you.\""
			});
		myShip().clearHighlightCrew();
		
		// A firm refusal here ends with refusal(), so the Nemans fight alone and lose.
		if (choice.startsWith("\"I'm really")) {
			refusal();
			return;
		}
		if (choice.startsWith("\"Can't")) {
			theyAskFor2000();
			return;
		}
		if (choice.startsWith("\"OK")) {
			fight();
			return;
		}

	}
	
	/**
	 * Offering to fight is still possible at this point; the other reply leads to nextTime(),
	 * where the peaceful endings become available.
	 */
	void theyAskFor2000() throws InterruptedException {
		String msg = "\"But they're asking for 2000 litres of fuel! That's most of our stockpile. And once we give in to them, I assure you they will be back again. If we don't drive them off now, they will know we can be extorted.\"";
		String choice = interact(msg, new String[]{
				"\"But the next time, you could have more ships at the ready - and they won't dare?\"",
				"\"OK, we will help you.\""
			});
		
		if (choice.startsWith("\"But")) {
			nextTime();
			return;
		}
		if (choice.startsWith("\"OK")) {
			fight();
			return;
		}
		
	}
	
	void nextTime() throws InterruptedException {
		// Estimates the fuel needed to get home as distance divided by speed, multiplied by fuel
		// use per unit of time.
		double fuelForHome = (navigation().getMinPathHomeAdjustedDistance(myStar()) / myShip().getSpeed()) * myShip().getFuelUse();
		// Keeps a reserve of 60 litres and rounds down to a multiple of 50. With 900 litres aboard
		// and 300 needed to get home, (900-300-60)/50 = 10.8, which floors to 10, giving 500. A
		// negative result floors further down, for example -0.4 becomes -50, and the fuel offer is
		// then hidden.
		int availableFuel = ((int) Math.floor((myShip().getFuel() - fuelForHome - 60) / 50))*50;
		// Caps the offer at 1000. With 2000 litres aboard and 100 needed to get home, 1840/50
		// floors to 36, giving 1800, which is capped to 1000.
		availableFuel = Math.min(1000, availableFuel);

		String msg = "";
		if (availableFuel > 0) {
			
			// The suggester is the lover when present. Otherwise randomCrew is called with hater,
			// presumably to keep the hater from making this pro-Thellurm suggestion.
			CrewMember suggester = lover == null ? randomCrew(hater) : lover;
			myShip().highlightCrew(suggester);
			
			msg += "\""+Sir()+",\" "+suggester.getFormalName()+" says. \"Perhaps we could persuade them if we gave them some of our own fuel. We could spare "+availableFuel+" litres and still be able to get home.\"\n";
		}
		msg += "The Neman writhes in agitation. \"But why should we be giving in to them even now? We don't understand why you are defending them like this. They are simply pirates. Do humans make a habit of giving in to pirates so easily? We will not negotiate with them.\"\nWhat do you reply?";
		
		String choice;
		// The fuel offer appears only when availableFuel is positive, so the other list has three
		// choices. The shaming choice has no leading quote, and its prefix check below matches
		// that.
		if (availableFuel > 0)
		choice = interact(msg, new String[]{
				"\"Actually - this is none of our concern. If you wish to have your fight, have your fight.\"",
				"You're proposing we get Nemans and Thellurm killed over fuel? Is this really how you wish to conduct your affairs?\"",
				"\"If you were willing to give them the fuel they want, we would contribute some "+availableFuel+" litres.\"",
				"\"You've convinced me. We will help you repel the Thellurm.\""
			});
		else
		choice = interact(msg, new String[]{
				"\"Actually - this is none of our concern. If you wish to have your fight, have your fight.\"",
				"You're proposing we get Nemans and Thellurm killed over fuel? Is this really how you wish to conduct your affairs?\"",
				"\"You've convinced me. We will help you repel the Thellurm.\""
			});
		
		myShip().clearHighlightCrew();
		
		if (choice.startsWith("\"Actually")) {
			refusal();
			return;
		}
		// Shaming makes the Nemans decide for themselves through a respect roll. Offering fuel
		// makes a roll that also counts the amount offered.
		if (choice.startsWith("You're")) {
			shaming();
			return;
		}
		if (choice.startsWith("\"If you")) {
			offerFuel(availableFuel);
			return;
		}
		if (choice.startsWith("\"You've")) {
			fight();
			return;
		}
		
	}
	
	void refusal() throws InterruptedException {
		message("\"Very well then! If you will not help us, we shall fight the Thellurm alone. I would advise you to stay put until this is over.\"\n"+
				"The administrator punches a control and the line goes dead.\n"+
				"You decide to heed its advice and leave the "+shipName()+" on the ground, if ready to blast off at a moment's notice if the Thellurm decide to bombard the colony.");
		// A refusal always leads to the Nemans' defeat, with the respect penalties that go with
		// it.
		nemansLose();
	}

	void nemansLose() throws InterruptedException {
		message("Several hours later, you receive a message from the colony news system: The Neman ships have been defeated, and the colony has agreed to pay the ransom, plus a hefty compensation for the Thellurm ships lost.\n"+
				"Shortly afterwards, another low throbbing coincides with a message from the colony administrator. The Thellurm have left the system.");
		// Costs 10 Neman respect. The hater, if aboard, also loses 10 respect for the player.
		parent.getNemans().changeRespect(-10, "your cowardice at "+parent.planetName);
		if (hater != null)
			hater.changeRespect(-10, "your unwillingness to defend the Nemans");
	}


	void shaming() throws InterruptedException {
		// probability of paying tribute is 3% per point of Neman respect
		int requiredR = parent.getNemans().getRespect()*3;
		if (getRandom().nextInt(100) < requiredR)
			theyPayTribute();
		else
			theyDontPayTribute();
	}

	void offerFuel(int quantity) throws InterruptedException {
		// probability of the Nemans paying on their own is 3% per point of respect plus 1% per 20 litres offered
		int requiredR = parent.getNemans().getRespect()*3 + quantity/20;
		if (getRandom().nextInt(100) < requiredR)
			deeplyMoved();
		else
			handoverCombinedAM(quantity);
	}

	
	/**
	 * The best outcome of the shaming roll: Neman respect +20, score +30, fleet respect +3 and
	 * goodness +50.
	 */
	void theyPayTribute() throws InterruptedException {

		message("You can see that the Neman administrator is in a state of extreme agitation. It shambles off, away from the view afforded by the screen, to partially merge with another Neman in the background. You can't make out quite what's happening as the interaction is out of focus. The frames convulse and reshape. Eventually, the Neman returns, looking much altered.\n"+
				"\"You are right. We have talked to the Thellurm. We will give them half of what they asked for, and they will leave us in peace.\"\nThe Neman pauses.\n"+
				"\"Thank you for talking us out of this. We have changed our minds for the better, we think.\"\nThe line goes dead.");

		message("You stay inside the "+shipName()+", whiling away the time with maintenance tasks and card games. Eventually, the throbbing sound from outside stops and a message arrives, telling you that the Thellurm have been given fuel and have left the system. The colony is safe.");
		nemans.changeRespect(20, "your diplomatic efforts on "+parent.planetName);
		changeScore("Alien relations", 30);
		fleet().changeRespect(3, "successfully defused the situation on "+parent.planetName);
		goodness(50);
	}
	
	/**
	 * Failing the shaming roll costs Neman respect, score, fleet respect and goodness. The lover
	 * still gains respect for the attempt.
	 */
	void theyDontPayTribute() throws InterruptedException {
		
		message("You can see that the Neman administrator is in a state of extreme agitation. It shambles off, away from the view afforded by the screen, to partially merge with another Neman in the background. You can't make out quite what's happening as the interaction is out of focus. The frames convulse and reshape. Eventually, the Neman returns, looking much altered.\n"+
				"\"No. We will not listen to your apologetic talk. They have threatened us, and we must defend ourselves. Since you are unwilling to help, we shall do this alone.\"\nThe line goes dead.");

		message("You stay inside the "+shipName()+", whiling away the time with maintenance tasks and drills. Eventually, the throbbing sound from outside stops and a message arrives: The Neman ships have been destroyed. The colony had no choice but to give in and pay the antimatter. With the Thellurm fleet now gone, the colony is safe again.");
		nemans.changeRespect(-12, "your meddling on "+parent.planetName);
		if (lover != null)
			lover.changeRespect(15, "your attempt at a peaceful resolution to the situation on "+parent.planetName);
		if (hater != null)
			hater.changeRespect(-10, "your cowering before the Thellurm");
		changeScore("Alien relations", -8);
		fleet().changeRespect(-8, "badly mishandled the Thellurm situation on "+parent.planetName);
		goodness(-100);
	}

	void deeplyMoved() throws InterruptedException {

		message("You can see that the Neman administrator is in a state of extreme agitation. It shambles off, away from the view afforded by the screen, to partially merge with another Neman in the background. You can't make out quite what's happening as the interaction is out of focus. The frames convulse and reshape. Eventually, the Neman returns, looking much altered.\n"+
				"\"You are right. If you are willing to give us fuel to save them, we should be able to afford it ourselves. We have spoken to the Thellurm, and they will be content with half of what they originally asked for - and they will leave us in peace.\"\nThe Neman shifts.\n"+
				"\"Though of course we will bring in more ships in case they don't keep their word.\"\nIt shifts again.\n"+
				"\"But we can afford this ransom easily. We won't ask you to contribute your fuel. Thank you for changing our minds.\"\nThe screen fades to black.");

		message("An hour later, you receive word from the Nemans that they have paid off the Thellurm, and that they have left the system. They also include a note of thanks.");
		nemans.changeRespect(40, "your noble actions on "+parent.planetName);
		if (lover != null)
			lover.changeRespect(22, "your peaceful solution to the situation on "+parent.planetName);
		if (hater != null)
			hater.changeRespect(-15, "your appeasement of the Thellurm");
		{
			// Copies the current crew so that removing the lover and hater affects only this list.
			// The remaining crew each gain 10 respect, while the lover and hater have their own
			// changes above. ArrayList.remove(null) is harmless when either of them is absent.
			ArrayList<CrewMember> cms = new ArrayList<CrewMember>(myShip().crew.getCurrent());
			cms.remove(lover);
			cms.remove(hater);
			changeRespect(cms, 10, "the way you handled the situation on "+parent.planetName);
		}
		changeScore("Alien relations", 40);
		fleet().changeRespect(10, "handled the Thellurm situation on "+parent.planetName+" in a very impressive way");
		goodness(80);
	}
	
	/**
	 * fuel is the player's share. The Nemans add the rest of the 2000 litres, so an offer of 500
	 * leaves them 1500 to pay.
	 */
	void handoverCombinedAM(int fuel) throws InterruptedException {

		message("The Neman administrator considers your offer.\n"+
				"\"All right. If you are so keen on sparing those pirates, it would be amiss of us to insist on war where peace is so keenly sought. We will contribute the other "+(2000-fuel)+" litres of fuel. Please wait. We shall confer with the Thellurm.\"\n"+
				"The line goes dead.");
		// The player's fuel is deducted before the follow-up messages, so this share is always
		// paid once this branch is reached.
		myShip().changeFuel(-fuel);

		message("Ten minutes later, the Nemans call back. They have negotiated with the Thellurm, and extracted some kind of promise from them not to return, in exchange for the full 2000 litres of fuel.\n"+
				"A gravpod arrives to take away your contribution of fuel, and a few hours later, the Thellurm's demands have been met, and they have left the system, hopefully never to return.");

		nemans.changeRespect(28, "your diplomatic efforts at "+parent.planetName);
		thellurm.changeRespect(5, null);
		if (lover != null)
			lover.changeRespect(25, "your peaceful solution to the situation on "+parent.planetName);
		if (hater != null)
			hater.changeRespect(-30, "the way you handed over the ship's fuel to the Thellurm");

		changeScore("Alien relations", 25);
		fleet().changeRespect(5, "handled the Thellurm situation on "+parent.planetName);

		// The hater confronts the player only in this branch, after already losing 30 respect
		// above.
		if (hater != null) {
			myShip().highlightCrew(hater);
			message("Some hours later, when you are taking a break from all the excitement in your quarters, "+hater.getFormalName()+" comes in unannounced and starts to berate you for being a coward.\n"+
					"You firmly remind "+them(hater)+" that "+they(hater)+" is welcome to file a report with Fleet HQ if "+they(hater)+" disagrees with your handling of the situation. You also remind "+them(hater)+" that "+they(hater)+" is being insubordinate.\n"+
					They(hater)+" salutes you and leaves.");
			myShip().clearHighlightCrew();
		}
		// Giving away ship fuel costs goodness 200, even though the peace succeeds.
		goodness(-200);
	}

	
	/**
	 * These flags are set by the inner plots while the combat runs. fight() and victory() read
	 * them afterwards to choose text, score and crew reactions.
	 */
	boolean theySurrendered = false;
	boolean arkThreatened = false;
	boolean arkBreached = false;
	boolean youExploded = false;

	void fight() throws InterruptedException {

		// Choosing to fight raises crew violence by 3. The lover loses 25 respect and the hater
		// gains 20 here, before the battle has even started.
		changeCrewViolence(3);

		if (lover != null)
			lover.changeRespect(-25, "your willingness to attack the Thellurm");
		if (hater != null)
			hater.changeRespect(20, "your willingness to defend the Nemans");

		AISettings eS = new AISettings();
		eS.dmgToEnemyPreference = AISettings.VERY_AGGRESSIVE;
		eS.missileShootdownThreshold = AISettings.SHOOT_MISSILES;
		eS.surrender = true;
		// The enemy fleet is set to deal damage aggressively, shoot down missiles and be able to
		// surrender.
		eS.deOccludeDoesNotWorkTimeout = diff(AISettings.KEEP_ON_DE_OCCLUDING, AISettings.SLOWLY_STOP_DE_OCCLUDING, AISettings.EVENTUALLY_STOP_DE_OCCLUDING, AISettings.EVENTUALLY_STOP_DE_OCCLUDING).intValue();

		// The array length comes from diff(3,5,6,5). enemies[0] is always the Ark, which
		// ArkCombatPlot watches, and the remaining slots are filled with Phoenix ships built from
		// random values below 1000.
		CombatShip enemies[] = new CombatShip[diff(3,5,6,5).intValue()];
		enemies[0] = Armoury.getThellurmArk(getUniverse());
		for (int i = 1; i < enemies.length; i++) {
			enemies[i] = Armoury.getThellurmPhoenix(getUniverse(), getRandom().nextInt(1000));
		}
		
		// ArkCombatPlot reacts to damage on the Ark, and YouExplodedPlot ends the combat when the
		// player's ship is destroyed or leaves. SurrenderPlot is passed to runCombat separately
		// from these two.
		CombatPlot plots[] = {
			new ArkCombatPlot(enemies[0]),
			new YouExplodedPlot(myShip().getDirtyCombatShip())
		};
		
		CombatShip allies[] = {
			Armoury.getNemanDestroyer(getUniverse()),
			Armoury.getNemanDestroyer(getUniverse())
		};
			
		runCombat("Thellurm", eS, true, new SurrenderPlot(), plots, enemies, new AISettings(), allies, 80);

		boolean alliesAlive = false;
		// Each flag is true if at least one ship on that side is not disabled.
		for (CombatShip a : allies) alliesAlive = alliesAlive || !a.isDisabled();

		boolean enemiesAlive = false;
		for (CombatShip e : enemies) enemiesAlive = enemiesAlive || !e.isDisabled();

		// Checked before presence, because a destroyed ship is also handled by YouExplodedPlot.
		// Losing the ship ends the game.
		if (youExploded) {
			changeScore("Lost ship", Scores.SHIP_LOSS_PENALTY);
			quitGame();
			return;
		}

		// The player left the battle. If enemies remain, that is desertion with heavy penalties.
		// If every enemy is disabled, returnedAVictor is set, which lets a later run of r() reach
		// victory().
		if (!myShip().getDirtyCombatShip().get(ShipStat.IS_PRESENT)) {
			if (enemiesAlive) {
				message("As you speed away from the fight, you receive an message from the Nemans, enraged that you would desert them so.");
				changeScore("Alien relations", -50);
				fleet().changeRespect(-30, "deserting the Nemans on "+parent.planetName);
				nemans.changeRespect(-40, "your desertion at the battle of "+parent.planetName);
				goodness(-250);
			} else {
				message("As you speed away, you receive an message from the Nemans, asking you to return.");
				returnedAVictor = true;
			}
			myShip().getController().setFleeing(true);
			parent.leaveNow = true;
			return;
		}

		// The fleet lost. If the Ark was breached, the Thellurm take no prisoners and the game
		// ends. Otherwise the colony buys peace and the Nemans still reward the player's attempt.
		if (enemiesAlive && !alliesAlive) {
			if (arkBreached) {
				if (!enemies[0].isDisabled())
					message("With your ship disabled, you can only watch as the Ark moves towards you, still trailing wisps of escaping atmosphere. Then its lasers switch on and tear your ship apart.");
				else
					message("With your ship disabled, you can only watch as the Ark moves towards you, still trailing wisps of escaping atmosphere. Then its guns fire and tear your ship apart.");
				changeScore("Lost ship", Scores.SHIP_LOSS_PENALTY);
				quitGame();
				return;
			}
			// In the breach case, a live Ark fires lasers and a disabled one fires guns.
			message("With your fleet routed, you can only watch as the Thellurm continue on towards the colony. You brace yourself for the worst.\n"+
				"Eventually, you receive news that the colony administrators managed to sue for peace - though the compensation paid was immense. A few hours later, you are met by a shuttlecraft bearing Neman engineers. Together, you patch up the "+shipName()+" enough to allow it to land at the colony.");
			nemans.changeRespect(30, "your valor at the battle of "+parent.planetName);
			changeScore("Alien relations", 25);
			fleet().changeRespect(2, "tried to defend the Neman colony on "+parent.planetName+" against the Thellurm");
			
			// The ship's disabled state is cleared before repair(), so the player can continue
			// after losing the fight.
			myShip().makeUnDisabled();
			repair();
			return;
		}
		// Reached when every enemy is disabled, or when combat ended early through surrender or
		// the Ark threat while both sides still had active ships.
		victory();
	}



	void victory() throws InterruptedException {

		nemans.changeRespect(30, "your assistance against the Thellurm");

		// A full battle with neither surrender nor Ark threat gives a smaller score and goodness
		// gain than the compromise ending, which gives goodness 300 against 150.
		if (!theySurrendered && !arkThreatened) {
			changeScore("Alien relations", 15);
			fleet().changeRespect(1, "destroyed the Thellurm fleet threatening "+parent.planetName);
			goodness(150);
		} else {
			String msg = "Back on "+parent.planetName+", a discussion erupts as to what to do with the Thellurm. A few Nemans ";
			if (hater != null) {
				myShip().highlightCrew(hater);
				msg += "(and "+hater.getFormalName()+") ";
			}
			msg += "are in favour of killing them all, but this line of reasoning is swiftly terminated at your insistence. Shipping them all down to the colony and imprisoning them is deemed impractical.\n"+
			"Eventually, you arrive at a compromise solution: the ark will be put into a stable orbit with its engines disabled. It will be provided with an old fusion reactor to provide enough power for life support. The remaining warships will be scrapped.";

			message(msg);
			myShip().clearHighlightCrew();

			changeScore("Alien relations", 10);
			fleet().changeRespect(3, "defended the Neman colony on "+parent.planetName+" against a Thellurm attack");
			goodness(300);
		}

		// Each crew member other than the lover and hater changes respect by their violence minus
		// this threshold. With violence 5, that is +2 if the Ark was breached and -7 if it was
		// not.
		int minViolence = arkBreached ? 3 : 12;
		for (CrewMember cm : myShip().crew.getCurrent())
			if (cm != hater && cm != lover)
				cm.changeRespect(cm.getViolence()-minViolence, "your defeat of the Thellurm");

		// Ten gold cargos, matching the ten buckets offered in reward().
		for (int i = 0; i < 10; i++){
			myShip().give(Cargos.getGold());
		}

		message("With the Thellurm defeated, the mood on the colony turns celebratory. At a ceremony in your honour you are presented with ten buckets of space gold as thanks for your efforts.\n"+
				"\"We have contacted your government on Earth and told them of your exceptional bravery,\" the Neman administrator says. \"We are forever grateful.\"",
				parent.picture);

		// Breaching the Ark costs the player the lover, if present. The crew violence change of -3
		// is opposite in sign to the +3 applied at the start of fight().
		if (arkBreached && lover != null) {
			changeCrewViolence(-3);
			myShip().take(lover.getName());
			changeScore("Lost crew", 15);
			fleet().changeRespect(-3, null);
			changeCrewHappiness(-6, "the disappearance of "+lover.getFormalName());
			jingle("forlorn");
			message("The next morning, "+lover.getFormalName()+" fails to turn up for a briefing. "+
					"After failing to raise "+them(lover)+" on comm, you go to "+their(lover)+" quarters. Overriding the locks when no-one answers you enter to find "+their(lover)+" uniform neatly folded on the bed, with "+their(lover)+" wristcomp lying "+
					"next to it.\n"+
					"You enquire with the Nemans and send out search parties, to no avail. Eventually, you report "+them(lover)+" as missing.");
			myShip().crew.commitChanges();
			goodness(-150);
		}
		repair();
	}

	void repair() throws InterruptedException {
		if (myShip().isDamaged()) {
			// On a small colony with hull damage, only the armour is repaired. In every other
			// damaged case, the whole ship is repaired.
			if (myShip().getStructureDamage() != 0 && parent.size==NemanColony.Size.SMALL) {
				myShip().repairArmour(myShip().getArmourDamage());
				message("As a token of their gratitude, the Nemans arrange to have the damage to your ship's armour fully repaired. (The small colony doesn't have the facilities to do repairs on your ship's hull.)");
			} else {
				myShip().repair();
				message("As a token of their gratitude, the Nemans arrange to have the damage to your ship fully repaired.");
			}
		}
	}

	/**
	 * Does nothing once the Ark has been breached, so no surrender follows that. Otherwise it
	 * records the surrender and ends the combat.
	 */
	class SurrenderPlot implements CombatPlot {
		public void run(Combat c) {
			if (arkBreached) return;
			GUICommander guiC = GUICommander.find(c);
			// Without a GUI commander no question can be shown, so the plot does nothing.
			if (guiC == null) return;
			guiC.askQuestion(new Question(
					"You receive word from the Nemans on "+parent.planetName+
					" that the Thellurm have surrendered."
				));
			theySurrendered = true;
			c.requestExit();
		}
	}

	class YouExplodedPlot implements CombatPlot {
		final CombatShip myShip;
		YouExplodedPlot(CombatShip myShip) {
			this.myShip = myShip;
		}
		@Override
		public void run(Combat c) {
			// The combat ends when the ship is destroyed or has left. Only destruction sets
			// youExploded; leaving is handled by the presence check in fight().
			if (!myShip.isAlive() || !myShip.get(ShipStat.IS_PRESENT)) {
				if (!myShip.isAlive())
					youExploded = true;
				c.requestExit();
			}
		}
	}
	
	class ArkCombatPlot implements CombatPlot {
		final CombatShip ark;
		/**
		 * Ensures the turn-two introduction is shown only once.
		 */
		boolean intro = false;
		ArkCombatPlot(CombatShip ark) {
			this.ark = ark;
		}
		public void run(Combat c) {

			GUICommander guiC = GUICommander.find(c);
			if (guiC == null) return;
			// Without the lover, a sensors crew member gives a neutral description. The hater is
			// passed as the third argument of the skill search.
			if (c.getTurnNumber() == 2 && !intro) {
				if (lover != null) {
					guiC.askQuestion(new Question(
						lover.getFormalName()+" points to the huge Thellurm ship on the tactical "+
						"display.\n"+
						"\"That's their mothership - basically a big glass house in space. Most of "+
						"them live there.\"\n"+
						Encounter.They(lover)+" pauses.\n"+
						"\"I'm really surprised they'd take it into battle. They must be really "+
						"desperate.\""
					));
				} else {
					CrewMember sens = myShip().findCrewMemberWithSkill(Skill.SENSORS, true, hater);
					guiC.askQuestion(new Question(
						sens.getFormalName()+" points out the huge Thellurm ship.\n"+
						"\"This appears to be some kind of space habitat. Sensors indicate that it's "+
						"mostly hollow and contains a large biomass.\""
					));
				}
				intro = true;
			}

			// May be null. Both uses below check for that before touching the AI settings.
			FleetAI enemyAI = (FleetAI) c.getCommander(ark);
			// Any loss of structure counts as a breach, and it is handled once because the flag is
			// set first. Because this check comes first and the surrender case is an else-if,
			// surrender is offered only when the shields reach zero before any structure damage.
			if (ark.get(ShipStat.STRUCTURE_LEFT) < ark.get(ShipStat.MAX_STRUCTURE) && !arkBreached) {
				arkBreached = true;
				// The graphics and name are swapped only while the Ark is still alive, so a
				// destroyed Ark keeps its old appearance.
				if (ark.isAlive()) {
					ark.setGraphics(new ShipGraphics("Breached Thellurm Ark", getUniverse().getMedia()));
					ark.set(ShipStat.NAME, "Breached Thellurm Ark");
				}
				String msg =
					"You watch on as the Ark breaks open, atmosphere, vegetation, people spilling out into space.\n";
				if (lover != null) {
					msg += "\"There were easily ten thousand of them on that ship,\" "+lover.getLastName()+" whispers. \"And we've just killed most of them.\"\n";
				}
				if (enemyAI != null && c.getSide(ark) != null) {
					int numShipsLeft = 0;
					// Counts the ships on the Ark's side that are not disabled, the Ark included.
					// The charge message appears only if at least one other ship remains.
					for (CombatShip s : c.getShips(c.getSide(ark))) {
						if (!s.isDisabled())
							numShipsLeft++;
					}
					if (numShipsLeft > 1) {
						msg +=
							"Moments later the tactical display indicates that the remaining Thellurm ships have changed course and are flying straight towards you, guns blazing.";
					}
				}
				guiC.askQuestion(new Question(
					msg, "Venting Ark"
				));
				if (enemyAI != null) {
					// After the breach, the enemy AI sets the damage preference to 100, stops
					// shooting down missiles and stops avoiding them.
					enemyAI.settings.dmgToEnemyPreference = 100;
					enemyAI.settings.damageBudget = AISettings.MOSTLY_IGNORE_ASTEROIDS;
					enemyAI.settings.missileShootdownThreshold = AISettings.DONT_SHOOT_MISSILES;
					enemyAI.settings.avoidMissiles = false;
				}
			} else if (ark.get(ShipStat.SHIELDS_LEFT) == 0 && !arkThreatened && !arkBreached) {
				arkThreatened = true;
				String msg =
					"With the Ark's shields breached, the Thellurm ships appear to pause in their flight. Moments later, you receive word from the Nemans on "+
					parent.planetName+" that the Thellurm have surrendered, begging to be "+
					"spared.";
				if (lover != null) {
					msg +=
						"\n"+
						"\"There are thousands of them in that ark,\" "+lover.getFormalName()+" says with palpable relief in "+their(lover)+" voice. \"One more good hit and the habitat would have shattered.\"";
				}
				guiC.askQuestion(new Question(
					msg
				));
				c.requestExit();
			}

		}
	}
}
