/*
 * Fixed set of badge kinds, each pairing a display label, an image file name and a flag saying
 * whether the badge carries levels. Of the constants, only DOCTOR through SPACEWALK set that flag;
 * CAPTAIN, PASSENGER and the entries from VERY_HAPPY to DEAD do not.
 */
package com.zalnobex.sess;

public enum SkillBadgeType {
    // The one that isn't really a badge :))
    CAPTAIN("Captain", "captain.png", false),
    PASSENGER("Passenger", "passenger.png", false),
    // The real ones
    DOCTOR("Doctor", "doctor.png", true),
    ENGINEER("Engineer", "engineer.png", true),
    ARCHEOLOGIST("Archeologist", "archeologist.png", true),
    BIOLOGIST("Biologist", "biologist.png", true),
    GUNNER("Gunner", "gunner.png", true),
    NAVIGATOR("Navigator", "navigator.png", true),
    SECURITY("Security Specialist", "security.png", true),
    PILOT("Pilot", "pilot.png", true),
    SENSORS("Sensor Specialist", "sensors.png", true),
    COMPUTERS("Computer Specialist", "computers.png", true),
    SPACEWALK("Spacewalk Specialist", "spacewalk.png", true),
    // THE FAKE ONES D-:
    VERY_HAPPY("Very happy", "veryhappy.png", false),
    HAPPY("Happy", "happy.png", false),
    NEUTRAL("Neutral", "neutral.png", false),
    UNHAPPY("Unhappy", "unhappy.png", false),
    VERY_UNHAPPY("Very unhappy", "veryunhappy.png", false),
    DEAD("Dead", "dead.png", false);

    private final String name;
    private final String imageName;
    /**
     * True only for the skill badges; set once by the constructor and never changed afterwards.
     */
    private final boolean hasLevels;

    public String getName() {
        return name;
    }

    /**
     * Image names are stored bare and resolved under the badges folder here, so HAPPY yields
     * badges/happy.png.
     */
    public String getImagePath() {
        return "badges/" + imageName;
    }

    public boolean hasLevels() {
        return hasLevels;
    }

    private SkillBadgeType(String name, String imageName, boolean hasLevels) {
        this.name = name;
        this.imageName = imageName;
        this.hasLevels = hasLevels;
    }
}
