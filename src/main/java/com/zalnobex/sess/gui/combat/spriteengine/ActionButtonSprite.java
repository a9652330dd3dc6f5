/*
 * Ship button for a single Action. Its label is the action's name, and while hovered the text adds
 * the action's description. Hovering also shows the action's energy and move cost through the
 * interpreter. Running the button clears that cost display and then passes the action to the
 * commander.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

public class ActionButtonSprite extends ShipButtonSprite {
	public final Action action;
	
	public ActionButtonSprite(GUICommander commander, Action a, ShipSprite shipSprite, SpriteEngine se, Interpreter interpreter, Skin skin, MediaProvider media, int totalNumber,	int index, boolean onLeft, String shortcut) {
		super(commander, shipSprite, se, interpreter, skin, media, totalNumber, index, onLeft, 0, a.getName(), shortcut);
		action = a;
	}

	@Override
	public boolean updateHover(boolean newHover) {
		// The cost display changes only when the superclass reports a hover change, and it drops
		// back to zero when the hover ends.
		if (super.updateHover(newHover)) {
			interpreter.setEnergyAndMovesNeeded(hover ? action.getEnergyUse() : 0, hover ? action.getMovesUse() : 0);
			return true;
		}
		return false;
	}
	
	@Override
	public void run() {
		interpreter.setEnergyAndMovesNeeded(0, 0);
		commander.run(action);
	}

	@Override
	public String getText() {
		return hover ? action.getName() + "\n" + action.getDescription() : action.getName();
	}
}
