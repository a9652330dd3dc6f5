/*
 * Input event carrying a drag position and the object that owns the drag.
 */
package com.zalnobex.sess.gui.combat.input;

import java.awt.Point;

public final class Drag implements Input {
	public final Point p;
	public final Object dragOwner;
	
	public Drag(Point p, Object dragOwner) {
		this.p = p;
		this.dragOwner = dragOwner;
	}
}
