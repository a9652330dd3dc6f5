package com.zalnobex.sess;

import com.zalnobex.sess.combat.Combat;

/**
 * A piece of story run by the combat it was added to: at the start of each turn and after each
 * action shown, so it can watch the fight and step in.
 */
public interface CombatPlot {

    public void run(Combat combat);
}
