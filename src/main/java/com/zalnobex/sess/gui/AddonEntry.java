package com.zalnobex.sess.gui;

import com.zalnobex.sess.ShipAddon;

/**
 * One row of an addon list: an addon standing for a stack of quantity equal ones, whether it is
 * unchanged, newly added or just removed since the last commit, and whether it is highlighted.
 * Entries are values: lists rebuild them on every call, so two entries for the same addon with the
 * same fields are equal.
 */
public class AddonEntry<T extends ShipAddon> {

    public enum Type {
        NORMAL,
        ADDED,
        REMOVED
    }

    public final T addon;
    public final int quantity;
    public final Type type;
    public final boolean highlighted;

    public AddonEntry(T addon, int quantity, Type type, boolean highlighted) {
        this.addon = addon;
        this.quantity = quantity;
        this.type = type;
        this.highlighted = highlighted;
    }

    public static <T extends ShipAddon> AddonEntry<T> normal(T addon, int quantity, boolean highlighted) {
        return new AddonEntry<T>(addon, quantity, Type.NORMAL, highlighted);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AddonEntry)) {
            return false;
        }
        AddonEntry<?> e = (AddonEntry<?>) o;
        // addon is compared by identity, so two distinct addon objects always give unequal
        // entries, whatever their own equals says.
        return addon == e.addon && quantity == e.quantity && type == e.type && highlighted == e.highlighted;
    }

    @Override
    public int hashCode() {
        // highlighted is left out, so entries differing only in highlight share a hash but stay
        // unequal; this still agrees with equals.
        return addon.hashCode() * 31 + quantity * 7 + type.ordinal();
    }
}
