/*
 * Returns true when an addon's name differs from the stored name.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public class NotName<T extends ShipAddon> implements AddonFilter<T> {
    private final String name;

    public NotName(String name) {
        this.name = name;
    }

    @Override
    public boolean eval(T addon) {
        // Exact, case-sensitive match via String.equals.
        return !addon.getName().equals(name);
    }
}
