/*
 * Lists the crew skills. Each constant pairs a display name with the SkillBadgeType that
 * represents it as a badge. getName returns that display text, which is separate from the enum's
 * built-in name().
 */
package com.zalnobex.sess;

/**
 * A skill held by many crew members.
 */
public enum Skill {
    BIOLOGIST("Biologist", SkillBadgeType.BIOLOGIST),
    ENGINEER("Engineer", SkillBadgeType.ENGINEER),
    ARCHEOLOGIST("Archeologist", SkillBadgeType.ARCHEOLOGIST),
    NAVIGATOR("Navigator", SkillBadgeType.NAVIGATOR),
    PILOT("Pilot", SkillBadgeType.PILOT),
    SENSORS("Sensor Specialist", SkillBadgeType.SENSORS),
    GUNNER("Gunner", SkillBadgeType.GUNNER),
    SECURITY("Security Specialist", SkillBadgeType.SECURITY),
    DOCTOR("Medical Doctor", SkillBadgeType.DOCTOR),
    COMPUTERS("Computer Specialist", SkillBadgeType.COMPUTERS),
    SPACEWALK("Spacewalk Specialist", SkillBadgeType.SPACEWALK),;
    private final String name;
    private final SkillBadgeType badgeType;

    public String getName() {
        return name;
    }

    public SkillBadgeType getBadgeType() {
        return badgeType;
    }

    Skill(String name, SkillBadgeType badgeType) {
        this.name = name;
        this.badgeType = badgeType;
    }
}
