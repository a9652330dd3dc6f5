/*
 * Base class for animations that carry a combat event's recorded changes. Once the animation is
 * finished, runThis returns it as a Runnable. Its run applies the changes, queues appearance
 * updates for every ship they touch and queues the animations those changes imply. It then queues
 * the chained next animation. Changes and the next animation must be set before run for them to
 * take effect.
 */
package com.zalnobex.sess.gui.combat.animation;

import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.ShipChange;
import com.zalnobex.sess.gui.combat.UpdateSpriteAppearance;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class InterpretedAnimation implements Animation, Runnable {
	/**
	 * Empty by default, so run applies nothing when setChanges was never called.
	 */
	private List<Change> changes = Collections.emptyList();
	private Animation nextAnimation;
	public final SpriteEngine se;
	public final Interpreter interpreter;
	
	public InterpretedAnimation(final SpriteEngine se, final Interpreter interpreter) {
		this.se = se;
		this.interpreter = interpreter;
	}
	
	@Override
	public final Runnable runThis() {
		// Returns null until finished, so the changes are applied only after the animation
		// completes.
		return (removeMe()) ? this : null;
	}
	
	public final void setChanges(final List<Change> changes) {
		this.changes = changes;
	}
	
	public final void setNextAnimation(final Animation nextAnimation) {
		this.nextAnimation = nextAnimation;
	}
	
	/**
	 * Implements changes and adds any additional animations that result from those changes.
	 * Returned by runThis() once the animation is finished.
	 */
	@Override
	public final void run() {
		// A set, so a ship touched by several changes gets a single appearance update.
		final HashSet<CombatShip> changedShips = new HashSet<>();
		for (final Change c : changes) {
			c.apply();
			if (c instanceof ShipChange) {
				changedShips.add(((ShipChange) c).ship);
			}
		}
		for (final CombatShip ship : changedShips) {
			se.add(new UpdateSpriteAppearance(interpreter.getShipSprite(ship), se));
		}
		// Follow-up animations are requested only after every change has been applied.
		se.addAll(interpreter.getChangeAnimations(changes));
		interpreter.setPlanetTints();
		if (nextAnimation != null) {
			se.add(nextAnimation);
		}
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void runAfterwards() {}
	
	@Override
	public final String toString() {
		return getName();
	}
	
	public abstract String getName();
	
}
