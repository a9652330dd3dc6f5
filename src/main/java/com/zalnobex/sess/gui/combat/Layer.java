package com.zalnobex.sess.gui.combat;

/**
 * Declared back to front: each constant is drawn above the ones before it, so the order here is
 * the stacking order.
 */
public enum Layer {
	UNDERLAY, // underlay is behind the map
	PLANET,   // planets are part of the map
	SHIP,     // ships are on top of the map
	SHOT,     // weapons fire is on top of ships but below overlay
	EFFECTS,  // special effects are on top of everything else but below
	          // GUI elements
	GUI, // this is where GUI elements are drawn without the windowing system
	WINDOWS,  // the windowing system
	OVERLAY   // the overlay is on top of absolutely everything else
}
