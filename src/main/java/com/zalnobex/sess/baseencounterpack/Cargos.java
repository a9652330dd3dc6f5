/*
 * Static factories that build a new Cargo or Equipment object on every call, for trade goods,
 * weapons and ship upgrades. Weapons pair an Equipment with combat data taken from Armoury, and
 * upgrades use either Equipment setters or EquipmentBuilder. Two of the cargo items attach an
 * Encounter whose r() body runs when the player uses the item. When the player accepts, that body
 * removes one copy from the ship with take(name). The public name constants let other code refer
 * to an item by the same string its factory uses.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.builder.EquipmentBuilder;
import com.zalnobex.sess.combat.IntStatModifier;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.equipment.CombatEquipment;

import java.awt.Color;

import lombok.SneakyThrows;

/**
 * This class contains static factory methods for various commonly-used cargo
 * items.
 */
public class Cargos {

    /**
     * Shared name string, so code that searches the ship's cargo by name matches what getGold()
     * creates.
     */
    public static final String SPACE_GOLD = "Bucket of Space Gold";
    private static final int SPACE_GOLD_SCORE = 3;
    /**
     * Returns a fresh instance each time, so callers can change it freely. The plural is set
     * explicitly because it pluralises the container ("Buckets of Space Gold"), not the last word.
     */
    public static final Cargo getGold() {
        Cargo sg = new Cargo(SPACE_GOLD, true, SPACE_GOLD_SCORE,
                "Platinum-neutronium compound accepted as currency by many species "
                + "in the known galaxy");
        sg.setPlural("Buckets of Space Gold");
        return sg;
    }

    public static final String MONKEYS = "Barrel of Monkeys";
    private static final int MONKEYS_SCORE = 0;
    /**
     * Built the same way as getGold(), with a score of zero and its own irregular plural.
     */
    public static final Cargo getMonkeys() {
        Cargo m = new Cargo(MONKEYS, true, MONKEYS_SCORE, "Delicious but dangerous alien lifeforms");
        m.setPlural("Barrels of Monkeys");
        return m;
    }

    @SneakyThrows
    public static Cargo getHypertunnelInducer(final Universe universe) {
        Cargo c = new Cargo("Hypertunnel Inducer", 20,
                "Device for instantly tunnelling to another star");
        c.setCanUseWhileFleeing(true);
        c.setInterestsFleetHQ(true);
        // Runs when the item is used. Tunnelling needs a destination already selected on the ship
        // (getTo()).
        c.setEncounter(new Encounter(universe, "Use Hypertunnel Inducer", 0) {
            public void r() throws InterruptedException {
                if (myShip().getTo() != null) {
                    // Estimates the fuel needed to get home from the destination as distance /
                    // speed * fuel use. For example, a distance of 100 at speed 2 with fuel use
                    // 0.5 needs 25. With 20 fuel on board the warning is shown, but tunnelling is
                    // still offered.
                    double fuelNeeded = (getUniverse().getNavigation()
                            .getMinPathHomeAdjustedDistance(myShip().getTo())
                            / myShip().getSpeed())
                            * myShip().getFuelUse();
                    boolean canFlySafely = fuelNeeded <= myShip().getFuel();

                    // The navigator is used only to voice the low-fuel warning and is highlighted
                    // only in that case.
                    CrewMember nav = myShip().findCrewMemberWithSkill(Skill.NAVIGATOR, true);
                    if (!canFlySafely) {
                        myShip().highlightCrew(nav);
                    }

                    String tunnelString = "Tunnel to " + myShip().getTo().getName();
                    final String choice = interact(
                            "The Hypertunnel Inducer is a single-use device that creates a "
                          + "temporary tunnel through hyperspace that allows for "
                          + "near-instantaneous travel to another star."
                          + (canFlySafely ? "" : "\n"
                          + "However, " + nav.getFormalName() + " informs you that if you do tunnel to "
                          + myShip().getTo().getName() + ", the " + shipName() + " won't have enough "
                          + "fuel to return home afterwards!"),
                            new String[]{"Don't use Inducer", tunnelString}
                        );
                        // Any other choice leaves the inducer in the cargo. On accept, the item is
                        // taken before the teleport so the single-use device is consumed exactly
                        // once.
                        if (choice.equals(tunnelString)) {
                            myShip().take("Hypertunnel Inducer");
                            flash(Color.WHITE, 255);
                            myShip().teleport(myShip().getTo());
                            play();
                        }
                } else {
                    // With no destination selected, the item is not used; the player is only told
                    // how to use it.
                    message("The Hypertunnel Inducer is a single-use device that creates a "
                          + "temporary tunnel through hyperspace that allows for "
                          + "near-instantaneous travel to another star. To use it, select "
                          + "a destination, and click on the Inducer.");
                }
            }
        });
        return c;
    }

