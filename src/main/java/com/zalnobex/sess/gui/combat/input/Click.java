/*
 * Input event carrying the point of a mouse click.
 */
package com.zalnobex.sess.gui.combat.input;

import java.awt.Point;

public final class Click implements Input {
	public final Point p;
	
	public Click(Point p) {
		this.p = p;
	}
}
