package com.zalnobex.sess.combat.direction;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.effect.Effect;
import com.zalnobex.sess.combat.equipment.CombatEquipment;

/**
 * The kinds of change an action can make, with factory methods for each.
 */
public class Changes {
	/**
	 * Holds only factories and change classes, so it is never instantiated.
	 */
	private Changes() {}

	public static DeltaInt delta(CombatShip ship, ShipStat<Integer> stat, int delta) {
		return new DeltaInt(ship, stat, delta);
	}

	/**
	 * The new value is fixed when the change is built. Hack's DISABLE computes it from the
	 * structure at run time, not at apply time.
	 */
	public static <T> SetStat<T> set(CombatShip ship, ShipStat<T> stat, T newV) {
		return new SetStat<T>(ship, stat, newV);
	}

	public static AddEffect add(CombatShip ship, Effect effect) {
		return new AddEffect(ship, effect);
	}

	public static RemoveEquipment remove(CombatShip ship, CombatEquipment equipment) {
		return new RemoveEquipment(ship, equipment);
	}

	/**
	 * Adds delta to the stat's stored value; the stat's normalise keeps it in range.
	 */
	public static class DeltaInt extends ShipChange {
		public final ShipStat<Integer> stat;
		public final int delta;

		public DeltaInt(CombatShip ship, ShipStat<Integer> stat, int delta) {
			super(ship);
			this.stat = stat;
			this.delta = delta;
		}

		public void apply() {
			// Reads the base at apply time, so the delta lands on whatever value the stat has
			// then.
			ship.set(stat, ship.getBase(stat) + delta);
		}
	}

	public static class SetStat<T> extends ShipChange {
		public final ShipStat<T> stat;
		public final T newV;

		public SetStat(CombatShip ship, ShipStat<T> stat, T newV) {
			super(ship);
			this.stat = stat;
			this.newV = newV;
		}

		public void apply() {
			ship.set(stat, newV);
		}
	}

	public static class AddEffect extends ShipChange {
		public final Effect effect;

		public AddEffect(CombatShip ship, Effect effect) {
			super(ship);
			this.effect = effect;
		}

		public void apply() {
			// Adds this exact effect instance, the same object the change was built with.
			ship.addEffect(effect);
		}
	}

	/**
	 * Takes an item (such as a launched missile) out of the ship's equipment for good; the ship
	 * remembers it so the item can be removed from the spaceship after combat.
	 */
	public static class RemoveEquipment extends ShipChange {
		public final CombatEquipment equipment;

		public RemoveEquipment(CombatShip ship, CombatEquipment equipment) {
			super(ship);
			this.equipment = equipment;
		}

		public void apply() {
			ship.removeEquipment(equipment);
		}
	}

	/**
	 * Marks the start of a side's turn; changes nothing itself, but tells views that effects may
	 * have come and gone.
	 */
	public static class NewTurn implements Change {
		public void apply() {
		}
	}
}
