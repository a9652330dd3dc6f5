/*
 * Builder for Equipment. It adds the ship-stat fields on top of the shared cargo flags. Every
 * numeric field defaults to zero except fuelUseMultiplier, which defaults to 1.0, and
 * combatEquipment stays null unless it is set.
 */
package com.zalnobex.sess.builder;

import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.combat.equipment.CombatEquipment;

public class EquipmentBuilder extends AbstractCargoBuilder<EquipmentBuilder> {
    protected double speed;
    protected int combatStrength;
    protected int weaponSlots;
    protected int scanRange;
    /**
     * Starts at 1.0, so equipment built without calling fuelUseMultiplier keeps this value and not
     * zero.
     */
    protected double fuelUseMultiplier = 1.0;
    protected CombatEquipment combatEquipment;

    public EquipmentBuilder(String name, int score, String description) {
        super(name, score, description);
    }

    public EquipmentBuilder speed(double speed) {
        this.speed = speed;
        return this;
    }

    public EquipmentBuilder combatStrength(int combatStrength) {
        this.combatStrength = combatStrength;
        return this;
    }

    public EquipmentBuilder weaponSlots(int weaponSlots) {
        this.weaponSlots = weaponSlots;
        return this;
    }

    public EquipmentBuilder scanRange(int scanRange) {
        this.scanRange = scanRange;
        return this;
    }

    public EquipmentBuilder fuelUseMultiplier(double fuelUseMultiplier) {
        this.fuelUseMultiplier = fuelUseMultiplier;
        return this;
    }

    public EquipmentBuilder combatEquipment(CombatEquipment combatEquipment) {
        this.combatEquipment = combatEquipment;
        return this;
    }

    public Equipment build() {
        // Speed, combat strength and weapon slots go through the constructor. fill then copies the
        // base flags, and the three setters after it apply the rest.
        Equipment e = new Equipment(name, stackable, score, speed, combatStrength, weaponSlots, description);
        fill(e);
        e.setScanRange(scanRange);
        e.setFuelUseMultiplier(fuelUseMultiplier);
        e.setCombatEquipment(combatEquipment);
        return e;
    }
}
