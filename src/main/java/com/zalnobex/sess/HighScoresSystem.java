package com.zalnobex.sess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The high score table: the best MAX_SCORES scores, best first. It is kept as "score name" lines
 * in a UTF-8 text file beside the prefs file (see PrefsSystem), read by load at start and written
 * by save on quit.
 */
public class HighScoresSystem {
    public static final int MAX_SCORES = 10;
    public static final String HIGH_SCORES_NAME = "Space Exploration High Scores.txt";

    /** One entry of the table. */
    public static class Score {
        public final String name;
        public final int score;

        public Score(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }

    private final ArrayList<Score> scores = new ArrayList<Score>();

    /**
     * @return The entries, best first. Of equal scores the one entered first comes first.
     */
    public List<Score> getScores() {
        return Collections.unmodifiableList(scores);
    }

    /**
     * A score makes the table while the table has room, or when it beats the lowest entry.
     */
    public boolean isHighScore(int score) {
        // Checks the size first, so the lowest entry is only read when the table is full. On a
        // full table, a score equal to the lowest entry does not get in.
        return scores.size() < MAX_SCORES || score > scores.get(scores.size() - 1).score;
    }

    /**
     * Puts the score into the table in order, pushing the lowest entry out when the table is full.
     * A score that is not a high score is left out.
     */
    public void enterScore(String name, int score) {
        if (!isHighScore(score)) return;
        // The new score goes after every entry at least as high. With 50, 40, 40 in the table, a
        // new 40 goes in at index 3.
        int i = 0;
        while (i < scores.size() && scores.get(i).score >= score) i++;
        scores.add(i, new Score(name, score));
        while (scores.size() > MAX_SCORES) scores.remove(scores.size() - 1);
    }

    private static File getFile() {
        // Made absolute so that getParentFile is not null for a bare file name.
        File prefsFile = new File(PrefsSystem.PREFS_NAME).getAbsoluteFile();
        return new File(prefsFile.getParentFile(), HIGH_SCORES_NAME);
    }

    /**
     * A missing file gives an empty table. Lines that can't be read are skipped.
     */
    public void load() {
        // Cleared first, so loading twice does not add duplicate entries.
        scores.clear();
        File f = getFile();
        if (!f.exists()) return;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                // The score comes first, so the name keeps its inner spaces.
                String[] bits = line.trim().split("\\s", 2);
                // A line with only one field has no name and is skipped.
                if (bits.length < 2) continue;
                try {
                    // Goes through enterScore, so the table stays sorted and capped at MAX_SCORES
                    // even if the file is not.
                    enterScore(bits[1], Integer.parseInt(bits[0]));
                } catch (NumberFormatException e) {}
            }
        } catch (Exception e) {
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Rewrites the whole file; write errors are swallowed, as for the prefs.
     */
    public void save() {
        PrintWriter w = null;
        try {
            // This replaces any existing file.
            w = new PrintWriter(getFile(), "UTF-8");
            for (Score s : scores) {
                // The score comes first, which is the order load parses.
                w.println(s.score + " " + s.name);
            }
        } catch (Exception e) {
        } finally {
            if (w != null) w.close();
        }
    }
}
