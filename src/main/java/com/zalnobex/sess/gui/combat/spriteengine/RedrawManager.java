/*
 * Receives notice of a screen rectangle whose contents have changed.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import java.awt.Rectangle;

public interface RedrawManager
{
	public void changed(Rectangle bound);
}
