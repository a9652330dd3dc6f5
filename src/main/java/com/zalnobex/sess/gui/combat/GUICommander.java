/*
 * Acts as the human player's commander in a combat. The encounter thread calls run(), which keeps
 * calling gui.dispatch() until endTurn() on the render thread clears myTurn. The volatile flags
 * carry button visibility and update requests between those two threads. The class also tracks one
 * selected own ship sprite and one targeted enemy sprite, flagging them and reporting their bounds
 * to the sprite engine so they are redrawn. setCombat registers it as a plot of the combat, and
 * its run(Combat) then runs the missile AI of the last action.
 */
package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.CombatPlot;
import com.zalnobex.sess.ThreadUtils;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Commander;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.action.MissileWeaponAction;
import com.zalnobex.sess.gui.combat.animation.Interpreter;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;

import java.util.ArrayList;
import java.util.Iterator;

public class GUICommander implements Commander, CombatPlot {
	// There is a distinction between the SELECTED ship (one of our own ships) and the
	// TARGETED ship (an enemy ship).
	// If a selected or targeted ship is neither alive nor present any more, it is no longer
	// selected or targeted, and the first available ship is chosen instead.
	private ShipSprite selectedShip;
	private ShipSprite targetedShip;
	
	private final CombatGUI gui;
	private final SpriteEngine se;
	
	/**
	 * Written on both the encounter and render threads, hence volatile.
	 */
	public volatile boolean showActionButtons = false;
	public volatile boolean requestUpdateActionButtons = false;
	public volatile boolean moveMode = false;
	public Side mySide; 
	
	public ArrayList<CombatShip> myShips = new ArrayList<CombatShip>();
	
	public Combat combat;

	public Interpreter interpreter;
	
	/**
	 * Returns the first GUICommander found among the commanders of ships on CombatGUI.MY_SIDE, or
	 * null if that side has no ships or none of them has one.
	 */
	public static GUICommander find(Combat c) {
		for (CombatShip s: c.getShips(CombatGUI.MY_SIDE)) {
			Commander cmdr = c.getCommander(s);
			if (cmdr instanceof GUICommander)
				return ((GUICommander)cmdr);
		}
		return null;
	}
	
	public GUICommander(CombatGUI gui, SpriteEngine se) {
		this.gui = gui;
		this.se = se;
	}

	public void setSide(Side side) {
		this.mySide = side;		
	}

	public void setInterpreter(Interpreter interpreter) {
		this.interpreter = interpreter;
	}
	
	@Override
	public void addShip(CombatShip ship) {
		myShips.add(ship);
	}
	
	@Override
	public void removeShip(CombatShip ship) {
		myShips.remove(ship);		
	}
    
    @Override
    public void setCombat(Combat c) {
		this.combat = c;
		// Registering as a plot is what lets the combat call run(Combat) below.
		c.addPlot(this);
	}

    public ShipSprite getSelectedShip() {
    	return selectedShip;
    }

    public ShipSprite getTargetedShip() {
    	return targetedShip;
    }
    
    /**
     * Does nothing if the sprite is already targeted, including null for null. The old target's
     * bounds are reported so it is redrawn without the marking, and passing null just clears
     * targeting.
     */
    public void target(ShipSprite targetedShip) {
    	if (this.targetedShip==targetedShip) return;
    	
    	if (this.targetedShip!=null) {
    		this.targetedShip.targeted = false;
    		se.changed(this.targetedShip.getBounds());
    	}
    	
    	this.targetedShip = targetedShip;
    	
    	if (this.targetedShip!=null) {
    		this.targetedShip.targeted = true;
    		se.changed(this.targetedShip.getBounds());
    	}
    	
    	interpreter.setPlanetTints();
		interpreter.updateMinimap();
    	requestUpdateActionButtons = true;
    }
    
    /**
     * Works like target(), and also hands the new sprite, possibly null, to the interpreter.
     */
    public void select(ShipSprite selectedShip) {
    	if (this.selectedShip == selectedShip) return;
    	
    	if (this.selectedShip!=null) {
    		this.selectedShip.selected = false;
    		se.changed(this.selectedShip.getBounds());
    	}
    	
    	this.selectedShip = selectedShip;
    	
    	if (this.selectedShip!=null) {
    		this.selectedShip.selected = true;
    		se.changed(this.selectedShip.getBounds());
    	}
    	interpreter.setPlanetTints();
		interpreter.updateMinimap();
		interpreter.setSelectedShip(selectedShip);
    	requestUpdateActionButtons = true;
    }

