package com.zalnobex.sess.combat.visual;

import com.zalnobex.sess.combat.Side;

/**
 * The start of a side's turn.
 */
public class StartOfTurn implements Visual {
	/**
	 * Names the side whose turn begins, not the one whose turn ended.
	 */
	public final Side startingSide;

	public StartOfTurn(Side startingSide) {
		this.startingSide = startingSide;
	}
}
