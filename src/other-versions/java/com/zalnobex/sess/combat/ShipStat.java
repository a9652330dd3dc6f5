/*
 * Stats that modifier effects and equipment mods can shift, each with a display name used in
 * effect summaries. CombatShip matches modifiers to stats by identity.
 */
package com.zalnobex.sess.combat;

public enum ShipStat {

    SPEED("Speed"),
    MAX_SHIELDS("Max Shields"),
    MAX_ARMOR("Max Armor"),
    MAX_STRUCTURE("Max Hull"),
    SHIELD_RECHARGE("Shield Recharge"),
    ARMOR_REPAIR("Armor Repair"),
    STRUCTURE_REPAIR("Hull Repair"),
    MAX_ENERGY("Max Energy"),
    ENERGY_OUTPUT("Energy Output"),
    EVADE("Evade"),
    ARMOR_DMG_ABSORB("Armor Damage Absorb"),
    AIM("Aim");

    private String name;

    public String getName() {
        return name;
    }

    ShipStat(String name) {
        this.name = name;
    }

}
