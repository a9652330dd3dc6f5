package com.zalnobex.sess;

import java.awt.image.BufferedImage;

/**
 * A question put to the player: its text, an optional image and the answers offered.
 */
public class Interaction {
	private final String text;
	private final BufferedImage image;
	private final String[] options;

	public Interaction(String text, BufferedImage image, String[] options) {
		this.text = text;
		this.image = image;
		// The options array is stored as given, and getOptions returns that same array.
		this.options = options;
	}

	public String getText() {
		return text;
	}

	/**
	 * Null when the interaction has no image.
	 */
	public BufferedImage getImage() {
		return image;
	}

	public String[] getOptions() {
		return options;
	}
}
