package com.zalnobex.sess.combat.equipment;

import com.zalnobex.sess.gui.ShipGraphics;

/**
 * One missile, carried until a launcher of the named kind fires it. The launched missile is a
 * small ship of its own with this ammo's speed, graphics, computer security and fuel.
 */
public class MissileAmmo extends CombatEquipment {
	/**
	 * Must equal the launching MissileWeapon's name, or MissileWeaponAction refuses to fire this
	 * ammo.
	 */
	private final String launcherName;
	private final ShipGraphics graphics;
	/**
	 * Goes both to the missile's MISSILE_DAMAGE stat and to its AI, which deals the blast.
	 */
	private final int damage;
	/**
	 * Also decides whether a launch counts as point blank.
	 */
	private final int speed;
	private final int computerSecurity;
	/**
	 * Turns the missile flies before it self-destructs.
	 */
	private final int fuel;

	public MissileAmmo(String name, String launcherName, ShipGraphics graphics, int damage, int speed,
			int computerSecurity, int fuel) {
		super(name);
		this.launcherName = launcherName;
		this.graphics = graphics;
		this.damage = damage;
		this.speed = speed;
		this.computerSecurity = computerSecurity;
		this.fuel = fuel;
	}

	public String getLauncherName() { return launcherName; }

	public ShipGraphics getGraphics() { return graphics; }

	public int getDamage() { return damage; }

	public int getSpeed() { return speed; }

	public int getComputerSecurity() { return computerSecurity; }

	public int getFuel() { return fuel; }
}
