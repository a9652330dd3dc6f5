package com.zalnobex.sess;

/**
 * Both constructors set the score after the ShipAddon constructor runs. Boarding builds prisoners
 * with the isPerson form and score 0.
 */
public class Cargo extends ShipAddon {
    protected boolean isPerson;

    public boolean getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    public Cargo(String name, int score) {
        super(name);
        setScore(score);
    }

    public Cargo(String name, boolean isPerson, int score) {
        super(name, isPerson);
        setScore(score);
    }

}
