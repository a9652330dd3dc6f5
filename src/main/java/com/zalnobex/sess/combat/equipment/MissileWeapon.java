package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.MissileHit;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.action.SelfDestruct;
import com.zalnobex.sess.gui.ShipGraphics;

/**
 * A launcher: fires one MissileAmmo naming it per firing, then reloads. The missile flies as a
 * ship of its own, steered by a MissileAI.
 */
public class MissileWeapon extends CombatEquipment {
    protected ShipGraphics graphics;

    public ShipGraphics getGraphics() {
        return graphics;
    }

    protected int damage;
    public int getDamage() { return damage; }

    protected int speed;
    public int getSpeed() { return speed; }

    protected int reload;
    public int getReload() { return reload; }

    protected int reloadLeft = 0;
    public int getReloadLeft() {
        return reloadLeft;
    }

    /**
     * Fireable only once the countdown has reached exactly zero.
     */
    public boolean isReady() {
        return reloadLeft == 0;
    }

    /**
     * Builds a fresh missile ship using this weapon's speed and graphics and the launching ship's
     * random source.
     */
    public CombatShip createMissile(CombatShip ship) {
        CombatShip missile = new CombatShip(
            "Missile", speed, 3, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, ship.getRandom()
        );
        missile.setGraphics(graphics);

        return missile;
    }

    /**
     * Builds the missile ship for one piece of ammo: the ammo gives its name, speed, graphics,
     * damage, computer security and fuel; it takes the launching ship's random source.
     */
    public CombatShip createMissile(CombatShip ship, MissileAmmo ammo) {
        CombatShip missile = new CombatShip(
            ammo.getName(), ammo.getSpeed(), 3, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, ship.getRandom()
        );
        missile.setGraphics(ammo.getGraphics());
        missile.set(ShipStat.MISSILE_DAMAGE, ammo.getDamage());
        missile.set(ShipStat.COMPUTER_SECURITY, ammo.getComputerSecurity());
        missile.set(ShipStat.MISSILE_FUEL_LEFT, ammo.getFuel());

        return missile;
    }

    public MissileWeapon(String name, int damage, int speed, int reload, ShipGraphics graphics) {
        super(name);
        this.damage = damage;
        this.speed = speed;
        this.reload = reload;

        this.graphics = graphics;
    }

    /**
     * A launcher whose missiles take damage, speed and graphics from their ammo.
     */
    public MissileWeapon(String name, int reload) {
        super(name);
        this.reload = reload;
    }

    /**
     * Starts the countdown at the full reload; with reload 3 the weapon is ready again after three
     * calls to turn.
     */
    public void setFired() {
        reloadLeft = reload;
    }

    public void turn() {
        // Counts down by one and stops at zero, so extra turns never push it negative.
        reloadLeft = reloadLeft > 0 ? reloadLeft - 1 : reloadLeft;
    }

    @Override
    public void reset() {
        reloadLeft = 0;
    }

    /**
     * Steers one launched missile at its target each turn: ram it if possible, otherwise close
     * in, then try to hit; self-destructs if the target is gone or its fuel has run out.
     */
    public static class MissileAI implements Commander {
        protected CombatShip target;
        protected int damage;
        protected Combat combat;
        protected Side side;
        protected CombatShip missile;

        public MissileAI(CombatShip target, int damage) {
            this.target = target;
            this.damage = damage;
        }

        /**
         * Points the missile at a new target, as when it has been reprogrammed by a hack.
         */
        public void setTarget(CombatShip target) { this.target = target; }
        public CombatShip getTarget() { return target; }

        public void setCombat(Combat combat) { this.combat = combat; }
        public void setSide(Side side) { this.side = side; }
        public void addShip(CombatShip missile) { this.missile = missile; }
        public void removeShip(CombatShip ship) { missile = null; }
        /**
         * Returns true so missiles act before other commanders.
         */
        public boolean getRunEarly() { return true; }
        public boolean supportsQuestionType(String questionType) { return false; }
        public String askQuestion(Question question) { return null; }
        public CombatPlot surrenderToMePlot() { return null; }

        public void run() {
            // The missile has been removed from play, so there is nothing left to steer.
            if (missile == null) {
                return;
            }

            if (target.get(ShipStat.IS_PRESENT) && target.isAlive()
                    && missile.get(ShipStat.MISSILE_FUEL_LEFT) > 0) {
                missile.set(ShipStat.MISSILE_FUEL_LEFT, missile.get(ShipStat.MISSILE_FUEL_LEFT) - 1);
                MoveAction moveCollideAction = CombatUtils.getMoveCollideAction(combat, missile, target);

                // A direct collision move is preferred; approaching step by step is the fallback.
                if (moveCollideAction != null && moveCollideAction.isAllowed()) {
                    combat.showAction(
                        moveCollideAction,
                        moveCollideAction.run()
                    );
                } else {
                    MoveAction moveTowardsAction = CombatUtils.getMoveTowardsAction(
                        combat, missile, target, missile.get(ShipStat.MOVES_LEFT)
                    );

                    // Repeats single approach moves until none is allowed, which uses up the
                    // missile's remaining moves.
                    while (moveTowardsAction != null && moveTowardsAction.isAllowed()) {
                        combat.showAction(
                            moveTowardsAction,
                            moveTowardsAction.run()
                        );

                        moveTowardsAction = CombatUtils.getMoveTowardsAction(
                            combat,
                            missile,
                            target,
                            missile.get(ShipStat.MOVES_LEFT)
                        );
                    }
                }

                // Cleared before the hit check, so the hit is tried on a missile that is no longer
                // freshly launched.
                missile.set(ShipStat.FRESHLY_LAUNCHED_MISSILE, false);

                MissileHit hit = new MissileHit(damage, combat, missile, target);
                // The hit runs only when allowed, typically once in contact; otherwise the missile
                // waits for the next turn.
                if (hit.isAllowed()) {
                    combat.showAction(hit, hit.run());
                }



            } else {
                // target lost or out of fuel - self-destruct
                SelfDestruct destruct = new SelfDestruct(missile);
                combat.showAction(destruct, destruct.run());
            }
        }
    }
}
