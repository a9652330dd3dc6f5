/*
 * Holds one combat ship's state as stats in a map keyed by ShipStat, alongside its equipment,
 * effects and crew. Reads go through getBase, which gives the normalised stored value or the
 * stat's default, or through get, which also passes the value through every matching modifier from
 * getEffects and from equipment when the stat allows modifiers. Each turn, getTurnChanges proposes
 * regeneration deltas, effectAndEquipmentTurn ticks effects and equipment, and resetStats refills
 * the per-turn pools. Crew stat effects are reduced to the largest one per base stat before they
 * are merged with the ship's own effects.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Changes;
import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.gui.ShipGraphics;
import com.zalnobex.util.shapes.RasterShape;
import com.zalnobex.util.shapes.RasterSquare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CombatShip implements SpaceObject {
	private final Random random;
	
	/**
	 * Keys are ShipStat objects; every value goes through the stat's normalise on the way in via
	 * set.
	 */
	private final HashMap<Object, Object> stats = new HashMap<>();
	
	private final ArrayList<CombatEquipment> equipment = new ArrayList<>();
	/**
	 * Equipment taken out by removeEquipment waits here until getAndClearRemovedEquipment drains
	 * it.
	 */
	private final ArrayList<CombatEquipment> removedEquipment = new ArrayList<>();
	private final ArrayList<Effect> effects = new ArrayList<>();
	
	private final ArrayList<CrewMember> crew = new ArrayList<>();
	
	private ShipGraphics graphics;
	
	public ShipGraphics getGraphics() {
		return graphics;
	}
	
	public void setGraphics(ShipGraphics graphics) {
		this.graphics = graphics;
	}
	
	public CombatShip(String name, int baseSpeed, int baseAgility, int baseMaxShields, int baseShieldRecharge, int baseMaxArmour, int baseArmourRepair, int baseMaxStructure, int baseStructureRepair, int baseArmourDamageAbsorption, int baseMaxEnergy, int baseEnergyOutput, int size, int baseAim, int gridSize, Random random) {
		set(ShipStat.NAME,name);
		set(ShipStat.PLURAL_NAME,name+"s");
		
		set(ShipStat.SPEED,baseSpeed);
		set(ShipStat.AGILITY,baseAgility);
		set(ShipStat.MAX_SHIELDS,baseMaxShields);
		set(ShipStat.SHIELD_RECHARGE,baseShieldRecharge);
		set(ShipStat.MAX_ARMOUR,baseMaxArmour);
		set(ShipStat.ARMOUR_REPAIR,baseArmourRepair);
		set(ShipStat.MAX_STRUCTURE,baseMaxStructure);
		set(ShipStat.STRUCTURE_REPAIR,baseStructureRepair);
		set(ShipStat.ARMOUR_DMG_ABSORB,baseArmourDamageAbsorption);
		set(ShipStat.MAX_ENERGY,baseMaxEnergy);
		set(ShipStat.ENERGY_OUTPUT,baseEnergyOutput);
		set(ShipStat.SIZE,size);
		set(ShipStat.AIM,baseAim);
		set(ShipStat.TILE_SIZE,gridSize);
		
		// The remaining pools start full. Equipment, effects and crew are still empty at this
		// point, so each max read through get equals its base value.
		this.random = random;
		set(ShipStat.SHIELDS_LEFT,get(ShipStat.MAX_SHIELDS));
		set(ShipStat.ENERGY_LEFT,get(ShipStat.MAX_ENERGY));
		set(ShipStat.STRUCTURE_LEFT,get(ShipStat.MAX_STRUCTURE));
		set(ShipStat.ARMOUR_LEFT,get(ShipStat.MAX_ARMOUR));
		set(ShipStat.MOVES_LEFT,get(ShipStat.SPEED));
		
		set(ShipStat.IS_PRESENT,true);
		
		set(ShipStat.HACK_FAILED,false);
	}
	
	/**
	 * Emits one "key: value" line per stored entry, in HashMap order, with raw stored values: no
	 * modifiers, and no defaults for stats never set.
	 */
	public String getStatDump() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<Object, Object> s : stats.entrySet()) {
			b.append(s.getKey()).append(": ").append(s.getValue()).append("\n");
		}
		return b.toString();
	}
	
	@Override
	public String toString() {
		return get(ShipStat.NAME);
	}
	
	/**
	 * Does not touch removedEquipment, so removals not yet drained are still reported afterwards.
	 */
	public void clearContents() {
		effects.clear();
		equipment.clear();
		crew.clear();
	}
	
	public ArrayList<CombatEquipment> getAndClearRemovedEquipment() {
		// Copying before clearing hands the caller its own list and reports each removed item only
		// once.
		ArrayList<CombatEquipment> l = new ArrayList<>(removedEquipment);
		removedEquipment.clear();
		return l;
	}
	
	/**
	 * Moves are refilled on every call, but shields and energy only when time has passed.
	 */
	public void resetStats(boolean timeHasPassed) {
		if (timeHasPassed) {
			set(ShipStat.SHIELDS_LEFT,get(ShipStat.MAX_SHIELDS));
			set(ShipStat.ENERGY_LEFT,get(ShipStat.MAX_ENERGY));
		}
		set(ShipStat.MOVES_LEFT,get(ShipStat.SPEED));
		
		set(ShipStat.IS_PRESENT, true);
		
		set(ShipStat.HACK_FAILED,false);
	}
	
	public void repair() {
		set(ShipStat.STRUCTURE_LEFT,get(ShipStat.MAX_STRUCTURE));
		set(ShipStat.ARMOUR_LEFT,get(ShipStat.MAX_ARMOUR));
	}

	public void repairArmour(int amount) {
		set(ShipStat.ARMOUR_LEFT,Math.min(get(ShipStat.ARMOUR_LEFT)+amount, get(ShipStat.MAX_ARMOUR)));
	}
	
	/**
	 * Lifts structure strictly above half, past the isDisabled threshold. With max 10, a structure
	 * of 5 or less becomes 6.
	 */
	public void makeUnDisabled() {
		if (get(ShipStat.STRUCTURE_LEFT) <= get(ShipStat.MAX_STRUCTURE)/2) {
			set(ShipStat.STRUCTURE_LEFT,get(ShipStat.MAX_STRUCTURE)/2+1);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getBase(ShipStat<T> stat) {
		// An unset stat falls back to the stat's default; stored values are normalised again on
		// every read.
		T v = (T) stats.get(stat);
		return v == null ? stat.getDefault() : stat.normalise(v);
	}
	
	public <T> T get(ShipStat<T> stat) {
		// When the stat allows modifiers, the base value is folded through getMods in order;
		// otherwise the base is returned as is.
		return stat.allowModifiers() ? modify(stat,getBase(stat)) : getBase(stat);
	}
	
	public <T> void set(ShipStat<T> stat, T v) {
		stats.put(stat, stat.normalise(v));
	}
	
	public Collection<CombatEquipment> getEquipment() {
		return equipment;
	}
	
	public void removeEquipment(CombatEquipment e) {
		equipment.remove(e);
		removedEquipment.add(e);
	}
	
	public Random getRandom() {
		return random;
	}
	
	// HELPERS //

	public boolean isAlive() {
		return get(ShipStat.STRUCTURE_LEFT) > 0;
	}

	public boolean isDisabled() {
		return get(ShipStat.STRUCTURE_LEFT) < get(ShipStat.MAX_STRUCTURE)/2;
	}
	
	@Override
	public RasterShape getShape() {
		// The shape is built from the position stats and TILE_SIZE, so moving the ship means
		// updating X_POS and Y_POS.
		return new RasterSquare(get(ShipStat.X_POS),get(ShipStat.Y_POS),get(ShipStat.TILE_SIZE));
	}

	public boolean isPresent() {
		return get(ShipStat.IS_PRESENT);
	}

	public Collection<Effect> getEffects() {
		// A disabled ship contributes no effects at all, so neither crew nor ship effects reach
		// getMods while structure is below half.
		if (isDisabled()) {
			return Collections.emptyList();
		}

		// collate all stat changes so that only the highest values count
		ArrayList<Effect> fx = new ArrayList<> ();
		ArrayList<Effect> crewFX = new ArrayList<> ();
		synchronized (crew) {
			for (CrewMember member : crew) {
				crewFX.addAll(member.getShipStatMods());
			}
		}

		// For each base stat, only the crew ChangeIntShipStatEffect with the largest delta
		// survives. Crew giving SPEED +2 and +3 leave only +3. On ties the first one found is
		// kept, and other effect kinds pass through untouched.
		for (ShipStat<Integer> stat : ShipStat.ALL_BASE_STATS) {
			ChangeIntShipStatEffect greatestMod = null;
			for (Effect e : crewFX) {
				if (e instanceof ChangeIntShipStatEffect) {
					ChangeIntShipStatEffect shipEffect = (ChangeIntShipStatEffect) e;
					if (shipEffect.getStat() == stat) {
						if (greatestMod == null) {
							greatestMod = shipEffect;
						} else {
							if (greatestMod.getDelta() < shipEffect.getDelta()) {
								greatestMod = shipEffect;
							}
						}
					}
				}
			}
			if (greatestMod != null) {
				Iterator<Effect> it = crewFX.iterator();
				while (it.hasNext()) {
					Effect e = it.next();
					// Removes through the iterator, so the list can shrink while it is walked. The
					// identity check keeps the chosen maximum.
					if (e instanceof ChangeIntShipStatEffect && ((ChangeIntShipStatEffect)e).getStat() == stat && e != greatestMod) {
						it.remove();
					}
				}
			}
		}

		fx.addAll(crewFX);
		synchronized (effects) {
			// The ship's own effects are appended without the per-stat reduction applied to crew
			// effects.
			fx.addAll(effects);
		}
		return fx;
	}
	
	public int getEffectiveHP() {
		// Armour only counts while it is at least half of its max. With max armour 10, 4 armour
		// left gives structure plus shields only.
		if (get(ShipStat.ARMOUR_LEFT) < get(ShipStat.MAX_ARMOUR)/2) {
			return get(ShipStat.STRUCTURE_LEFT) + get(ShipStat.SHIELDS_LEFT);
		} else {
			return get(ShipStat.STRUCTURE_LEFT) + get(ShipStat.ARMOUR_LEFT) + get(ShipStat.SHIELDS_LEFT);
		}
	}
	
	public int getEffectiveHPUntilDisabled() {
		if (get(ShipStat.ARMOUR_LEFT) < get(ShipStat.MAX_ARMOUR)/2) {
			// Only half the structure counts, because the ship is disabled once structure drops
			// below half its max.
			return get(ShipStat.STRUCTURE_LEFT)/2 + get(ShipStat.SHIELDS_LEFT);
		} else {
			return get(ShipStat.STRUCTURE_LEFT)/2 + get(ShipStat.ARMOUR_LEFT) + get(ShipStat.SHIELDS_LEFT);
		}
	}
	
	public int getMaxHP() {
		return get(ShipStat.MAX_SHIELDS) + get(ShipStat.MAX_ARMOUR) + get(ShipStat.MAX_STRUCTURE);
	}
	
	public int getMaxHPSansDisablement() {
		return get(ShipStat.MAX_SHIELDS) + get(ShipStat.MAX_ARMOUR) + get(ShipStat.MAX_STRUCTURE)/2;
	}
	
	public void give(CombatEquipment e) {
		equipment.add(e);
	}
	
	public void give(CrewMember s) {
		crew.add(s);
	}
	
	public List<Change> getTurnChanges() {
		ArrayList<Change> l = new ArrayList<>();
		// Moves are restored to SPEED in full. Each other pool gains its regeneration rate, capped
		// at the gap to its max: with shield recharge 5, max 20 and 18 left, the delta is +2. A
		// pool above its max gets a negative delta back down to it.
		l.addAll(Arrays.<Change>asList(Changes.delta(this, ShipStat.MOVES_LEFT, get(ShipStat.SPEED) - get(ShipStat.MOVES_LEFT)),
				Changes.delta(this, ShipStat.SHIELDS_LEFT, Math.min(get(ShipStat.SHIELD_RECHARGE), get(ShipStat.MAX_SHIELDS) - get(ShipStat.SHIELDS_LEFT))),
				Changes.delta(this, ShipStat.ARMOUR_LEFT, Math.min(get(ShipStat.ARMOUR_REPAIR), get(ShipStat.MAX_ARMOUR) - get(ShipStat.ARMOUR_LEFT))),
				Changes.delta(this, ShipStat.STRUCTURE_LEFT, Math.min(get(ShipStat.STRUCTURE_REPAIR), get(ShipStat.MAX_STRUCTURE) - get(ShipStat.STRUCTURE_LEFT))),
				Changes.delta(this, ShipStat.ENERGY_LEFT, Math.min(get(ShipStat.ENERGY_OUTPUT), get(ShipStat.MAX_ENERGY) - get(ShipStat.ENERGY_LEFT)))));
		return l;
	}
	
	public void effectAndEquipmentTurn() {
		// Effects whose turn() returns true are dropped. The iterator removal avoids a
		// ConcurrentModificationException.
		Iterator<Effect> it = effects.iterator();
		while (it.hasNext()) {
			if (it.next().turn()) {
				it.remove();
			}
		}
		
		for (CombatEquipment e : equipment) {
			e.turn();
		}
	}
	
	public void addEffect(Effect e) {
		effects.add(e);
	}
	
	public void removeEffect(Effect e) {
		effects.remove(e);
	}
	
	/**
	 * 
	 * @param c
	 * @return A map from effects to required questions, null means it can be ignored.
	 */
	public HashMap<Effect, Question> getEffectQuestions(Combat c) {
		HashMap<Effect, Question> questions = new HashMap<> ();
		// Effects whose getQuestion returns null are left out, so the map holds only questions
		// that need an answer.
		for (Effect e : effects) {
			Question q = e.getQuestion(this,c);
			if (q != null) {
				questions.put(e,q);
			}
		}
		return questions;
	}
	
	public Question answerEffectQuestion(Effect e, Question q, String answer, Combat c) {
		Question newQuestion = e.giveAnswer(q, answer, this, c);
		// The effect is dropped once it reports itself gone; the returned follow-up question may
		// still be asked.
		if (e.isGone()) {
			removeEffect(e);
		}
		return newQuestion;
	}

	public void runSpecialistPlots(Combat c) {
		for (CrewMember s : crew) {
			if (s.getCombatPlot() != null) {
				s.getCombatPlot().run(c);
			}
		}
	}

	public ArrayList<CrewMember> getCrew() {
		synchronized (crew) {
			// Returns a snapshot taken under the crew lock, so callers can iterate it while crew
			// changes.
			return new ArrayList<>(crew);
		}
	}

	public ArrayList<CrewMember> getConsultables() {
		synchronized (crew) {
			ArrayList<CrewMember> cs = new ArrayList<CrewMember> ();
			for (CrewMember cm : crew) {
				// Only crew members with a non-null consultation are included.
				if (cm.getConsultation() != null) {
					cs.add(cm);
				}
			}
			return cs;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<ShipStatModifier<T>> getMods(ShipStat<T> stat) {
		ArrayList<ShipStatModifier<T>> mods = new ArrayList<ShipStatModifier<T>> ();
		// Effect modifiers come first, then equipment modifiers; modify applies them in this
		// order.
		for (Effect e : getEffects()) {
			if (e instanceof ShipStatModifier && ((ShipStatModifier<?>) e).getStat() == stat) {
				mods.add((ShipStatModifier<T>) e);
			}
		}

		for (CombatEquipment e : getEquipment()) {
			for (ShipStatModifier<?> m : e.getMods()) {
				if (m.getStat() == stat) {
					mods.add((ShipStatModifier<T>) m);
				}
			}
		}
		return mods;
	}

	@SuppressWarnings("unchecked")
	private <T> T modify(ShipStat<T> stat, T v) {
		// Each modifier receives the previous one's output, so the order from getMods affects the
		// result.
		for (ShipStatModifier<T> m : getMods(stat)) {
			v = m.modify(v);
		}
		return v;
	}
}
