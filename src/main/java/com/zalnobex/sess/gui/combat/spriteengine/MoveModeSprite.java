/*
 * Builds the ship action button that either enters or cancels move mode, chosen once at
 * construction by enableMM. Clicking it sets the commander's move-mode and button-refresh flags,
 * then shows or removes the available-moves overlay. It then asks the sprite engine to update
 * every sprite.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

public class MoveModeSprite extends ShipButtonSprite
{
	private final boolean enableMM;

	public MoveModeSprite(final GUICommander commander, final boolean enableMM, final ShipSprite shipSprite, final SpriteEngine se, final Interpreter interpreter, final Skin skin, final MediaProvider media, final int totalNumber, final int index, final boolean onLeft)
	{
		super(commander, shipSprite, se, interpreter, skin, media, totalNumber, index, onLeft, getExtraHOffset(shipSprite, enableMM), enableMM ? "Move..." : "Cancel Move", "m");
		this.enableMM = enableMM;
	}

	/**
	 * The cancel button is pushed outward by 16 pixels per remaining move, e.g. 3 moves left gives
	 * 48; the move button gets no shift.
	 */
	private static int getExtraHOffset(final ShipSprite ss, final boolean enableMM)
	{
		if (enableMM)
		{
			return 0;
		}
		return ss.ship.get(ShipStat.MOVES_LEFT) * 16;
	}

	@Override
	public void run()
	{
		commander.moveMode = enableMM;
		commander.showActionButtons = true;
		commander.requestUpdateActionButtons = true;

		if (enableMM)
		{
			interpreter.addAvailableMovesSprite(shipSprite);
		} else
		{
			interpreter.removeAvailableMovesSprite();
			interpreter.setWarning(null, null);
		}
		
		se.updateAll();
	}

	@Override
	public String getText()
	{
		return enableMM ? "Move..." : "Cancel Move";
	}

}
