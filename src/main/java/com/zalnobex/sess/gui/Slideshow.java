/*
 * Shows a timed series of slides on its own thread while the view's update method draws whichever
 * slide is current. run walks the slide list, setting the current slide and its image, calling
 * game.update(), then polling every 50 ms until the slide's delay runs out or an input flag ends
 * the wait. Clicks, drags and key presses set nextSlide to advance early. A click inside the Skip
 * button sets skip, which ends the show. The flags are plain fields written by the input methods
 * and read by this thread, and the next callback runs once the loop is over.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A slideshow, showing a series of images and text one after another,
 * with a configurable delay for each.
 * 
 */
public class Slideshow extends Thread implements GameView {
  /**
   * One slide: an image key for MediaProvider.getImage, a vertical offset added to the centred
   * image, the text with its rectangle (relative to the image's top-left corner) and a display
   * time in milliseconds.
   */
  public static class Slide {
    public final String text;
    public final String image;
    public final Rectangle textRect;
    public final long delay;
    public final int yOffset;
    public Slide(String image, int yOffset, String text, Rectangle textRect, long delay) {
      this.image = image;
      this.yOffset = yOffset;
      this.text = text;
      this.textRect = textRect;
      this.delay = delay;
    }
  }
  
  public static final ArrayList<Slide> TEST;
  static {
    TEST = new ArrayList<Slide>();
    TEST.add(new Slide("Commsat", 0, "My little commsat", new Rectangle(0, 250, 550, 250), 5000l));
    TEST.add(new Slide("Crystal", 0, "My big crystal", new Rectangle(0, 250, 550, 250), 2000l));
    
  }
  
  public static final ArrayList<Slide> NEW_GAME;
  static {
    NEW_GAME = new ArrayList<Slide>();
    // The five delays add up to 58000 ms if no slide is advanced early.
    NEW_GAME.add(new Slide("Serpens Sector Slide", -50, "The Serpens Sector is a remote region of space accessible by a wormhole near the Sol system. It previously held several small human colonies, but in the Great Disconnect 200 years ago, all contact was lost. The human space fleet has been busy trying to keep the peace after the catastrophe, so while individuals have visited the sector quite recently, no formal charting mission has been undertaken. This is about to change.",
        new Rectangle(20, 400, 760, 200), 25000l));
    NEW_GAME.add(new Slide("Spaceship Slide", -50, "Your mission is to take your ship through the wormhole and chart as many star systems as you can, bringing back any interesting information and artefacts you find.",
        new Rectangle(20, 400, 760, 200), 10000l));
    NEW_GAME.add(new Slide("Antimatter Slide", -50, "Unfortunately, we cannot afford to spend much antimatter fuel on this mission, so it's unlikely you will be able to explore the entire star cluster around the wormhole exit.",
        new Rectangle(20, 400, 760, 200), 10000l));
    NEW_GAME.add(new Slide("Fleet HQ Slide", -50, "However, if you occasionally return to fleet HQ with your discoveries and give us any objects you found but no longer require for your mission, we should be able to acquire funding for more fuel.",
        new Rectangle(20, 400, 760, 200), 10000l));
    NEW_GAME.add(new Slide("Wormhole Slide", -50, "Good luck, captain!",
        new Rectangle(20, 400, 760, 200), 3000l));
  }
  
  private List<Slide> slides;
  private Slide currentSlide;
  private BufferedImage slideImage;
  private MediaProvider media;
  private SEGame game;
  private int width, height;
  /**
   * running is false until run sets up the first slide, so update draws only black and input does
   * not set nextSlide before then.
   */
  private boolean running = false, nextSlide = false, skip = false;
  private Skin skin;
  private Runnable next;
  /**
   * The whole view, returned by each update that draws a slide.
   */
  private Rectangle updateRect;
  
  public Slideshow(final SEGame game, final int width, final int height, List<Slide> slides, Runnable next, MediaProvider media, Skin skin) {
    this.media = media;
    this.game = game;
    this.slides = slides;
    this.width = width;
    this.height = height;
    this.next = next;
    this.skin = skin;
    updateRect = new Rectangle(0, 0, width, height);
  }
  
  @Override
  public void run() {
    // The label lets a skip seen inside the wait loop leave the outer slide loop too.
    slideLoop:
    for (Slide slide : slides) {
      currentSlide = slide;
      slideImage = media.getImage(slide.image);
      // running is set only after currentSlide and slideImage are assigned, because update reads
      // both once running is true.
      running = true;
      game.update();
      long timeLeft = slide.delay;
      // Waiting is polled in 50 ms steps, so a 5000 ms slide takes up to 100 sleeps and an advance
      // request is noticed within about 50 ms.
      while (!skip && !nextSlide && timeLeft > 0) {
        try {
          Thread.sleep(50l);
        } catch (Exception e) {
          // An interrupt or other exception stops the wait for this slide only, and the loop moves
          // on to the next one.
          break;
        }
        timeLeft -= 50l;
        if (skip) {
          // Skipping ends the whole slideshow.
          skip = false;
          break slideLoop;
        }
      }
      // Cleared so that one advance request moves on by a single slide.
      nextSlide = false;
    }
    // Runs on this thread after the last slide or after a skip.
    next.run();
  }

  @Override
  public Rectangle update(Graphics2D g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, width, height);
    if (!running) {
      return null;
    }
    // Centres the image, then shifts it by yOffset: an 800x600 view with a 400x300 image gives x
    // 200 and y 150, or 100 with yOffset -50.
    g.drawImage(slideImage, width / 2 - slideImage.getWidth() / 2, height / 2 - slideImage.getHeight() / 2 + currentSlide.yOffset, null);
    Rectangle tR = new Rectangle(currentSlide.textRect);
    // The text rectangle gets the same offset as the image, so with the image at (200, 100) a
    // textRect at (20, 400) is drawn at (220, 500).
    tR.translate(width / 2 - slideImage.getWidth() / 2, height / 2 - slideImage.getHeight() / 2 + currentSlide.yOffset);
    skin.text(g, tR, Skin.Style.SLIDESHOW, currentSlide.text);
    skin.button(g, getSkipRect(g), Skin.Style.SLIDESHOW, "Skip", true);
    return updateRect;
  }

  private Rectangle getSkipRect(Graphics2D g) {
    // The button is measured at the origin, then centred horizontally and raised above the bottom
    // edge by the skin's default spacing.
    Rectangle r = skin.getButtonRect(g, new Point(0, 0), Skin.Style.SLIDESHOW, width, "Skip");
    r.x = width / 2 - r.width / 2;
    r.y = height - r.height - skin.getDefaultSpacing();
    return r;
  }
  
  @Override
  public void forceUpdate() {
    // not required
  }

  @Override
  public void mouseMoved(Graphics2D g, Point p) {
    // not required
  }

  @Override
  public void mouseReleased() {
    // not required
  }

  @Override
  public void click(Graphics2D g, Point p) {
    // A click on Skip also sets nextSlide while running, so the current wait ends at once.
    if (getSkipRect(g).contains(p)) skip = true;
    if (running) {
      nextSlide = true;
    }
  }

  @Override
  public String getTooltipText(Graphics2D g, Point p) {
    // Not required
    return null;
  }

  @Override
  public Object drag(Graphics2D g, Point p, Object dragOwner) {
    // Dragging advances to the next slide, like a click.
    if (running) {
      nextSlide = true;
    }
    return null;
  }

  @Override
  public void keyPressed(KeyEvent ke) {
    if (running) {
      nextSlide = true;
    }
  }

  @Override
  public void keyReleased(KeyEvent ke) {
    // Not required
  }

}
