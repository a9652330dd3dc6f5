/*
 * Ready-made combat equipment and ships for the base encounter pack. Each getter builds new
 * objects on every call, so no two ships share a weapon instance. The weapon getters fill
 * BeamWeapon, MissileWeapon and MissileAmmo from fixed numbers and attach graphics. The ship
 * getters construct a CombatShip with the Universe's random source, adjust stats with set, attach
 * ShipGraphics loaded through the Universe's media, and mount equipment by passing the weapon
 * getters' results to give. Getters that load images through u.getMedia() take a Universe.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Universe;
import com.zalnobex.sess.combat.CombatRules.ShotSpeed;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.gui.ShipGraphics;
import com.zalnobex.sess.gui.combat.WeaponGraphics.BeamWeaponGraphics;
import com.zalnobex.sess.gui.combat.WeaponGraphics.SpinImageWeaponGraphics;

import java.awt.Color;

/**
 * Holds no state and every member is a static factory, so callers use it without creating an
 * instance.
 */
public class Armoury {
	// weapons
	public static BeamWeapon getShardGun() {
		// Uses the short BeamWeaponGraphics form: one colour, two ints and a sound name. The long
		// form used by several later getters adds a second colour, a boolean and a float before
		// the sound name.
		return new BeamWeapon("Shard Gun", 8, 20,
				ShotSpeed.MEDIUM, 5, 4, 10, 1,
				new BeamWeaponGraphics(new Color(191, 191, 191), 1, 4, "pauuu"));
	}
	public static BeamWeapon getLaserTurret() {
		return new BeamWeapon("Laser Turret", 25, 15,
				ShotSpeed.LIGHT_SPEED, 1, 0, 28, 1,
				new BeamWeaponGraphics(Color.RED, 1, 10, "vrriu"));
	}
	public static BeamWeapon getInterceptorLaser() {
		return new BeamWeapon("Interceptor Laser", 14, 25,
				ShotSpeed.LIGHT_SPEED, 1, 0, 15, 1,
				new BeamWeaponGraphics(new Color(255, 0, 0, 127), 1, 6, "vrriu"));
	}
	public static BeamWeapon getMassiveLaser() {
		return new BeamWeapon("Massive Laser", 320, 0,
				ShotSpeed.LIGHT_SPEED, 1, 0, 200, 1,
				new BeamWeaponGraphics(Color.RED, 2, new Color(255, 0, 0, 127), 5, 15, false, 0, "vrriu"));
	}
	public static BeamWeapon getRailgun() {
		return new BeamWeapon("Railgun", 16, 9,
				ShotSpeed.FAST, 3, 15, 12, 1,
				new BeamWeaponGraphics(new Color(220, 220, 240), 1, new Color(191, 191, 255, 91), 5, 14, false, 0, "fwwt"));
	}
	public static BeamWeapon getParticleBlaster() {
		return new BeamWeapon("Particle Blaster", 20, 12,
				ShotSpeed.LIGHT_SPEED, 1, 0, 8, 1,
				new BeamWeaponGraphics(new Color(150, 200, 100), 2, 8, "vwiuu"));
	}
	public static BeamWeapon getProtonRam() {
		return new BeamWeapon("Proton Ram", 12, 0,
				ShotSpeed.MEDIUM, 9, 4, 20, 1,
				new BeamWeaponGraphics(new Color(200, 180, 200), 3, new Color(255, 210, 255, 91), 6, 6, false, 0, "zhrpt"));
	}
	/**
	 * The graphics here are an image looked up by name in the Universe's media rather than a drawn
	 * colour, which is why this getter needs a Universe. It is one of three weapons whose eighth
	 * constructor argument is above 1; getNeutronBlaster passes 4 and getAMFocus passes 3.
	 */
	public static BeamWeapon getPlasmaCannon(Universe u) {
		return new BeamWeapon("Plasma Cannon", 130, 30,
				ShotSpeed.MEDIUM, 1, 0, 60, 2,
				new SpinImageWeaponGraphics("plasma bolt", u.getMedia(), "cannon"));
	}
	public static BeamWeapon getPlasmaBlaster(Universe u) {
		return new BeamWeapon("Plasma Blaster", 20, 10,
				ShotSpeed.MEDIUM, 3, 5, 40, 1,
				new SpinImageWeaponGraphics("Small Plasma Bolt", u.getMedia(), "small cannon"));
	}
	public static BeamWeapon getAMBlaster(Universe u) {
		return new BeamWeapon("AM Blaster", 25, 20,
				ShotSpeed.FAST, 2, 8, 40, 1,
				new SpinImageWeaponGraphics("Blue Bolt", u.getMedia(), "vwiuu"));
	}
	/**
	 * Passes 0 as the seventh constructor argument, the only beam weapon here that does.
	 */
	public static BeamWeapon getRocketPod(Universe u) {
		return new BeamWeapon("Rocket Pod", 22, 14,
				ShotSpeed.VERY_SLOW, 4, 5, 0, 1,
				new SpinImageWeaponGraphics("Rocket", u.getMedia(), "fwish"));
	}
	public static BeamWeapon getAMLaser() {
		return new BeamWeapon("AM Laser", 110, 10,
				ShotSpeed.LIGHT_SPEED, 1, 0, 50, 1,
				new BeamWeaponGraphics(new Color(200, 200, 255), 2, new Color(50, 50, 150), 5, 10, true, 0, "vwiuu"));
	}
	public static BeamWeapon getNullBeam() {
		// Passes null instead of a sound name, as getHandOfGod also does.
		return new BeamWeapon("Null Beam", 130, 10,
				ShotSpeed.INSTANT, 1, 0, 30, 1,
				new BeamWeaponGraphics(new Color(0, 0, 0), 2, new Color(150, 0, 0, 191), 5, 14, true, 0, null));
	}
	public static BeamWeapon getHandOfGod() {
		return new BeamWeapon("Hand of God", 50000, 100,
				ShotSpeed.INSTANT, 1, 0, 30, 1,
				new BeamWeaponGraphics(new Color(255, 255, 255), 10, new Color(255, 255, 255, 128), 13, 14, true, 0, null));
	}
	public static BeamWeapon getPlasmaLaser() {
		return new BeamWeapon("Plasma Laser",  95, 0, ShotSpeed.LIGHT_SPEED, 1, 0, 80, 1,
				new BeamWeaponGraphics(new Color(255, 200, 150), 2,  new Color(150, 20, 20), 5, 13, true, 0.3f, "prziiiu"));
	}
	public static BeamWeapon getNeutronBlaster() {
		return new BeamWeapon("Neutron Blaster",  33, 15, ShotSpeed.FAST, 3, 4, 80, 4,
				new BeamWeaponGraphics(new Color(255, 255, 160), 1, new Color(191, 128, 191, 128), 3, 70, false, 0, "fwish"));
	}
	public static BeamWeapon getAMFocus() {
		return new BeamWeapon("Antimatter Focus", 500, 50, ShotSpeed.LIGHT_SPEED, 1, 0, 100, 3,
				new BeamWeaponGraphics(Color.WHITE, 4, new Color(191, 191, 255, 127), 14, 16, true, 0.8f, "prziiiu"));
	}
	public static MissileAmmo getOcranianMissile(Universe u) {
		// All three missile ammo getters pass "Missile Turret" as the second argument, the same
		// name getMissileTurret gives its weapon. They also reuse the "normal missile" image, with
		// a new ShipGraphics built on each call.
		return new MissileAmmo("Ocranian Missile", "Missile Turret", new ShipGraphics("normal missile", u.getMedia()), 80, 12, -25, 8);
	}
	public static MissileWeapon getMissileTurret(Universe u) {
		return new MissileWeapon("Missile Turret", 2);
	}
	public static MissileWeapon getMissileBay(Universe u) {
		return new MissileWeapon("Missile Bay", 1);
	}
	public static MissileAmmo getNuclearMissile(Universe u) {
		return new MissileAmmo("Nuclear Missile", "Missile Turret", new ShipGraphics("normal missile", u.getMedia()), 120, 11, -15, 6);
	}
	public static MissileAmmo getAMMissile(Universe u) {
		return new MissileAmmo("Antimatter Missile", "Missile Turret", new ShipGraphics("normal missile", u.getMedia()), 300, 11, -10, 9);
	}
	
