/*
 * Contract for receiving a Combat, initial and later update calls, each Action with its
 * ActionResult and source and target ships, and a final finish call.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionResult;

public interface CombatView {
    public void setCombat(Combat combat);

    public void updateInitial();

    public void update();

    public void showAction(Action action, ActionResult result, CombatShip source, CombatShip target);

    public void finish();
}
