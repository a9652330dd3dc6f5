/*
 * Package-private contract: pick addons from the given items with prompt text, min/max bounds and
 * a cancel flag.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

import java.util.Collection;

interface Chooser<T extends ShipAddon> {
    public Collection<T> choose(String text, Collection<T> items, int min, int max, boolean canCancel);
}
