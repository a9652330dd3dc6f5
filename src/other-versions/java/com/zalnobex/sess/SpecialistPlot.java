/*
 * Base for combat plots tied to one specialist, which is fixed at construction. reset binds the
 * plot to a combat, side, commander and ship. Those fields stay null until reset is first called
 * and are replaced on each later call.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Side;

public abstract class SpecialistPlot implements CombatPlot {

    protected Combat combat;
    protected Side side;
    protected CombatShip ship;
    protected Specialist specialist;
    protected Commander commander;

    public SpecialistPlot (Specialist specialist) {
        this.specialist = specialist;
    }

    @Override
    public void reset (Combat combat, Side side, Commander commander, CombatShip ship) {
        this.combat = combat;
        this.side = side;
        this.commander = commander;
        this.ship = ship;
    }

}
