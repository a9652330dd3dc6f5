package com.zalnobex.sess.gui;

/**
 * An interface for things like message boxes which can display reminders
 *
 */
public interface Remindable2 {
	/**
	 * 
	 * @param r the reminder to show
	 * @return whether the reminder was successfully shown
	 */
	public boolean showReminder(Reminder r);

	/**
	 * Hiding a reminder also counts it as shown.
	 */
	public void hideReminder(Reminder r);
}
