/*
 * Builds and keeps one off-screen image with the backdrop for StarMap2: black fill, nebula images,
 * parallax dots ("starlets"), a faint grid and the stars. get builds it on first use, and
 * regenerate rebuilds it at the larger of the map size and the component size. The layers are
 * drawn in that order, so each later one sits on top. Starlet positions come from the universe's
 * untracked random source once and are reused on every rebuild, and scaled star images are cached
 * per Star. get and regenerate synchronize on this object, so get waits while a rebuild is in
 * progress.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Nebulas;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Performs generation and storage of the background graphics for
 * {@link StarMap2}.
 * 
 */
public class StarMapBackground {
  public static final boolean PRETTIER = false;
  public static final int NUMBER_OF_STARLETS = 4000;
  /**
   * An alpha of 27 out of 255 keeps the grid lines faint over the nebulas and starlets.
   */
  public static final Color GRID_COLOR = new Color(127, 127, 255, 27);
  public static final int GRID_X_SPACING = 64;
  public static final int GRID_Y_SPACING = 64;
  private boolean starletsSetup = false;
  /**
   * The four starlet arrays are parallel: index i holds one starlet's x, y, depth and grey level.
   */
  private final int[] starletX = new int[NUMBER_OF_STARLETS];
  private final int[] starletY = new int[NUMBER_OF_STARLETS];
  private final double[] starletZ = new double[NUMBER_OF_STARLETS];
  private final int[] starletStrength = new int[NUMBER_OF_STARLETS];
  private final BufferedImage yellowStarImg, blueStarImg, redStarImg, wormholeImg;
  private final HashMap<Star, BufferedImage> starImages = new HashMap<Star, BufferedImage>();
  private final Universe u;
  private final StarMap2 m;
  private BufferedImage background;
  StarMapBackground(Universe u, StarMap2 m) {
    this.u = u;
    this.m = m;
    yellowStarImg = u.getMedia().getImage("Yellow Star.png");
    blueStarImg = u.getMedia().getImage("Blue Star.png");
    redStarImg = u.getMedia().getImage("Red Star.png");
    wormholeImg = u.getMedia().getImage("Wormhole.png");
  }
  synchronized BufferedImage get() {
    if (background == null) {
      regenerate();
    }
    return background;
  }
  /**
   * Taking the larger value keeps the background covering the whole component even when the map is
   * smaller than it.
   */
  private int mapWidth() {
    return Math.max(m.mapWidth(), m.getWidth());
  }
  private int mapHeight() {
    return Math.max(m.mapHeight(), m.getHeight());
  }
  synchronized void regenerate() {
    // Positions are drawn only on the first rebuild, using the map size at that time, so later
    // rebuilds place the dots identically.
    if (!starletsSetup) {
      setupStarlets();
      starletsSetup = true;
    }
    final int width = mapWidth();
    final int height = mapHeight();
    background = u.getMedia().createImage(width, height, false);
    Graphics2D g = background.createGraphics();
    drawBlackness(g, width, height);
    // Every layer gets m.mapSize() as both its left and top offset.
    drawNebulas(g, u, width, height, m.mapSize(), m.mapSize());
    drawStarlets(g, u, width, height, m.mapSize(), m.mapSize());
    drawGrid(g, u, width, height, m.mapSize(), m.mapSize());
    drawStars(g, u, width, height, m.mapSize(), m.mapSize());
    g.dispose();
    background.flush();
  }
  private void drawBlackness(Graphics2D g, int width, int height) {
    g.setBackground(Color.BLACK);
    g.clearRect(0, 0, width, height);
  }
  /**
   * Sets up positions for all of the "starlets".
   * A starlet is a tiny grey dot that is placed randomly on the map.
   * Every time the background image is generated the dots will be in
   * the same place (the positions are stored).
   * When drawn, each dot is offset by the map position scaled by its
   * depth (z), giving a parallax effect.
   */
  private void setupStarlets() {
    final int width = mapWidth();
    final int height = mapHeight();
    for (int i=0; i<NUMBER_OF_STARLETS; i++) {
      // Depth lies in [0.1, 1.0).
      starletZ[i] = 0.1d + (u.getUntrackedRandom().nextDouble() * 0.9d);
      // The spread grows as depth shrinks: with width 1000 and z 0.5, x falls in [-500, 1500), and
      // drawing adds mapLeft*z.
      starletX[i] = -width/2 + u.getUntrackedRandom().nextInt((int) (width/starletZ[i]));
      starletY[i] = -height/2 + u.getUntrackedRandom().nextInt((int) (height/starletZ[i]));
      // Grey level ranges from 15 to at most 15+189+49 = 253, so it stays a valid colour
      // component, and z*50 is at least 5, so the bound is positive.
      starletStrength[i] = 15 + u.getUntrackedRandom().nextInt(190)
          + u.getUntrackedRandom().nextInt((int)(starletZ[i]*50d));
    }
  }
  private final void drawNebulas(final Graphics2D g,
      final Universe u,
      final int displayWidth, final int displayHeight,
      final int mapLeft, final int mapTop) {
    for (Nebulas.NebulaImage ni : u.getNebulas().getImages()) {
      g.drawImage(ni.image,
          ni.x+mapLeft, ni.y+mapTop, null);
    }
  }
  private final void drawStarlets(final Graphics2D g,
      final Universe u,
      final int displayWidth, final int displayHeight,
      final int mapLeft, final int mapTop) {
    int x, y;
    // With antialiasing on, each dot is a 1x1 oval, otherwise a 1x1 rectangle.
    if (g.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_ON) {
      for (int i=0; i<NUMBER_OF_STARLETS; i++) {
        x = starletX[i] + (int) (mapLeft*starletZ[i]);
        y = starletY[i] + (int) (mapTop*starletZ[i]);
        // Only dots strictly inside the image are drawn, and dots on row or column 0 are left out.
        if (x > 0 && x < displayWidth
            && y > 0 && y < displayHeight) {
          g.setColor(new Color(starletStrength[i], starletStrength[i], starletStrength[i]));
          g.fillOval(x, y, 1, 1);
        }
      }
    } else {
      for (int i=0; i<NUMBER_OF_STARLETS; i++) {
        x = starletX[i] + (int) (mapLeft*starletZ[i]);
        y = starletY[i] + (int) (mapTop*starletZ[i]);
        if (x > 0 && x < displayWidth
            && y > 0 && y < displayHeight) {
          g.setColor(new Color(starletStrength[i], starletStrength[i], starletStrength[i]));
          g.fillRect(x, y, 1, 1);
        }
      }
    }
  }
  private final void drawGrid(final Graphics2D g,
      final Universe u,
      final int displayWidth, final int displayHeight,
      final int mapLeft, final int mapTop) {
    g.setColor(GRID_COLOR);
    // Starting at the offset modulo the spacing keeps lines on map coordinates: a top of 200 gives
    // lines at 8, 72, 136 and so on.
    for (int y = mapTop % GRID_Y_SPACING;
        y < displayHeight;
        y += GRID_Y_SPACING) {
      g.drawLine(0, y, displayWidth, y);
    }
    for (int x = mapLeft % GRID_X_SPACING;
        x < displayWidth;
        x += GRID_X_SPACING) {
      g.drawLine(x, 0, x, displayHeight);
    }
  }
  private final void drawStars(final Graphics2D g,
      final Universe u,
      final int displayWidth, final int displayHeight,
      final int mapLeft, final int mapTop) {
    final Rectangle displayRect = new Rectangle(0, 0, displayWidth, displayHeight);
    for (Star star : u.getStars()) {
      Rectangle starRect = MapLocations.getStarRect(g, star, mapLeft, mapTop);
      // Stars whose rectangle misses the image are not drawn.
      if (displayRect.intersects(starRect)) {
        drawStar(g, starRect, star);
      }
    }
  }
  private final void drawStar(final Graphics2D g, final Rectangle r, final Star star) {
    g.drawImage(getStarImage(star), r.x, r.y, null);
  }
  private final BufferedImage getStarImage(Star star) {
    // Each Star's image is scaled by its magnitude once and then reused from the map on every
    // rebuild.
    if (!starImages.containsKey(star)) {
      BufferedImage baseImg;
      switch (star.getType()) {
      case WORMHOLE:
        baseImg = wormholeImg;
        break;
      case SMALL_BLUE:
        baseImg = blueStarImg;
        break;
      case GIANT_RED:
        baseImg = redStarImg;
        break;
      // Any other star type uses the yellow image.
      default:
        baseImg = yellowStarImg;
      }
      // Add it to the cache:
      starImages.put(star, u.getMedia().getScaledImage(baseImg, star.getMagnitude()));
    }
    return starImages.get(star);
  }
}
