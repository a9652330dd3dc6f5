/*
 * Tracks one ship's combat state: fixed base stats plus current pools of moves, shields, armor,
 * structure and energy. Each effective stat is the base value plus the deltas from stat-modifier
 * effects, specialist mods and equipment mods, recomputed on every call through getStatDelta.
 * resetStats fills the pools from these effective maxima, so equipment and specialists only count
 * toward the starting pools if they are given before it runs. endTurn regenerates the pools and
 * ticks effects and equipment, and doDamage drains shields first, then armor or structure.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.Specialist;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.effect.ShipStatModifier;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.gui.ShipGraphics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class CombatShip {
    /**
     * Source of the armor-bypass roll in doDamage; getRandom hands the same instance to callers.
     */
    private final Random random;
    private final String name;
    private final int baseSpeed;
    private final int baseMaxShields;
    private final int baseShieldRecharge;
    private final int baseMaxArmor;
    private final int baseArmorRepair;
    private final int baseMaxStructure;
    private final int baseStructureRepair;
    private final int baseArmorDamageAbsorption;
    private final int baseMaxEnergy;
    private final int baseEnergyOutput;
    private final int baseEvade;
    private final int baseAim;
    /**
     * Mutable pools. resetStats sets them to the effective maxima, and endTurn refills moves and
     * adds regeneration capped at each maximum.
     */
    private int movesLeft;
    private int shields;
    private int armor;
    private int structure;
    private int energy;
    /**
     * Set true by resetStats and false by leave.
     */
    private boolean isPresent;
    /**
     * Only changed through setFreshlyLaunched; it starts false.
     */
    private boolean freshlyLaunched;

    private ArrayList<CombatEquipment> equipment = new ArrayList<CombatEquipment>();
    /**
     * Timed effects ticked by endTurn; specialist mods are not stored here but are merged in by
     * getEffects.
     */
    private ArrayList<Effect> effects = new ArrayList<Effect>();
    private ArrayList<Specialist> specialists = new ArrayList<Specialist>();
    private ShipGraphics graphics;

    public ShipGraphics getGraphics() {
        return this.graphics;
    }

    public void setGraphics(ShipGraphics graphics) {
        this.graphics = graphics;
    }

    /**
     * resetStats runs before any equipment or effects exist, so every pool starts at its base
     * value, e.g. baseMaxShields 50 gives 50 shields.
     */
    public CombatShip(String name, int baseSpeed, int baseMaxShields, int baseShieldRecharge, int baseMaxArmor, int baseArmorRepair, int baseMaxStructure, int baseStructureRepair, int baseArmorDamageAbsorption, int baseMaxEnergy, int baseEnergyOutput, int baseEvade, int baseAim, Random random) {
        this.name = name;
        this.baseSpeed = baseSpeed;
        this.baseMaxShields = baseMaxShields;
        this.baseShieldRecharge = baseShieldRecharge;
        this.baseMaxArmor = baseMaxArmor;
        this.baseArmorRepair = baseArmorRepair;
        this.baseMaxStructure = baseMaxStructure;
        this.baseStructureRepair = baseStructureRepair;
        this.baseArmorDamageAbsorption = baseArmorDamageAbsorption;
        this.baseMaxEnergy = baseMaxEnergy;
        this.baseEnergyOutput = baseEnergyOutput;
        this.baseEvade = baseEvade;
        this.baseAim = baseAim;
        this.random = random;
        resetStats();
    }

    /**
     * Pools keep their current values; only derived stats fall back toward base until resetStats
     * is called again.
     */
    public void resetContents() {
        effects.clear();
        equipment.clear();
        specialists.clear();
    }

    /**
     * Each getter scans every effect and equipment mod. It marks the ship present again but leaves
     * freshlyLaunched untouched.
     */
    public void resetStats() {
        movesLeft = this.getSpeed();
        shields = getMaxShields();
        structure = getMaxStructure();
        armor = getMaxArmor();
        energy = getMaxEnergy();
        isPresent = true;
    }

    public String getName() {
        return name;
    }

    public int getSpeed() {
        return baseSpeed + getStatDelta(ShipStat.SPEED);
    }

    public int getMovesLeft() {
        // movesLeft keeps its value while disabled, so moves return as soon as structure climbs
        // back over the threshold.
        if (isDisabled()) return 0;
        return movesLeft;
    }

    public int getMaxShields() {
        return baseMaxShields + getStatDelta(ShipStat.MAX_SHIELDS);
    }

    public int getShields() {
        return shields;
    }

    public int getShieldRecharge() {
        // Shield recharge and energy output drop to zero while disabled; armor and structure
        // repair are not gated.
        if (isDisabled()) return 0;
        return baseShieldRecharge + getStatDelta(ShipStat.SHIELD_RECHARGE);
    }

    public int getMaxArmor() {
        return baseMaxArmor + getStatDelta(ShipStat.MAX_ARMOR);
    }

    public int getArmor() {
        return armor;
    }

    public int getArmorRepair() {
        return baseArmorRepair + getStatDelta(ShipStat.ARMOR_REPAIR);
    }

    public int getMaxStructure() {
        return baseMaxStructure + getStatDelta(ShipStat.MAX_STRUCTURE);
    }

    public int getStructure() {
        return structure;
    }

    public int getStructureRepair() {
        return baseStructureRepair + getStatDelta(ShipStat.STRUCTURE_REPAIR);
    }

    public int getArmorDamageAbsorption() {
        return baseArmorDamageAbsorption + getStatDelta(ShipStat.ARMOR_DMG_ABSORB);
    }

    public int getMaxEnergy() {
        return baseMaxEnergy + getStatDelta(ShipStat.MAX_ENERGY);
    }

    public int getEnergy() {
        return energy;
    }

    public int getEnergyOutput() {
        if (isDisabled()) return 0;
        return baseEnergyOutput + getStatDelta(ShipStat.ENERGY_OUTPUT);
    }

    public int getBaseEvade() {
        return baseEvade;
    }

    public int getEvade() {
        // Unspent moves add to evade, e.g. base 10, 3 moves left and a +2 modifier give 15. A
        // disabled ship reports 0 moves and gets 12.
        return baseEvade + this.getMovesLeft() + getStatDelta(ShipStat.EVADE);
    }

    public int getAim() {
        return baseAim + getStatDelta(ShipStat.AIM);
    }

    public boolean isPresent() {
        return isPresent;
    }

    public Collection<CombatEquipment> getEquipment() {
        return this.equipment;
    }

    public Random getRandom() {
        return random;
    }

    public boolean getFreshlyLaunched() {
        return freshlyLaunched;
    }

    public boolean isAlive() {
        return this.structure > 0;
    }

    public boolean isDisabled() {
        // The threshold uses the base maximum, not the modified one, with integer division: base
        // 25 gives 12, so structure 11 is disabled and 12 is not. A ship can be alive and disabled
        // at once.
        return this.structure < (this.baseMaxStructure / 2);
    }

    public Collection<Effect> getEffects() {
        // Builds a fresh list each call, specialist mods first and then the ship's own effects,
        // each read under that list's lock.
        ArrayList<Effect> ret = new ArrayList<Effect>();
        synchronized (specialists) {
            for (Specialist s : specialists) {
                ret.addAll(s.getShipStatMods());
            }
        }
        synchronized (effects) {
            ret.addAll(effects);
        }
        return ret;
    }

    public int getEffectiveHP() {
        // Armor only counts while at least half of max armor remains, e.g. max 40 with armor 19
        // leaves it out. This matches doDamage, where armor at or above half can never be
        // bypassed.
        if (this.getArmor() < (this.getMaxArmor() / 2)) {
            return this.getStructure() + this.getShields();
        } else {
            return this.getStructure() + this.getArmor() + this.getShields();
        }
    }

    public void setFreshlyLaunched(boolean freshlyLaunched) {
        this.freshlyLaunched = freshlyLaunched;
    }

    public void give(CombatEquipment equipment) {
        // Duplicates are kept, and each copy adds its mods again.
        this.equipment.add(equipment);
    }

    public void give(Specialist specialist) {
        this.specialists.add(specialist);
    }

    public void endTurn() {
        // Order matters: shield recharge checks disabled status with structure from before repair,
        // and energy output checks it after. For example, with base max structure 100, structure
        // 45 and repair 10, shields get nothing, structure reaches 55, and energy still gains its
        // output.
        movesLeft = this.getSpeed();
        shields = shields + this.getShieldRecharge();
        shields = (shields > this.getMaxShields()) ? this.getMaxShields() : shields;
        armor = armor + this.getArmorRepair();
        armor = (armor > this.getMaxArmor()) ? this.getMaxArmor() : armor;
        structure = structure + this.getStructureRepair();
        structure = (structure > this.getMaxStructure()) ? this.getMaxStructure() : structure;
        energy = energy + this.getEnergyOutput();
        energy = (energy > this.getMaxEnergy()) ? this.getMaxEnergy() : energy;
        // Removal goes through the iterator so the list can shrink during the loop; an effect
        // leaves once turn() returns true.
        for (Iterator<Effect> iter = this.effects.iterator(); iter.hasNext(); ) {
            Effect e = iter.next();
            if (e.turn()) {
                iter.remove();
            }
        }
        // Equipment is ticked but never removed here.
        for (CombatEquipment e : equipment) {
            e.turn();
        }
    }

    /**
     * Returns which layers were touched. Damage no greater than shields comes entirely off
     * shields, so damage equal to shields leaves 0 shields and reaches nothing else. shieldsHit
     * records whether shields were up before the hit.
     */
    public HitLocation doDamage(int damage) {
        int b;
        boolean shieldsHit = false;
        boolean armorHit = false;
        boolean structureHit = false;
        shieldsHit = shields > 0;
        if (shields < damage) {
            // b is the overflow past shields.
            b = damage - shields;
            shields = 0;
            // Damage bypasses the armor when a random roll exceeds the remaining armor
            int armorHitChance = (this.getMaxArmor() / 2 == 0) ? 1 : this.random.nextInt(this.getMaxArmor() / 2);
            if (armorHitChance > armor) {
                // On a bypass the whole overflow hits structure, with no absorption.
                structure -= b;
                structureHit = true;
            } else {
                // Set even when absorption swallows the entire overflow.
                armorHit = armor > 0;
                // Uses the base absorption, not getArmorDamageAbsorption. Example: shields 10,
                // damage 30, absorption 5, armor 12: b becomes 20 then 15, armor drops to 0, and
                // structure loses 3.
                if ((b -= baseArmorDamageAbsorption) > 0) {
                    if (armor < b) {
                        int rem = b - armor;
                        armor = 0;
                        structure -= rem;
                        structureHit = true;
                    } else {
                        armor -= b;
                    }
                }
            }
        } else {
            shields -= damage;
        }
        return new HitLocation(shieldsHit, armorHit, structureHit);
    }

    public void useEnergy(int energy) {
        // No lower bound is applied; energy can go negative, and endTurn adds output to that
        // value.
        this.energy -= energy;
    }

    public void useMoves(int moves) {
        // Also unbounded; endTurn restores movesLeft to full speed.
        movesLeft -= moves;
    }

    public void leave() {
        isPresent = false;
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    public void removeEffect(Effect effect) {
        effects.remove(effect);
    }

    public HashMap<Effect, Question> getEffectQuestions(Combat combat) {
        // Only the ship's own effects are asked, not specialist mods; effects with no question are
        // skipped. HashMap iteration order is unspecified.
        HashMap<Effect, Question> ret = new HashMap<Effect, Question>();
        for (Effect effect : effects) {
            Question question = effect.getQuestion(this, combat);
            if (question != null) {
                ret.put(effect, question);
            }
        }
        return ret;
    }

    public Question answerEffectQuestion(Effect effect, Question question, String answer, Combat combat) {
        // The effect gets the answer and returns its next question; once it reports isGone it is
        // dropped from the ship.
        question = effect.giveAnswer(question, answer, this, combat);
        if (effect.isGone()) {
            removeEffect(effect);
        }
        return question;
    }

    public void runSpecialistPlots() {
        // Each plot's run() executes on the calling thread, in specialist order, skipping
        // specialists without a plot.
        for (Specialist specialist : specialists) {
            if (specialist.getCombatPlot() != null) {
                specialist.getCombatPlot().run();
            }
        }
    }

    public ArrayList<Specialist> getSpecialists() {
        synchronized (specialists) {
            // Returns a copy taken under the lock, so callers can iterate it while the ship's list
            // changes.
            return new ArrayList<Specialist>(specialists);
        }
    }

    private int getStatDelta(ShipStat stat) {
        // Sums every matching ShipStatModifier among getEffects and every matching mod on each
        // equipment item, e.g. +2 from an effect and -1 from equipment gives +1.
        int delta = 0;
        for (Effect e : this.getEffects()) {
            if (e instanceof ShipStatModifier && ((ShipStatModifier) e).getStat() == stat) {
                delta += ((ShipStatModifier) e).getDelta();
            }
        }
        for (CombatEquipment ce : this.getEquipment()) {
            for (ShipStatModifier m : ce.getMods()) {
                if (m.getStat() == stat) {
                    delta += m.getDelta();
                }
            }
        }
        return delta;
    }
}
