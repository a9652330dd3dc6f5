/*
 * Stores the player's settings, seeds the captain's names, gender and ship name with defaults, and
 * keeps them in a plain text file of "key value" lines. load reads that file and overrides only
 * the fields whose keys it finds. save rewrites the whole file. Setters for names, gender, ship
 * name, run count, graphics quality and the display options call save straight away. Fullscreen
 * and resolution each have two fields: an applied value and a pending value. Setters change only
 * the pending value, and applyRestartables or revertRestartables brings the two back into line.
 */
package com.zalnobex.sess;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Random;

public class PrefsSystem {
    /**
     * Written as the first line of every save; load reads it into the map like any other key.
     */
    private static final int VERSION = 1;
    private static final String VERSION_NAME = "version";
    /**
     * A relative path, so java.io.File resolves it against the process's current working
     * directory.
     */
    public static final String PREFS_NAME = "Space Exploration Prefs.txt";

    // Randomly choose the default names and gender
    private final int randomIndex = new Random().nextInt(3);

    /**
     * Every setter that calls save rewrites the entire file, so each call costs one full file
     * write.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        save();
    }

    public String getFirstName() {
        return firstName;
    }
    /**
     * Instance fields are initialised in textual order, so randomIndex is already set when this
     * runs. One index picks firstName, lastName and gender together: index 2 gives the third name
     * pair with gender NEITHER.
     */
    private String firstName = randomIndex == 0 ? "James" : (randomIndex == 1 ? "Harriet" : "Sam");
    private static final String FIRST_NAME = "firstName";

    public void setLastName(String lastName) {
        this.lastName = lastName;
        save();
    }

    public String getLastName() {
        return lastName;
    }
    private String lastName = randomIndex == 0 ? "Quine" : (randomIndex == 1 ? "Curie" : "Church");
    private static final String LAST_NAME = "lastName";

    public void setGender(Gender gender) {
        this.gender = gender;
        save();
    }

    public Gender getGender() {
        return gender;
    }

    /**
     * The captain's gender as a male/female choice.
     */
    public void setMale(boolean male) {
        setGender(male ? Gender.MALE : Gender.FEMALE);
    }
    private Gender gender = randomIndex == 0 ? Gender.MALE : (randomIndex == 1 ? Gender.FEMALE : Gender.NEITHER);
    private static final String GENDER = "gender";

    public void setShipName(String shipName) {
        this.shipName = shipName;
        save();
    }

    public String getShipName() {
        return shipName;
    }
    private String shipName = "Muon";
    private static final String SHIP_NAME = "shipName";

    /**
     * Starts at 0 when the file has no such key.
     */
    private int numberOfTimesRun;
    public static final String NUMBER_OF_TIMES_RUN_NAME = "numberOfTimesRun";

    public void setNumberOfTimesRun(int numberOfTimesRun) {
        this.numberOfTimesRun = numberOfTimesRun;
        save();
    }

    public int getNumberOfTimesRun() {
        return numberOfTimesRun;
    }

    /**
     * Written to the file as the word "low" or "high", not as a boolean.
     */
    public void setLowGraphicsQuality(boolean lowGraphicsQuality) {
        this.lowGraphicsQuality = lowGraphicsQuality;
        save();
    }

    public boolean getLowGraphicsQuality() {
        return lowGraphicsQuality;
    }
    private boolean lowGraphicsQuality = false;
    public static final String GRAPHICS_QUALITY = "graphicsQuality";

    /**
     * This setter and the ones for difficulty, crew choice and the two volumes only change the
     * field. The value reaches the file on the next save, which another setter or
     * applyRestartables/revertRestartables triggers.
     */
    public void setMissionLength(MissionLength missionLength) {
        this.missionLength = missionLength;
    }

    public MissionLength getMissionLength() {
        return missionLength;
    }
    private MissionLength missionLength = MissionLength.MEDIUM;
    public static final String MISSION_LENGTH = "missionLength";

    public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public DifficultyLevel getDifficultyLevel() {
        return difficultyLevel;
    }
    private DifficultyLevel difficultyLevel = DifficultyLevel.EASY;
    public static final String DIFFICULTY_LEVEL = "difficultyLevel";

    public void setChooseCrew(boolean chooseCrew) {
        this.chooseCrew = chooseCrew;
    }

    public boolean getChooseCrew() {
        return chooseCrew;
    }
    private boolean chooseCrew = true;
    public static final String CHOOSE_CREW = "chooseCrew";

    /**
     * Whether to try to force true fullscreen.
     * False by default
     */
    private boolean forceTrueFullscreen;
    public static final String FORCE_TRUE_FULLSCREEN = "forceTrueFullscreen";

    public boolean getForceTrueFullscreen() {
        return forceTrueFullscreen;
    }

    public static final int MAX_VOLUME = 10;
    public static final int MUTE = 0;
    public static final int DEFAULT_VOLUME = 5;
    private int effectsVolume = DEFAULT_VOLUME;
    public static final String EFFECTS_VOLUME = "effectsVolume";

