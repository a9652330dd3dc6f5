/*
 * Models one ship on the star map: its position state machine, fuel, crew, equipment and cargo,
 * and a snapshot used for combat. Movement runs through three states: selectDestination moves from
 * ORBIT to SELECTING_DESTINATION, engage only raises a flag that checkEngage later acts on,
 * engageOverride pays fuel and starts TRAVELLING, and tick advances distance until orbit() is
 * reached at the destination. Derived stats such as speed, scan range and fuel use are recomputed
 * from base values, current equipment and crew skills on every call. Most changes end by notifying
 * the registered state listeners. The combat stat and repair methods read the CombatShip, which
 * must already be set.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.NotTheCaptain;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.equipment.CombatEquipment;
import com.zalnobex.sess.combat.equipment.MissileAmmo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Spaceship implements TimeSensitive {

    /**
     * Position states: in ORBIT only location is set; SELECTING_DESTINATION keeps location and
     * sets from to the same star plus a to; TRAVELLING clears location and interpolates between
     * from and to.
     */
    public static final int ORBIT = 0;
    public static final int SELECTING_DESTINATION = 1;
    public static final int TRAVELLING = 2;
    private Universe u;
    // Controller for autopilot
    private ShipController controller;
    private String name;
    private int state;
    private Star location, from, to;
    /**
     * Progress along the from-to leg in the same units as Star.distanceTo; reset to 0 on arrival.
     */
    private double distanceTravelled;
    private double baseSpeed;
    private int baseScanRange;
    private int baseCombatStrength;
    private int weaponSlots;
    private double fuelUse;
    /**
     * Kept at zero or above by setFuel.
     */
    private double fuel;

    /**
     * Links both ways: the controller is told which ship it drives, so installing a new one also
     * rebinds it.
     */
    public void setController(ShipController controller) {
        this.controller = controller;
        controller.setShip(this);
    }

    public ShipController getController() {
        return controller;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public Star getStar() {
        return location;
    }

    public Star getFrom() {
        return from;
    }

    public Star getTo() {
        return to;
    }

    public double getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public int getWeaponSlots() {
        return weaponSlots;
    }

    public double getFuel() {
        return fuel;
    }

    public boolean getNoFuelLeft() {
        return noFuelLeft;
    }

    public void setNoFuelLeft(boolean noFuelLeft) {
        this.noFuelLeft = noFuelLeft;
    }
    /**
     * Set when the fuel left cannot reach the star nearest to the current or next star;
     * updateNoFuelLeft keeps it in step, and at the home star it is never set.
     */
    private boolean noFuelLeft = false;
    // Equipment damage done, ammo left etc, loaded as needed, save when picked back up from combat, etc
    // If it doesn't exist, ship hasn't been in combat yet, and must be recreated
    private CombatShip combatShip;

    public void setCombatShip(CombatShip combatShip) {
        this.combatShip = combatShip;
    }
    // Parts and other cargo
    public final AddonContainer<Equipment> equipment = new AddonContainer<Equipment>();
    public final AddonContainer<Cargo> cargo = new AddonContainer<Cargo>();
    public final AddonContainer<CrewMember> crew = new AddonContainer<CrewMember>();
    // We store a set of StateChangeListeners so we can notify them, so the UI can notify users
    private HashSet<ShipStateChangeListener> stateChangeListeners = new HashSet<ShipStateChangeListener>(4);
    // Used to tell dispatch to engage
    private boolean pleaseEngage;

    public Spaceship(Universe u, String name, Star star, double speed, int scanRange, int baseCombatStrength,
            double fuelUse, int fuel, int weaponSlots) {
        this.u = u;
        this.name = name;
        this.baseSpeed = speed;
        this.baseScanRange = scanRange;
        this.baseCombatStrength = baseCombatStrength;
        this.fuelUse = fuelUse;
        this.fuel = fuel;
        this.weaponSlots = weaponSlots;
        this.location = star;

        // Every ship starts with an inert controller, so the controller calls in tick, flee and
        // engageOverride have a target from construction.
        setController(new InertShipController(u));
    }

    public int getTotalCrew() {
        return crew.size();
    }

    /**
     * The number of crew members aboard.
     */
    public int getBaseCrew() {
        return getTotalCrew();
    }

    /**
     * Loses -delta crew members (never the captain), picked at random; they die. Crew cannot be
     * gained this way.
     */
    public void changeCrew(int delta) {
        // Only a negative delta does anything: delta -3 runs three rounds, each picking a random
        // non-captain from a freshly filtered list so a killed member cannot be picked twice; the
        // loop stops early once only the captain remains.
        for (int i = 0; i < -delta; i++) {
            List<CrewMember> candidates = AddonChooser.filter(crew.getCurrent(), new NotTheCaptain());
            if (candidates.isEmpty()) {
                break;
            }
            CrewMember victim = candidates.get(u.getRandom().nextInt(candidates.size()));
            victim.kill();
            crew.take(victim.getName());
        }
        // Listeners are notified even when delta is zero or positive and no one was removed.
        broadcastStateChanged();
    }

    public List<Cargo> getCargo() {
        return cargo.getCurrent();
    }

    /**
     * The sum of the boarding strengths of crew, equipment and cargo.
     */
    public int getBoardingStrength() {
        int strength = 0;
        for (CrewMember cm : crew.getCurrent()) {
            strength += cm.getBoardingStrength();
        }
        for (Equipment e : equipment.getCurrent()) {
            strength += e.getBoardingStrength();
        }
        for (Cargo c : cargo.getCurrent()) {
            strength += c.getBoardingStrength();
        }
        return strength;
    }

    /**
     * Flees from the current star to the nearest explored one, in flee mode.
     */
    public void flee() {
        // A null flee star means there is nowhere to flee to, so the ship stays where it is.
        Star dest = u.getNavigation().getFleeStar(location);
        if (dest == null) {
            return;
        }
        selectDestination(dest);
        engageOverride();
        // Fleeing is marked only when engageOverride actually started travel; it does nothing
        // without fuel or outside SELECTING_DESTINATION.
        if (state == TRAVELLING && controller != null) {
            controller.setFleeing(true);
        }
    }

    public void flyToOtherStarThenVanish() {
        if (location == null) {
            u.removeShip(this);
        }
        Star dest = location;
        // Rerolls random stars until one is neither the current star nor home, so the universe
        // needs at least one such star for this loop to end.
        while (dest == location || dest == u.home()) {
            dest = u.getStars().get(u.getRandom().nextInt(u.getStars().size()));
        }
        flyToStarThenVanish(dest);
    }

    public void flyToStarThenVanish(Star destination) {
        if (location == null) {
            u.removeShip(this);
        }
        // The replacement controller removes the ship from the universe once its navigate call
        // sees the ship at the destination; everything else comes from InertShipController.
        setController(new InertShipController(u) {
            @Override
            public void navigate() {
                if (getShip().getStar() == destination) {
                    u.removeShip(getShip());
                }
            }
        });
        // engage only raises the request flag; departure happens when checkEngage runs.
        engage(destination);
    }

    public void flyToOtherStar() {
        if (location == null) {
            return;
        }
        Star dest = location;
        while (dest == location || dest == u.home()) {
            dest = u.getStars().get(u.getRandom().nextInt(u.getStars().size()));
        }
        engage(dest);
    }

    public CrewMember findSuitableCrewMember(Skill skill, int level, String checkName) {
        List<CrewMember> crewMembers = crew.getCurrent();
        // If multiple are passing, take the one most likely to pass
        Collections.sort(crewMembers, new CrewMember.SkillCheckComparator(skill, checkName));
        for (CrewMember crewMember : crewMembers) {
            if (crewMember.skillCheck(skill, level, checkName, u.getRandom())) {
                return crewMember;
            }
        }
        // Null when every member failed their roll or the crew is empty.
        return null;
    }

    public List<CrewMember> findCrewMembersWithSkill(Skill skill) {
        ArrayList<CrewMember> cms = new ArrayList<CrewMember>();
        for (CrewMember cm : crew.getCurrent()) {
            if (cm.hasSkill(skill)) {
                cms.add(cm);
            }
        }
        return cms;
    }

    /**
     * Returns null if none with the skill and otherwiseReturnRandom is false
     */
    public CrewMember findCrewMemberWithSkill(Skill skill, boolean otherwiseReturnRandom, CrewMember... butNotThese) {
        List<CrewMember> cms = findCrewMembersWithSkill(skill);
        for (CrewMember cm : butNotThese) {
            cms.remove(cm);
        }
        if (cms.size() == 0) {
            if (!otherwiseReturnRandom) {
                return null;
            }
            // With no eligible member and the fallback allowed, a random non-captain is chosen
            // from the whole crew, again excluding butNotThese.
            cms = crew.getCurrent();
            cms = new ArrayList<CrewMember>(AddonChooser.filter(cms, new NotTheCaptain()));
            for (CrewMember cm : butNotThese) {
                cms.remove(cm);
            }
        }
        // Picks uniformly at random among the remaining candidates.
        return cms.get(u.getRandom().nextInt(cms.size()));
    }

    public boolean hasSkill(Skill skill) {
        for (CrewMember crewMember : crew.getCurrent()) {
            if (crewMember.hasSkill(skill)) {
                return true;
            }
        }
        return false;
    }

    public int sumSkillLevels(Skill skill) {
        int sum = 0;
        for (CrewMember crewMember : crew.getCurrent()) {
            sum += crewMember.getSkillLevel(skill);
        }
        return sum;
    }

    /**
     * @return The total range the entire ship can see
     */
    public int getTotalScanRange() {
        int scanRange = baseScanRange;
        for (Equipment e : equipment.getCurrent()) {
            scanRange += e.getScanRange();
        }
        // Compound assignment truncates back to int: base 100 plus 20 from equipment with a best
        // sensor level of 5 gives 120 * 1.10 = 132.
        scanRange *= getSkillMultiplier(Skill.SENSORS);
        // Negative equipment scan ranges cannot push the result below zero.
        return Math.max(0, scanRange);
    }

    private double getSkillMultiplier(Skill skill) {
        // 2% per skill level of the most skilled crew member
        double extra = 0;
        for (CrewMember cm : crew.getCurrent()) {
            // Only the single highest level counts, not the sum across the crew.
            extra = Math.max(extra, cm.getSkillLevel(skill));
        }
        // Level 5 gives 1.10; a crew with no level in the skill gives 1.0.
        return 1 + (extra * 2 / 100);
    }

    /**
     * @return The total speed of the entire ship
     */
    public double getSpeed() {
        double speed = baseSpeed;
        for (Equipment e : equipment.getCurrent()) {
            speed += e.getSpeed();
        }
        // The 0.01 floor keeps speed positive, which matters because getFuelNeeded, getDaysNeeded
        // and getInNebulaSpeed all divide by it.
        return Math.max(0.01, speed);
    }

    /**
     * @return The total speed of the entire ship, also taking into account
     * Nebula weird space therein.
     */
    public double getNebulaAdjustedSpeed() {
        // Uses the ship's current point, so while travelling the nebula check follows the
        // interpolated position rather than either end star.
        Point point = getPoint();
        if (u.getNebulas().inNebula(point.x, point.y)) {
            return getInNebulaSpeed();
        } else {
            return getSpeed();
        }
    }

    public double getInNebulaSpeed() {
        // Example: speed 2 and nebula weight 5 give 0.4 per tick inside a nebula.
        return getSpeed() / getNebulaWeight();
    }

    /**
     * @return The total fuel use rate of the entire ship
     */
    public double getFuelUse() {
        double use = fuelUse;
        for (Equipment e : equipment.getCurrent()) {
            // Multipliers compound: base 1.0 with equipment multipliers 0.8 and 0.5 gives 0.4.
            use *= e.getFuelUseMultiplier();
        }
        return use;
    }

    /**
     * @return The total combat strength of the entire ship
     */
    public int getCombatStrength() {
        int strength = baseCombatStrength;
        for (Equipment e : equipment.getCurrent()) {
            // Equipment strength adds directly; crew skills play no part here.
            strength += e.combatStrength;
        }
        return strength;
    }

    /**
     * Returns null if there is no combat ship yet.
     */
    public CombatShip getResetCombatShip(Combat combat, Side side, Commander commander, boolean timeHasPassed) {
        if (combatShip == null) {
            return null;
        }
        // Clear combat ship contents
        combatShip.clearContents();

        // Contents are rebuilt from the current addon lists on every call, so equipment fitted or
        // removed since the last combat is reflected; each piece is reset before being handed
        // over.
        for (Equipment e : equipment.getCurrent()) {
            if (e.getCombatEquipment() != null) {
                CombatEquipment ce = e.getCombatEquipment();
                ce.reset();               
                combatShip.give(ce);
            }
        }
        // Missile ammo carried as cargo
        for (Cargo c : cargo.getCurrent()) {
            // Only cargo whose combat equipment is MissileAmmo joins the combat ship; other cargo
            // with combat equipment stays out.
            if (c.getCombatEquipment() != null && c.getCombatEquipment() instanceof MissileAmmo) {
                CombatEquipment ce = c.getCombatEquipment();
                ce.reset();
                combatShip.give(ce);
            }
        }
        for (CrewMember crewMember : crew.getCurrent()) {
            if (crewMember.getCombatPlot() != null) {
                // Crew combat plots and consultations are rebound to this combat, side, commander
                // and combat ship before the crew member is added.
                crewMember.getCombatPlot().reset(combat, side, commander, combatShip);
            }
            if (crewMember.getConsultation() != null) {
                crewMember.getConsultation().reset(combat, side, commander, combatShip);
            }
            combatShip.give(crewMember);
        }
        // A ship that cannot reach its nearest star is marked with the NO_FUEL effect.
        if (!canFlee()) {
            combatShip.addEffect(FleeAction.NO_FUEL);
        }
        // Stat reset runs last, after contents and effects are in place.
        combatShip.resetStats(timeHasPassed);
        return combatShip;
    }

    public CombatShip getDirtyCombatShip() {
        return combatShip;
    }

    /**
     * Called just after combat has ended so that lost items in combat may be
     * removed.
     */
    public void removeItemsLostInCombat() {
        // Requires the combat ship to exist. Each removed piece is matched by combat equipment
        // name; only the first match is removed, with fitted equipment checked before cargo.
        for (CombatEquipment ce : combatShip.getAndClearRemovedEquipment()) {
            boolean found = false;
            for (Equipment e : equipment.getCurrent()) {
                if (e.getCombatEquipment() != null && e.getCombatEquipment().getName().equals(ce.getName())) {
                    found = true;
                    equipment.takeAndCommit(e.getName());
                    break;
                }
            }
            if (found) {
                continue;
            }
            for (Cargo c : cargo.getCurrent()) {
                if (c.getCombatEquipment() != null && c.getCombatEquipment().getName().equals(ce.getName())) {
                    cargo.takeAndCommit(c.getName());
                    break;
                }
            }
        }
    }

    /**
     * Repairs both armour and structure.
     */
    public void repair() {
        // The repair methods call the combat ship directly, so it must already be set.
        combatShip.repair();
        broadcastStateChanged();
    }

    /**
     * Repairs armour up to the given amount.
     */
    public void repairArmour(int amount) {
        combatShip.repairArmour(amount);
        broadcastStateChanged();
    }

    public void makeUnDisabled() {
        combatShip.makeUnDisabled();
    }

    /**
     * @return Armour System damage.
     */
    public int getArmourDamage() {
        // Damage is maximum minus remaining: max armour 50 with 30 left gives 20.
        return getCombatStat(ShipStat.MAX_ARMOUR) - getCombatStat(ShipStat.ARMOUR_LEFT);
    }

    /**
     * @return Hull damage.
     */
    public int getStructureDamage() {
        return getCombatStat(ShipStat.MAX_STRUCTURE) - getCombatStat(ShipStat.STRUCTURE_LEFT);
    }

    /**
     * @return Armour and Hull damage.
     */
    public int getDamage() {
        return getArmourDamage() + getStructureDamage();
    }

    public int getMaxArmourAndStructure() {
        return getCombatStat(ShipStat.MAX_ARMOUR) + getCombatStat(ShipStat.MAX_STRUCTURE);
    }

    public <T> T getCombatStat(ShipStat<T> stat) {
        return combatShip.get(stat);
    }

    public <T> void setCombatStat(ShipStat<T> stat, T newValue) {
        combatShip.set(stat, newValue);
    }

    public boolean isDamaged() {
        return getDamage() > 0;
    }

    /**
     * @param otherShip
     * @return If this ship can see another
     */
    public boolean canSee(Spaceship otherShip) {
        // Distances are compared squared with a strict less-than: range 10 sees a ship at distance
        // 9 but not one at exactly 10.
        int scanRange = getTotalScanRange();
        // Avoid an expensive call to sqrt
        return getPoint().distanceSq(otherShip.getPoint()) < (scanRange * scanRange);
    }

    /**
     * @return The position of the ship.
     */
    public Point getPoint() {
        // Returns null for any state value outside the three constants.
        switch (state) {
            case ORBIT:
                return location.getPoint();
            case SELECTING_DESTINATION:
                return from.getPoint();
            case TRAVELLING:
                // Linear interpolation along the leg: from (0,0) to (100,0) with 25 of 100
                // travelled gives (25,0); coordinates are truncated to int.
                double proportionTravelled = distanceTravelled / from.distanceTo(to);
                return new Point((int) ((1 - proportionTravelled) * from.getX() + proportionTravelled * to.getX()),
                        (int) ((1 - proportionTravelled) * from.getY() + proportionTravelled * to.getY()));
            default:
                return null;
        }
    }

    /**
     * Sets the addonlist to committed and removes pending give and removes.
     */
    public void commitAddonChanges() {
        // All three containers commit before listeners hear of the change.
        crew.commitChanges();
        equipment.commitChanges();
        cargo.commitChanges();
        broadcastStateChanged();
    }

    public int getAddonScore() {
        int score = 0;
        for (CrewMember crewMember : crew.getCurrent()) {
            score += crewMember.getScore();
        }
        for (Equipment e : equipment.getCurrent()) {
            score += e.getScore();
        }
        for (Cargo c : cargo.getCurrent()) {
            score += c.getScore();
        }
        return score;
    }

    /**
     * Returns the number of weapons slots taken up by the current equipment.
     */
    public int getUsedWeaponsSlots() {
        int slots = 0;
        for (Equipment e : equipment.getCurrent()) {
            slots += e.weaponSlots;
        }
        return slots;
    }

    /**
     * Crew go to the crew list; equipment is fitted only when canEquip returns CAN_EQUIP; anything
     * else, including equipment canEquip rejects, is cast to Cargo and stored as cargo.
     */
    public void give(ShipAddon addon) {
        if (addon instanceof CrewMember) {
            crew.give((CrewMember) addon);
            broadcastStateChanged();
        } else if (addon instanceof Equipment && canEquip(((Equipment) addon)) == CanEquipResponse.CAN_EQUIP) {
            equipment.give((Equipment) addon);
            // Fitted equipment can change fuel use, so the no-fuel flag is rechecked.
            updateNoFuelLeft();
            broadcastStateChanged();
        } else {
            giveAsCargo(((Cargo) addon));
        }
    }

    public void giveAsCargo(Cargo item) {
        cargo.give(item);
        broadcastStateChanged();
    }

    /**
     * Returns the number of instances of an addon with the given name.
     */
    public int numberOfAddons(String addonName) {
        // Counts across all three containers, so the same name held in cargo and equipment counts
        // twice.
        return cargo.numberOf(addonName) + equipment.numberOf(addonName) + crew.numberOf(addonName);
    }

    /**
     * Checks if the ship has an addon.
     *
     * @param addonName
     * @return If it has an addon with that name.
     */
    public boolean has(String addonName) {
        return cargo.has(addonName) || equipment.has(addonName) || crew.has(addonName);
    }

    /**
     * Takes an addon with the given name.
     *
     * @param addonName
     * @return The taken addon, or null if there was none
     */
    public ShipAddon take(String addonName) {
        // Searches crew, then cargo, then equipment, and takes only from the first container that
        // has the name.
        ShipAddon result = crew.take(addonName);
        if (result != null) {
            broadcastStateChanged();
            return result;
        }
        result = cargo.take(addonName);
        if (result != null) {
            broadcastStateChanged();
            return result;
        }
        result = takeEquipment(addonName);
        return result;
    }

    public Equipment takeEquipment(String addonName) {
        Equipment result = equipment.take(addonName);
        if (result != null) {
            broadcastStateChanged();
            return result;
        }
        return null;
    }

    public boolean isArmed() {
        for (Equipment e : equipment.getCurrent()) {
            if (e.getCombatEquipment() != null) {
                return true;
            }
        }
        return false;
    }

    public CanEquipResponse canEquip(Equipment e) {
        // The engineer check comes first, so a ship without an engineer reports NO_ENGINEER even
        // when slots are also full. Example: 3 slots, 2 used, an item needing 2 gives 4 > 3, so
        // NO_FREE_WEAPON_SLOTS.
        if (!hasSkill(Skill.ENGINEER)) {
            return CanEquipResponse.NO_ENGINEER;
        } else if (getUsedWeaponsSlots() + e.weaponSlots > weaponSlots) {
            return CanEquipResponse.NO_FREE_WEAPON_SLOTS;
        }
        return CanEquipResponse.CAN_EQUIP;
    }

    public void clearCargo() {
        cargo.clear();
        broadcastStateChanged();
    }

    /**
     * Highlight changes broadcast with showCrewInfo true; clearing broadcasts false.
     */
    public synchronized void highlightCrew(String... names) {
        crew.highlight(names);
        broadcastStateChanged(true);
    }

    public synchronized void highlightCrew(Collection<String> names) {
        crew.highlight(names);
        broadcastStateChanged(true);
    }

    public synchronized void highlightCrew(CrewMember... items) {
        crew.highlight(items);
        broadcastStateChanged(true);
    }

    public synchronized void highlightCrewMembers(Collection<CrewMember> items) {
        crew.highlightItems(items);
        broadcastStateChanged(true);
    }

    public synchronized void clearHighlightCrew() {
        crew.clearHighlight();
        broadcastStateChanged(false);
    }

    public void changeFuel(double delta) {
        setFuel(getFuel() + delta);
    }

    public void setFuel(double newFuel) {
        this.fuel = newFuel;
        // Less than zero? Set to zero.
        fuel = fuel < 0 ? 0 : fuel;
        // The flag is re-evaluated on every fuel change before listeners are told.
        updateNoFuelLeft();
        broadcastStateChanged();
    }

    private void updateNoFuelLeft() {
        // The check is made from where the ship will next be free to move: the destination when
        // travelling, otherwise the current star.
        Star nextFromStar = state == TRAVELLING ? to : location;
        if (nextFromStar != null
                && nextFromStar != u.home()
                && !noFuelLeft) {
            // Setting and clearing use opposite tests, so the flag flips only when fuel crosses
            // the cost to the nearest star; at home it is never set and any existing flag is
            // cleared.
            if (getFuelNeeded(nextFromStar, u.getNavigation().getClosestStar(nextFromStar)) > fuel) {
                setNoFuelLeft(true);
            }
        }
        if (nextFromStar != null
                && noFuelLeft) {
            if (nextFromStar == u.home()
                    || getFuelNeeded(nextFromStar, u.getNavigation().getClosestStar(nextFromStar)) <= fuel) {
                setNoFuelLeft(false);
            }
        }
    }

    public void tick() {
        // Addons tick before the controller, and the controller before movement, so controller
        // decisions see the updated addons and the position from before this tick's move.
        cargo.tick(this);
        equipment.tick(this);
        crew.tick(this);
        if (controller != null) {
            controller.tick();
        }
        if (state == TRAVELLING) {
            distanceTravelled += getNebulaAdjustedSpeed();
            // Arrival happens once the travelled distance reaches the leg length; a teleport's
            // huge distance triggers this on the next tick.
            if (from.distanceTo(to) <= distanceTravelled) {
                // orbit runs before the arrival event, so the event stack and controller see the
                // ship orbiting the destination star.
                orbit();
                distanceTravelled = 0;
                if (controller != null) {
                    controller.setFleeing(false);
                }
                u.getEStack().arriveAtStar(this, getStar());
                if (controller != null) {
                    controller.dealWithArrival();
                }
            }
        }
    }

    public synchronized void orbit() {
        // ORBIT leaves everything unchanged; from the other two states the ship ends in ORBIT with
        // from and to cleared, at the start star when only selecting and at the destination when
        // travelling.
        switch (state) {
            case SELECTING_DESTINATION:
                location = from;
                state = ORBIT;
                from = null;
                to = null;
                break;
            case TRAVELLING:
                location = to;
                state = ORBIT;
                from = null;
                to = null;
                break;
        }
    }

    public synchronized void engageOverride() {
        // Without a leg the request is logged and refused; the state falls back to ORBIT only when
        // a location exists.
        if (from == null || to == null) {
            if (location != null) {
                state = ORBIT;
            }
            u.getGame().getLogger().log("Attempted to engage with no destination set!");
            return;
        }
        if (!canFly()) {
            return;
        }
        if (canFly()) {
            if (state == SELECTING_DESTINATION) {
                state = TRAVELLING;
                // Fuel for the whole leg is paid at departure: distance 100, speed 2 and fuel use
                // 0.5 cost ceil(25) = 25.
                changeFuel(-getFuelNeeded(from, to));
                // departFromStar receives the star being left before location is cleared for
                // travel.
                u.getEStack().departFromStar(this, location);
                location = null;
                // Please don't NPE...
                if (controller != null) {
                    controller.dealWithEngage(to);
                    controller.setFleeing(false);
                }
                pleaseEngage = false;
            }
        }
    }

    /**
     * Checks and maybe safely engages. An updated ship shall, when engage is
     * set to true, then engage the ship to its to position. If you then want to
     * immediately orbit again, simply orbit the ship before the other threads
     * can see it is engaging.
     */
    public void checkEngage() {
        // All four conditions must hold: flag raised, enough fuel, still selecting, and the
        // controller consenting; canFlySafely then decides between departing and handing the case
        // to the controller.
        if (pleaseEngage
                && canFly()
                && state == SELECTING_DESTINATION
                && controller.mayEngage(to)) {
            // Safe check
            if (canFlySafely()) {
                engageOverride();
            } else {
                controller.dealWithUnsafeEngage(to);
            }
        }
        pleaseEngage = false;
    }

    /**
     * The ship shall engage, when it's advised to do so.
     */
    public void engage() {
        pleaseEngage = true;
    }

    public synchronized void engage(Star destination) {
        selectDestination(destination);
        engage();
    }

    public synchronized void selectDestination(Star destination) {
        switch (state) {
            case ORBIT:
                // Picking the current star again changes nothing.
                if (destination == location) {
                    return;
                }
                from = location;
                to = destination;
                state = SELECTING_DESTINATION;
                break;
            case SELECTING_DESTINATION:
                // While selecting, choosing the start star cancels back to orbit and any other
                // star replaces the destination; in TRAVELLING nothing changes.
                if (destination == from) {
                    orbit();
                } else {
                    to = destination;
                }
                break;
        }
    }

    /**
     * Teleports this ship instantly to its new location
     */
    public synchronized void teleport(Star destination) {
        // Keeps the previous from when already travelling, so the ship still appears to come from
        // its last start star.
        from = location == null ? from : location;
        to = destination;
        state = TRAVELLING;
        location = null;
        // Integer.MAX_VALUE exceeds any leg length, so the next tick treats the ship as arrived
        // and runs the normal arrival steps.
        distanceTravelled = Integer.MAX_VALUE;
    }

    /**
     * @return Fuel required for a complete journey; 0 if not travelling.
     */
    public double getFuelNeeded() {
        // Both no-argument fuel and day queries return 0 in ORBIT; in the other states they use
        // from and to, and any failure is printed, logged and rethrown wrapped in
        // RuntimeException.
        if (state == ORBIT) {
            return 0.0;
        }
        try {
            return getFuelNeeded(from, to);
        } catch (Exception e) {
            System.out.println(from);
            System.out.println(to);
            System.out.println(getName());
            System.out.println(state);
            e.printStackTrace();
            u.getGame().getLogger().log(e.toString());
            throw new RuntimeException(e);
        }
    }

    public double getFuelNeeded(Star origin, Star destination) {
        double nebulaWeight = getNebulaWeight();
        // Rounded up to whole fuel units: adjusted distance 101, speed 2 and fuel use 1 give
        // ceil(50.5) = 51.
        return Math.ceil(u.getNebulas().getAdjustedDistance(origin, destination, nebulaWeight) / getSpeed() * getFuelUse());
    }

    /**
     * @return Days required for a complete journey; 0 if not travelling.
     */
    public int getDaysNeeded() {
        if (state == ORBIT) {
            return 0;
        }
        try {
            return getDaysNeeded(from, to);
        } catch (Exception e) {
            System.out.println(from);
            System.out.println(to);
            System.out.println(getName());
            System.out.println(state);
            e.printStackTrace();
            u.getGame().getLogger().log(e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Navigation skill shrinks the nebula penalty: no navigator gives 1 + 4/1.0 = 5, and a best
     * navigator level of 10 gives 1 + 4/1.2, about 4.33.
     */
    public double getNebulaWeight() {
        // 4 lots of nebula weight means some decent navigators.
        return 1 + (4 / getSkillMultiplier(Skill.NAVIGATOR));
    }

    public int getDaysNeeded(Star origin, Star destination) {
        // For time calculations the distance-to-travel is used, not distance remaining
        double nebulaWeight = getNebulaWeight();
        // Ticks of travel are converted to days with TICKS_PER_DAY and rounded up to whole days.
        return (int) Math.ceil((u.getNebulas().getAdjustedDistance(origin, destination, nebulaWeight) / getSpeed()) / Universe.TICKS_PER_DAY);
    }

    /**
     * Checks if the ship can fly the ship's remaining journey's distance.
     *
     * @return If it can
     */
    public boolean canFly() {
        // Only a ship choosing a destination can fly; exactly enough fuel is allowed.
        if (state != SELECTING_DESTINATION) {
            return false;
        }
        return getFuelNeeded() <= getFuel();
    }

    public boolean canFlySafely() {
        if (state != SELECTING_DESTINATION) {
            return false;
        }
        // The cheap test comes first: enough to reach the destination and then fly straight home,
        // with a strict less-than. Otherwise the navigation's minimum adjusted path home is used,
        // unrounded, against a non-strict bound.
        if (getFuelNeeded() + getFuelNeeded(to, u.home()) < getFuel()) {
            return true;
        }
        double minPathFuel = (u.getNavigation().getMinPathHomeAdjustedDistance(to) / getSpeed() * getFuelUse());
        return getFuelNeeded() + minPathFuel <= getFuel();
    }

    public boolean canFlee() {
        // Outside travel the cost from location to its nearest star is compared with fuel; both
        // ORBIT and SELECTING_DESTINATION keep location set.
        if (state == TRAVELLING) {
            return false; //can only flee in orbit
        }
        //check if the distance between this ship & closest system is within fuel range
        return  getFuelNeeded(location, u.getNavigation().getClosestStar(location)) <= fuel;
    }

    public void addStateChangeListener(ShipStateChangeListener listener) {
        // A HashSet, so adding the same listener twice registers it once, and notification order
        // is not defined.
        stateChangeListeners.add(listener);
    }

    public void removeStateChangeListener(ShipStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    public void broadcastStateChanged() {
        for (ShipStateChangeListener listener : stateChangeListeners) {
            listener.shipStateChanged(this);
        }
    }

    public void broadcastStateChanged(boolean showCrewInfo) {
        for (ShipStateChangeListener listener : stateChangeListeners) {
            listener.shipStateChanged(this, showCrewInfo);
        }
    }

    public interface ShipStateChangeListener {

        public void shipStateChanged(Spaceship ship);

        public void shipStateChanged(Spaceship ship, boolean showCrewInfo);
    }

}