	// ships
	public static CombatShip getPirate1(Universe u) {
		// No equipment is given here. Only the constructor stats, a computer security of -10 and
		// the graphics are set.
		CombatShip pirate = new CombatShip("Pirate", 14, 4, 80, 0, 30, 0, 40, 0, 0, 70, 30, 7, 25, 2, u.getRandom());
		pirate.set(ShipStat.COMPUTER_SECURITY, -10);
		pirate.setGraphics(new ShipGraphics("Pirate 2", u.getMedia()));
		return pirate;
	}
	public static CombatShip getDrone1(Universe u) {
		// Gets a Particle Blaster from a fresh getParticleBlaster call, so each drone owns its own
		// weapon object.
		CombatShip ship = new CombatShip("Drone", 10, 3, 15, 1, 2, 0, 3, 0, 0, 90, 4, 3, 20, 1, u.getRandom());
		ship.setGraphics(new ShipGraphics("Drone 1", u.getMedia()));
		ship.give(getParticleBlaster());
		return ship;
	}
	
	public static CombatShip getGloptianCruiser(Universe u) {
		CombatShip cruiser = new CombatShip("Gloptian Cruiser", 6, 2, 110, 5, 210, 0, 200, 0, 5, 240, 100, 18, 40, 5, u.getRandom());
		cruiser.set(ShipStat.COMPUTER_SECURITY, 10);
		cruiser.set(ShipStat.HACKING, 47);
		cruiser.setGraphics(new ShipGraphics("Gloptian Cruiser", u.getMedia()));
		cruiser.give(getPlasmaCannon(u));
		return cruiser;
	}

