/*
 * Returns true only for cargo whose getIsPerson() reports false.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.Cargo;

public class NoPerson<T extends Cargo> implements AddonFilter<T> {
    @Override
    public boolean eval(T addon) {
        return !addon.getIsPerson();
    }
}
