package com.zalnobex.sess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Images and sounds by name. A name may be given with or without its extension ("Yellow Star.png"
 * and "Yellow Star" are the same image). Images are looked up under images/ and sounds under
 * sounds/ on the class path (src/main/resources).
 * Art that is missing gives a blank placeholder image, and a missing sound is silent. On a machine
 * without an audio device every sound is silent.
 */
public class MediaProvider {
    private static final String IMAGE_DIR = "images/";
    private static final String SOUND_DIR = "sounds/";
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".gif"};
    private static final String[] SOUND_EXTENSIONS = {".wav", ".aiff", ".au"};

    /** Placeholder size for art whose size no caller fixes. */
    private static final Dimension DEFAULT_PLACEHOLDER_SIZE = new Dimension(64, 64);
    /** Button icons and badges are drawn at buttonSize / 170 of their size (see RoundSkin). */
    private static final Dimension ICON_PLACEHOLDER_SIZE = new Dimension(170, 170);
    /** Slides are laid out on an 800x600 picture (see Slideshow). */
    private static final Dimension SLIDE_PLACEHOLDER_SIZE = new Dimension(800, 600);

    /** May be null (no screen): images are then plain BufferedImages. */
    private final GraphicsConfiguration gc;
    /**
     * Keyed by base name, so "X.png" and "X" share one entry.
     */
    private final HashMap<String, BufferedImage> images = new HashMap<String, BufferedImage>();
    /** Loaded clips per sound; an empty list for a sound that can't be played. */
    private final HashMap<String, List<Clip>> sounds = new HashMap<String, List<Clip>>();
    private final HashMap<String, Clip> loops = new HashMap<String, Clip>();
    /** Turned off at the first sign that the machine has no audio device. */
    private boolean audioAvailable = true;

    public MediaProvider(GraphicsConfiguration gc) {
        this.gc = gc;
    }

    /** @return The name without an image or sound extension. */
    private static String baseName(String name) {
        // Strips only one extension: "a.png.wav" becomes "a.png".
        for (String ext : IMAGE_EXTENSIONS) {
            if (name.endsWith(ext)) return name.substring(0, name.length() - ext.length());
        }
        for (String ext : SOUND_EXTENSIONS) {
            if (name.endsWith(ext)) return name.substring(0, name.length() - ext.length());
        }
        return name;
    }

    private static URL findResource(String dir, String base, String[] extensions) {
        for (String ext : extensions) {
            // Extensions are tried in array order, so a .png is found before a .jpg of the same
            // name.
            URL url = MediaProvider.class.getClassLoader().getResource(dir + base + ext);
            if (url != null) return url;
        }
        return null;
    }

    /**
     * @return The named image, loaded once. Art that is missing gives a blank placeholder.
     */
    public synchronized BufferedImage getImage(String name) {
        String base = baseName(name);
        BufferedImage img = images.get(base);
        if (img == null) {
            img = loadImage(base);
            // The placeholder is cached as well, so missing art is looked up only once.
            if (img == null) img = createPlaceholder(base);
            images.put(base, img);
        }
        return img;
    }

    private BufferedImage loadImage(String base) {
        URL url = findResource(IMAGE_DIR, base, IMAGE_EXTENSIONS);
        if (url == null) return null;
        try {
            BufferedImage loaded = ImageIO.read(url);
            if (loaded == null) return null;
            // Redrawn into an image from createImage, so it gets the screen-compatible format and
            // keeps its alpha channel.
            BufferedImage img = createImage(loaded.getWidth(), loaded.getHeight(), true);
            Graphics2D g = img.createGraphics();
            g.drawImage(loaded, 0, 0, null);
            g.dispose();
            return img;
        } catch (Exception e) {
            // An unreadable image is treated as missing and gets a placeholder.
            return null;
        }
    }

    /**
     * A blank image of the size the callers lay the art out at. The main menu background is
     * opaque black the size of the screen, because the menu draws its stars into it and draws it
     * over the whole window.
     */
    private BufferedImage createPlaceholder(String base) {
        if (base.equals("Main Menu")) {
            // With no screen, the size falls back to 1024x768.
            Rectangle screen = gc == null ? new Rectangle(0, 0, 1024, 768) : gc.getBounds();
            // Never smaller than 800x600, whatever the screen size.
            BufferedImage img = createImage(Math.max(screen.width, 800), Math.max(screen.height, 600), false);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            return img;
        }
        Dimension d = DEFAULT_PLACEHOLDER_SIZE;
        if (base.startsWith("buttons/") || base.startsWith("badges/") || base.startsWith("effects/")) {
            d = ICON_PLACEHOLDER_SIZE;
        } else if (base.endsWith(" Slide")) {
            d = SLIDE_PLACEHOLDER_SIZE;
        } else if (base.matches("nebulas/\\d+") && Integer.parseInt(base.substring(8)) < NebulaGrids.NEBULAS.size()) {
            // A nebula image covers its shape's grid (see NebulaGrids).
            boolean[][] grid = NebulaGrids.NEBULAS.get(Integer.parseInt(base.substring(8)));
            // Columns times GRID_SIZE by rows times GRID_SIZE: a 6x5 cell shape gives 120x100
            // pixels.
            d = new Dimension(grid[0].length * Nebulas.GRID_SIZE, grid.length * Nebulas.GRID_SIZE);
        }
        return createImage(d.width, d.height, true);
    }

    /**
     * @return A new image of the given size, scaled smoothly.
     */
    public BufferedImage getScaledImage(BufferedImage img, double scale) {
        // Rounded and kept at least 1 pixel: a width of 64 at scale 0.3 gives 19, and a tiny scale
        // gives 1 rather than 0.
        int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
        BufferedImage scaled = createImage(w, h, true);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return scaled;
    }

    /**
     * @param translucent Whether the image has an alpha channel; false gives an opaque image.
     */
    public BufferedImage createImage(int width, int height, boolean translucent) {
        if (gc != null) {
            return gc.createCompatibleImage(width, height,
                    translucent ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
        }
        return new BufferedImage(width, height,
                translucent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    // ---------------------------------------------------------------- sounds

    private Clip loadClip(String base) {
        // Once audio is found to be missing, no further load is attempted.
        if (!audioAvailable) return null;
        URL url = findResource(SOUND_DIR, base, SOUND_EXTENSIONS);
        if (url == null) return null;
        // The streams close after open, when the clip already holds the sound's data.
        try (InputStream in = new BufferedInputStream(url.openStream());
             AudioInputStream ais = AudioSystem.getAudioInputStream(in)) {
            Clip clip = AudioSystem.getClip();
            clip.open(ais);
            return clip;
        } catch (LineUnavailableException | IllegalArgumentException | HeadlessException e) {
            // No audio device, so all sounds stay silent from now on.
            audioAvailable = false;
            return null;
        } catch (IOException | UnsupportedAudioFileException e) {
            // Only this sound is unreadable: it stays silent.
            return null;
        }
    }

    /**
     * Load copies of a sound so that it can play that many times at once.
     */
    public synchronized void preloadSound(String name, int copies) {
        String base = baseName(name);
        List<Clip> clips = sounds.get(base);
        if (clips == null) {
            clips = new ArrayList<Clip>();
            sounds.put(base, clips);
        }
        while (clips.size() < copies) {
            Clip c = loadClip(base);
            // Stops at the first failure. The list keeps the copies it has, possibly none, and an
            // empty list means silent.
            if (c == null) return;
            clips.add(c);
        }
    }

    /**
     * Play a sound once. If all its loaded copies are playing, the first one is restarted.
     */
    public synchronized void playSound(String name) {
        String base = baseName(name);
        // Only the first play of a sound tries to load it. A failed load leaves an empty list, so
        // the sound is not retried.
        if (!sounds.containsKey(base)) preloadSound(base, 1);
        List<Clip> clips = sounds.get(base);
        if (clips.isEmpty()) return;
        // Falls back to the first copy when every copy is playing.
        Clip clip = clips.get(0);
        for (Clip c : clips) {
            if (!c.isRunning()) {
                clip = c;
                break;
            }
        }
        // Stopping and rewinding makes a finished or still-running copy play again from the start.
        clip.stop();
        clip.setFramePosition(0);
        clip.start();
    }

    /**
     * Play a sound in a loop until stopLooping. Does nothing if it already loops.
     */
    public synchronized void loopSound(String name) {
        String base = baseName(name);
        if (loops.containsKey(base)) return;
        Clip clip = loadClip(base);
        // A null clip is stored too, so a sound that fails to load is not retried and blocks
        // further loops until stopLooping.
        loops.put(base, clip);
        if (clip != null) clip.loop(Clip.LOOP_CONTINUOUSLY);
    }

    /**
     * @param gain Linear gain, 1.0 being full volume and 0 silence.
     */
    public synchronized void setLoopGain(String name, double gain) {
        Clip clip = loops.get(baseName(name));
        if (clip == null || !clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) return;
        FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        // Converts linear gain to decibels: 1.0 gives 0 dB and 0.5 about -6.02 dB. The result is
        // then clamped to the control's range.
        float dB = gain <= 0 ? control.getMinimum() : (float) (20 * Math.log10(gain));
        control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), dB)));
    }

    public synchronized void stopLooping(String name) {
        // Removed from the map so that a later loopSound can start the loop again. Closing the
        // clip releases its line.
        Clip clip = loops.remove(baseName(name));
        if (clip != null) {
            clip.stop();
            clip.close();
        }
    }
}
