/*
 * An immutable badge made of a SkillBadgeType and a level. For levelled types, the description
 * puts a rank word in front of the type name, chosen by level. Ordering places badges with levels
 * after those without. Equality and hashing both use type and level.
 */
package com.zalnobex.sess;

/**
 * Can represent a skill or an official title
 */
public final class SkillBadge implements Badge, Comparable<SkillBadge> {
    /**
     * Indexed by level, so a levelled badge must have a level from 0 to 4; level 1 adds no prefix.
     */
    private static final String[] SKILL_LVL_PREFIXES = new String[]{
        "Trainee ", "", "Experienced ", "Expert ", "Legendary "
    };
    private final SkillBadgeType type;
    private final int level;

    public SkillBadgeType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasLevels() {
        return type.hasLevels();
    }

    public String getImagePath() {
        return type.getImagePath();
    }

    public String getDescription() {
        if (type.hasLevels()) {
            return SKILL_LVL_PREFIXES[level] + type.getName();
        } else {
            return type.getName();
        }
    }

    public SkillBadge(SkillBadgeType type, int level) {
        this.type = type;
        this.level = level;
    }

    public SkillBadge(SkillBadgeType type) {
        this.type = type;
        // Level 0 would read as the first prefix if the type has levels.
        this.level = 0;
    }

    public int compareTo(SkillBadge o) {
        if (type.hasLevels() && !o.type.hasLevels()) {
            return 1;
        } else if (!type.hasLevels() && o.type.hasLevels()) {
            return -1;
        } else if (level == o.level) {
            // At equal levels, the type declared later in SkillBadgeType comes first.
            return o.type.ordinal() - type.ordinal();
        } else {
            // A higher level sorts earlier: level 3 against level 1 returns -2.
            return o.level - level;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkillBadge)) {
            return false;
        }
        SkillBadge b2 = (SkillBadge) o;
        return type == b2.type && level == b2.level;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same two fields as equals, so badges that are equal always hash the same.
        hash = 29 * hash + type.hashCode();
        hash = 29 * hash + level;
        return hash;
    }
}