    public void setEffectsVolume(int effectsVolume) {
        this.effectsVolume = effectsVolume;
    }

    public int getEffectsVolume() {
        return effectsVolume;
    }
    private int musicVolume = DEFAULT_VOLUME;
    public static final String MUSIC_VOLUME = "musicVolume";

    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    /**
     * The applied fullscreen state; newFullscreen holds the pending choice that the setter writes
     * and the getter returns.
     */
    private boolean fullscreen = false;
    public static final String FULLSCREEN = "fullscreen";

    /**
     * Stores only the pending value; fullscreen changes only when applyRestartables copies it
     * across.
     */
    public void setFullscreen(boolean fullscreen) {
        newFullscreen = fullscreen;
        save();
    }

    public boolean getFullscreen() {
        return newFullscreen;
    }

    private boolean newFullscreen = true;
    public static final String NEW_FULLSCREEN = "newFullscreen";

    public void setResolution(int resolution) {
        newResolution = resolution;
        save();
    }

    public int getResolution() {
        return newResolution;
    }

    /**
     * Applied and pending resolution codes. The defaults differ (applied 800x600 windowed, pending
     * full and fullscreen), so with no prefs file isRestartRequired is true.
     */
    private int resolution = RES_800_X_600;
    public static final String RESOLUTION = "resolution";
    private int newResolution = RES_FULL;
    public static final String NEW_RESOLUTION = "newResolution";

    /**
     * Resolutions are int codes in memory and text tokens on disk; load and save translate between
     * the two.
     */
    public static final int RES_800_X_600 = 0;
    private static final String RES_800_X_600_TXT = "800x600";
    public static final int RES_1024_X_768 = 1;
    private static final String RES_1024_X_768_TXT = "1024x768";
    public static final int RES_FULL = 2;
    private static final String RES_FULL_TXT = "full";

    /**
     * Whether a "Do you want to keep these settings?"
     * confirmation dialog must be shown before applying
     * the chosen settings. Equivalent to newFullscreen && (!fullscreen || newResolution != resolution)
     */
    public boolean isConfirmationRequired() {
        // Example: applied fullscreen at RES_FULL, pending fullscreen at RES_1024_X_768 gives
        // true. Choosing windowed mode never needs confirmation, whatever the resolution.
        return newFullscreen && (!fullscreen || newResolution != resolution);
    }

    public boolean isRestartRequired() {
        // True whenever the pending display mode or resolution differs from the applied one.
        return newFullscreen != fullscreen || newResolution != resolution;
    }

    public void revertRestartables() {
        // Throws away the pending choices by copying the applied values back, then saves.
        newFullscreen = fullscreen;
        newResolution = resolution;
        save();
    }

    public void applyRestartables() {
        // Makes the pending choices the applied ones, so isRestartRequired is false afterwards.
        fullscreen = newFullscreen;
        resolution = newResolution;
        save();
    }

