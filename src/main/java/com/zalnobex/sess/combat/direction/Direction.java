package com.zalnobex.sess.combat.direction;

import com.zalnobex.sess.combat.visual.Visual;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to show (the visual, may be null) and the changes to apply once it has been shown,
 * optionally followed by another direction.
 */
public class Direction {
	public final Visual visual;
	public final List<Change> changes;
	/**
	 * Null when nothing follows.
	 */
	public Direction nextDirection;

	public Direction(Change... changes) {
		this(null, Arrays.asList(changes));
	}

	public Direction(Visual visual, Change... changes) {
		this(visual, Arrays.asList(changes));
	}

	public Direction(Visual visual, List<Change> changes) {
		this.visual = visual;
		// Copied, so later edits to the caller's list or array don't reach this direction. No
		// changes at all gives an empty list, as for an aborted hack.
		this.changes = new ArrayList<Change>(changes);
	}

	public void setNextDirection(Direction nextDirection) {
		this.nextDirection = nextDirection;
	}
}
