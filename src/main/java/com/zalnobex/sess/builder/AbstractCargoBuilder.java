/*
 * Base for fluent builders that make Cargo and its subclasses. T is the subclass itself, so each
 * chained setter casts this to T and the subclass's own setters stay reachable. A subclass's build
 * creates the object through its constructor, passing name, stackable, score and description, and
 * then calls fill to copy the remaining flags. Cargo is stackable and visible by default; every
 * other flag starts off, zero or null.
 */
package com.zalnobex.sess.builder;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;

@SuppressWarnings("unchecked")
public abstract class AbstractCargoBuilder<T extends AbstractCargoBuilder> {
    protected String name;
    protected int score;
    protected String description;

    protected boolean stackable = true;
    protected boolean interesting = false;
    protected Encounter hook = null;
    protected boolean isPerson = false;
    protected int boardingStrength = 0;
    protected boolean canUseWhileFleeing = false;
    protected boolean visible = true;

    public AbstractCargoBuilder(String name, int score, String description) {
        this.name = name;
        this.score = score;
        this.description = description;
    }

    public T notStackable() {
        stackable = false;
        return (T) this;
    }

    public T interesting() {
        interesting = true;
        return (T) this;
    }

    public T handoverHook(Encounter hook) {
        this.hook = hook;
        return (T) this;
    }

    public T isPerson() {
        isPerson = true;
        return (T) this;
    }

    public T boardingStrength(int boardingStrength) {
        this.boardingStrength = boardingStrength;
        return (T) this;
    }

    public AbstractCargoBuilder canUseWhileFleeing(boolean canUseWhileFleeing) {
        this.canUseWhileFleeing = canUseWhileFleeing;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T invisible() {
        visible = false;
        return (T) this;
    }

    /**
     * Does not copy name, score, description or stackable, which subclasses must pass to the Cargo
     * constructor themselves.
     */
    protected void fill(Cargo c) {
        c.setInterestsFleetHQ(interesting);
        c.setHandoverHook(hook);
        c.setIsPerson(isPerson);
        c.setBoardingStrength(boardingStrength);
        c.setCanUseWhileFleeing(canUseWhileFleeing);
        c.setVisible(visible);
    }
}
