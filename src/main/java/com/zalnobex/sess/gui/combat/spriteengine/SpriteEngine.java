/*
 * Renders the scrollable combat view by redrawing only a "dirty" rectangle each frame: first a
 * cached background of nebula, random stars, asteroid cells, a 16-pixel grid and shading past the
 * play area, then sprites layer by layer. Sprite space is screen space shifted by the scroll
 * offsets, so a scrolled sprite at sprite point s appears at s minus scroll, while unscrolled
 * sprites stay fixed on screen. Callers mark regions through changed or changedUnScrolled, and
 * update paints and clears them. tick advances animations, runs their callbacks and answers
 * tooltip requests that another thread posts and then polls for.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.Pair;
import com.zalnobex.sess.ThreadUtils;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.Animation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class SpriteEngine implements RedrawManager {
    private static final Color GRID_C = new Color(127, 127, 255, 63);
    private static final Color BORDER_C = Color.WHITE;
    private static final Color BEYOND_C = new Color(255, 255, 255, 127);

    private final MediaProvider media;
    private final Rectangle bounds;
    private Combat c;
    /**
     * Black fill plus the nebula image, built once in the constructor and copied into background
     * whenever the background is rebuilt.
     */
    private final BufferedImage backBackground;
    /**
     * Cached composite background, rebuilt by drawBackground only when backgroundRedrawNeeded is
     * set and otherwise copied as is.
     */
    private final BufferedImage background;
    private boolean backgroundRedrawNeeded = true;
    /**
     * Scroll offsets convert screen to sprite coordinates: sprite point = screen point + scroll.
     */
    private int xScroll;
    private int yScroll;
    /**
     * Fixed screen positions, each paired with one of eight 1x1 star images; stars do not move
     * with the scroll.
     */
    private ArrayList<Pair<Point, BufferedImage>> starlets = new ArrayList<>();

    private boolean enabled = false;
    private boolean updateAll = false;
    /**
     * Union of the regions marked since the last update, in sprite coordinates; null means nothing
     * is pending.
     */
    private Rectangle redrawRectInSpriteSpace = null;
    private ArrayList<Sprite> sprites = new ArrayList<>();
    private ArrayList<ClickableSprite> hoveredSprites = new ArrayList<>();
    private ArrayList<Animation> animations = new ArrayList<>();
    /**
     * Volatile because other threads read it through isAnimating and waitForAnimationsToStop while
     * tick writes it.
     */
    private volatile boolean isAnimating = false;
    /**
     * Tooltip handshake: the tooltip thread sets the request and polls, tick writes the response
     * and then clears the request.
     */
    private volatile Point currentToolTipRequest = null;
    private volatile String toolTipResponse = null;

    public SpriteEngine(MediaProvider media, Skin skin, Rectangle bounds) {
        this.media = media;
        this.bounds = bounds;
        backBackground = media.createImage(bounds.width, bounds.height, false);
        Graphics2D g2 = backBackground.createGraphics();
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, bounds.width, bounds.height);
        g2.drawImage(media.getImage("nebulas/0.png"), 0, 0, null);
        g2.dispose();

        background = media.createImage(bounds.width, bounds.height, false);
        BufferedImage[] stars = new BufferedImage[8];
        // Grey levels 63 + i * 24 run from 63 for i = 0 to 231 for i = 7.
        for (int i = 0; i < 8; i++) {
            stars[i] = media.createImage(1, 1, false);
            Graphics2D g = stars[i].createGraphics();
            g.setColor(new Color(63 + i * 24, 63 + i * 24, 63 + i * 24));
            g.fillRect(0, 0, 1, 1);
            g.dispose();
        }
        Random r = new Random();
        // One star per 3000 pixels, for example 800 x 600 gives 160 stars.
        int numStars = bounds.width * bounds.height / 3000;
        starlets.ensureCapacity(numStars);
        for (int i = 0; i < numStars; i++) {
            starlets.add(new Pair<>(new Point(r.nextInt(bounds.width), r.nextInt(bounds.height)),
               stars[r.nextInt(8)]));
        }
    }

    public void setCombat(Combat c) {
        this.c = c;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    /**
     * Gives the click to the first clickable sprite under the point whose click returns true, then
     * stops; scrolled sprites are tested with the scrolled point.
     */
    public void click(Point p) {
        ThreadUtils.requireRenderThread();
        Point spriteP = new Point(p.x + xScroll, p.y + yScroll);
        Layer[] layers = Layer.values();
        // Walks the layers from the last enum value down, so sprites on higher layers get the
        // click first.
        for (int i = layers.length - 1; i >= 0; i--) {
            for (Sprite s : sprites) {
                if (s.getLayer() != layers[i]) continue;
                if (!(s instanceof ClickableSprite)) continue;
                ClickableSprite cs = (ClickableSprite) s;
                if (s.isScrolled()) {
                    if (cs.getBounds().contains(spriteP) && cs.click(spriteP)) return;
                } else {
                    if (cs.getBounds().contains(p) && cs.click(p)) return;
                }
            }
        }
    }

    /**
     * Calls hover on every clickable sprite under the point, marking its bounds dirty when hover
     * reports a change, and calls noHover on sprites that were under the pointer last time but are
     * no longer.
     */
    public void hover(Point p) {
        ThreadUtils.requireRenderThread();
        ArrayList<ClickableSprite> currentlyHoveredSprites = new ArrayList<>();
        Point spriteP = new Point(p.x + xScroll, p.y + yScroll);
        for (Sprite s : sprites) {
            if (!(s instanceof ClickableSprite)) continue;
            ClickableSprite cs = (ClickableSprite) s;
            if (s.isScrolled()) {
                if (cs.getBounds().contains(spriteP)) {
                    currentlyHoveredSprites.add(cs);
                    if (cs.hover(spriteP))
                        changed(cs.getBounds());
                }
            } else {
                if (cs.getBounds().contains(p)) {
                    currentlyHoveredSprites.add(cs);
                    if (cs.hover(p))
                        changedUnScrolled(cs.getBounds());
                }
            }
        }
        // What remains are the sprites the pointer has left since the last call.
        hoveredSprites.removeAll(currentlyHoveredSprites);
        for (ClickableSprite s : hoveredSprites) {
            if (s.isScrolled()) {
                if (s.noHover())
                    changed(s.getBounds());
            } else {
                if (s.noHover())
                    changedUnScrolled(s.getBounds());
            }
        }
        hoveredSprites.clear();
        hoveredSprites.addAll(currentlyHoveredSprites);
    }

    /**
     * Runs on the tooltip thread and blocks until tick on the render thread clears the request,
     * then returns the response, which is null when no sprite gave a tooltip.
     */
    public synchronized String getTooltipText(Point p) {
        ThreadUtils.requireToolTipThread();
        currentToolTipRequest = p;
        while (currentToolTipRequest != null) {
            try {
                // wait releases the monitor so the synchronized block in tick can still run; the
                // 10 ms timeout rechecks the request even without a notify.
                wait(10);
            } catch (InterruptedException e) {
            }
        }
        return toolTipResponse;
    }

    public void add(Sprite s) {
        sprites.add(s);
    }

    public void remove(Sprite s) {
        sprites.remove(s);
    }

    public void addAll(Collection<Animation> c) {
        for (Animation a : c) {
            add(a);
        }
    }

    /**
     * Starts the animation at once; a blocking one raises isAnimating right away, and the next
     * tick recomputes the flag.
     */
    public void add(Animation a) {
        animations.add(a);
        a.start();
        isAnimating = isAnimating || a.isBlocking();
    }

    public void remove(Animation a) {
        animations.remove(a);
    }

    /**
     * Clamps each offset so the view centre stays within -1280 to 1280; for width 800 xScroll is
     * kept in -1680 to 880. Any scroll change forces a full redraw.
     */
    public void setScroll(int xScroll, int yScroll) {
        if (xScroll < -1280 - bounds.width / 2) xScroll = -1280 - bounds.width / 2;
        if (xScroll > 1280 - bounds.width / 2) xScroll = 1280 - bounds.width / 2;
        if (yScroll < -1280 - bounds.height / 2) yScroll = -1280 - bounds.height / 2;
        if (yScroll > 1280 - bounds.height / 2) yScroll = 1280 - bounds.height / 2;

        this.xScroll = xScroll;
        this.yScroll = yScroll;
        updateAll();
    }

    public int getXScroll() {
        return xScroll;
    }

    public int getYScroll() {
        return yScroll;
    }

    /**
     * Marks the whole view and the cached background for redraw on the next update.
     */
    public void updateAll() {
        updateAll = true;
        backgroundRedrawNeeded = true;
    }

    /**
     * Must run on the thread that owns sprites and scroll, since it reads both and runs animation
     * callbacks.
     */
    public void tick() {
        boolean newIsAnimating = false;
        ArrayList<Runnable> runUs = new ArrayList<>();
        // Iterates a copy so finished animations can be removed from the live list inside the
        // loop.
        for (Animation a : new ArrayList<>(animations)) {
            a.tick();
            if (a.runThis() != null)
                runUs.add(a.runThis());
            if (a.removeMe()) {
                animations.remove(a);
                continue;
            }
            if (a.isBlocking()) {
                newIsAnimating = true;
            }
        }
        // Set before the callbacks run, so a blocking animation that a callback chains on (through
        // add) keeps the flag up.
        isAnimating = newIsAnimating;
        for (Runnable r : runUs)
            r.run();
        // Wakes waitForAnimationsToStop once no blocking animation remains; it needs the monitor,
        // so it competes with getTooltipText's waits.
        synchronized (this) {
            if (!isAnimating) {
                notifyAll();
            }
        }
        // A tooltip request posted by getTooltipText is answered here on the render thread.
        if (currentToolTipRequest != null) {
            toolTipResponse = null;
            Point p = new Point(currentToolTipRequest.x + xScroll, currentToolTipRequest.y + yScroll);
            String toolTip;
            // Sprites are scanned in list order, not by layer, and the first non-null tooltip
            // under the point wins.
            for (Sprite s : sprites) {
                if (s.isScrolled()) {
                    if (!s.getBounds().contains(p)) continue;
                    toolTip = s.getToolTip(p);
                    if (toolTip == null) continue;
                    toolTipResponse = toolTip;
                    break;
                } else {
                    if (!s.getBounds().contains(currentToolTipRequest)) continue;
                    toolTip = s.getToolTip(currentToolTipRequest);
                    if (toolTip == null) continue;
                    toolTipResponse = toolTip;
                    break;
                }
            }
            // The response was written before this clear, so the waiting thread reads the new
            // value once it sees the request gone.
            currentToolTipRequest = null;
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * Polls every 100 ms so it ends even if a notify is missed; interrupts are ignored and waiting
     * continues.
     */
    public synchronized void waitForAnimationsToStop() {
        while (isAnimating()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Draws the pending region and returns it in screen coordinates, or null when disabled or
     * nothing is left after clipping to the view.
     */
    public Rectangle update(Graphics2D g) {
        if (!enabled) return null;
        if (redrawRectInSpriteSpace == null && !updateAll) return null;
        Rectangle redrawRectInGraphicsSpace;
        if (updateAll) {
            redrawRectInGraphicsSpace = new Rectangle(bounds);
            updateAll = false;
        } else {
            // Dirty sprite rectangle (100, 50, 20, 20) with scroll (40, 10) becomes screen
            // rectangle (60, 40, 20, 20).
            redrawRectInGraphicsSpace = new Rectangle(
                    redrawRectInSpriteSpace.x - xScroll,
                    redrawRectInSpriteSpace.y - yScroll,
                    redrawRectInSpriteSpace.width,
                    redrawRectInSpriteSpace.height);
            redrawRectInGraphicsSpace = redrawRectInGraphicsSpace.intersection(bounds);
        }
        if (redrawRectInGraphicsSpace.isEmpty()) {
            redrawRectInSpriteSpace = null;
            return null;
        }
        // Recomputed from the clipped screen rectangle so scrolled sprites are only tested against
        // the visible part.
        redrawRectInSpriteSpace = new Rectangle(
                redrawRectInGraphicsSpace.x + xScroll,
                redrawRectInGraphicsSpace.y + yScroll,
                redrawRectInGraphicsSpace.width,
                redrawRectInGraphicsSpace.height);
        Shape clip = g.getClip();
        g.clip(redrawRectInGraphicsSpace);
        drawBackground(g);
        // From here on scrolled sprites draw in sprite coordinates.
        g.translate(-xScroll, -yScroll);
        for (Layer layer : Layer.values()) {
            for (Sprite sprite : sprites) {
                if (sprite.isScrolled()) {
                    if (sprite.getLayer() == layer && sprite.getBounds().intersects(redrawRectInSpriteSpace))
                        sprite.draw(g);
                } else {
                    if (sprite.getLayer() == layer && sprite.getBounds().intersects(redrawRectInGraphicsSpace)) {
                        // Unscrolled sprites draw in screen coordinates, so the scroll translation
                        // is undone around each one.
                        g.translate(xScroll, yScroll);
                        sprite.draw(g);
                        g.translate(-xScroll, -yScroll);
                    }
                }
            }
        }
        g.translate(xScroll, yScroll);
        g.setClip(clip);
        redrawRectInSpriteSpace = null;
        return redrawRectInGraphicsSpace;
    }

    /**
     * setCombat must have been called before the first rebuild, since this reads the asteroid grid
     * from the combat.
     */
    private void drawBackground(Graphics2D otherG) {
        if (backgroundRedrawNeeded) {
            Graphics2D g2 = background.createGraphics();
            g2.drawImage(backBackground, 0, 0, null);
            int w = bounds.width;
            int h = bounds.height;
            for (Pair<Point, BufferedImage> s : starlets) {
               g2.drawImage(s.b, s.a.x, s.a.y, null);
            }
            int xOffset, yOffset;
            // Java's % keeps the sign of the dividend, so the offset ends up in -15..0: xScroll 5
            // gives -5, xScroll -5 gives 5, then 5 - 16 = -11.
            xOffset = -xScroll % 16;
            yOffset = -yScroll % 16;
            if (xOffset > 0)
                xOffset -= 16;
            if (yOffset > 0)
                yOffset -= 16;
            // xScroll + xOffset is always a multiple of 16, so the division is exact: xScroll -5
            // gives (-5 - 11) / 16 = -1, then shifted by the grid origin.
            int xGridStart = (xScroll + xOffset) / 16 - BaseCombatRules.GRID_X_START;
            int yGridStart = (yScroll + yOffset) / 16 - BaseCombatRules.GRID_Y_START;
            byte[][] asteroidGrid = c.getAsteroidGrid();
            // One extra row and column covers the partial cells at the edges.
            for (int yy = 0; yy < h / 16 + 1; yy++) {
                for (int xx = 0; xx < w / 16 + 1; xx++) {
                    // Skip cells that fall outside the asteroid grid.
                    if (yGridStart + yy < 0 || xGridStart + xx < 0 || yGridStart + yy >= asteroidGrid.length || xGridStart + xx >= asteroidGrid[0].length) continue;
                    byte asteroid = asteroidGrid[yGridStart + yy][xGridStart + xx];
                    if (asteroid > 0) {
                        // Cell value divided by 11 picks the image; the phase cycles through 3
                        // frames when that index is above 2 and through 8 otherwise, e.g. value 25
                        // gives image 2 with phase (row + column + 25) % 8.
                        int aImg = asteroid / 11;
                        int aPhase = (yGridStart + yy + xGridStart + xx + asteroid) % (aImg > 2 ? 3 : 8);
                        g2.drawImage(media.getImage("Asteroids/" + aImg + "-" + aPhase + ".png"), xx * 16 + xOffset, yy * 16 + yOffset, null);
                    }
                }
            }
            g2.setColor(GRID_C);
            // Lines start at least one cell left of the screen and follow the scroll within a
            // 16-pixel cycle.
            for (int x = -xScroll % 16 - ((bounds.width / 2) / 16 + 1) * 16; x < bounds.width; x += 16) {
                g2.drawLine(x, 0, x, bounds.height);
            }
            for (int y = -yScroll % 16 - ((bounds.height / 2) / 16 + 1) * 16; y < bounds.height; y += 16) {
                g2.drawLine(0, y, bounds.width, y);
            }
            // The 2560-pixel square from -1280 to 1280 in sprite space, moved to screen
            // coordinates; anything outside it is tinted and the square is outlined.
            Rectangle borderR = new Rectangle(-1280 - xScroll, -1280 - yScroll, 2560, 2560);
            if (!borderR.contains(bounds)) {
                g2.setColor(BEYOND_C);
                Shape clip = g2.getClip();
                Area nc = new Area(bounds);
                nc.subtract(new Area(borderR));
                g2.clip(nc);
                g2.fillRect(0, 0, bounds.width, bounds.height);
                g2.setClip(clip);
                g2.setColor(BORDER_C);
                g2.drawRect(borderR.x, borderR.y, borderR.width, borderR.height);
            }
            g2.dispose();
            backgroundRedrawNeeded = false;
        }
        otherG.drawImage(background, 0, 0, null);
    }

    /**
     * Grows the pending region to include r, given in sprite coordinates.
     */
    public void changed(Rectangle r) {
        ThreadUtils.requireRenderThread();

        if (redrawRectInSpriteSpace == null) {
            redrawRectInSpriteSpace = new Rectangle(r);
        } else {
            redrawRectInSpriteSpace.add(r);
        }
    }

    public void changedUnScrolled(Rectangle r) {
        ThreadUtils.requireRenderThread();
        // Converts a screen rectangle to sprite space by adding the scroll; update subtracts it
        // again, so the same screen area is redrawn while the scroll stays unchanged.
        changed(new Rectangle(r.x + xScroll, r.y + yScroll, r.width, r.height));
    }
}
