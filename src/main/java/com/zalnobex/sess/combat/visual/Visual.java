package com.zalnobex.sess.combat.visual;

/**
 * Marker for what a view should show of an action: each kind carries the data its animation
 * needs.
 */
public interface Visual {
}
