/*
 * Defines a fixed set of typed ship statistics as shared constants. Each one carries a display
 * name, a default value, a flag for whether modifiers may apply, and a normalise filter. The
 * constructor is private, so instances can only be made inside this class. The nested IntStat and
 * AngleStat override normalise, while the base class passes values through unchanged. A static
 * block gathers fourteen integer stats into the unmodifiable ALL_BASE_STATS list.
 */
package com.zalnobex.sess.combat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An enum for combat ship stats
 *
 * @param <T> Java type used to store the value of the stat
 */
public class ShipStat<T> {
	/**
	 * Display name, returned by both getName and toString.
	 */
	private final String name;
	/**
	 * Default value of this stat
	 */
	private final T theDefault;
	/**
	 * Whether modifiers should be allowed to be applied to this statistic
	 */
	private final boolean allowModifiers;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Lets a stat print as its display name in strings and descriptions.
		return name;
	}

	public T getDefault() {
		return theDefault;
	}

	/**
	 * Filter used to normalise values, e.g. you probably don't want a negative maximum shield value
	 *
	 * @param v value to normalise
	 * @return normalised value
	 */
	public T normalise(T v) {
		// Identity filter; the String and Boolean stats built with the base constructor keep it.
		return v;
	}

	public boolean allowModifiers() {
		return allowModifiers;
	}

	/**
	 * String stats use the base constructor directly: the second argument is the default and the
	 * third allows modifiers.
	 */
	public static final ShipStat<String> NAME = new ShipStat<>("Name", "Unknown Ship", true);
	public static final ShipStat<String> PLURAL_NAME = new ShipStat<>("Plural Name", "Unknown Ships", true);
	/**
	 * IntStat arguments are the name, whether negative values are kept, and whether modifiers may
	 * apply; every IntStat defaults to 0.
	 */
	public static final ShipStat<Integer> SPEED = new IntStat("Speed", false, true);
	public static final ShipStat<Integer> MAX_SHIELDS = new IntStat("Max Shields", false, true);
	public static final ShipStat<Integer> SHIELD_RECHARGE = new IntStat("Shield Recharge", true, true);
	public static final ShipStat<Integer> MAX_ARMOUR = new IntStat("Max Armour", false, false);
	public static final ShipStat<Integer> ARMOUR_REPAIR = new IntStat("Armour Repair", true, true);
	public static final ShipStat<Integer> MAX_STRUCTURE = new IntStat("Max Hull", false, false);
	public static final ShipStat<Integer> STRUCTURE_REPAIR = new IntStat("Hull Repair", true, true);
	public static final ShipStat<Integer> ARMOUR_DMG_ABSORB = new IntStat("Armour Damage Absorb", false, true);
	public static final ShipStat<Integer> MAX_ENERGY = new IntStat("Max Energy", false, true);
	public static final ShipStat<Integer> ENERGY_OUTPUT = new IntStat("Energy Output", true, false);
	public static final ShipStat<Integer> EVADE = new IntStat("Evade", false, true);
	public static final ShipStat<Integer> SIZE = new IntStat("Size", false, false);
	public static final ShipStat<Integer> AIM = new IntStat("Aim", true, true);
	public static final ShipStat<Integer> TILE_SIZE = new IntStat("Tile Size", false, false);
	public static final ShipStat<Integer> MISSILE_DAMAGE = new IntStat("Missile Damage", false, false);
	public static final ShipStat<Integer> COMPUTER_SECURITY = new IntStat("Computer Security", true, true);
	public static final ShipStat<Integer> HACKING = new IntStat("Hacking", false, true);
	public static final ShipStat<Integer> AGILITY = new IntStat("Agility", false, true);
	/**
	 * The coordinates keep negative values but take no modifiers.
	 */
	public static final ShipStat<Integer> X_POS = new IntStat("X-Coordinate", true, false);
	public static final ShipStat<Integer> Y_POS = new IntStat("Y-Coordinate", true, false);
	public static final ShipStat<Integer> MOVES_LEFT = new IntStat("Moves", false, false);
	public static final ShipStat<Integer> SHIELDS_LEFT = new IntStat("Shields", false, false);
	public static final ShipStat<Integer> ARMOUR_LEFT = new IntStat("Armour", false, false);
	public static final ShipStat<Integer> STRUCTURE_LEFT = new IntStat("Hull", false, false);
	public static final ShipStat<Integer> ENERGY_LEFT = new IntStat("Energy", false, false);
	/**
	 * For Boolean stats the second argument is the default, so IS_PRESENT starts true and the
	 * other three start false.
	 */
	public static final ShipStat<Boolean> HACK_FAILED = new ShipStat<>("Hack Failed", false, true);
	public static final ShipStat<Boolean> IS_PRESENT = new ShipStat<>("Presence", true, false);
	public static final ShipStat<Boolean> FRESHLY_LAUNCHED_MISSILE = new ShipStat<>("Freshly Launched Missile", false,
			false);
	public static final ShipStat<Boolean> IS_MISSILE = new ShipStat<>("Is Missile", false, false);
	public static final ShipStat<Integer> MISSILE_FUEL_LEFT = new IntStat("Missile Fuel Left", false, false);
	/**
	 * Angle stat with default 0.0 that takes no modifiers.
	 */
	public static final ShipStat<Double> ROTATION = new AngleStat("Rotation", false);
	/**
	 * These stats are the core ship stats
	 */
	public static final List<ShipStat<Integer>> ALL_BASE_STATS;
	static {
		// Static initialisers run in textual order, so the constants above are already set here;
		// moving this block above them would fill the list with nulls.
		ArrayList<ShipStat<Integer>> is = new ArrayList<>();
		is.add(SPEED);
		is.add(MAX_SHIELDS);
		is.add(SHIELD_RECHARGE);
		is.add(MAX_ARMOUR);
		is.add(ARMOUR_REPAIR);
		is.add(MAX_STRUCTURE);
		is.add(STRUCTURE_REPAIR);
		is.add(ARMOUR_DMG_ABSORB);
		is.add(MAX_ENERGY);
		is.add(ENERGY_OUTPUT);
		is.add(EVADE);
		is.add(AIM);
		is.add(HACKING);
		is.add(COMPUTER_SECURITY);
		// Read-only view, so callers can iterate the base stats but not add to or remove from
		// them.
		ALL_BASE_STATS = Collections.unmodifiableList(is);
	}


	/**
	 * Private, so no ShipStat can be created outside this class.
	 */
	private ShipStat(String name, T theDefault, boolean canModify) {
		this.name = name;
		this.theDefault = theDefault;
		this.allowModifiers = canModify;
	}

	/**
	 * Integer stat with a default of 0 that can clamp negative values.
	 */
	private static class IntStat extends ShipStat<Integer> {
		// whether this stat may be negative; if not, negative values are normalised to 0
		private final boolean allowNegative;

		private IntStat(String name, boolean allowNegative, boolean canModify) {
			super(name, 0, canModify);
			this.allowNegative = allowNegative;
		}

		@Override
		public Integer normalise(Integer v) {
			// For example, MAX_SHIELDS at -5 normalises to 0, while SHIELD_RECHARGE at -5 stays -5
			// because it allows negatives.
			if (!allowNegative && v < 0) {
				return 0;
			}
			return v;
		}
	}

	private static class AngleStat extends ShipStat<Double> {
		private static final double TWO_PI = 2 * Math.PI;

		public AngleStat(String name, boolean canModify) {
			super(name, 0.0, canModify);
		}

		/**
		 * Applies a single shift of one full turn, so the input must lie within one turn of the
		 * range. For example, 4.0 becomes about -2.28 and -4.0 becomes about 2.28.
		 */
		@Override
		public Double normalise(Double v) {
			// brings an angle that went out of range back into the range -PI to PI
			if (v <= -Math.PI) {
				return v + TWO_PI;
			}
			if (v >= Math.PI) {
				return v - TWO_PI;
			}
			return v;
		}
	}
}
