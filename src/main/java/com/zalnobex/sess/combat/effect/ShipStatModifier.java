/*
 * Holds one named, fixed change to a single ship stat as a combat Effect. The stat and delta are
 * set once in the constructor and afterwards only read.
 */
package com.zalnobex.sess.combat.effect;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;

public class ShipStatModifier implements Effect {
    private String name;
    private ShipStat stat;
    private int delta;

    public String getName() {
        return name;
    }

    public ShipStat getStat() {
        return stat;
    }

    public int getDelta() {
        return delta;
    }

    public ShipStatModifier(String name, ShipStat stat, int delta) {
        this.name = name;
        this.stat = stat;
        this.delta = delta;
    }

    /**
     * The modifier is passive: turn reports false, no question is asked or answered (null), and
     * isGone stays false, so it never expires by itself.
     */
    public boolean turn() { return false; }
    public Question getQuestion(CombatShip ship, Combat combat) { return null; }
    public Question giveAnswer(Question question, String answer, CombatShip ship, Combat combat) { return null; }
    public boolean isGone() { return false; }
}