    /**
     * True once any own ship is not disabled; an empty fleet gives false.
     */
    public boolean anythingToDo() {
    	for (CombatShip s: myShips)
    		if (!s.isDisabled())
    			return true;
		return false;
    }
    
	public volatile boolean myTurn = false;

	/**
	 * Returns at once when no ship can act, leaving myTurn false. Each pass of the loop sets both
	 * flags again, so buttons hidden by run(Action) come back after the next dispatch returns.
	 */
	public void run() {
		ThreadUtils.requireEncounterThread();
		if (!anythingToDo()) return;
		showActionButtons = true;
		requestUpdateActionButtons = true;
		myTurn = true;
		while (this.myTurn) {
			gui.dispatch();
			showActionButtons = true;
			requestUpdateActionButtons = true;
		}
		showActionButtons = false;
		requestUpdateActionButtons = true;
	}

	public void endTurn() {
		ThreadUtils.requireRenderThread();
		this.myTurn = false;
		// Wakes any thread waiting on the sprite engine's monitor, so it can see myTurn cleared.
		synchronized(se) {
			se.notifyAll();
		}
	}

	/**
	 * Hides the buttons while the chosen action is queued with the GUI.
	 */
	public void run(Action action) {
		ThreadUtils.requireRenderThread();
		showActionButtons = false;
		requestUpdateActionButtons = true;
		gui.enqueueAction(action);
	}

	public void consult() {
		gui.consult();
	}
	
	@Override public boolean supportsQuestionType(String t) { return true; }
	
	@Override
	public String askQuestion(Question q) {
		return gui.ask(q);
	}
	
	@Override public boolean getRunEarly() { return false; }
	
	/**
	 * Returns quietly until an interpreter is set and initialised, so early calls never reach the
	 * render-thread check. The dropped ship's flag and field are cleared directly, so select()
	 * later runs with no current ship.
	 */
	void ensureSelectionAndTargeting() {
		if (interpreter == null)
			return;
		if (!interpreter.isInited())
			return;

		ThreadUtils.requireRenderThread();
		
		// A ship is dropped only when it is both not alive and not present.
		if (selectedShip!=null)
			if (!selectedShip.ship.isAlive() && !selectedShip.ship.get(ShipStat.IS_PRESENT))
				{selectedShip.selected = false; selectedShip = null;}
		if (selectedShip!=null)
			if (combat.getSide(selectedShip.ship)!=mySide)
				{selectedShip.selected=false; selectedShip = null; }
		if (selectedShip==null) {
			// Picks the first ship in myShips order that has a sprite.
			for (CombatShip s: myShips) {
				ShipSprite ss = interpreter.getShipSprite(s);
				if (ss!=null) {
					select(ss);
					break;
				}
			}
		}
		if (targetedShip!=null)
			if (!targetedShip.ship.isAlive() && !targetedShip.ship.get(ShipStat.IS_PRESENT))
				{targetedShip.targeted = false; targetedShip = null;}
		if (targetedShip!=null)
			if (combat.getSide(targetedShip.ship)==mySide)
				{targetedShip.targeted=false; targetedShip = null; }
		if (targetedShip==null) {
			// The break leaves only the inner loop, so target() is called once for each enemy side
			// that has a sprite, and the last such side decides.
			for (Side side: combat.getSides()) {
				if (side==mySide) continue;
				for (CombatShip s: combat.getShips(side)) {
					ShipSprite ss = interpreter.getShipSprite(s);
					if (ss != null) {
						target(ss);
						break;
					}
				}
			}
		}
	}
	
	private CombatPlot enemySurrendersPlot;
	public void setEnemySurrendersPlot(CombatPlot plot) { this.enemySurrendersPlot = plot; }
	
	public CombatPlot surrenderToMePlot() {
		return this.enemySurrendersPlot;
	}
	
	@Override
	public void run(Combat c) {
		// Runs only when the last action was a missile weapon action.
		if (c.getLastAction() instanceof MissileWeaponAction) {
			((MissileWeaponAction)c.getLastAction()).getMissileAI().run();
		}		
	}
}
