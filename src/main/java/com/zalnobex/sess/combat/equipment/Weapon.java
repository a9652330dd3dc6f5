/*
 * Describes a direct-fire weapon by its damage, aim, shot speed, energy, reload time and graphics,
 * plus an optional hit effect and an extra advantage value. Reload is a countdown: setFired sets
 * reloadLeft to reload, each turn lowers it by one down to zero, isReady holds only at zero, and
 * reset clears it for a new combat.
 */
package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatRules;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.gui.combat.WeaponGraphics;

public class Weapon extends CombatEquipment {
    protected WeaponGraphics graphics;

    public WeaponGraphics getGraphics() {
        return graphics;
    }

    protected int damage;
    public int getDamage() { return damage; }

    protected int aim;
    public int getAim() { return aim; }

    protected CombatRules.ShotSpeed shotSpeed;
    public CombatRules.ShotSpeed getShotSpeed() { return shotSpeed; }

    protected int energy;
    public int getEnergy() { return energy; }

    protected int reload;
    public int getReload() { return reload; }

    protected int reloadLeft = 0;
    public int getReloadLeft() {
        return reloadLeft;
    }

    /**
     * With reload 2, setFired gives 2 and two turn calls give 1 then 0, so the weapon is ready
     * again after two turns.
     */
    public boolean isReady() {
        return reloadLeft == 0;
    }


    /**
     * getDesc supplies the effect's text, and apply acts on the target ship within the given
     * combat.
     */
    public interface HitEffect {
        public String getDesc();
        public void apply(CombatShip target, Combat combat);
    }

    protected HitEffect hitEffect = null;
    public HitEffect getHitEffect() { return hitEffect; }
    public void setHitEffect(HitEffect hitEffect) { this.hitEffect = hitEffect; }


    protected int extraAdvantage = 0;
    public int getExtraAdvantage() { return extraAdvantage; }
    public void setExtraAdvantage(int extraAdvantage) { this.extraAdvantage = extraAdvantage; }

    public Weapon(
            String name,
            int damage,
            int aim,
            CombatRules.ShotSpeed shotSpeed,
            int energy,
            int reload,
            WeaponGraphics graphics
    )
    {
        super(name);
        this.damage = damage;
        this.aim = aim;
        this.shotSpeed = shotSpeed;
        this.energy = energy;
        this.reload = reload;

        this.graphics = graphics;
    }

    public void setFired() {
        reloadLeft = reload;
    }

    public void turn() {
        // Stops at zero, so reloadLeft never goes negative.
        reloadLeft = reloadLeft > 0 ? reloadLeft - 1 : reloadLeft;
    }

    @Override
    public void reset() {
        // Runs the base reset first, then clears the countdown.
        super.reset();
        reloadLeft = 0;
    }




}
