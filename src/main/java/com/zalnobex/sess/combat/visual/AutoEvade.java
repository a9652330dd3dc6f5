package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.Side;

/**
 * Notice that a side's ships spend their remaining moves on evasive manoeuvres as its turn ends.
 */
public class AutoEvade implements Visual {
	/**
	 * Only the side is named; which of its ships evade is not listed here.
	 */
	public final Side side;

	public AutoEvade(Side side) {
		this.side = side;
	}
}