    public static final String XIRI_XIRI_SAUCE = "Crate of Xiri-Xiri Sauce";
    
    public static final String FARULLOPIAN_DEVICE = "Farullopian Device";
    
    public static final String ANTIMATTER_INTERMIXER = "Antimatter Intermixer";
    public static Equipment getIntermixer() {
        Equipment e = new Equipment(ANTIMATTER_INTERMIXER, 60,
                "Drastically reduces fuel consumption");
        // A multiplier of 0.62 means a base fuel use of 10 becomes 6.2.
        e.setFuelUseMultiplier(0.62);
        return e;
    }

    public static Equipment getLaserTurret() {
        Equipment turret = new Equipment("Laser Turret", 7, 0.0, 18, 1,
                "Long-range, high-precision laser weapon");
        // The Equipment holds shop and inventory data, while Armoury supplies the combat
        // behaviour. The other weapon factories below follow the same pattern.
        turret.setCombatEquipment(Armoury.getLaserTurret());
        return turret;
    }


    public static Equipment getHyperwavePulseScanner() {
        return new EquipmentBuilder("Hyperwave Pulse Scanner", 5,
                "Uses short hyperwave pulses to image the surrounding area of space; "
                + "increases sensor range slightly")
                .scanRange(35).build();
    }

    public static Equipment getNemanDriveCoil() {
        return new EquipmentBuilder("Neman Drive Coil", 3,
                "Compact mass-produced drive system that slightly increases "
                + "your ship's hyperspeed")
                .speed(0.3).build();
    }

    /**
     * The same literal is passed to the constructor below, so the constant and the item name stay
     * equal only while both are edited together.
     */
    public static final String ASSASSIN_BOT = "AssassinBot";
    public static Cargo getAssassinBot() {
        Cargo b = new Cargo("AssassinBot", 12, "Powerful semi-autonomous combat robot");
        // Boarding strength is what makes this cargo count in boarding actions.
        b.setBoardingStrength(55);
        return b;
    }

    public static Equipment getInertialStabiliser() {
        // Each modifier is labelled with the item name and raises SPEED by 2 and AGILITY by 1
        // while the equipment is fitted.
        CombatEquipment ce = new CombatEquipment("Inertial Stabiliser");
        ce.getMods().add(new IntStatModifier("Inertial Stabiliser", ShipStat.SPEED, 2));
        ce.getMods().add(new IntStatModifier("Inertial Stabiliser", ShipStat.AGILITY, 1));
        return new EquipmentBuilder("Inertial Stabiliser", 14,
                "Uses a finely tuned hyperwave field to effectively reduce ship inertia, "
                + "increasing its speed and agility")
                .combatEquipment(ce)
                .build();
    }

    public static Equipment getShieldBattery() {
        CombatEquipment ce = new CombatEquipment("Shield Battery");
        // A single modifier raising MAX_SHIELDS by 10.
        ce.getMods().add(new IntStatModifier("Shield Battery", ShipStat.MAX_SHIELDS, 10));
        return new EquipmentBuilder("Shield Battery", 11, "Slightly reinforces your ship's energy shields")
                .combatEquipment(ce)
                .build();
    }

