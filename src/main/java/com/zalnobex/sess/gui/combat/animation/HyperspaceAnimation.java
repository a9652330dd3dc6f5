/*
 * Plays a hyperspace effect, enlarged to 1.8 times the ship sprite's width, over a ship. Partway
 * through, the ship sprite is removed. At the end the effect sprite is removed and the minimap is
 * refreshed. If the ship has no sprite, nothing is built and removeMe is true immediately.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.Hyperspace;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.spriteengine.ImageSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class HyperspaceAnimation extends InterpretedAnimation {
	
	private static final int NUM_FRAMES = 21;
	private static final int SHIP_VANISH_FRAME = 6;
	private static final double HYPERSPACE_SPRITE_INFLATE = 1.8;
	
	private final BufferedImage[] hyperFrames;
	private final ImageSprite hyperspaceSprite;
	private final ShipSprite shipSprite;
	private int frame = 0;
	
	public HyperspaceAnimation(final Hyperspace visual,
			final SpriteEngine se, final Interpreter interpreter) {
		super(se, interpreter);
		this.shipSprite = interpreter.getShipSprite(visual.ship);
		
		if (shipSprite != null) {
			final Rectangle spriteBounds = new Rectangle(shipSprite.getBounds());
			// Example: a 50-pixel-wide ship gives animSize 90. The origin then shifts by (50-90)/2
			// = -20, centring the larger effect. Both offsets are computed from the width.
			final int animSize = (int)(spriteBounds.width * HYPERSPACE_SPRITE_INFLATE);
			spriteBounds.x += (spriteBounds.width - animSize) / 2;
			spriteBounds.y += (spriteBounds.width - animSize) / 2;
			hyperFrames = interpreter.getResizableFrames("Hyperspace", NUM_FRAMES).getFrames(animSize);
			hyperspaceSprite = new ImageSprite(spriteBounds.getLocation(), hyperFrames[0], Layer.EFFECTS);
		} else {
			hyperFrames = null;
			hyperspaceSprite = null;
		}
	}
	
	@Override
	public void start() {
		if (hyperspaceSprite != null) {
			se.add(hyperspaceSprite);
			se.changed(hyperspaceSprite.getBounds());
		}
	}
	
	@Override
	public void tick() {
		if (shipSprite == null) return;
		// The sound plays only on the first tick.
		if (frame == 0) {
			interpreter.getMedia().playSound("hyperspace");
		}
		hyperspaceSprite.setImage(hyperFrames[frame]);
		// The ship vanishes at frame 6, while the effect is already over it, and the remaining
		// frames play without the ship.
		if (frame == SHIP_VANISH_FRAME) {
			se.remove(shipSprite);
		}
		se.changed(hyperspaceSprite.getBounds());
		// After frame 20 is shown, frame becomes 21 and removeMe turns true. The effect sprite is
		// removed in that same tick, so hyperFrames is never indexed at 21.
		frame++;
		if (removeMe()) {
			se.remove(hyperspaceSprite);
			interpreter.updateMinimap();
		}
	}
	
	@Override
	public boolean removeMe() {
		return shipSprite == null || frame == NUM_FRAMES;
	}
	
	@Override
	public String getName() {
		return "Hyperspace animation";
	}
	
	@Override
	public boolean isBlocking() {
		return true;
	}
}
