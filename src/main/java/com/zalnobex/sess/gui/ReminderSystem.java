/*
 * Keeps two sets of reminders: the ones visible now and the ones already shown. A reminder can be
 * shown only once, and hiding it also marks it shown. resetRepeatables re-arms the repeatable
 * ones. All state changes are synchronized on the instance.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class ReminderSystem implements Remindable2 {
	protected MediaProvider media;
	protected boolean enabled = true;
	
	public ReminderSystem(MediaProvider m) {
		media = m;
	}
	
	public synchronized void setEnabled(boolean e) { enabled = e; }
	
	protected HashSet<Reminder> visibleReminders = new HashSet<Reminder>();
	protected HashSet<Reminder> shownReminders = new HashSet<Reminder>();
	
	public synchronized boolean showReminder(Reminder r) {
		// A disabled system, or a reminder already shown or hidden, gives false and plays no
		// sound.
		if (enabled && !shownReminders.contains(r)) {
			visibleReminders.add(r);
			shownReminders.add(r);
			media.playSound("Reminder");
			return true;
		}
		else {
			return false;
		}
	}
	
	public synchronized void hideReminder(Reminder r) {
		visibleReminders.remove(r);
		shownReminders.add(r);
	}
	
	public synchronized ArrayList<Reminder> getReminders() {
		if (enabled) {
			// Returns a copy, so callers can iterate while other threads change the set.
			return new ArrayList<Reminder>(visibleReminders);
		}
		else {
			//return empty list
			return new ArrayList<Reminder>(0);
		}
	}
	
	/**
	 * Uses the iterator's remove so that entries can be dropped during iteration without a
	 * ConcurrentModificationException.
	 */
	public synchronized void resetRepeatables() {
		for (Iterator<Reminder> i = shownReminders.iterator(); i.hasNext(); ) {
			Reminder r = i.next();
			if (r.repeat)
				i.remove();
		}
	}
	
	public synchronized void hideAll() {
		visibleReminders.clear();
	}
}
