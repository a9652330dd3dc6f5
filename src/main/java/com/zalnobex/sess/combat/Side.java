package com.zalnobex.sess.combat;

/**
 * Denotes a side. The same Side object is stored in each ship on that side
 */
public class Side {
	public String getName() {
		return name;
	}

	private String name;

	public Side(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean getHasHackedThisTurn() {
		return hasHackedThisTurn;
	}

	public void setHasHackedThisTurn(boolean hasHackedThisTurn) {
		this.hasHackedThisTurn = hasHackedThisTurn;
	}

	/**
	 * Nothing in this class resets it each turn.
	 */
	private boolean hasHackedThisTurn = false;
}
