package com.zalnobex.sess;

/**
 * A small icon shown beside an addon, such as a crew member's skill or title. The skin draws the
 * image at getImagePath, and for a badge with levels one blob per level above zero plus one.
 */
public interface Badge {
    public String getImagePath();

    public boolean hasLevels();

    /**
     * Meaningful only when hasLevels returns true.
     */
    public int getLevel();

    public String getDescription();
}