    public void load() {
        // If the file is absent the map stays empty, and every field keeps its default or current
        // value.
        File f = new File(PREFS_NAME);
        HashMap<String, String> prefs = new HashMap<String, String>();
        if (f.exists()) {
            BufferedReader r = null;
            try {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                String line = null;
                while ((line = r.readLine()) != null) {
                    // Splits only at the first whitespace character, so a value such as a ship
                    // name can itself contain spaces.
                    String[] lineBits = line.split("\\s", 2);
                    // If a key appears twice, the later line wins.
                    prefs.put(lineBits[0], lineBits[1]);
                }
            } catch (Exception e) {

            } finally {
                // Closing in finally releases the file even when a read fails; any error from
                // close is ignored.
                if (r != null)
                    try {
                    r.close();
                } catch (Exception e) {
                }
            }
        }

        // Each key overrides its field only when present, so an older file without newer keys
        // still loads.
        if (prefs.containsKey(FIRST_NAME))
            firstName = prefs.get(FIRST_NAME);
        if (prefs.containsKey(LAST_NAME))
            lastName = prefs.get(LAST_NAME);
        if (prefs.containsKey(GENDER)) {
            try {
                // valueOf needs the exact constant name. Any other text falls back to NEITHER,
                // whereas an unknown mission length or difficulty leaves the field unchanged.
                gender = Gender.valueOf(prefs.get(GENDER));
            } catch (Exception e) {
                gender = Gender.NEITHER;
            }
        }
        if (prefs.containsKey(SHIP_NAME))
            shipName = prefs.get(SHIP_NAME);
        if (prefs.containsKey(NUMBER_OF_TIMES_RUN_NAME))
            numberOfTimesRun = Integer.valueOf(prefs.get(NUMBER_OF_TIMES_RUN_NAME));
        // Only the exact word "low" selects low quality; "high" or anything else gives false.
        if (prefs.containsKey(GRAPHICS_QUALITY))
            lowGraphicsQuality = prefs.get(GRAPHICS_QUALITY).equals("low");
        // Boolean keys are true only for the exact text "true"; any other value reads as false.
        if (prefs.containsKey(FULLSCREEN))
            fullscreen = prefs.get(FULLSCREEN).equals("true");
        if (prefs.containsKey(NEW_FULLSCREEN))
            newFullscreen = prefs.get(NEW_FULLSCREEN).equals("true");
        if (prefs.containsKey(RESOLUTION)) {
            // Text matching none of the three tokens leaves the resolution as it was.
            if (prefs.get(RESOLUTION).equals(RES_800_X_600_TXT))
                resolution = RES_800_X_600;
            if (prefs.get(RESOLUTION).equals(RES_1024_X_768_TXT))
                resolution = RES_1024_X_768;
            if (prefs.get(RESOLUTION).equals(RES_FULL_TXT))
                resolution = RES_FULL;
        }
        if (prefs.containsKey(NEW_RESOLUTION)) {
            if (prefs.get(NEW_RESOLUTION).equals(RES_800_X_600_TXT))
                newResolution = RES_800_X_600;
            if (prefs.get(NEW_RESOLUTION).equals(RES_1024_X_768_TXT))
                newResolution = RES_1024_X_768;
            if (prefs.get(NEW_RESOLUTION).equals(RES_FULL_TXT))
                newResolution = RES_FULL;
        }
        
        if (prefs.containsKey(MISSION_LENGTH)) {
            try {
                missionLength = MissionLength.valueOf(prefs.get(MISSION_LENGTH));
            } catch (Exception e) {}
        }
        if (prefs.containsKey(DIFFICULTY_LEVEL)) {
            try {
                difficultyLevel = DifficultyLevel.valueOf(prefs.get(DIFFICULTY_LEVEL));
            } catch (Exception e) {}
        }
        if (prefs.containsKey(CHOOSE_CREW))
            chooseCrew = prefs.get(CHOOSE_CREW).equals("true");
        // A value that is not a number leaves the volume at its current value.
        if (prefs.containsKey(EFFECTS_VOLUME)) {
            try {
                effectsVolume = Integer.parseInt(prefs.get(EFFECTS_VOLUME));
            } catch (Exception e) {}
        }
        if (prefs.containsKey(MUSIC_VOLUME)) {
            try {
                musicVolume = Integer.parseInt(prefs.get(MUSIC_VOLUME));
            } catch (Exception e) {}
        }
        if (prefs.containsKey(FORCE_TRUE_FULLSCREEN))
            forceTrueFullscreen = prefs.get(FORCE_TRUE_FULLSCREEN).equals("true");
    }

    private boolean allow1024x768() {
        DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
        return !(displayMode.getWidth() <= 1050 || displayMode.getHeight() <= 850);
    }

    public void save() {
        File f = new File(PREFS_NAME);
        PrintWriter w = null;
        try {
            // Opening the writer truncates the existing file, so every call writes out the
            // complete settings.
            w = new PrintWriter(f, "UTF-8");
            w.println(VERSION_NAME + " " + VERSION);
            w.println(FIRST_NAME + " " + firstName);
            w.println(LAST_NAME + " " + lastName);
            // Enums are stored by name(), which is the form valueOf in load expects.
            w.println(GENDER + " " + gender.name());
            w.println(SHIP_NAME + " " + shipName);
            w.println(NUMBER_OF_TIMES_RUN_NAME + " " + numberOfTimesRun);
            w.println(GRAPHICS_QUALITY + (lowGraphicsQuality ? " low" : " high"));
            w.println(FULLSCREEN + (fullscreen ? " true" : " false"));
            w.println(NEW_FULLSCREEN + (newFullscreen ? " true" : " false"));
            w.print(RESOLUTION + " ");
            // A code outside the three constants writes the key with an empty value, and load then
            // leaves that field unchanged.
            switch (resolution) {
                case RES_800_X_600:
                    w.println(RES_800_X_600_TXT);
                    break;
                case RES_1024_X_768:
                    w.println(RES_1024_X_768_TXT);
                    break;
                case RES_FULL:
                    w.println(RES_FULL_TXT);
                    break;
            }
            w.print(NEW_RESOLUTION + " ");
            switch (newResolution) {
                case RES_800_X_600:
                    w.println(RES_800_X_600_TXT);
                    break;
                case RES_1024_X_768:
                    w.println(RES_1024_X_768_TXT);
                    break;
                case RES_FULL:
                    w.println(RES_FULL_TXT);
                    break;
            }
            w.println(MISSION_LENGTH + " " + missionLength.name());
            w.println(DIFFICULTY_LEVEL + " " + difficultyLevel.name());
            w.println(CHOOSE_CREW + (chooseCrew ? " true" : " false"));
            w.println(EFFECTS_VOLUME + " " + effectsVolume);
            w.println(MUSIC_VOLUME + " " + musicVolume);
            // Written only when true; when the line is absent, load keeps the default of false.
            if (forceTrueFullscreen) {
                w.println(FORCE_TRUE_FULLSCREEN + " true");
            }
        } catch (Exception e) {

        } finally {
            // Failures to open or write are swallowed in the catch above, so save never reports an
            // error to its caller.
            if (w != null) {
                try {
                    w.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
