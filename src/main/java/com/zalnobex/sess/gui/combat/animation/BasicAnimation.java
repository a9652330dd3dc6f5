/*
 * Plays a fixed sequence of frames centred on a point, one frame per tick. The single sprite is
 * added in start, advanced in tick and removed once every frame has been shown.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.spriteengine.ImageSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Displays the given images, one by one, and then dies.
 */
public class BasicAnimation extends InterpretedAnimation {
	
	private final BufferedImage[] frames;
	private final ImageSprite sprite;
	
	private int frame = 0;
	
	public BasicAnimation(final Point animationCentre, final BufferedImage[] frames, final Layer layer,
			final SpriteEngine se, final Interpreter interpreter) {
		super(se, interpreter);
		this.frames = frames;
		// The position comes only from the first frame's size. For example, a 40x40 frame centred
		// at (100,100) gets top-left (80,80). An empty frames array fails here.
		final Point topLeft = new Point(animationCentre.x - frames[0].getWidth() / 2,
				animationCentre.y - frames[0].getHeight() / 2);
		sprite = new ImageSprite(topLeft, frames[0], layer);
	}
	
	@Override
	public void start() {
		se.add(sprite);
		se.changed(sprite.getBounds());
	}
	
	@Override
	public String getName() {
		return "Basic animation.";
	}
	
	@Override
	public void tick() {
		// Frame counting: with 3 frames, ticks 1 and 2 show frames 1 and 2. Tick 3 makes frame
		// equal to the length and removes the sprite, so frames is never indexed at its length.
		// The old bounds are marked changed first so the previous image gets repainted.
		frame++;
		se.changed(sprite.getBounds());
		if (removeMe()) {
			se.remove(sprite);
		} else {
			sprite.setImage(frames[frame]);
		}
	}
	
	@Override
	public boolean removeMe() {
		return frame == frames.length;
	}
	
	@Override
	public boolean isBlocking() {
		return true;
	}
	
}