	public static CombatShip getZrapta(Universe u) {
		// The AM Laser getter is called twice, mounting two separate lasers.
		CombatShip zrapta = new CombatShip("Zrapta", 10, 2, 150, 20, 400, 10, 350, 0, 3, 230, 50, 24, 37, 6, u.getRandom());
		zrapta.set(ShipStat.COMPUTER_SECURITY, 30);
		zrapta.setGraphics(new ShipGraphics("Zrapta", u.getMedia()));
		zrapta.give(getAMLaser());
		zrapta.give(getAMLaser());
		return zrapta;
	}

	public static CombatShip getQuarthosianJammership(Universe u) {
		CombatShip qs = new CombatShip("Quarthosian Jammership", 10, 3, 20, 2, 0, 0, 80, 0, 0, 90, 20, 9, 5, 2, u.getRandom());
		qs.setGraphics(new ShipGraphics("Quarthosian Jammership", u.getMedia()));
		qs.set(ShipStat.COMPUTER_SECURITY, 1);
		qs.give(getParticleBlaster());
		return qs;
	}
	
	public static CombatShip getOcranianCruiser(Universe u) {
		CombatShip c = new CombatShip("Ocranian Cruiser", 13, 3, 90, 0, 50, 0, 40, 0, 0, 140, 60, 9, 24, 2, u.getRandom());
		c.set(ShipStat.COMPUTER_SECURITY, -32);
		// HACKING comes from u.difficultyLevel.has(3, 13, 20, 16) rather than a constant like the
		// other ships' HACKING values.
		c.set(ShipStat.HACKING, u.difficultyLevel.has(3, 13, 20, 16));
		c.setGraphics(new ShipGraphics("Ocranian Cruiser", u.getMedia()));
		c.give(getLaserTurret());
		c.give(getMissileTurret(u));
		// Six separate missile objects are given, one per getter call, after the Missile Turret
		// has been given.
		for(int i=0; i<6; i++) {
			c.give(getOcranianMissile(u));
		}
		return c;
	}
	
	public static CombatShip getPlayerShip(String name, Universe u) {
		// Takes its name from the caller and mounts nothing. Computer security is then lowered to
		// -15.
		CombatShip ship = new CombatShip(name, 8, 3, 160, 0, 60, 0, 100, 0, 0, 120, 40, 13, 0, 3, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, -15);
		ship.setGraphics(new ShipGraphics("muon", u.getMedia()));
		return ship;
	}
	
	public static CombatShip getAcheron(Universe u) {
		CombatShip ship = new CombatShip("Acheron", 7, 1, 450, 0, 150, 0, 200, 0, 1, 250, 100, 21, 20, 6, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, 10);
		ship.set(ShipStat.HACKING, 20);
		// Reuses the "muon" image that getPlayerShip also uses.
		ship.setGraphics(new ShipGraphics("muon", u.getMedia()));
		ship.give(getPlasmaLaser());
		ship.give(getMissileBay(u));
		// Twenty separate Nuclear Missile objects follow the Missile Bay. Only after them is an
		// Interceptor Laser added.
		for(int i=0; i<20; i++) {
			ship.give(getNuclearMissile(u));
		}
		ship.give(getInterceptorLaser());
		return ship;
	}
	
	public static CombatShip getNemanDestroyer(Universe u) {
		CombatShip ship = new CombatShip("Neman Destroyer", 13, 3, 150, 3, 50, 0, 40, 0, 1, 200, 100, 8, 12, 2, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, 10);
		ship.setGraphics(new ShipGraphics("Neman Ship", u.getMedia()));
		ship.give(getAMBlaster(u));
		return ship;
	}
	
