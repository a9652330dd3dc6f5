/*
 * Each test starts from the player ship of a game seeded with 11, asks canEquip for its verdict on
 * one item, then gives the item and checks where it ended up, in equipment or in cargo. The ship's
 * combat strength, speed or fuel use is read before and after, to show whether the item took
 * effect.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnobex.sess.baseencounterpack.Cargos;

import org.junit.Before;
import org.junit.Test;

/**
 * The equip rules of Spaceship.canEquip, and where give() puts equipment by them: the new game's
 * ship has two weapon slots, one taken by its laser turret, and engineers among its crew.
 */
public class CanEquipResponseTest {

    private Spaceship ship;

    @Before
    public void newGame() throws Exception {
        NebulaGrids.init();
        ship = EncounterDriver.newGame(11L).myShip();
        // The later tests count on this: one of the two weapon slots is already filled, so exactly
        // one more weapon fits.
        assertTrue(ship.equipment.has("Laser Turret"));
        assertEquals(1, ship.getUsedWeaponsSlots());
    }

    @Test
    public void equipmentThatFitsIsInstalledAndCounts() {
        Equipment gun = Cargos.getRailgun();
        int strength = ship.getCombatStrength();
        assertEquals(CanEquipResponse.CAN_EQUIP, ship.canEquip(gun));
        ship.give(gun);
        assertTrue(ship.equipment.has("Railgun"));
        assertFalse(ship.cargo.has("Railgun"));
        // Once installed, the railgun adds 15 to combat strength.
        assertEquals(strength + 15, ship.getCombatStrength());
        assertTrue(ship.isArmed());
    }

    @Test
    public void aWeaponBeyondTheSlotsGoesToTheHoldButOtherEquipmentStillFits() {
        // Given without asking canEquip first, the railgun fills the last weapon slot.
        ship.give(Cargos.getRailgun());
        Equipment ram = Cargos.getProtonRam();
        assertEquals(CanEquipResponse.NO_FREE_WEAPON_SLOTS, ship.canEquip(ram));
        ship.give(ram);
        assertTrue(ship.cargo.has("Proton Ram"));
        assertFalse(ship.equipment.has("Proton Ram"));

        Equipment coil = Cargos.getNemanDriveCoil();
        double speed = ship.getSpeed();
        assertEquals(CanEquipResponse.CAN_EQUIP, ship.canEquip(coil));
        ship.give(coil);
        // The drive coil takes no weapon slot and adds 0.3 to speed.
        assertEquals(speed + 0.3, ship.getSpeed(), 1e-9);
    }

    @Test
    public void withoutAnEngineerNothingIsInstalled() {
        // Takes every engineer off the crew by name, so canEquip finds none.
        for (CrewMember cm : ship.findCrewMembersWithSkill(Skill.ENGINEER)) {
            ship.crew.takeAndCommit(cm.getName());
        }
        Equipment intermixer = Cargos.getIntermixer();
        double fuelUse = ship.getFuelUse();
        // The engineer is checked before the slots, even for equipment that takes none.
        assertEquals(CanEquipResponse.NO_ENGINEER, ship.canEquip(intermixer));
        assertEquals(CanEquipResponse.NO_ENGINEER, ship.canEquip(Cargos.getRailgun()));
        ship.give(intermixer);
        assertTrue(ship.cargo.has(Cargos.ANTIMATTER_INTERMIXER));
        // Fuel use is unchanged, which shows the intermixer was stowed and not installed.
        assertEquals(fuelUse, ship.getFuelUse(), 1e-9);
    }
}
