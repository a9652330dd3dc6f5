/*
 * A single-method predicate returning true or false for one addon.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public interface AddonFilter<T extends ShipAddon> {
    public boolean eval(T addon);
}
