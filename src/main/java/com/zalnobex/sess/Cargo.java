package com.zalnobex.sess;

import com.zalnobex.sess.combat.equipment.CombatEquipment;

/**
 * Both constructors set the score after the ShipAddon constructor runs. Boarding builds prisoners
 * with the isPerson form and score 0.
 */
public class Cargo extends ShipAddon {
    protected boolean isPerson;
    private boolean interestsFleetHQ;
    private Encounter handoverHook;
    private CombatEquipment combatEquipment;

    public boolean getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    /**
     * Whether Fleet HQ is especially interested in this item when it is handed over.
     */
    public boolean interestsFleetHQ() {
        return interestsFleetHQ;
    }

    public void setInterestsFleetHQ(boolean interestsFleetHQ) {
        this.interestsFleetHQ = interestsFleetHQ;
    }

    /**
     * An encounter run after the item has been handed over to Fleet HQ, or null.
     */
    public Encounter getHandoverHook() {
        return handoverHook;
    }

    public void setHandoverHook(Encounter handoverHook) {
        this.handoverHook = handoverHook;
    }

    /**
     * What this item is in combat (e.g. a weapon, or missile ammunition carried as cargo), or null.
     */
    public CombatEquipment getCombatEquipment() {
        return combatEquipment;
    }

    public void setCombatEquipment(CombatEquipment combatEquipment) {
        this.combatEquipment = combatEquipment;
    }

    public Cargo(String name, int score) {
        this(name, false, score, null);
    }

    public Cargo(String name, boolean isPerson, int score) {
        this(name, false, score, null);
        setIsPerson(isPerson);
    }

    public Cargo(String name, int score, String description) {
        this(name, false, score, description);
    }

    public Cargo(String name, boolean stackable, int score, String description) {
        super(name, description, stackable);
        setScore(score);
    }

}
