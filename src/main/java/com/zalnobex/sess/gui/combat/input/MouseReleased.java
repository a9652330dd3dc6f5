/*
 * Input event for a mouse button release; it carries no data.
 */
package com.zalnobex.sess.gui.combat.input;

public final class MouseReleased implements Input {
	
	public MouseReleased() {
	}
}
