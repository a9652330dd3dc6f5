/*
 * Summarises one side of a combat into a Report that the gunner, pilot and sensor consultations
 * turn into spoken advice. getReport walks that side's ships and skips disabled ships, absent
 * ships and missiles. It groups the remaining ships by name into ShipTypeReport entries. Along the
 * way it totals hit points, per-turn firepower, beam counts and data on reload and shot speed.
 * Each subclass implements run and calls getReport once for each side it wants to compare.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.CrewMemberPlot;
import com.zalnobex.sess.combat.equipment.BeamWeapon;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;
import com.zalnobex.sess.combat.equipment.MissileWeapon;

import java.util.HashMap;

public abstract class DefaultConsultation extends CrewMemberPlot {

    public DefaultConsultation(CrewMember specialist) {
        super(specialist);
    }

    enum HowMany { ALL, SOME, NONE };

    /**
     * Aggregate for every ship that shares one name. quantity starts at 1 because an entry is
     * created only when the first ship of that name is met. Speed, agility and armour are copied
     * from that first ship only.
     */
    class ShipTypeReport {
        int quantity = 1;
        int speed;
        int agility;
        int armourAbsorb;
        int noAmmoLeft;
        int oneAmmoLeft;
        int nearDeads;
        String plural;
    }

    /**
     * firepower is a rough damage-per-turn estimate. avgShotSpeed stays null when the side has no
     * beam weapons.
     */
    class Report {
        HowMany slowReloaders;
        CombatRules.ShotSpeed avgShotSpeed;
        int firepower;
        int numBeams;
        boolean missileWeapons;
        int totalHP = 0;
        int numShips = 0;
        HashMap<String, ShipTypeReport> shipReps = new HashMap<String, ShipTypeReport> ();
    }

    Report getReport(Side side, Combat c) {
        Report wr = new Report();

        int slowWeapons = 0;
        int fastWeapons = 0;
        int missileDamage = 0;
        double numLaunchers = 0;
        int speedAcc = 0;
        int beamDmg = 0;

        for (CombatShip s : c.getShips(side)) {
            // Disabled or absent ships add nothing to any total, including numShips.
            if (s.isDisabled() || ! s.get(ShipStat.IS_PRESENT))
                continue;
            if (s.get(ShipStat.IS_MISSILE))
                continue;

            // Counts only the hit points left before the ship is disabled, not before it is
            // destroyed.
            wr.totalHP += s.getEffectiveHPUntilDisabled();
            wr.numShips++;
            String name = s.get(ShipStat.NAME);
            ShipTypeReport stsr;
            if (wr.shipReps.containsKey(name)) {
                stsr = wr.shipReps.get(name);
                stsr.quantity++;
            } else {
                stsr = new ShipTypeReport();
                stsr.plural = s.get(ShipStat.PLURAL_NAME);
                stsr.agility = s.get(ShipStat.AGILITY);
                stsr.speed = s.get(ShipStat.SPEED);
                stsr.armourAbsorb = s.get(ShipStat.ARMOUR_DMG_ABSORB);

                wr.shipReps.put(name, stsr);
            }
            int ammo = 0;
            boolean launchers = false;
            for (CombatEquipment ce : s.getEquipment()) {
                if (ce instanceof BeamWeapon) {
                    BeamWeapon bw = (BeamWeapon) ce;
                    // Only a reload of exactly 1 counts as fast; any other reload value counts as
                    // slow.
                    if (bw.getReload() == 1)
                        fastWeapons++;
                    else
                        slowWeapons++;
                    // Uses integer division for each weapon, so fractions are dropped. For
                    // example, damage 7 with 2 shots and reload 3 adds 14 / 3 = 4.
                    wr.firepower += bw.getDamage() * bw.getNumberOfShots() / bw.getReload();
                    wr.numBeams++;
                    beamDmg += bw.getDamage();
                    // The ordinal is weighted by damage, so hard-hitting beams pull the average
                    // toward their own shot speed.
                    speedAcc += bw.getShotSpeed().ordinal() * bw.getDamage();
                }
                if (ce instanceof MissileWeapon) {
                    MissileWeapon mw = (MissileWeapon) ce;
                    // Each launcher counts as a fraction of a launcher per turn. Reload 2 adds
                    // 0.5, and reload 1 adds 1.
                    numLaunchers += 1.0 / mw.getReload();
                    wr.missileWeapons = true;
                    launchers = true;
                }
                if (ce instanceof MissileAmmo) {
                    // Overwritten by every ammo item on every ship, so the last missile ammo seen
                    // sets the damage used for all launchers.
                    missileDamage = ((MissileAmmo)ce).getDamage();
                    ammo++;
                }
            }
            // Ammo is counted per ship, and it only matters for ships that carry a launcher.
            if (launchers) {
                if (ammo == 0)
                    stsr.noAmmoLeft++;
                if (ammo == 1)
                    stsr.oneAmmoLeft++;
            }
            // Ships with less than a sixth of their hit points left count as nearly disabled.
            if (s.getEffectiveHPUntilDisabled() * 6 < s.getMaxHPSansDisablement())
                stsr.nearDeads++;
        }

        // Damage-weighted average of the beam weapons' shot speeds.
        wr.avgShotSpeed = wr.numBeams == 0 ? null : CombatRules.ShotSpeed.values()[speedAcc / beamDmg];

        // The compound assignment narrows the double result back to int. For example, firepower 4
        // plus damage 10 × 0.5 launchers gives 9.
        wr.firepower += missileDamage * numLaunchers;

        // NONE when no beam reloads slowly (this includes a side with no beams), ALL when every
        // beam is slow, and SOME otherwise.
        wr.slowReloaders = slowWeapons == 0 ? HowMany.NONE : (fastWeapons == 0 ? HowMany.ALL : HowMany.SOME);

        return wr;
    }

}
