package com.zalnobex.sess.combat.direction;

/**
 * One change to the combat state that an action has decided on. Actions only describe their
 * changes; the view applies them, in order, when it shows the action.
 */
public interface Change {
	/**
	 * Performs the change once the direction's visual has been shown.
	 */
	void apply();
}
