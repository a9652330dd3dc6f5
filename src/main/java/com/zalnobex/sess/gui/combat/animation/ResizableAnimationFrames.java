package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.MediaProvider;

import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Class holding sets of images for use as animations.
 * These images can be sized to a set of different sizes so that they can be used with ships of different sizes.
 */
public class ResizableAnimationFrames {
	
	public final int numFrames;
	private final int originalSize;
	private final BufferedImage[] originals;
	private final MediaProvider media;
	
	/**
	 * Scaled frame sets are keyed by target size and held through soft references, so the garbage
	 * collector can drop them under memory pressure and they are rebuilt on demand.
	 */
	private final HashMap<Integer, SoftReference<BufferedImage[]>> scaledImgs = new HashMap<Integer, SoftReference<BufferedImage[]>>();

	/**
	 * Creates an animation. Loads the frames for its original size.
	 * @param path path of anim - directory containing 0.png, 1.png, etc.
	 * @param numFrames number of frames in the anim. Frames are assumed to be square.
	 * @param media provider to load frames from
	 */
	public ResizableAnimationFrames(String path, int numFrames, MediaProvider media) {
		this.numFrames = numFrames;
		this.media = media;

		// At least one frame is required, because the original size is read from frame 0.
		originals = new BufferedImage[numFrames];
		for(int i = 0; i < numFrames; i++) originals[i] = media.getImage(path + "/" + i + ".png");
		// Frames are square, so the width alone gives the size.
		originalSize = originals[0].getWidth();
	}
	
	/**
	 * Get frames sized to the specified size. Caches.
	 */
	public BufferedImage[] getFrames(int size) {
		SoftReference<BufferedImage[]> sr = scaledImgs.get(size);
		if(sr != null) {
			// The reference may have been cleared, in which case the set is rescaled below.
			BufferedImage[] imgs = sr.get();
			if(imgs != null) return imgs;
		}
		BufferedImage[] imgs = new BufferedImage[numFrames];
		// For example, 32 px originals asked for at size 48 scale by 1.5.
		double scale = size / (double)originalSize;
		for(int i = 0; i < numFrames; i++) imgs[i] = media.getScaledImage(originals[i], scale);
		scaledImgs.put(size, new SoftReference<BufferedImage[]>(imgs));
		return imgs;
	}
}
