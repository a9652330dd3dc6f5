package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;

/** Weapon graphics for the game GUI. */
public abstract class WeaponGraphics {
	public final int numberOfShots;
	public final String sound;
	
	protected WeaponGraphics(int numberOfShots, String sound) {
		this.numberOfShots = numberOfShots;
		this.sound = sound;		
	}

	/** Weapon graphics drawn from images. */
	public static class ImageWeaponGraphics extends WeaponGraphics {
		/** There are 36 images, one for every 10 degrees. */
		private static final int SPIN_IMAGES = 36;
		/** Spinning images, one per 10 degree step of the firing angle. */
		public final BufferedImage[] spin = new BufferedImage[SPIN_IMAGES]; 
		/** Width of the spin images, taken from the first one. */
		public final int spinSize;
		
		/** Get the spin image for the given firing angle. Angle specified in radians, may fall outside the 0..2PI range. */
		public final BufferedImage getSpinImage(double angle) {
			while (angle < 0.0) angle += Math.PI * 2.0;
			// The trailing modulo keeps the index within 0..35 if rounding pushes the value to 36.
			// An angle of 0.3 radians gives floor(0.3 * 36 / 2π) = floor(1.72), so index 1. An
			// angle of -π/2 is first shifted to 3π/2 and gives index 27.
			int index = (int) Math.floor((angle % (Math.PI * 2.0)) * SPIN_IMAGES / (Math.PI * 2.0)) % SPIN_IMAGES;
			return spin[index];
		}
		
		/**
		 * Loads basePath/0.png through basePath/35.png. Image i covers firing angles from i*10 up
		 * to i*10+10 degrees.
		 */
		public ImageWeaponGraphics(String basePath, MediaProvider p, int numberOfShots, String sound) {
			super(numberOfShots, sound);
			for (int i = 0; i < SPIN_IMAGES; i++) {
				spin[i] = p.getImage(basePath + "/" + i + ".png");
			}
			// Only the first image is measured, so all spin images are taken to be the same width.
			spinSize = spin[0].getWidth();
		}		
	}

	/** Weapon graphics drawn as coloured beams. */
	public static class BeamWeaponGraphics extends WeaponGraphics {
		/** Beam color. */
		public final Color color;
		/** Beam length in pixels. */
		public final int beamLength;
		/** Colour for background beam glow. */
		public final Color bgColor;
		/** Width for background beam glow. */
		public final int bgWidth;
		
		/**
		 * No background glow: bgColor stays null and bgWidth stays 0.
		 */
		public BeamWeaponGraphics(Color color, int beamLength, int numberOfShots, String sound) {
			super(numberOfShots, sound);
			this.color = color;
			this.beamLength = beamLength;
			this.bgColor = null;
			this.bgWidth = 0;
		}

		public BeamWeaponGraphics(Color color, Color bgColor, int bgWidth, int beamLength, int numberOfShots, String sound) {
			super(numberOfShots, sound);
			this.color = color;
			this.beamLength = beamLength;
			this.bgColor = bgColor;
			this.bgWidth = bgWidth;
		}
	}
}
