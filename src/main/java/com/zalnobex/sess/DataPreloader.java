package com.zalnobex.sess;

import com.zalnobex.sess.gui.MainMenu;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.Slideshow;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the images and sounds that the first screens of the game need, so that they show without
 * delay, and tells its listeners how far it has got.
 */
public class DataPreloader implements Runnable {
    /** Told of each item loaded. */
    public interface ProgressListener {
        /**
         * @param loaded Items loaded so far.
         * @param total Items to load; loaded == total when preloading is done.
         */
        public void progress(int loaded, int total);
    }

    /**
     * Names passed to media.getImage as they stand.
     */
    private static final String[] IMAGES = {"sesstitle", "Yellow Star", "Blue Star", "Red Star",
            "Wormhole", "Spaceship Top Icon", "Spaceship Bottom Icon"};
    private static final String[] SOUNDS = {"Screen Warning", "hyperspace", "thruster", "fwoosh",
            "Explosion", "shieldhit", "armourhit", "structurehit"};

    public final List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();
    private final SEGame game;
    private final MediaProvider media;

    public DataPreloader(SEGame game, MediaProvider media) {
        this.game = game;
        this.media = media;
    }

    /**
     * Runs on the caller's thread, and listeners are told on that thread. total is fixed before
     * loading starts, so every call reports the same total and the last sound brings loaded up to
     * it.
     */
    public void run() {
        List<String> images = new ArrayList<String>();
        for (String image : IMAGES) images.add(image);
        for (int i = 0; i < NebulaGrids.NEBULAS.size(); i++) images.add("nebulas/" + i);
        for (Skin.ButtonIcon icon : Skin.ButtonIcon.values()) {
            images.add("buttons/" + icon.name().toLowerCase());
            // Two images per button: the lower-case enum name, and the same name with "-selected".
            images.add("buttons/" + icon.name().toLowerCase() + "-selected");
        }
        for (SkillBadgeType badge : SkillBadgeType.values()) images.add(badge.getImagePath());
        for (Slideshow.Slide slide : Slideshow.NEW_GAME) images.add(slide.image);

        // The main menu background counts as one item; it must exist before the menu is drawn.
        final int total = 1 + images.size() + SOUNDS.length;
        int loaded = 0;
        MainMenu.createBackgroundIfNecessary(media);
        tell(++loaded, total);
        for (String image : images) {
            media.getImage(image);
            tell(++loaded, total);
        }
        for (String sound : SOUNDS) {
            media.preloadSound(sound, 1);
            tell(++loaded, total);
        }
        game.getLogger().log("Preloaded " + total + " images and sounds.");
    }

    private void tell(int loaded, int total) {
        for (ProgressListener l : progressListeners) l.progress(loaded, total);
    }
}
