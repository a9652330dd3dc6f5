/*
 * Extends the reminder system so that each time a reminder is shown or hidden, the combat screen's
 * layout is refreshed through updateInitial. showReminder refreshes only when the superclass
 * reports that the reminder was shown, while hideReminder refreshes on every call. Both methods
 * dereference combatGUI, so setCombatGUI must be called before any reminder is shown or hidden.
 * The static constants hold the combat help texts that callers pass in.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.combat.CombatGUI;

public class CombatReminderSystem extends ReminderSystem
{
	/**
	 * Set after construction rather than in the constructor, and stays null until setCombatGUI is
	 * called.
	 */
	protected CombatGUI combatGUI;

	public void setCombatGUI(CombatGUI combatGUI)
	{
		this.combatGUI = combatGUI;
	}

	public CombatReminderSystem(MediaProvider mp)
	{
		super(mp);
	}

	@Override
	public synchronized boolean showReminder(Reminder reminder)
	{
		// The refresh depends on the superclass result, so a reminder that was not shown leaves
		// the combat layout untouched.
		if (super.showReminder(reminder))
		{
			combatGUI.updateInitial();
			return true;
		}
		return false;
	}

	@Override
	public synchronized void hideReminder(Reminder reminder)
	{
		super.hideReminder(reminder);
		// Refreshes even when the superclass changed nothing, because there is no result to check.
		combatGUI.updateInitial();
	}

	public static final Reminder FIRST_TIME = new Reminder(
		false,
		"Welcome to space combat! Your ship(s) are shown on the left side of " +
		"the screen, and the enemies' are on the right. Move your cursor over " +
		"a ship to get more information about it. Next to the targeted enemy" +
		" ship is a set of buttons for the things you can do to the ship. " +
		"There may be buttons next to your own ship as well.\n" +
		"You can move your ship by clicking on a green square, but note that " +
		"moving your ship will make it easier to hit.\nNow try to shoot down " +
		"your opponent, or failing that, run away before it shoots you down!");
	public static final Reminder END_TURN = new Reminder(
		false,
		"Once you have done everything you want to do on this combat turn, " +
		"click the \"End Turn\" button at the bottom left of the screen.");
	public static final Reminder FLEE = new Reminder(
		true,
		"Your ship's armor has been breached. At this point, it may be wise " +
		"to consider fleeing the battlefield. You can do this by clicking " +
		"the \"Flee\" button next to your selected ship. Combat ends when all" +
		" ships on a side have fled or been destroyed.");

	public static final Reminder SHIP_EFFECT = new Reminder(
		false,
		"The piece of purple text that has appeared in the sidebar indicates " +
		"that your ship is under the influence of some special effect. This " +
		"may be beneficial or harmful, depending.");

	public static final Reminder MULTIPLE_ENEMIES = new Reminder(
		false,
		"You can select which enemy ship you want to target by clicking on " +
		"it.");
		
	public static final Reminder MULTIPLE_CONTROLLED_SHIPS =
		new Reminder(
			false,
			"You can select which of your ships you want to control by " +
			"clicking on it. Some friendly ships may be on your side but not " +
			"under your control. Make sure you have used all the ships you " +
			"control before pressing the \"End Turn\" button lest you waste " +
			"their firepower.");

}
