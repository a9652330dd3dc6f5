package com.zalnobex.sess.combat.direction;

import com.zalnobex.sess.combat.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The outcome of an action: a text description, the timed directions for the views and,
 * optionally, an action that follows once these have been shown (a missile's blast after its
 * explosion, say).
 */
public class Directions {
	/**
	 * No directions at all, for actions that show nothing.
	 */
	public static final Directions NONE = new Directions("", Collections.<TimedDirection>emptyList());

	public final String description;
	public final List<TimedDirection> directions;
	/**
	 * Null when nothing follows. Set after construction, as MissileHit does for its blast.
	 */
	private Action nextAction;

	public Directions(String description, Direction direction) {
		// A single direction shown at tick 0.
		this(description, Collections.singletonList(new TimedDirection(direction, 0)));
	}

	public Directions(String description, List<TimedDirection> directions) {
		this.description = description;
		// Copied and wrapped read-only, so neither the caller nor the views can alter the list
		// afterwards.
		this.directions = Collections.unmodifiableList(new ArrayList<TimedDirection>(directions));
	}

	public Action getNextAction() {
		return nextAction;
	}

	public void setNextAction(Action nextAction) {
		this.nextAction = nextAction;
	}

	@Override
	public String toString() {
		return description;
	}
}
