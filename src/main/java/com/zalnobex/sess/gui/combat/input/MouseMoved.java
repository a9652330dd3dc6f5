/*
 * Input event carrying the point the mouse has moved to.
 */
package com.zalnobex.sess.gui.combat.input;

import java.awt.Point;

public final class MouseMoved implements Input {
	public final Point p;
	
	public MouseMoved(Point p) {
		this.p = p;
	}
}
