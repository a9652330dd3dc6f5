package com.zalnobex.sess.combat;

/**
 * Modifies a ship stat in some non-negotiable way
 *
 * @param <T> data type of the ship stat
 */
public interface ShipStatModifier<T> {
	String getName();

	/**
	 * The stat that this modifier applies to.
	 */
	ShipStat<T> getStat();

	/**
	 * Applies the modifier to the provided value
	 *
	 * @param v input value for the modifier
	 * @return modified value
	 */
	T modify(T v);
}
