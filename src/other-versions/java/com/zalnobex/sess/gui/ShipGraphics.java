/*
 * Loads a ship's portraits, star-map image and 36 rotation frames under one root path, and picks
 * the rotation frame for an angle given in radians.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;

import java.awt.image.BufferedImage;

public class ShipGraphics {

	public static final int SMALL_PORTRAIT_WIDTH = 176;
	public static final int SMALL_PORTRAIT_HEIGHT = 109;

	public final BufferedImage bigPortrait;
	public final BufferedImage smallPortrait;
	public final BufferedImage starMapImage;
	
	// the 36 images of a ship at various angles, one per 10-degree step of rotation.
	public final BufferedImage[] spin;
	public final int spinSize;
	
	public final BufferedImage getSpinImage(double blueRad) {
		// Negative angles are raised by full turns so the remainder below is never negative.
		while (blueRad < 0) {
			blueRad += (2 * Math.PI);
		}
		blueRad = blueRad % (2*Math.PI);
		// Each frame covers pi/18 radians; e.g. 1.0 rad gives 5.73, floored to frame 5.
		int blueDeg = (int)Math.floor(blueRad * 18 / Math.PI) % 36;
		return spin[blueDeg];
	}

	public ShipGraphics(String rootName, MediaProvider imageProvider) {
		this.bigPortrait = imageProvider.getImage(rootName + "/big");
		this.smallPortrait = imageProvider.getImage(rootName + "/small");
		this.starMapImage = imageProvider.getImage(rootName + "/starMap.png");
		
		this.spin = new BufferedImage[36];
		for (int i = 0; i < 36; i++) {
			this.spin[i] = imageProvider.getImage(rootName + "/spin/"+ i +".png");
		}
		// Read from the width of frame 0 only.
		this.spinSize = spin[0].getWidth();
	}

}
