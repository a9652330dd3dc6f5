/*
 * Integer ship stat modifier that adds a fixed delta, which may be negative, to any value it is
 * given.
 */
package com.zalnobex.sess.combat;

/**
 * ShipStat modifier that changes by a fixed amount
 */
public class IntStatModifier implements ShipStatModifier<Integer> {
	public final String name;
	public final ShipStat<Integer> stat;
	public final int delta;

	public IntStatModifier(String name, ShipStat<Integer> stat, int delta) {
		this.name = name;
		this.stat = stat;
		this.delta = delta;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ShipStat<Integer> getStat() {
		return stat;
	}

	@Override
	public Integer modify(Integer v) {
		// Plain addition, so a delta of -3 turns 2 into -1.
		return v + delta;
	}
}
