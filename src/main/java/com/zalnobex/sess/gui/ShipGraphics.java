/*
 * Loads a ship's images from a MediaProvider by name-based paths, including 36 rotation frames and
 * optional engine-light frames. The rotation getters map a frame index or an angle in radians onto
 * those frames. tint builds a copy whose spin frames are recoloured through Coloriser and whose
 * other images and sizes are shared with the original.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.combat.Coloriser;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ShipGraphics {
    public static final int SMALL_PORTRAIT_WIDTH = 176;
    public static final int SMALL_PORTRAIT_HEIGHT = 109;

    public final BufferedImage bigPortrait;
    public final BufferedImage smallPortrait;
    public final BufferedImage starMapImage;

    public final BufferedImage[] spin; // 36 rotation frames
    public final BufferedImage[] engineLights; // 36, or null if the ship has none

    public final int spinSize; // width of spin images
    public final int engineLightSize;

    public final BufferedImage getSpinImage(int index) {
        // Adding whole turns makes negative indices wrap, so -1 becomes 35.
        while (index < 0) {
            index += 36;
        }

        // The modulo wraps large indices, so 37 gives frame 1.
        return spin[index % 36];
    }
    
    // Maps an angle in radians onto one of the 36 frames (10 degrees each).
    public final BufferedImage getSpinImage(double rotation) {
    	while(rotation < 0)
    		rotation += 2 * Math.PI;
    	// After the loop the angle lies in [0, 2π), so -π/2 becomes 3π/2.
    	rotation %= 2 * Math.PI;
    	// Scaling by 18/π turns radians into frame units, so π/2 gives 9.0 and frame 9.
    	rotation *= 18.0;
    	rotation /= Math.PI;
    	
    	int r = ((int)Math.floor(rotation)) % 36;

    	return spin[r];
    }
    
    /**
     * Callers must check that engineLights is non-null, because ships without engine lights would
     * fail here.
     */
    public final BufferedImage getEngineLights(double rotation) {
    	while(rotation < 0)
    		rotation += 2 * Math.PI;
    	rotation %= 2 * Math.PI;
    	rotation *= 18.0;
    	rotation /= Math.PI;
    	
    	int r = ((int)Math.floor(rotation)) % 36;

    	return engineLights[r];
    }

    public ShipGraphics(String name, MediaProvider media) {
        bigPortrait = media.getImage(name + "/big");
        smallPortrait = media.getImage(name + "/small");
        starMapImage = media.getImage(name + "/starMap.png");

        spin = new BufferedImage[36];
        for (int i = 0; i < 36; i++) {
            spin[i] = media.getImage(name + "/spin/" + i + ".png");
        }
        
		// Only frame 0 is probed, and the other 35 frames are loaded without a check.
		if(media.getImage(name + "/engineLights/0.png") != null) {
			engineLights = new BufferedImage[36];
			for(int i = 0; i < 36; i++) {
				engineLights[i] = media.getImage(name + "/engineLights/" + i + ".png");
			}
			engineLightSize = engineLights[0].getWidth();
		}else{
			engineLights = null;
			engineLightSize = 0;
		}

        // Every frame's width is taken from frame 0, so frame 0 must load.
        spinSize = spin[0].getWidth();
    }

    private ShipGraphics(BufferedImage bigPortrait, BufferedImage smallPortrait, BufferedImage starMapImage, BufferedImage[] spin, BufferedImage[] engineLights, int spinSize, int engineLightSize) {
        this.bigPortrait = bigPortrait;
        this.smallPortrait = smallPortrait;
        this.starMapImage = starMapImage;
        this.spin = spin;
        this.engineLights = engineLights;
        this.spinSize = spinSize;
        this.engineLightSize = engineLightSize;
    }

    /**
     * Only the spin frames are tinted, so spinSize still describes them.
     */
    public ShipGraphics tint(Color tint, MediaProvider media) {
        BufferedImage[] newSpin = new BufferedImage[36];
        for (int i = 0; i < 36; i++) {
            newSpin[i] = Coloriser.tint(spin[i], tint, media);
        }
        return new ShipGraphics(bigPortrait, smallPortrait, starMapImage, newSpin, engineLights, spinSize, engineLightSize);
    }
}
