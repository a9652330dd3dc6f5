/*
 * Tests FleeAction through a scripted commander that orders one flee on its first turn and a
 * recorder view that applies each change at once and keeps the visuals. The helper builds a
 * two-side combat around them. One test plays a combat until the jump ends it, and another checks
 * that the view can read the ship lists from a second thread while the jump is shown. The rest
 * call FleeAction directly to check its answers and blocks: a "No", the NO_FUEL effect, a low
 * hull, and a disable during the countdown.
 */
package com.zalnobex.sess.combat.action;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatView;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.InactiveAI;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.direction.Change;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.combat.direction.TimedDirection;
import com.zalnobex.sess.combat.visual.Hyperspace;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FleeActionTest {

	/**
	 * Flees on its first turn if it may, answering the hyperspace question with the given answer,
	 * and does nothing after that.
	 */
	static class FleeingCommander implements Commander {
		/**
		 * Returned for every question, whatever its type, since supportsQuestionType accepts all.
		 */
		final String answer;
		Combat combat;
		CombatShip ship;
		/**
		 * Makes the flee order one-shot, so later turns return at once and never start a second
		 * countdown.
		 */
		boolean tried = false;

		FleeingCommander(String answer) {
			this.answer = answer;
		}

		public void setCombat(Combat combat) { this.combat = combat; }
		public void setSide(Side side) {}
		/**
		 * Keeps only the last ship added, so the commander steers a single ship.
		 */
		public void addShip(CombatShip ship) { this.ship = ship; }
		public void removeShip(CombatShip ship) {}
		public boolean supportsQuestionType(String type) { return true; }
		public String askQuestion(Question q) { return answer; }
		public boolean getRunEarly() { return false; }
		public CombatPlot surrenderToMePlot() { return null; }

		/**
		 * Uses combat and ship, so setCombat and addShip must have been called before the first
		 * run.
		 */
		public void run() {
			if (tried) return;
			tried = true;
			FleeAction f = new FleeAction(combat, ship);
			// tried is already set, so a flee refused now is never tried again.
			if (f.isAllowed()) {
				combat.showAction(f, f.run());
			}
		}
	}

	/**
	 * Applies every change at once and keeps the visuals.
	 */
	static class Recorder implements CombatView {
		final List<Object> visuals = new ArrayList<Object>();
		public void setCombat(Combat combat) {}
		public void updateInitial() {}
		public void update() {}
		/**
		 * Applies changes in list order, without the tick sort AppliedView uses, and does not
		 * follow nextDirection.
		 */
		public void processDirections(Directions d) {
			for (TimedDirection td : d.directions) {
				if (td.direction.visual != null) visuals.add(td.direction.visual);
				for (Change c : td.direction.changes) c.apply();
			}
		}
		public void finish() {}
		public void startOfTurn(Side side) {}
		public void layoutComplete() {}
	}

	/**
	 * Shields 30, armour 10 and hull 40 for every ship, so a hull of 19 is below half of 40.
	 */
	static CombatShip ship(String name) {
		return new CombatShip(name, 6, 2, 30, 0, 10, 0, 40, 0, 0, 50, 10, 5, 0, 2, new Random(2));
	}

	/**
	 * The runners' side is added first, so it is index 0 in getSides and the others are index 1.
	 * The seed of 4 keeps the run repeatable.
	 */
	private Combat combat(Commander runner, CombatShip runnerShip, CombatShip other, Recorder view) {
		Combat c = new Combat(new Random(4), BaseCombatRules.GRID_X_START, BaseCombatRules.GRID_X_END,
				BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
		Side a = new Side("Runners");
		Side b = new Side("Others");
		c.addSide(a);
		c.addSide(b);
		c.addShip(a, runnerShip, runner);
		c.addShip(b, other, new InactiveAI());
		c.setView(view);
		return c;
	}

	/**
	 * The jump comes at the start of the fleeing side's third turn after the order: the ship
	 * leaves, and with one side gone the combat ends.
	 */
	@Test
	public void aShipThatFleesLeavesAfterTheCountdownAndTheCombatEnds() {
		CombatShip runner = ship("Runner");
		CombatShip other = ship("Other");
		Recorder view = new Recorder();
		Combat c = combat(new FleeingCommander("Yes, go to hyperspace"), runner, other, view);
		c.run();
		assertFalse(runner.get(ShipStat.IS_PRESENT));
		assertTrue(runner.isAlive());
		assertTrue(other.get(ShipStat.IS_PRESENT));
		// ordered in turn 0; the countdown runs at the starts of the side's turns 2, 4 and 6
		assertEquals(6, c.getTurnNumber());
		// The jump must show as a Hyperspace visual for the runner itself.
		assertTrue(view.visuals.stream().anyMatch(v -> v instanceof Hyperspace && ((Hyperspace) v).ship == runner));
		// After the jump the runners' side has no ship left.
		assertTrue(c.getShips(c.getSides().get(0)).isEmpty());
	}

	/**
	 * A view may wait on another thread (the combat screen's render thread) that reads the ship
	 * lists, also while the jump is shown at the start of a turn.
	 */
	@Test(timeout = 10000)
	public void theJumpIsShownWithoutHoldingTheShipLists() throws Exception {
		CombatShip runner = ship("Runner");
		// Plays the part of the render thread that reads the ship lists.
		ExecutorService otherThread = Executors.newSingleThreadExecutor();
		List<Boolean> readWhileShown = new ArrayList<Boolean>();
		// A one-element array lets the anonymous view reach a combat that is created after it,
		// since the lambda needs an effectively final variable.
		Combat[] c = new Combat[1];
		Recorder view = new Recorder() {
			@Override public void processDirections(Directions d) {
				super.processDirections(d);
				try {
					// If the lists can't be read while the view is busy, the wait times out after
					// 2 seconds. False is then recorded, so the test does not hang.
					otherThread.submit(() -> c[0].getShips(c[0].getSides().get(1))).get(2, TimeUnit.SECONDS);
					readWhileShown.add(true);
				} catch (TimeoutException e) {
					readWhileShown.add(false);
				} catch (Exception e) {
					// Any other failure of the read fails the test.
					throw new RuntimeException(e);
				}
			}
		};
		c[0] = combat(new FleeingCommander("Yes, go to hyperspace"), runner, ship("Other"), view);
		c[0].run();
		// Lets the executor's thread end once the combat is over.
		otherThread.shutdown();
		assertFalse(runner.get(ShipStat.IS_PRESENT));
		assertFalse(readWhileShown.contains(false));
	}

	@Test
	public void answeringNoAbortsTheJump() {
		CombatShip runner = ship("Runner");
		Combat c = combat(new FleeingCommander("No"), runner, ship("Other"), new Recorder());
		// The "No" commander is registered for the runner, so that is the answer this flee gets.
		FleeAction f = new FleeAction(c, runner);
		Directions d = f.run();
		assertEquals("Hyperspace aborted", d.description);
		for (TimedDirection td : d.directions) {
			for (Change ch : td.direction.changes) ch.apply();
		}
		// An aborted jump leaves no countdown effect on the ship and allows a new flee.
		assertTrue(runner.getEffects().isEmpty());
		assertTrue(new FleeAction(c, runner).isAllowed());
	}

	@Test
	public void aShipWithoutFuelOrDisabledCannotFlee() {
		CombatShip runner = ship("Runner");
		Combat c = combat(new FleeingCommander("Yes, go to hyperspace"), runner, ship("Other"), new Recorder());
		// The effect alone blocks fleeing, and removing it restores it.
		runner.addEffect(FleeAction.NO_FUEL);
		assertFalse(new FleeAction(c, runner).isAllowed());
		runner.removeEffect(FleeAction.NO_FUEL);
		assertTrue(new FleeAction(c, runner).isAllowed());
		// hull below half disables the ship
		runner.set(ShipStat.STRUCTURE_LEFT, 19);
		assertFalse(new FleeAction(c, runner).isAllowed());
	}

	@Test
	public void aShipDisabledDuringTheCountdownDoesNotJump() {
		CombatShip runner = ship("Runner");
		Recorder view = new Recorder();
		Combat c = combat(new FleeingCommander("Yes, go to hyperspace"), runner, ship("Other"), view);
		FleeAction f = new FleeAction(c, runner);
		// The Recorder applies the changes, which puts the single countdown effect on the ship.
		c.showAction(f, f.run());
		assertEquals(1, runner.getEffects().size());
		// Each call stands for the start of one of the ship's turns, and three of them run the
		// whole countdown.
		runner.effectAndEquipmentTurn();
		// disabled: the countdown ends without a jump
		runner.set(ShipStat.STRUCTURE_LEFT, 10);
		runner.effectAndEquipmentTurn();
		// Restoring the hull before the last tick shows that a disable partway through the
		// countdown is enough to stop the jump.
		runner.set(ShipStat.STRUCTURE_LEFT, 40);
		runner.effectAndEquipmentTurn();
		assertTrue(runner.get(ShipStat.IS_PRESENT));
		assertTrue(runner.getEffects().isEmpty());
		// No Hyperspace visual of any kind was produced.
		assertFalse(view.visuals.stream().anyMatch(v -> v instanceof Hyperspace));
	}
}
