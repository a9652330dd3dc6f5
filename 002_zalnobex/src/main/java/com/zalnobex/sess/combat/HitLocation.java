package com.zalnobex.sess.combat;

/**
 * Outcome of one hit: the rules result plus shield and damage details for armour and structure.
 */
public class HitLocation {
    public final CombatRules.HitResult hitResult;
    public final boolean shieldsHit;
    public final boolean shieldsBreak;
    public final int armourDamage;
    public final int structureDamage;
    /**
     * Read the older way: whether the shot hit, and which of shields, armour and structure it
     * reached.
     */
    public final boolean hit;
    public final boolean shields;
    public final boolean armor;
    public final boolean structure;
    
    /**
     * For hits that reach nothing: no shield contact and no damage.
     */
    public HitLocation(CombatRules.HitResult hitResult) {
        this.hitResult = hitResult;
        this.shieldsHit = false;
        this.shieldsBreak = false;
        this.armourDamage = 0;
        this.structureDamage = 0;
        this.hit = hitResult.hit();
        this.shields = false;
        this.armor = false;
        this.structure = false;
    }
    public HitLocation(CombatRules.HitResult hitResult, boolean shields, boolean shieldsBreak,
            int armour, int structure) {
        this.hitResult = hitResult;
        this.shieldsHit = shields;
        this.shieldsBreak = shieldsBreak;
        this.armourDamage = armour;
        this.structureDamage = structure;
        this.hit = hitResult.hit();
        this.shields = shields;
        this.armor = armour > 0;
        this.structure = structure > 0;
    }
}