	public static CombatShip getNemanBattleship(Universe u) {
		CombatShip ship = new CombatShip("Neman Battleship", 10, 3, 700, 10, 150, 0, 150, 0, 1, 300, 180, 19, 25, 5, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, 18);
		ship.set(ShipStat.HACKING, 22);
		ship.setGraphics(new ShipGraphics("Neman Ship", u.getMedia()));
		ship.give(getAMLaser());
		ship.give(getAMLaser());
		return ship;
	}
	
	// the variant number tweaks the stats and picks the armament
	public static CombatShip getThellurmPhoenix(Universe u, int variant) {
		// Which small numbers divide variant decides three stats. The third argument is 90 for
		// multiples of 3 and 50 otherwise. The fifth is 70 for multiples of 9 and 40 otherwise.
		// The fourteenth starts at 12, gains 12 for multiples of 5 and loses 10 for multiples of
		// 7. Variant 9 gives 90, 70 and 12; variant 0 passes every test and gives 90, 70 and 14.
		CombatShip ship = new CombatShip("Thellurm Phoenix", 12, 4,
				60+((variant % 3 == 0) ? 30 : -10),
				0, 40+((variant % 9 == 0) ? 30 : 0),
				0, 50, 0, 0, 80, 30, 6,
				12+((variant % 5 == 0) ? 12 : 0)+((variant % 7 == 0) ? -10 : 0),
				3, u.getRandom());
		ship.set(ShipStat.PLURAL_NAME, "Thellurm Phoenixes");
		ship.set(ShipStat.COMPUTER_SECURITY, -25);
		ship.setGraphics(new ShipGraphics("Thellurm Phoenix", u.getMedia()));
		// The armament depends on variant % 4: 1 gives two Shard Guns, 2 a Plasma Blaster, 0 a
		// Rocket Pod and 3 one Shard Gun, so variant 9 gets two Shard Guns. In Java a negative
		// variant leaves a negative remainder that matches no case, and the ship then gets no
		// weapon.
		switch(variant % 4) {
		case 1:
			ship.give(getShardGun());
			ship.give(getShardGun());
			break;
		case 2:
			ship.give(getPlasmaBlaster(u));
			break;
		case 0:
			ship.give(getRocketPod(u));
			break;
		case 3:
			ship.give(getShardGun());
			break;
		}
		return ship;
	}
	
	public static CombatShip getThellurmArk(Universe u) {
		CombatShip ship = new CombatShip("Thellurm Ark", 5, 2, 190, 0, 18, 0, 70, 0, 0, 300, 90, 32, 22, 8, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, -5);
		ship.setGraphics(new ShipGraphics("Thellurm Ark", u.getMedia()));
		// Four separate Interceptor Lasers, one from each getter call.
		ship.give(getInterceptorLaser());
		ship.give(getInterceptorLaser());
		ship.give(getInterceptorLaser());
		ship.give(getInterceptorLaser());
		return ship;
	}
	
	public static CombatShip getSpider(Universe u) {
		CombatShip ship = new CombatShip("Spider", 8, 3, 250, 2, 60, 0, 40, 0, 0, 100, 90, 15, 20, 6, u.getRandom());
		ship.set(ShipStat.COMPUTER_SECURITY, 5);
		ship.setGraphics(new ShipGraphics("Spider", u.getMedia()));
		// Four separate Neutron Blasters, one from each getter call.
		ship.give(getNeutronBlaster());
		ship.give(getNeutronBlaster());
		ship.give(getNeutronBlaster());
		ship.give(getNeutronBlaster());
		return ship;
	}
	
	public static CombatShip getTargetDrone(Universe u) {
		// Built with mostly zero stats and no equipment. getCombatDrone reuses its "Target Drone"
		// image but adds a Laser Turret and nonzero stats.
		CombatShip drone = new CombatShip("Targeting Drone", 0, 3, 0, 0, 0, 0, 10, 0, 0, 0, 0, 8, 0, 1, u.getRandom());
		drone.setGraphics(new ShipGraphics("Target Drone", u.getMedia()));
		return drone;
	}
	
	public static CombatShip getCombatDrone(Universe u) {
		CombatShip drone = new CombatShip("Combat Drone", 6, 3, 20, 0, 0, 0, 10, 0, 0, 100, 100, 8, 20, 1, u.getRandom());
		drone.setGraphics(new ShipGraphics("Target Drone", u.getMedia()));
		drone.give(getLaserTurret());
		return drone;
	}
}
