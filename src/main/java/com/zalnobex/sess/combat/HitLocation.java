/*
 * Immutable record of how a single hit landed: the hit result, whether shields were hit or broke,
 * and the damage dealt to armour and to structure. The one-argument constructor records a result
 * with no shield contact and zero damage.
 */
package com.zalnobex.sess.combat;

public class HitLocation {
    public final CombatRules.HitResult hitResult;
    public final boolean shieldsHit;
    public final boolean shieldsBreak;
    public final int armourDamage;
    public final int structureDamage;
    
    public HitLocation(CombatRules.HitResult hitResult) {
        this.hitResult = hitResult;
        this.shieldsHit = false;
        this.shieldsBreak = false;
        this.armourDamage = 0;
        this.structureDamage = 0;
    }
    public HitLocation(CombatRules.HitResult hitResult, boolean shields, boolean shieldsBreak,
            int armour, int structure) {
        this.hitResult = hitResult;
        this.shieldsHit = shields;
        this.shieldsBreak = shieldsBreak;
        this.armourDamage = armour;
        this.structureDamage = structure;
    }
}
