package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.MissileHit;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.action.SelfDestruct;
import com.zalnobex.sess.gui.ShipGraphics;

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
            "Missile", speed, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3, 0, ship.getRandom()
        );
        missile.setGraphics(graphics);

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

    /**
     * Steers one launched missile at a fixed target each turn: ram it if possible, otherwise close
     * in, then try to hit; self-destructs if the target is gone.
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

        public void setCombat(Combat combat) { this.combat = combat; }
        public void setSide(Side side) { this.side = side; }
        public void addShip(CombatShip missile) { this.missile = missile; }
        public void removeShip(CombatShip ship) { missile = null; }
        /**
         * Returns true so missiles act before other commanders.
         */
        public boolean getRunEarly() { return true; }
        public boolean supportsQuestionType(String questionType) { return false; }
        public String askQuestion(Question question, CombatShip ship) { return null; }

        public void run() {
            // The missile has been removed from play, so there is nothing left to steer.
            if (missile == null) {
                return;
            }

            if (target.isPresent() && target.isAlive()) {
                MoveAction moveCollideAction = CombatUtils.getMoveCollideAction(combat, missile, target);

                // A direct collision move is preferred; approaching step by step is the fallback.
                if (moveCollideAction != null && moveCollideAction.isAllowed()) {
                    combat.showAction(
                        moveCollideAction,
                        moveCollideAction.run(),
                        missile,
                        target
                    );
                } else {
                    MoveAction moveTowardsAction = CombatUtils.getMoveTowardsAction(
                        combat, missile, target, missile.getMovesLeft()
                    );

                    // Repeats single approach moves until none is allowed, which uses up the
                    // missile's remaining moves.
                    while (moveTowardsAction != null && moveTowardsAction.isAllowed()) {
                        combat.showAction(
                            moveTowardsAction,
                            moveTowardsAction.run(), missile,
                            target
                        );

                        moveTowardsAction = CombatUtils.getMoveTowardsAction(
                            combat,
                            missile,
                            target,
                            missile.getMovesLeft()
                        );
                    }
                }

                // Cleared before the hit check, so the hit is tried on a missile that is no longer
                // freshly launched.
                missile.setFreshlyLaunched(false);

                MissileHit hit = new MissileHit(damage, combat, missile, target);
                // The hit runs only when allowed, typically once in contact; otherwise the missile
                // waits for the next turn.
                if (hit.isAllowed()) {
                    combat.showAction(hit, hit.run(), missile, target);
                }



            } else {
                // target lost - self-destruct
                SelfDestruct destruct = new SelfDestruct(combat, missile);
                combat.showAction(destruct, destruct.run(), missile, null);
            }
        }
    }
}
