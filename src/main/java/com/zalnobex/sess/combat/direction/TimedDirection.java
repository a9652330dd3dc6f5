package com.zalnobex.sess.combat.direction;

/**
 * A direction to be shown a number of animation ticks after the start of its directions.
 */
public class TimedDirection {
	public final Direction direction;
	/**
	 * 0 shows the direction right at the start, as Directions' single-direction constructor does.
	 */
	public final int ticksOffset;

	public TimedDirection(Direction direction, int ticksOffset) {
		this.direction = direction;
		this.ticksOffset = ticksOffset;
	}
}
