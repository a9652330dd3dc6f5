/*
 * Base for combat plots tied to one crew member. The specialist is fixed at construction, while
 * combat, side, commander and ship stay null until reset supplies them.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Side;

/**
 * A combat plot for a specific member of the crew.
 */
public abstract class SpecialistPlot implements CombatPlot {
    protected Combat combat;
    protected Side side;
    protected CombatShip ship;
    protected CrewMember specialist;
    protected Commander commander;

    public SpecialistPlot(CrewMember specialist) {
        this.specialist = specialist;
    }

    /**
     * Called for each fight to replace all four combat references at once.
     */
    public void reset(Combat combat, Side side, Commander commander, CombatShip ship) {
        this.combat = combat;
        this.side = side;
        this.commander = commander;
        this.ship = ship;
    }
}
