package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Display a slide show in the main window.
 */
public class Slideshow extends Thread {

	/** A slide triggers image / text display in the slide show. */
	public static class Slide {
		/** Name of the slide image, looked up through the media provider */
		public final String image;
		/** Text to show next to the slide image */
		public final String text;
		/** Rectangle within which the text is drawn, relative to the top left corner of the slide image */
		public final Rectangle textRect;
		/** How long delay until moving to next slide */
		public final long delay;
		/** The image is drawn with this y offset from the center of the window */
		public final int yOffset;

		public Slide(String image, int yOffset, String text, Rectangle textRect, long delay) {
			this.image = image;
			this.yOffset = yOffset;
			this.text = text;
			this.textRect = textRect;
			this.delay = delay;
		}
	}

	protected List<Slide> slides = null;
	protected Slide currentSlide = null;
	protected BufferedImage slideImage = null;
	protected boolean running = false;
	protected boolean nextSlide = false;
	protected MediaProvider media = null;
	protected SEGame game = null;
	protected int width = 0, height = 0;
	protected Skin skin = null;
	protected Runnable next;

	/** Set up the slideshow, but don't activate it until run() is called. */
	public Slideshow(SEGame game, int width, int height, List<Slide> slides, Runnable next, MediaProvider media, Skin skin) {
		this.media = media;
		this.game = game;
		this.slides = slides;
		this.width = width;
		this.height = height;
		this.next = next;
		this.skin = skin;
	}

	/**
	 * Runs the slides in order on this thread, then hands over to next. Each slide stays up until
	 * its delay runs out or click() is called, whichever comes first.
	 */
	public void run() {
		// With an empty list no slide is shown, running stays false and next runs at once.
		for (Slide slide : slides) {
			currentSlide = slide;
			slideImage = media.getImage(slide.image);
			// running is only raised here and never lowered, so update(Graphics2D) draws nothing
			// but black until the first slide is loaded.
			running = true;
			game.update();
			long delay = slide.delay;
			// The delay counts down in 50 ms steps, so it is rounded up to a multiple of 50. A
			// delay of 120 waits three steps, about 150 ms. A delay of zero or less shows the
			// slide without waiting.
			while (!nextSlide && delay > 0) {
				try {
					// Interruptions are ignored; only nextSlide or the used-up delay ends the
					// wait.
					Thread.sleep(50);
				} catch (Exception e) {
				}
				delay -= 50;
			}
			// Cleared so that a click on this slide doesn't also skip the next one.
			nextSlide = false;
		}
		// Runs on the slideshow thread, after the last slide.
		next.run();
	}

	public static final ArrayList<Slide> TEST = new ArrayList<Slide>();
	static {
		TEST.add(new Slide("Commsat", 0, "My little commsat", new Rectangle(0, 250, 550, 250), 5000));
		TEST.add(new Slide("Crystal", 0, "My big crystal", new Rectangle(0, 250, 550, 250), 2000));		
	}

	// TEXT GOES HERE
	public static final ArrayList<Slide> NEW_GAME = new ArrayList<Slide>();
	static {
		NEW_GAME.add(new Slide("Serpens Sector Slide", -50, 
			"The Serpens Sector is a remote region of space accessible by a wormhole near the Sol system. It previously held several small human colonies, but in the Great Disconnect 200 years ago, all contact was lost. The human space fleet has been busy trying to keep the peace after the catastrophe, so while individuals have visited the sector quite recently, no formal charting mission has been undertaken. This is about to change.",
			new Rectangle(20, 400, 760, 200), 18000));
		NEW_GAME.add(new Slide("Spaceship Slide", -50, 
				"Your mission is to take your ship through the wormhole and chart as many star systems as you can, bringing back any interesting information and artefacts you find.",
			new Rectangle(20, 400, 760, 200), 10000));
		NEW_GAME.add(new Slide("Antimatter Slide", -50, 
			"Unfortunately, we cannot afford to spend much antimatter fuel on this mission, so it's unlikely you will be able to explore the entire star cluster around the wormhole exit.",
			new Rectangle(20, 400, 760, 200), 10000));
		NEW_GAME.add(new Slide("Wormhole Slide", -50, "Good luck, captain! We expect you back in 200 days.",
			new Rectangle(20, 400, 760, 200), 3000));
	}

	public void update(Graphics2D g) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		if (!running) return;
		// Draw slide image (centered)
		g.drawImage(slideImage, width / 2 - slideImage.getWidth() / 2, 
			height / 2 - slideImage.getHeight() / 2 + currentSlide.yOffset, null);
		// Draw slide text within its rectangle, positioned relative to the image
		Rectangle r = new Rectangle(currentSlide.textRect);
		// The text rectangle gets the same offset as the image, so textRect is relative to the
		// image's top left corner. Working on the copy keeps the slide's own rectangle unchanged.
		// With an 800x600 window, an 800x600 image and yOffset -50, the image sits at (0, -50) and
		// a textRect at (20, 400) lands at (20, 350).
		r.translate(width / 2 - slideImage.getWidth() / 2, 
			height / 2 - slideImage.getHeight() / 2 + currentSlide.yOffset);
		skin.text(g, r, Skin.Style.SLIDESHOW, currentSlide.text);
	}

	public void click() {
		// Clicks before the first slide is shown are ignored.
		if (running) nextSlide = true;		
	}
}
