/*
 * Ship button labelled Consult with shortcut "c". Running it asks the commander to consult.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

public class ConsultButtonSprite extends ShipButtonSprite {
	public ConsultButtonSprite(GUICommander commander, ShipSprite shipSprite, SpriteEngine se, Interpreter interpreter, Skin skin, MediaProvider media, int totalNumber, int index, boolean onLeft) {
		super(commander, shipSprite, se, interpreter, skin, media, totalNumber, index, onLeft, 0, "Consult", "c");
	}

	@Override
	public void run() {
		commander.consult();
	}
	
	@Override
	public String getText() {
		// The newline splits the hover text into the title and a one-line explanation.
		return hover ? "Consult\nask your crew for advice" : "Consult";
	}
}
