/*
 * Callbacks a combat display receives: binding, refreshes, direction batches, turn starts, layout
 * completion, finish.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.direction.Directions;

public interface CombatView {
	void setCombat(Combat combat);
	void updateInitial();
	void update();
	void processDirections(Directions d);
	void finish();
	
	void startOfTurn(Side side);
	void layoutComplete();
}
