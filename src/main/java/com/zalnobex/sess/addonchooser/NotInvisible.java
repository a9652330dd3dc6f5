/*
 * Returns true exactly when the addon's getVisible() reports true.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.ShipAddon;

public class NotInvisible<T extends ShipAddon> implements AddonFilter<T> {
    @Override
    public boolean eval(T addon) {
        return addon.getVisible();
    }
}
