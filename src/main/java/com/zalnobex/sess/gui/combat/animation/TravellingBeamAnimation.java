/*
 * Animates a beam shot as a segment that slides from the shooter point to the target point. Each
 * tickShot advances progress by the screen speed and recomputes the head (progress, capped at the
 * distance) and the tail (progress minus beamLength, kept between 0 and the distance). The sprite
 * is added by start and removed once the tail reaches the target. When the superclass reports the
 * shot invalid, no sprite is made and start does nothing.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.visual.Shot;
import com.zalnobex.sess.gui.combat.WeaponGraphics;
import com.zalnobex.sess.gui.combat.spriteengine.ShotSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.awt.Point;

public class TravellingBeamAnimation extends ShotAnimation {
	private final int beamLength;
	private final int distance;
	private int progress;
	private final ShotSprite shotSprite;
	private final Point currentFrom;
	private final Point currentTo;
	
	public TravellingBeamAnimation(Shot visual, SpriteEngine se, Interpreter interpreter) {
		super(visual, se, interpreter);
		if (isValid()) {
			beamLength = ((WeaponGraphics.BeamWeaponGraphics)visual.graphics).beamLength;
			shotSprite = new ShotSprite((WeaponGraphics.BeamWeaponGraphics)visual.graphics);
			currentFrom = new Point(from);
			currentTo = new Point(from);
			shotSprite.setFromTo(currentFrom, currentTo);
			// The distance is truncated to whole pixels; a zero distance is guarded against below
			// so the division cannot fail.
			distance = (int)from.distance(to);
		} else {
			beamLength = 0;
			shotSprite = null;
			distance = 0;
			currentFrom = null;
			currentTo = null;
		}
	}

	public void start() {
		if (shotSprite != null) {
			se.add(shotSprite);
			se.changed(shotSprite.getBounds());
		}
	}
	
	boolean freshShot() {
		return progress == 0;
	}

	boolean shotJustHit() {
		// True only on the tick whose last step carried progress across the distance, so a hit
		// registers once.
		return progress >= distance && progress - getScreenSpeed(visual.shotSpeed) < distance;
	}
	
	void tickShot() {
		// Marks the old bounds dirty before the endpoints move and the new bounds after, so both
		// areas get repainted.
		se.changed(shotSprite.getBounds());
		int maxProgress = Math.min(distance, progress);
		// Example: from (0,0) to (30,40) gives distance 50. At progress 30 the head is at (18,24);
		// with beamLength 20 the tail is at progress 10, which is (6,8).
		int dx = distance == 0 ? 0 : (to.x - from.x) * maxProgress / distance;
		int dy = distance == 0 ? 0 : (to.y - from.y) * maxProgress / distance;
		currentTo.x = from.x + dx;
		currentTo.y = from.y + dy;
		int minProgress = Math.min(distance, Math.max(0, progress - beamLength));
		dx = distance == 0 ? 0 : (to.x - from.x) * minProgress / distance;
		dy = distance == 0 ? 0 : (to.y - from.y) * minProgress / distance;
		currentFrom.x = from.x + dx;
		currentFrom.y = from.y + dy;
		se.changed(shotSprite.getBounds());
		progress += getScreenSpeed(visual.shotSpeed);
		if (shotDone()) {
			se.remove(shotSprite);
		}
	}
	
	boolean shotDone() {
		return progress >= distance + beamLength;
	}
}
