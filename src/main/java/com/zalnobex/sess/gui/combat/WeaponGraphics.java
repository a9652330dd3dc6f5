/*
 * Describes how a weapon's fire is drawn and which sound it plays. A beam is described by colours,
 * widths, length, peak and flicker. An image shot supplies a frame either by rotation or by
 * animation tick, loading each frame from the media provider as name/i.png. NONE stands for no
 * graphics and carries a null sound.
 */
package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.MediaProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;

public abstract class WeaponGraphics {
	
	/**
	 * A shared instance with no drawing data and a null sound.
	 */
	public static final WeaponGraphics NONE = new NoGraphics();
	
	private static class NoGraphics extends WeaponGraphics {
		private NoGraphics() { super(null); }
	}

	public final String sound;
	
	protected WeaponGraphics(String sound){
		this.sound = sound;
	}
	
	public static class BeamWeaponGraphics extends WeaponGraphics {
		public final Color color;
		public final int width;
		
		public final Color bgColor;
		public final int bgWidth;
		
		public final int beamLength;
		
		public final boolean peak;
		public final float flicker;

		/**
		 * Plain beam: no background beam, no peak, zero flicker.
		 */
		public BeamWeaponGraphics(Color color, int width, int beamLength, String sound) {
			super(sound);
			this.color = color;
			this.beamLength = beamLength;
			this.width = width;
			this.bgColor = null;
			this.bgWidth = 0;
			this.peak = false;
			this.flicker = 0;
		}
		
		public BeamWeaponGraphics(Color fgColor,int fgWidth,
				Color bgColor, int bgWidth,int beamLength,
				boolean peak, float flicker, String sound) {
			super(sound);
			this.color = fgColor;
			this.beamLength = beamLength;
			this.bgColor = bgColor;
			this.bgWidth = bgWidth;
			this.peak = peak;
			this.flicker = flicker;
			this.width = fgWidth;
		}
	}

	public static abstract class ImageWeaponGraphics extends WeaponGraphics {
		/**
		 * The private constructor means only classes nested in WeaponGraphics can extend this one.
		 */
		private ImageWeaponGraphics(String sound) {
			super(sound);
		}

		public abstract BufferedImage getImage(double rotation, int tick);
		public abstract int getSize();
	}
	
	public static class SpinImageWeaponGraphics extends ImageWeaponGraphics {
		
		private final BufferedImage[] spin = new BufferedImage[36];
		private final int spinSize;

		@Override
		public final BufferedImage getImage(double rotation, int tick) {
			while (rotation<0) rotation += 2*Math.PI;
			rotation = rotation%(2*Math.PI);
			// one of 36 images per full turn, i.e. one per 10 degrees
			rotation = rotation * 18 / Math.PI;
			int r = ((int)Math.floor(rotation)) % 36;
			return spin[r];
		}
		
		public SpinImageWeaponGraphics(String name, MediaProvider media, String sound) {
			super(sound);
			for (int i=0; i<36; ++i)
				spin[i] = media.getImage(name+"/"+i+".png");
			// The width of the first image is used as the size of all of them.
			spinSize = spin[0].getWidth();
		}

		@Override public final int getSize() { return spinSize; }
	}
	
	public static class AnimatedImageWeaponGraphics extends ImageWeaponGraphics {
		
		private final BufferedImage[] frames;
		private final int frameSize;
		private final int ticksPerFrame;

		@Override
		public final BufferedImage getImage(double rotation, int tick) {
			// The rotation is ignored, and the frame advances every ticksPerFrame ticks and wraps.
			// With 3 ticks per frame and 4 frames, tick 14 gives 14/3 = 4, and 4 % 4 = 0.
			return frames[(tick/ticksPerFrame) % frames.length ];
		}
		
		public AnimatedImageWeaponGraphics(String name, MediaProvider media, String sound,
				int numFrames, int ticksPerFrame) {
			super(sound);
			this.ticksPerFrame = ticksPerFrame;
			frames = new BufferedImage[numFrames];
			for (int i=0; i<numFrames; ++i)
				frames[i] = media.getImage(name+"/"+i+".png");
			// The size comes from the width of the first frame.
			frameSize = frames[0].getWidth();
		}

		@Override public final int getSize() { return frameSize; }
	}
}
