/*
 * Returns true only when a candidate's name equals the stored name.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public class OnlyName<T extends ShipAddon> implements AddonFilter<T> {
    private final String name;

    public OnlyName(String name) {
        this.name = name;
    }

    @Override
    public boolean eval(T candidate) {
        // Case-sensitive String.equals, so a null stored name matches nothing.
        return candidate.getName().equals(name);
    }
}
