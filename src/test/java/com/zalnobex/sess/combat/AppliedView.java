package com.zalnobex.sess.combat;

import com.zalnobex.sess.Pair;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Direction;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.direction.TimedDirection;
import com.zalnobex.sess.combat.visual.FlyTo;
import com.zalnobex.sess.combat.visual.Visual;

import java.util.ArrayList;
import java.util.List;

/**
 * A view for tests that shows nothing: it applies each action's changes at once, in time order,
 * as the combat screen does once its animations have played, and records the visuals.
 */
public class AppliedView implements CombatView {
	/**
	 * Each batch of directions, in the order it arrived.
	 */
	public final List<Directions> shown = new ArrayList<Directions>();
	public final List<Visual> visuals = new ArrayList<Visual>();
	int turnsStarted = 0;
	boolean layoutDone = false;
	boolean finished = false;

	public void setCombat(Combat combat) {
	}

	public void updateInitial() {
	}

	public void update() {
	}

	public void processDirections(Directions d) {
		shown.add(d);
		// A copy is sorted, so the order in the Directions itself stays as it was.
		List<TimedDirection> ordered = new ArrayList<TimedDirection>(d.directions);
		// List.sort is stable, so directions with the same offset apply in their listed order.
		ordered.sort((a, b) -> Integer.compare(a.ticksOffset, b.ticksOffset));
		for (TimedDirection td : ordered) {
			apply(td.direction);
		}
	}

	/**
	 * Order for one direction: record its visual, apply its asteroid hits, then its changes, then
	 * its follow-on direction.
	 */
	private void apply(Direction d) {
		if (d.visual != null) {
			visuals.add(d.visual);
		}
		// asteroid hits happen on the way, before the ship arrives
		if (d.visual instanceof FlyTo) {
			for (Pair<Integer, Direction> hit : ((FlyTo) d.visual).asteroidHits) {
				apply(hit.b);
			}
		}
		for (Change c : d.changes) {
			c.apply();
		}
		// A follow-on direction applies only after this one's changes, as it would play after it.
		if (d.nextDirection != null) {
			apply(d.nextDirection);
		}
	}

	public void finish() {
		finished = true;
	}

	public void startOfTurn(Side side) {
		turnsStarted++;
	}

	public void layoutComplete() {
		layoutDone = true;
	}

	@SuppressWarnings("unchecked")
	public <T extends Visual> List<T> visuals(Class<T> kind) {
		List<T> l = new ArrayList<T>();
		for (Visual v : visuals) {
			if (kind.isInstance(v)) {
				l.add((T) v);
			}
		}
		return l;
	}
}
