/*
 * Abstract combat plot tied to one crew member, the specialist, which is fixed at construction.
 * The combat, side, commander and ship fields stay null until reset binds them, and each later
 * reset replaces all four.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Side;

public abstract class CrewMemberPlot implements CombatPlot {

    protected Combat combat;
    protected Side side;
    protected CombatShip ship;
    protected CrewMember specialist;
    protected Commander commander;

    public CrewMemberPlot(CrewMember specialist) {
        this.specialist = specialist;
    }

    public void reset(Combat combat, Side side, Commander commander, CombatShip ship) {
        this.combat = combat;
        this.side = side;
        this.commander = commander;
        this.ship = ship;
    }
}
