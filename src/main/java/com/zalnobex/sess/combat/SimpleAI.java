package com.zalnobex.sess.combat;

import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.ActionProvider;
import com.zalnobex.sess.combat.action.ActionResult;
import com.zalnobex.sess.combat.action.BeamWeaponAction;
import com.zalnobex.sess.combat.action.EvasiveManoeuvres;
import com.zalnobex.sess.combat.action.FleeAction;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.combat.action.MoveAction;
import com.zalnobex.sess.combat.equipment.MissileWeapon;
import com.zalnobex.sess.combat.equipment.Weapon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * This AI moves toward the closest enemy to attempt to get within a certain
 * "desired range", and then it will take all worthwhile actions at its
 * disposal, starting with the highest ranked ones.
 */
public class SimpleAI implements Commander, Comparator<Action> {
	private HashSet<CombatShip> ships = new HashSet<CombatShip>();
	private Combat combat;
	private Side mySide;
	
	//the desired distance to maintain to the target (in units)
	private int expectedDistance,
	//the amount of extra or less distance tolerable on either side
		distanceTolerance;
	
	/**
	 * Fraction of max structure below which the ship counts as scared; the default of -1 makes
	 * scared() false whenever structure is non-negative.
	 */
	private double structureFlee = -1;
	private boolean shootToDisable;
	
	private CombatShip actor;
	
	/**
	 * Create an AI that will try to keep the enemy within a certain distance
	 * of its forces.
	 * 
	 * @param expectedDistance Desired distance in game map units
	 * @param distanceTolerance Extra or less distance tolerable, in units
	 */
	public SimpleAI(int expectedDistance, int distanceTolerance) {
		this.expectedDistance = expectedDistance;
		this.distanceTolerance = distanceTolerance;
	}
	
	public void setCombat(Combat combat) {
		this.combat = combat;
	}
	
	public void setSide(Side mySide) {
		this.mySide = mySide;
	}
	
	public void setStructureFlee(double structureFlee) {
		this.structureFlee = structureFlee;
	}
	
	/**
	 * If true, hold fire when a shot could take the target's effective HP
	 * below one, and ignore already disabled enemies.
	 * @param shootToDisable whether to avoid destroying targets
	 */
	public void setShootToDisable(boolean shootToDisable) {
		this.shootToDisable = shootToDisable;
	}
	
	public boolean getRunEarly() {
		return false;
	}
	
	public void addShip(CombatShip ship) {
		ships.add(ship);
	}

	public void removeShip(CombatShip ship) {
		ships.remove(ship);
	}
	
	/**
	 * SimpleAI cannot reply to questions.
	 */
	public boolean supportsQuestionType(String type) {
		return false;
	}
	
	/**
	 * SimpleAI cannot reply to questions.
	 */
	public String askQuestion(Question q, CombatShip ship) {
		return null;
	}
	
	private List<Action> getSortedActions(ArrayList<CombatShip> enemies) {
		ArrayList<Action> actions = new ArrayList<Action>();
		for (CombatShip enemy : enemies) {
			actions.addAll(ActionProvider.getAvailableActions(combat,
					actor, enemy));
		}
		Collections.sort(actions, this);
		return actions;
	}
	
	private ArrayList<CombatShip> getEnemiesInDistanceOrder() {
		ArrayList<CombatShip> ships = new ArrayList<CombatShip>();
		for (Side side : combat.getSides()) {
			if (side == this.mySide) continue;
			for (CombatShip ship : combat.getShips(side)) {
				if (ship.isAlive() && ship.isPresent()
						&& (!ship.isDisabled() || !shootToDisable))
					ships.add(ship);
			}
		}
		Collections.sort(ships, new DistanceSorter(combat, actor));
		return ships;
	}
	
