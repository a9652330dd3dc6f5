/*
 * Plays an explosion over a ship sprite and takes the ship away partway through. The constructor
 * picks a small or big explosion from the sprite width and builds a centred effect sprite, and
 * start adds it to the engine. Each tick shows the next frame and removes the ship on the vanish
 * frame. After the last frame, the tick drops the effect, forgets the ship sprite, clears any
 * selection or target on it and updates the minimap. A victim with no sprite makes it do nothing
 * and end at once.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.ShipExplosion;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.spriteengine.ImageSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Plays an explosion over a ship sprite and removes the ship partway through.
 */
public class ShipExplodeAnimation extends InterpretedAnimation {
	
	/**
	 * Each of these arrays is indexed by type: 0 for the small explosion, 1 for the big one.
	 */
	private static final int[] NUM_FRAMES = { 5, 12 };
	private static final int[] SHIP_VANISH_FRAME = { 2, 3 };
	private static final double[] EXPLOSION_SPRITE_INFLATE = { 2, 4 };
	private static final String[] EXPLOSION_NAME = { "Ship Explosion", "Big Explosion" };

	private final ShipExplosion visual;
	private final BufferedImage[] explosionFrames;
	private final ImageSprite explosionSprite;
	private final ShipSprite shipSprite;
	private final GUICommander commander;
	private int frame = 0;

	private final int type;
	
	public ShipExplodeAnimation(ShipExplosion visual, SpriteEngine se, Interpreter interpreter, GUICommander commander) {
		super(se, interpreter);
		this.visual = visual;
		this.commander = commander;
		
		this.shipSprite = interpreter.getShipSprite(visual.victim);
		if(shipSprite != null) {
			Rectangle spriteBounds = new Rectangle(shipSprite.getBounds());
			// Example: a 40-wide sprite gives type 0 and an 80-pixel explosion, shifted by
			// (40-80)/2 = -20 so it stays centred. The y shift also uses the width, since the
			// frames are square.
			this.type = spriteBounds.width > 60 ? 1 : 0;
			int animSize = (int)(spriteBounds.width * EXPLOSION_SPRITE_INFLATE[type]);
			spriteBounds.x += (spriteBounds.width - animSize) / 2;
			spriteBounds.y += (spriteBounds.width - animSize) / 2;

			explosionFrames = interpreter.getResizableFrames(EXPLOSION_NAME[type], NUM_FRAMES[type]).getFrames(animSize);
			explosionSprite = new ImageSprite(spriteBounds.getLocation(), explosionFrames[0], Layer.EFFECTS);
		}
		else { explosionFrames = null; explosionSprite = null; type = 0; }
	}
	
	@Override
	public void start() {
		if(explosionSprite != null) {
			se.add(explosionSprite);
			se.changed(explosionSprite.getBounds());
		}
	}

	@Override public void tick() {
		if(shipSprite == null) return;
		if(frame == 0) interpreter.getMedia().playSound("Explosion");
		explosionSprite.setImage(explosionFrames[frame]);
		// The ship is removed while the explosion already covers it, not on the first frame.
		if(frame == SHIP_VANISH_FRAME[type]) se.remove(shipSprite);
		se.changed(explosionSprite.getBounds());
		frame++;
		// The cleanup below runs once, on the tick where frame reaches the type's frame count.
		if(!removeMe()) return;
		
		se.remove(explosionSprite);
		interpreter.removeShipSprite(shipSprite.ship);
		if(commander.getSelectedShip() == shipSprite) commander.select(null);
		if(commander.getTargetedShip() == shipSprite) commander.target(null);
		interpreter.updateMinimap();
	}

	@Override public boolean removeMe() {
		return shipSprite == null || frame == NUM_FRAMES[type];
	}

	@Override public String getName() {
		return visual.victim + " explodes";
	}

	@Override public boolean isBlocking() { return true; }
}
