package com.zalnobex.sess.gui;

/**
 * A reminder is a short text message that includes an explanation of how some game feature works
 *
 */
public final class Reminder {
	/**
	 * When true, resetRepeatables allows the reminder to be shown again.
	 */
	public final boolean repeat;
	public final String text;

	public Reminder(boolean repeat, String text) {
		this.repeat = repeat;
		this.text = text;
	}
	
	/**
	 * Reminders are repeatable by default.
	 */
	public Reminder(String text) {
		this.repeat = true;
		this.text = text;
	}
}