    public static Equipment getRailgun() {
        Equipment gun = new Equipment("Railgun", 6, 0.0, 15, 1,
                "Rapidly fires metal projectiles at high speeds");
        gun.setCombatEquipment(Armoury.getRailgun());
        return gun;
    }

    public static Equipment getProtonRam() {
        Equipment gun = new Equipment("Proton Ram", 8, 0.0, 25, 1,
                "Fires powerful short-range blast of proton pulses");
        gun.setCombatEquipment(Armoury.getProtonRam());
        return gun;
    }

    public static Equipment getMissileTurret(Universe u) {
        Equipment turret = new Equipment("Missile Launcher Turret", 10, 0.0, 25, 1,
                "Fires homing missiles");
        // The Universe is passed through because Armoury's missile turret factory needs it.
        turret.setCombatEquipment(Armoury.getMissileTurret(u));
        return turret;
    }

    public static Cargo getNuclearMissile(Universe u) {
        Cargo missile = new Cargo("Nuclear Missile", true, 1,
                "Nuclear-tipped missile fired by missile turret");
        // The missile is cargo rather than equipment, so it is stocked in the hold and its combat
        // data lets the turret fire it.
        missile.setCombatEquipment(Armoury.getNuclearMissile(u));
        return missile;
    }

    @SneakyThrows
    public static Cargo getAMMissile(final Universe u) {
        // Declared final because the anonymous Encounter below reads m.getName().
        final Cargo m = new Cargo("Antimatter Missile", true, 5,
                "Missile with devastating antimatter warhead, launched by missile turret");
        m.setCombatEquipment(Armoury.getAMMissile(u));
        m.setEncounter(new Encounter(u, "Give AM", 0) {
            public void r() throws InterruptedException {
                // Only an exact "Yes" triggers the exchange; "No" leaves ship and cargo unchanged.
                if (interact("Do you want to reclaim the antimatter in the missile's "
                          + "warhead? It would yield some 50 litres of fuel.",
                          new String[]{"No", "Yes"})
                        .equals("Yes")) {
                    // Fuel is added before the missile is removed, so the reward is granted even
                    // though the item disappears in the next step.
                    myShip().changeFuel(50.0);
                    myShip().take(m.getName());
                    message("You have the missile dismantled, adding the antimatter from "
                          + "its warhead to the ship's fuel tanks.");
                }
            }
        });
        return m;
    }

    public static Equipment getPlasmaLaser() {
        Equipment laser = new Equipment("Plasma Laser", 15, 0.0, 30, 1,
                "Weapon that projects powerful beam of plasma through laser channel");
        laser.setCombatEquipment(Armoury.getPlasmaLaser());
        return laser;
    }

    public static Equipment getNullBeam() {
        Equipment beam = new Equipment("Null Beam", 200, 0.0, 100, 1,
                "Creates a devastating channel through the fabric of spacetime");
        beam.setCombatEquipment(Armoury.getNullBeam());
        return beam;
    }

    public static Equipment getShardGun() {
        Equipment gun = new Equipment("Shard Gun", 2, 0.0, 10, 1,
                "Primitive weapon that fires bursts of metal shards");
        gun.setCombatEquipment(Armoury.getShardGun());
        return gun;
    }

    public static Equipment getHandOfGod() {
        Equipment beam = new Equipment("Hand of God", 10000, 0.0, 100, 1, "It kills.");
        beam.setCombatEquipment(Armoury.getHandOfGod());
        return beam;
    }

    public static Equipment getZangrolianDriveCoil() {
        // Unlike the weapons, this upgrade uses a different constructor and attaches no combat
        // equipment.
        return new Equipment("Zangrolian Drive Coil", true, 8, 1.7, 0, 0,
                "Small twisty Zangrolian device; increases your ship's hyperspace speed");
    }

}