	public void run() {
		// Iterates over a copy so ships added or removed through addShip/removeShip during the
		// turn do not disturb this loop.
		HashSet<CombatShip> currentShips = new HashSet<CombatShip>(ships);
		
		for (CombatShip ship : currentShips) {
			actor = ship;
			
			//retrieve enemies in distance order
			ArrayList<CombatShip> enemies = getEnemiesInDistanceOrder();
			// With no enemies left, the whole turn ends here and the remaining ships take no
			// action.
			if (enemies.size() == 0)
				return;
			
			CombatShip target = enemies.get(0);
			int distance = combat.getDistance(actor, target);
			
			if (distance > this.expectedDistance + this.distanceTolerance) {
				//determine max moves toward closest enemy
				int flyTowardsBy = Math.min(distance - this.expectedDistance
							- this.distanceTolerance, ship.getMovesLeft());
				MoveAction ma = CombatUtils.getMoveTowardsAction(combat, actor,
						target, flyTowardsBy);
				if (ma != null && ma.isAllowed()) {
					ActionResult actionResult = ma.run();
					combat.showAction(ma, actionResult, actor, target);
					try { Thread.sleep(200); } catch (Exception e) {}
				}
			}

			List<Action> actions = getSortedActions(enemies);
			
			// Take actions in tactical priority order
			while (actions.size() > 0 && evaluateAction(actions.get(0)) >= 0) {
				
				Action selectedAction = actions.get(0);
				ActionResult actionResult = selectedAction.run();
				combat.showAction(selectedAction, actionResult, actor,
						selectedAction.getTarget());
				
				// A launched missile acts at once through its own AI rather than waiting for a
				// later turn.
				if (selectedAction instanceof MissileWeaponAction) {
					((MissileWeaponAction) selectedAction)
							.getMissileAI().run();
				}
				
				// Rebuilt after every action because energy, readiness and target HP have changed;
				// a stale list could repeat an action that is no longer allowed.
				actions = getSortedActions(enemies);
				try { Thread.sleep(400); } catch (Exception e) {}
			}
			
			// Enemies are fetched again because the actions above may have destroyed, disabled or
			// removed the closest one.
			enemies = getEnemiesInDistanceOrder();
			if (enemies.size() == 0)
				return;
			target = enemies.get(0);
			
			// This still uses the distance measured before any action, not the distance to the new
			// target.
			if (distance < expectedDistance - distanceTolerance) {
				//determine max moves away from closest enemy
				int flyAwayBy = Math.min(this.expectedDistance
								- this.distanceTolerance - distance,
									ship.getMovesLeft());
				MoveAction ma = CombatUtils.getMoveAwayAction(combat, actor,
						target, flyAwayBy);
				
				if (ma != null && ma.isAllowed()) {
					ActionResult actionResult = ma.run();
					combat.showAction(ma, actionResult, actor, target);
					try { Thread.sleep(200); } catch (Exception e) {}
				}
			}
			
			//Remaining moves: used for evasive manoeuvres
			{
				EvasiveManoeuvres em = new EvasiveManoeuvres(actor);
				if (em.isAllowed()) {
					ActionResult actionResult = em.run();
					combat.showAction(em, actionResult, actor, target);
					try { Thread.sleep(200); } catch (Exception e) {}
				}
			}
		}
	}
	
	public int compare(Action a, Action b) {
		// Sorts in descending order of score, so the highest ranked action comes first.
		return evaluateAction(b) - evaluateAction(a);
	}
	
	private int evaluateAction(Action a) {
		//movement is handled separately and does not get ranked as an "action"
		if (a instanceof MoveAction) return -1;
		
		if (a instanceof BeamWeaponAction) {
			Weapon w = ((BeamWeaponAction) a).getWeapon();
			
			//when shooting to disable, avoid shots that could destroy the target
			if (this.shootToDisable && !scared()
				&& a.getTarget().getEffectiveHP() - 1 < w.getDamage())
					//choose not to shoot
					return -1;
			
			int odds = combat.getRules().getOdds(a.getTarget(),
										combat.getDistance(actor, a.getTarget()),
										w.getAim(), w.getShotSpeed());
			
			//if we know we can hit, don't count damage beyond what we need
			//to make a 'disable' (in this case, target structure==target HP),
			//or, once the target is disabled, to destroy it
			int actualDamage = Math.min(w.getDamage(), a.getTarget().isDisabled()
						? a.getTarget().getEffectiveHP()
						: a.getTarget().getEffectiveHP()
						- a.getTarget().getMaxStructure() / 2 + 1);
			
			//ranks by a combination of odds of success and damage/energy.
			//TODO this could be more sophisticated!
			return 1000 * odds * actualDamage / (w.getEnergy() + 1)
										+ w.getExtraAdvantage();
		}
		
		if (a instanceof MissileWeaponAction) {
			if (this.shootToDisable && !scared()) {
				MissileWeapon weapon =
						((MissileWeaponAction) a).getWeapon();
				if (a.getTarget().getEffectiveHP() - 1 < weapon.getDamage())
					//choose not to shoot
					return -1;
			}
			
			//TODO this could be more sophisticated! for instance it could
			//factor in RoF and loading
			return 150;
		}
		
		if (a instanceof FleeAction) {
			if (scared()) return 100;
			else return -1;
		}
		
		//evasive manoeuvres are performed separately at the end of the turn
		if (a instanceof EvasiveManoeuvres) return -1;
		
		return 200;
	}
	
	private boolean scared() {
		// Scared when structure drops below structureFlee times max structure; e.g. 0.25 with max
		// 100 means below 25.
		return (this.structureFlee * actor.getMaxStructure()
				> actor.getStructure());
	}
	
	/**
	 * An AI is only equal to itself.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this;
	}
	
	private static class DistanceSorter implements Comparator<CombatShip> {
		private Combat combat;
		private CombatShip myShip;
		private DistanceSorter(Combat combat, CombatShip myShip) {
			this.combat = combat;
			this.myShip = myShip;
		}
		public int compare(CombatShip a, CombatShip b) {
			// Ascending distance, so the closest enemy comes first.
			return combat.getDistance(myShip, a) - combat.getDistance(myShip, b);
		}
	}
}
