package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.combat.ShipStatModifier;

import java.util.ArrayList;

/**
 * Base for ship equipment; holds a name and the stat modifiers the item applies.
 */
public class CombatEquipment {
    protected String name;
    public String getName() { return name; }

    /**
     * Per-turn hook; does nothing here, subclasses count down reloads.
     */
    public void turn() {}

    /**
     * Readies the item for a new combat; does nothing here, weapons clear their reload.
     */
    public void reset() {}

    protected ArrayList<ShipStatModifier<?>> mods = new ArrayList<>();
    /**
     * Returns the live list, so callers adding to it change this equipment's modifiers.
     */
    public ArrayList<ShipStatModifier<?>> getMods() { return mods; }


    public CombatEquipment(String name) {
        this.name = name;
    }
}
