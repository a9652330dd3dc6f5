/*
 * Returns true for every addon except the one instance given at construction.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public class NotIdentity implements AddonFilter<ShipAddon> {
    private final ShipAddon notThis;

    public NotIdentity(ShipAddon notThis) {
        this.notThis = notThis;
    }

    @Override
    public boolean eval(ShipAddon addon) {
        // Reference comparison, not equals().
        return addon != notThis;
    }
}
