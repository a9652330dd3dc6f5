package com.zalnobex.logo;

import com.zalnobex.sess.DataPreloader;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.gui.GameView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The view shown while the game starts: the studio logo, the metal beetle of LogoPanel animated by
 * its Beetle, with a bar under it showing how far the DataPreloader has got. The beetle answers
 * clicks as in its own panel. The splash stays up for at least MIN_SHOW_MILLIS so the beetle can
 * show its name.
 */
public class SplashScreen implements GameView, DataPreloader.ProgressListener {
    /**
     * In milliseconds, about 50 beetle ticks at the 40 ms interval of run().
     */
    public static final long MIN_SHOW_MILLIS = 2000;
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_GAP = 20;
    private static final Color BAR_C = new Color(160, 160, 160);

    private final SEGame game;
    private final int width;
    private final int height;
    private final LogoPanel logo;
    private final long shownAt;
    private final Rectangle updateRect;
    /**
     * Written by progress and read by update. volatile makes each read see the latest write.
     */
    private volatile int loaded = 0;
    private volatile int total = 0;

    public SplashScreen(SEGame game, MediaProvider media, int width, int height) {
        this.game = game;
        this.width = width;
        this.height = height;
        updateRect = new Rectangle(0, 0, width, height);
        logo = new LogoPanel(game, media);
        // A daemon thread, so the beetle alone never keeps the JVM running.
        Thread beetleThread = new Thread(logo.beetle, "Logo Beetle");
        beetleThread.setDaemon(true);
        beetleThread.start();
        shownAt = System.currentTimeMillis();
    }

    private Point getLogoTopLeft() {
        // For an 800x600 screen the logo's top left is ((800-151)/2, (600-120)/2) = (324, 240).
        return new Point((width - LogoPanel.WIDTH) / 2, (height - LogoPanel.HEIGHT) / 2);
    }

    @Override
    public Rectangle update(Graphics2D g) {
        // The logo is drawn on white, so the whole screen is white around it.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        Point tl = getLogoTopLeft();
        // The copy is translated and clipped to the logo, so paint draws at its own (0,0).
        Graphics2D lg = (Graphics2D) g.create(tl.x, tl.y, LogoPanel.WIDTH, LogoPanel.HEIGHT);
        logo.paint(lg);
        lg.dispose();
        // No bar is drawn until a total is known, which also avoids dividing by zero.
        if (total > 0) {
            int y = tl.y + LogoPanel.HEIGHT + BAR_GAP;
            g.setColor(BAR_C);
            g.drawRect(tl.x, y, LogoPanel.WIDTH, BAR_HEIGHT);
            // Multiplies before dividing: 3 of 12 loaded fills 151*3/12 = 37 pixels.
            g.fillRect(tl.x, y, LogoPanel.WIDTH * loaded / total, BAR_HEIGHT);
        }
        return updateRect;
    }

    /**
     * Shows the progress. When preloading is done, waits until the splash has been up for
     * MIN_SHOW_MILLIS, then stops the beetle.
     */
    @Override
    public void progress(int loaded, int total) {
        this.loaded = loaded;
        this.total = total;
        game.update();
        // progress(0, 0) also counts as done.
        if (loaded >= total) {
            long left = shownAt + MIN_SHOW_MILLIS - System.currentTimeMillis();
            if (left > 0) {
                try {
                    // Blocks the calling thread for the rest of MIN_SHOW_MILLIS.
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The flag is restored, and the beetle is
                    // still stopped.
                    Thread.currentThread().interrupt();
                }
            }
            logo.shutdown();
        }
    }

    /**
     * Clicks on the beetle go to its panel, in the panel's coordinates.
     */
    @Override
    public void click(Graphics2D g, Point p) {
        Point tl = getLogoTopLeft();
        // A click at (400,300), with the logo at (324,240), reaches the panel as (76,60).
        logo.mousePressed(new MouseEvent(logo, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                p.x - tl.x, p.y - tl.y, 1, false));
    }

    @Override public void mouseReleased() {}

    @Override
    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        return null;
    }

    @Override public void mouseMoved(Graphics2D g, Point p) {}

    @Override public void keyPressed(KeyEvent ke) {}

    @Override public void keyReleased(KeyEvent ke) {}

    @Override public void forceUpdate() {}

    @Override
    public String getTooltipText(Graphics2D g, Point p) {
        return null;
    }
}
