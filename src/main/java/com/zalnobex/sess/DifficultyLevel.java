package com.zalnobex.sess;

/**
 * How hard a game is. Encounters pick their values through has(...), and the final score is
 * multiplied by scoreMultiplier.
 */
public enum DifficultyLevel {
    EASY("Easy", 1.0, "1"),
    MEDIUM("Medium", 1.5, "1.5"),
    HARD("Hard", 2.0, "2"),
    /**
     * scoreMultText must be kept matching scoreMultiplier by hand.
     */
    RANDOM("Random", 1.75, "1.75");

    /** Name shown on the game setup screen. */
    public final String name;
    public final double scoreMultiplier;
    /** The multiplier as shown next to the score. */
    public final String scoreMultText;

    private DifficultyLevel(String name, double scoreMultiplier, String scoreMultText) {
        this.name = name;
        this.scoreMultiplier = scoreMultiplier;
        this.scoreMultText = scoreMultText;
    }

    /**
     * @return The one of the given values that belongs to this level.
     */
    public <T> T has(T easy, T medium, T hard, T random) {
        // RANDOM, and any constant added later, falls to default and gets the random value.
        switch (this) {
            case EASY: return easy;
            case MEDIUM: return medium;
            case HARD: return hard;
            default: return random;
        }
    }
}
