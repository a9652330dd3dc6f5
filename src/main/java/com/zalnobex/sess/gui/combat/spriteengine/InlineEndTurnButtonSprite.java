/*
 * Ship button labelled End turn with shortcut "t" that ends the turn through the commander. Its
 * text stays the same whether or not it is hovered.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

public class InlineEndTurnButtonSprite extends ShipButtonSprite {
	public InlineEndTurnButtonSprite(GUICommander commander, ShipSprite shipSprite, SpriteEngine se, Interpreter interpreter, Skin skin, MediaProvider media, int totalNumber, int index, boolean onLeft) {
		super(commander, shipSprite, se, interpreter, skin, media, totalNumber, index, onLeft, 0, "End turn", "t");
	}

	@Override
	public void run() {
		commander.endTurn();
	}
	
	@Override
	public String getText() {
		return "End turn";
	}
}
