/*
 * One test saves every setting and loads it into a fresh instance. One follows the restart and
 * confirmation flags through set, revert and apply. One loads a hand-written file holding values
 * that load does not know. All three use the real prefs path, which keepFile empties before each
 * test and restoreFile refills after it.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The prefs file: what is saved is loaded back, and the screen settings wait for their
 * confirmation. The file in the working directory is put back as it was after each test.
 */
public class PrefsSystemTest {
    /**
     * Resolved against the working directory once, when the test object is made.
     */
    private final File file = new File(PrefsSystem.PREFS_NAME).getAbsoluteFile();
    private byte[] saved;

    @Before
    public void keepFile() throws Exception {
        // Null records that no file existed, so restoreFile writes nothing back.
        saved = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        file.delete();
    }

    @After
    public void restoreFile() throws Exception {
        file.delete();
        if (saved != null) Files.write(file.toPath(), saved);
    }

    @Test
    public void savedSettingsAreLoadedBack() {
        PrefsSystem prefs = new PrefsSystem();
        prefs.setFirstName("Harriet");
        prefs.setLastName("van der Curie");
        prefs.setGender(Gender.FEMALE);
        prefs.setShipName("Gluon");
        prefs.setNumberOfTimesRun(4);
        prefs.setLowGraphicsQuality(true);
        prefs.setFullscreen(false);
        prefs.setResolution(PrefsSystem.RES_1024_X_768);
        prefs.setMissionLength(MissionLength.LONG);
        prefs.setDifficultyLevel(DifficultyLevel.HARD);
        prefs.setChooseCrew(false);
        prefs.setEffectsVolume(3);
        prefs.setMusicVolume(PrefsSystem.MUTE);
        // A second instance can read the values only through the file, which shows that each one
        // survives the round trip.
        prefs.save();

        PrefsSystem loaded = new PrefsSystem();
        loaded.load();
        assertEquals("Harriet", loaded.getFirstName());
        assertEquals("van der Curie", loaded.getLastName());
        assertEquals(Gender.FEMALE, loaded.getGender());
        assertEquals("Gluon", loaded.getShipName());
        assertEquals(4, loaded.getNumberOfTimesRun());
        assertTrue(loaded.getLowGraphicsQuality());
        assertFalse(loaded.getFullscreen());
        assertEquals(PrefsSystem.RES_1024_X_768, loaded.getResolution());
        assertEquals(MissionLength.LONG, loaded.getMissionLength());
        assertEquals(DifficultyLevel.HARD, loaded.getDifficultyLevel());
        assertFalse(loaded.getChooseCrew());
        assertEquals(3, loaded.getEffectsVolume());
        assertEquals(PrefsSystem.MUTE, loaded.getMusicVolume());
    }

    @Test
    public void newScreenSettingsNeedARestartUntilAppliedAndCanBeReverted() {
        PrefsSystem prefs = new PrefsSystem();
        prefs.setFullscreen(false);
        prefs.setResolution(PrefsSystem.RES_800_X_600);
        // Applying makes these the running settings, so neither flag is raised.
        prefs.applyRestartables();
        assertFalse(prefs.isRestartRequired());
        assertFalse(prefs.isConfirmationRequired());

        // The new fullscreen value differs from the applied one, so it needs a restart.
        prefs.setFullscreen(true);
        assertTrue(prefs.isRestartRequired());
        // Going fullscreen must be confirmed at the next start.
        assertTrue(prefs.isConfirmationRequired());
        // Revert puts back the applied value and clears the restart flag.
        prefs.revertRestartables();
        assertFalse(prefs.getFullscreen());
        assertFalse(prefs.isRestartRequired());

        prefs.setResolution(PrefsSystem.RES_1024_X_768);
        // applyRestartables also writes the file: load sees the new resolution even though save()
        // is never called.
        prefs.applyRestartables();
        PrefsSystem loaded = new PrefsSystem();
        loaded.load();
        assertEquals(PrefsSystem.RES_1024_X_768, loaded.getResolution());
        // After load, the loaded resolution needs no restart.
        assertFalse(loaded.isRestartRequired());
    }

    @Test
    public void unknownValuesInTheFileKeepOrFallBackAsLoadDefines() throws Exception {
        PrintWriter w = new PrintWriter(file, "UTF-8");
        // Three readable lines whose values load does not recognise.
        w.println("gender ALIEN");
        w.println("missionLength ENDLESS");
        w.println("graphicsQuality medium");
        w.close();
        PrefsSystem prefs = new PrefsSystem();
        prefs.load();
        // An unknown gender becomes NEITHER, an unknown mission length becomes MEDIUM, and an
        // unknown graphics quality leaves low quality off.
        assertEquals(Gender.NEITHER, prefs.getGender());
        assertEquals(MissionLength.MEDIUM, prefs.getMissionLength());
        assertFalse(prefs.getLowGraphicsQuality());
    }
}
