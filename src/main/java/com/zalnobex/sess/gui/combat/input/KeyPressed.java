/*
 * Input event wrapping the AWT KeyEvent for a pressed key.
 */
package com.zalnobex.sess.gui.combat.input;

import java.awt.event.KeyEvent;

public final class KeyPressed implements Input {
	public final KeyEvent e;
	
	public KeyPressed(KeyEvent e) {
		this.e = e;
	}
}
