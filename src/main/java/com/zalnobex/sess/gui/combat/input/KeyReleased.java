/*
 * Input event wrapping the AWT KeyEvent for a released key.
 */
package com.zalnobex.sess.gui.combat.input;

import java.awt.event.KeyEvent;

public final class KeyReleased implements Input {
	public final KeyEvent e;
	
	public KeyReleased(KeyEvent e) {
		this.e = e;
	}
}
