package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.CombatUtils;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.visual.FlyTo;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Animation for a ship moving forward.
 * This first rotates the ship till its heading matches its direction of movement,
 * then moves it along that direction until the total distance travelled equals the intended amount.
 * Also turns the engine lights on for the duration.
 * This animation is blocking.
 * 
 * The visuals-data for each MoveShipAnimation contains a list of progress points at which it hits asteroids.
 * On reaching each of these points, the matching asteroid-hit directions are enqueued.
 */
public class MoveShipAnimation extends InterpretedAnimation {

	private final FlyTo visual;
	private final ShipSprite sprite;
	private static final double RADIANS_ROTATE_PER_SPEED = 0.11635528346628864;
	private static final double ROTATE_EPSILON = 0.05817764173314432;
	private final double rotateSpeed;
	private boolean rotateComplete;
	private final int moveSpeed;
	public static final int PX_MOVE_PER_SPEED = 1;
	private final int startX, startY, distance;
	private int progress;	// out of total distance
	private final ArrayList<Pair<Integer,Direction>> asteroidHits;

	public MoveShipAnimation(FlyTo visual, SpriteEngine se, Interpreter interpreter) {
		super(se, interpreter);
		this.visual = visual;
		this.sprite = interpreter.getShipSprite(visual.ship);
		// Turn rate scales with SPEED and shrinks with TILE_SIZE, so larger ships turn more
		// slowly. Fast resolution turns 1.5 times as quickly.
		this.rotateSpeed = RADIANS_ROTATE_PER_SPEED * visual.ship.get(ShipStat.SPEED) / visual.ship.get(ShipStat.TILE_SIZE) * (interpreter.fastCombatResolution() ? 1.5 : 1);
		// Fast resolution multiplies by 3 before dividing by 2, so integer division truncates only
		// once. With SPEED 3 this gives 9/2 = 4 px per tick.
		this.moveSpeed = PX_MOVE_PER_SPEED * visual.ship.get(ShipStat.SPEED) * (interpreter.fastCombatResolution() ? 3 : 1) / (interpreter.fastCombatResolution() ? 2 : 1);
		// Tile distances become pixel distances at 16 px per tile. A distance of 2.5 tiles gives
		// 40 px.
		this.distance = (int)(visual.distance * 16);
		this.startX = visual.ship.get(ShipStat.X_POS) * 16;
		this.startY = visual.ship.get(ShipStat.Y_POS) * 16;
		this.progress = 0;
		this.asteroidHits = new ArrayList<Pair<Integer,Direction>>(visual.asteroidHits);
	}
	
	@Override public void start() {}

	@Override public void tick() {
		if(sprite == null) return;
		if(!rotateComplete) {
			double rotateBy = CombatUtils.getRotationDirection(sprite.rotation, visual.heading, rotateSpeed);
			// Once the remaining turn is below the epsilon, the sprite snaps to the exact heading
			// instead of oscillating around it.
			if(Math.abs(rotateBy) < ROTATE_EPSILON) { sprite.rotation = visual.heading; rotateComplete = true; }
			else sprite.rotation += rotateBy;
			
			se.changed(sprite.getBounds()); // send event after rotate as well as after progress, so you don't need to wait whole frame for the new position.
			return;
		}
		// Progress is 0 only on the first movement tick after rotation, so the sound plays once.
		if(progress == 0) interpreter.getMedia().playSound("thruster"); //first-time setups here
		progress += moveSpeed;
		// Clamping makes progress hit distance exactly, which removeMe tests with ==.
		progress = Math.min(progress, distance);
		sprite.engineLights = (progress != distance);
		// The old bounds are marked changed before moving and the new bounds after, so both areas
		// get repainted.
		se.changed(sprite.getBounds());
		// Multiplying before dividing keeps integer precision. If distance is 0, the clamp sets
		// progress to 0 = distance, so the full offset is applied without dividing.
		sprite.gridTopLeft.x = startX + (distance == 0 ? visual.dx * 16 : visual.dx * 16 * progress / distance);
		sprite.gridTopLeft.y = startY + (distance == 0 ? visual.dy * 16 : visual.dy * 16 * progress / distance);
		se.changed(sprite.getBounds());
		
		Iterator<Pair<Integer,Direction>> it = asteroidHits.iterator();
		while(it.hasNext()) {
			Pair<Integer,Direction> ah = it.next();
			// Hits are keyed by pixel progress. With large moveSpeed steps, several hits can fire
			// on the same tick, and each fires only once because it is removed.
			if(ah.a <= progress) {
				interpreter.enqueueDirections(new Directions("Asteroid hit.", ah.b));
				it.remove();
			}
		}
		if(removeMe()) interpreter.updateMinimap();
	}

	@Override public boolean removeMe() {
		return sprite == null || progress == distance;
	}

	@Override public String getName() {
		return "Animate " + visual.toString();
	}

	@Override public boolean isBlocking() {
		return true;
	}
}
