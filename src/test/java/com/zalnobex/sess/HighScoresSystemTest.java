/*
 * The table is checked in memory for order and admission, then through save and load against the
 * score file, and finally as SEGame enters a game's total. Every test shares one file path in the
 * working directory. keepFile empties it before each test and restoreFile refills it afterwards,
 * so no test sees another test's scores.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.zalnobex.sess.gui.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The high score table's rules: order, what makes the table, and keeping it in its file beside the
 * prefs file. The file in the working directory is put back as it was after each test.
 */
public class HighScoresSystemTest {
    /**
     * Made absolute so that its parent folder can be compared with the prefs file's parent folder.
     */
    private final File file = new File(HighScoresSystem.HIGH_SCORES_NAME).getAbsoluteFile();
    private byte[] saved;

    @Before
    public void keepFile() throws Exception {
        // A null here means there was no file, and restoreFile then leaves none.
        saved = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        file.delete();
    }

    @After
    public void restoreFile() throws Exception {
        file.delete();
        if (saved != null) Files.write(file.toPath(), saved);
    }

    @Test
    public void scoresAreKeptBestFirstAndEqualScoresInTheOrderEntered() {
        HighScoresSystem hs = new HighScoresSystem();
        hs.enterScore("Harriet Curie", 120);
        hs.enterScore("James Quine", 300);
        // Ties keep entry order: the earlier 120 stays ahead of the later one.
        hs.enterScore("Sam Church", 120);
        List<HighScoresSystem.Score> scores = hs.getScores();
        assertEquals(3, scores.size());
        assertEquals("James Quine", scores.get(0).name);
        assertEquals("Harriet Curie", scores.get(1).name);
        assertEquals("Sam Church", scores.get(2).name);
    }

    @Test
    public void onceTheTableIsFullAScoreMustBeatTheLowest() {
        HighScoresSystem hs = new HighScoresSystem();
        // Scores of 10, 20 and so on up to MAX_SCORES × 10 fill the table, and until it is full
        // even -50 qualifies.
        for (int i = 1; i <= HighScoresSystem.MAX_SCORES; i++) {
            assertTrue(hs.isHighScore(-50));
            hs.enterScore("Captain " + i, i * 10);
        }
        // Once the table is full, the lowest score is 10, and a tie with it does not get in.
        assertFalse(hs.isHighScore(10));
        hs.enterScore("Too Low", 10);
        assertEquals(HighScoresSystem.MAX_SCORES, hs.getScores().size());
        assertEquals("Captain 1", hs.getScores().get(HighScoresSystem.MAX_SCORES - 1).name);

        // 11 beats 10, so it replaces Captain 1 at the bottom and the size stays at MAX_SCORES.
        assertTrue(hs.isHighScore(11));
        hs.enterScore("Just Enough", 11);
        assertEquals(HighScoresSystem.MAX_SCORES, hs.getScores().size());
        assertEquals("Just Enough", hs.getScores().get(HighScoresSystem.MAX_SCORES - 1).name);
    }

    @Test
    public void savedScoresAreLoadedBackFromTheFileBesideThePrefs() {
        HighScoresSystem hs = new HighScoresSystem();
        hs.enterScore("James Quine", 300);
        hs.enterScore("Anne van der Berg", 150);
        hs.save();
        assertEquals(new File(PrefsSystem.PREFS_NAME).getAbsoluteFile().getParentFile(),
                file.getParentFile());
        assertTrue(file.exists());

        // A second instance is used, so the scores it shows can only have come from the file.
        HighScoresSystem loaded = new HighScoresSystem();
        loaded.load();
        assertEquals(2, loaded.getScores().size());
        assertEquals("James Quine", loaded.getScores().get(0).name);
        assertEquals(300, loaded.getScores().get(0).score);
        assertEquals("Anne van der Berg", loaded.getScores().get(1).name);
        assertEquals(150, loaded.getScores().get(1).score);
    }

    @Test
    public void unreadableLinesAreSkippedAndAMissingFileGivesAnEmptyTable() throws Exception {
        HighScoresSystem hs = new HighScoresSystem();
        // keepFile left no file, so load yields an empty table.
        hs.load();
        assertTrue(hs.getScores().isEmpty());

        // Each line is a score followed by a name; the line with a non-numeric score and the line
        // with a score but no name are both skipped.
        PrintWriter w = new PrintWriter(file, "UTF-8");
        w.println("200 Sam Church");
        w.println("lots Harriet Curie");
        w.println("75");
        w.println("90 James Quine");
        w.close();
        hs.load();
        assertEquals(2, hs.getScores().size());
        assertEquals("Sam Church", hs.getScores().get(0).name);
        assertEquals("James Quine", hs.getScores().get(1).name);
    }

    @Test
    public void theGameEntersTheFinalScoreThatTheScoreWindowShows() throws Exception {
        SEGame game = EncounterDriver.headlessGame();
        Universe u = new Universe(game, 1L, MissionLength.SHORT, DifficultyLevel.MEDIUM, new MediaProvider(null));
        u.setPlayerName("Ann Test");
        EncounterDriver.addPlayerShip(u, "Muon", 1000, new ArrayList<CrewMember>(), new InertShipController(u));
        // Sets the total to exactly 7, whatever the ship's starting cargo score is.
        u.getScores().change(Scores.EXPLORATION, 7 - u.getScores().getTotalScore());
        // The headless game's constructor never ran, so the three fields that enterHighScore needs
        // are set by reflection.
        for (Object[] f : new Object[][] { { "universe", u }, { "highScoresSystem", new HighScoresSystem() },
                { "mainMenu", new MainMenu(game, 1024, 768, MainMenu.MAIN_MENU, null, null) } }) {
            Field field = SEGame.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(game, f[1]);
        }
        // The table is empty, so the score qualifies and true comes back.
        assertTrue(game.enterHighScore());
        // 7 x 1.5 (Medium) = 10
        assertEquals(10, game.getHighScoresSystem().getScores().get(0).score);
    }
}
