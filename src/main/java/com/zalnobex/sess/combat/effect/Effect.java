package com.zalnobex.sess.combat.effect;

import com.zalnobex.sess.Badge;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;

/**
 * A status or behaviour attached to a ship during combat, which may expire, tick each turn, or ask
 * questions. As a Badge it is shown on the ship with its image.
 */
public interface Effect extends Badge {
    public String getName();
    public boolean turn();
    public Question getQuestion(CombatShip ship, Combat combat);
    public Question giveAnswer(Question question, String answer, CombatShip ship, Combat combat);
    public boolean isGone();
}
