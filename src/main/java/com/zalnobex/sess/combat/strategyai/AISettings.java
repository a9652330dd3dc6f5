package com.zalnobex.sess.combat.strategyai;

import com.zalnobex.sess.CombatPlot;

/**
 * Tunable knobs for one fleet's AI; the named constants below are preset values for the fields
 * further down.
 */
public class AISettings {
	public static final double SCARED = 0.5;
	public static final double CAUTIOUS = 2.0;
	public static final double NORMAL = 4.0;
	public static final double SLIGHTLY_AGGRESSIVE = 5.5;
	public static final double AGGRESSIVE = 7.5;
	public static final double VERY_AGGRESSIVE = 13.0;
	public static final double HOMICIDAL = 20.0;
	/**
	 * A negative shootdown threshold means missiles are never shot down; positive values shoot
	 * more often the smaller they get.
	 */
	public static final double DONT_SHOOT_MISSILES = -1;
	public static final double RARELY_SHOOT_MISSILES = 2.5;
	public static final double SHOOT_MISSILES = 1.3;
	public static final double FREQUENTLY_SHOOT_MISSILES = 0.67;
	public static final double CONSTANTLY_SHOOT_MISSILES = 0.25;
	public static final double ALMOST_ALWAYS_SHOOT_MISSILES = 0.10;
	/**
	 * Asteroid presets are values for damageBudget, the expected asteroid damage a path may take,
	 * so larger numbers tolerate more rock.
	 */
	public static final int IGNORE_ASTEROIDS = 1;
	public static final int MOSTLY_IGNORE_ASTEROIDS = 3;
	public static final int AVOID_ASTEROIDS = 7;
	public static final int FEAR_ASTEROIDS = 14;
	public static final int CIRCUMNAVIGATE_ASTEROIDS = 28;
	/**
	 * Used as a timeout large enough that de-occluding in practice never stops.
	 */
	public static final int KEEP_ON_DE_OCCLUDING = 536870911;
	public static final int QUICKLY_STOP_DE_OCCLUDING = 2;
	public static final int EVENTUALLY_STOP_DE_OCCLUDING = 4;
	public static final int SLOWLY_STOP_DE_OCCLUDING = 7;
	/**
	 * Presets for currentTargetPreference; 1.0 applies no bias and smaller values weigh the
	 * current target more heavily.
	 */
	public static final double DONT_PREFER_CURRENT_TARGET = 1.0;
	public static final double PREFER_CURRENT_TARGET = 0.7;
	public static final double FIXATE_ON_TARGET = 0.4;
	
	/**
	 * Fleeing turns off de-occluding, as described for hide.
	 */
	public boolean flee = false;
	/** when not fleeing, will continually "de-occlude" any enemy unit it can't already see */
	public boolean hide = true;
	/** how long to keep on de-occluding when it does not work */
	public int deOccludeDoesNotWorkTimeout = EVENTUALLY_STOP_DE_OCCLUDING;
	public boolean disable = false;
	public boolean surrender = false;
	/**
	 * Returned by FleetAI.surrenderToMePlot(); may be null.
	 */
	public CombatPlot surrenderToMePlot;
	
	/** how much the ship values damage dealt to the enemy; higher == more aggressive */
	public double dmgToEnemyPreference = NORMAL;
	/** threshold for shooting down missiles; lower == shoots them down more often, negative == never */
	public double missileShootdownThreshold = SHOOT_MISSILES;

	public boolean avoidMissiles = true;
	
	/** the expected asteroid damage a flight path may incur */
	public int damageBudget = AVOID_ASTEROIDS;
	
	/** whether to avoid tiny, single-move flight paths */
	public boolean suppressTinyMoves = true;
	
	/** A value of 1 means there's no preference for the current target.
	 * A value of 0.1 means that a shot with an expected damage of 1 with one target will be as good as
	 * a shot with an expected damage of 10 with a different target. */
	public double currentTargetPreference = PREFER_CURRENT_TARGET;
	
	/** when considering who to target, use the fleet's lead ship */
	public boolean useLeadShip = true;
	
	/** use shoot-when-approaching or shoot-when escaping firing sequence optimizations. */
	public boolean attacksOfOpportunity = true;
	
	/** whether we'll hack missiles at all */
	public boolean hacksMissiles = false;
	/** if missile hacking, use opportunity to destroy them if possible */
	public boolean hacksToDestroyMissiles = false;
	/** if missile hacking, retarget them at enemy vessels; prioritize doing so over destroying missiles if both available */
	public boolean hacksToRetargetMissiles = false;
	/** whether we'll hack ships at all */
	public boolean hacksShips = false;
	/** when hacking ships, try to destroy them if possible? */
	public boolean hacksToDestroy = false;
	/** when hacking ships, try to disable them if possible? */
	public boolean hacksToDisable = false;
	/** if hacking ships, try the targeting computer? */
	public boolean hacksTargetingComputer = false;
	/** if hacking ships, try its engines? */
	public boolean hacksEngines = false;
	/** if hacking ships, try its shields? */
	public boolean hacksShields = false;
	
	public AISettings() {
		
	}
	
}
