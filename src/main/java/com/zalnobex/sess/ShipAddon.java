/*
 * Base class for ship equipment. It holds a name, a description, a plural form, a score, a
 * boarding strength, a fleeing-use flag and an optional encounter, and gives each instance a
 * unique id. The id keeps compareTo from treating two addons with the same name as equal.
 * Subclasses can override tick and getBadges.
 */
package com.zalnobex.sess;

import java.util.Collection;
import java.util.Collections;

/**
 * Additional equipment for the ship
 */
public abstract class ShipAddon implements Comparable<ShipAddon> {
    private static int idCounter = 0;

    /**
     * Assigned from a static counter as each instance is created, so ids increase in creation
     * order within one run.
     */
    public final int id = getID();

    /**
     * Synchronized so that addons created on different threads still get distinct ids.
     */
    private static synchronized int getID() {
        return idCounter++;
    }
    private boolean visible = true;
    private Encounter encounter;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Optional
     */
    public Encounter getEncounter() {
        return encounter;
    }
    private String description;
    private final String name;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    private int score;

    /**
     * How much this addon is worth for scoring purposes,
     * if not destroyed
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private final boolean stackable;

    public boolean getStackable() {
        return stackable;
    }
    private int boardingStrength;

    public int getBoardingStrength() {
        return boardingStrength;
    }

    public void setBoardingStrength(int boardingStrength) {
        this.boardingStrength = boardingStrength;
    }
    private boolean canUseWhileFleeing = false;

    public boolean getCanUseWhileFleeing() {
        return canUseWhileFleeing;
    }

    public void setCanUseWhileFleeing(boolean canUseWhileFleeing) {
        this.canUseWhileFleeing = canUseWhileFleeing;
    }

    public Collection<SkillBadge> getBadges() {
        // By default an addon grants no badges; this returns the shared empty list.
        return Collections.EMPTY_LIST;
    }
    private String plural;

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public String getPlural() {
        return plural;
    }

    public ShipAddon(String name, String description) {
        this.name = name;
        this.description = description;
        // The default plural just appends "s"; use setPlural for irregular forms.
        this.plural = name + "s";
        this.stackable = false;
    }

    public ShipAddon(String name, String description, boolean stackable) {
        this.name = name;
        this.description = description;
        this.stackable = stackable;
        this.plural = name + "s";
    }

    public void setEncounter(final Encounter e) {
        encounter = e;
    }

    /**
     * Called every tick. Be careful, too many addons with slow
     * tick subroutines can bog down the game significantly.
     */
    public void tick(Spaceship ship) {
    }

    public int compareTo(ShipAddon o) {
        int comp = name.compareTo(o.name);
        // Sorts by name, then by creation order among addons with the same name. This never
        // returns 0 for two different instances, so sorted sets keep both.
        return (comp == 0) ? (id - o.id) : comp; // To make sure: never two equal ones
    }

}
