package com.zalnobex.sess;

import com.zalnobex.sess.gui.AddonEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * The crew, equipment or cargo of a ship. Addons are kept sorted by name (ShipAddon.compareTo).
 * give and take also remember the change until commitChanges, so the ship info can show what an
 * encounter added (Type.ADDED) and took away (Type.REMOVED); giveAndCommit and takeAndCommit
 * change the contents without leaving such a trace.
 */
public class AddonContainer<T extends ShipAddon> {
    /**
     * A TreeSet uses compareTo for equality, so an addon comparing equal to one already held is
     * not added again.
     */
    private final TreeSet<T> current = new TreeSet<T>();
    // Changes since the last commit
    private final TreeSet<T> given = new TreeSet<T>();
    private final TreeSet<T> taken = new TreeSet<T>();
    /**
     * A HashSet goes by equals and hashCode, not by compareTo as the TreeSets do.
     */
    private final HashSet<T> highlighted = new HashSet<T>();

    /**
     * A fresh copy, so callers may sort or change it.
     */
    public synchronized List<T> getCurrent() {
        return new ArrayList<T>(current);
    }

    public synchronized int size() {
        return current.size();
    }

    public synchronized void give(T addon) {
        // add returns false for an addon already held. In that case no change is recorded.
        if (current.add(addon)) {
            // Giving back an addon taken since the last commit just undoes the take.
            if (!taken.remove(addon)) {
                given.add(addon);
            }
        }
    }

    public synchronized void giveAndCommit(T addon) {
        current.add(addon);
        // Drops any pending take of this addon, so it no longer shows as removed. A pending give
        // is kept.
        taken.remove(addon);
    }

    /**
     * Takes an addon with the given name.
     *
     * @return The taken addon, or null if there was none
     */
    public synchronized T take(String name) {
        // With several addons of one name, the first in sort order is taken.
        T addon = get(name);
        if (addon != null) {
            current.remove(addon);
            // A taken addon loses its highlight.
            highlighted.remove(addon);
            // Taking an addon given since the last commit just undoes the give.
            if (!given.remove(addon)) {
                taken.add(addon);
            }
        }
        return addon;
    }

    public synchronized T takeAndCommit(String name) {
        T addon = get(name);
        if (addon != null) {
            current.remove(addon);
            highlighted.remove(addon);
            // Drops any pending give, so the addon does not show as added, and records no take.
            given.remove(addon);
        }
        return addon;
    }

    /**
     * Takes everything, as take does for each addon.
     */
    public synchronized void clear() {
        // Iterates a copy because take removes from current. Each take removes the first addon
        // with that name, so one call per held addon still takes every one of them.
        for (T addon : new ArrayList<T>(current)) {
            take(addon.getName());
        }
    }

    /**
     * @return The first addon with the given name, or null if there is none
     */
    public synchronized T get(String name) {
        for (T addon : current) {
            if (addon.getName().equals(name)) {
                return addon;
            }
        }
        return null;
    }

    public synchronized boolean has(String name) {
        return get(name) != null;
    }

    public synchronized int numberOf(String name) {
        int n = 0;
        for (T addon : current) {
            if (addon.getName().equals(name)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Ticks every addon. A copy is ticked, so an addon's tick may change the ship's contents.
     */
    public void tick(Spaceship ship) {
        for (T addon : getCurrent()) {
            addon.tick(ship);
        }
    }

    /**
     * Forgets the changes made since the last commit.
     */
    public synchronized void commitChanges() {
        given.clear();
        taken.clear();
    }

    public synchronized void highlight(String... names) {
        highlight(Arrays.asList(names));
    }

    public synchronized void highlight(Collection<String> names) {
        for (T addon : current) {
            // Highlights every held addon with a listed name.
            if (names.contains(addon.getName())) {
                highlighted.add(addon);
            }
        }
    }

    public synchronized void highlight(T... items) {
        highlightItems(Arrays.asList(items));
    }

    public synchronized void highlightItems(Collection<T> items) {
        for (T addon : items) {
            // Items not held are skipped.
            if (current.contains(addon)) {
                highlighted.add(addon);
            }
        }
    }

    public synchronized void clearHighlight() {
        highlighted.clear();
    }

    /**
     * The rows to show: every addon held, and every addon taken since the last commit, in name
     * order. Equal stackable addons of the same kind of change are one row with their quantity.
     */
    public synchronized List<AddonEntry<T>> getReport() {
        TreeSet<T> all = new TreeSet<T>(current);
        // A taken addon that compares equal to a held one appears only once.
        all.addAll(taken);
        return stack(all);
    }

    /**
     * The rows of the changes since the last commit only: added and removed addons, stacked as in
     * getReport.
     */
    public synchronized List<AddonEntry<T>> getChangesStacked() {
        TreeSet<T> all = new TreeSet<T>(given);
        all.addAll(taken);
        return stack(all);
    }

    private List<AddonEntry<T>> stack(TreeSet<T> sorted) {
        ArrayList<AddonEntry<T>> report = new ArrayList<AddonEntry<T>>();
        T first = null;
        AddonEntry.Type firstType = null;
        int quantity = 0;
        for (T addon : sorted) {
            AddonEntry.Type type = typeOf(addon);
            // The sort puts equal names next to each other, so a stack is a run of them.
            if (first != null && first.getStackable() && addon.getStackable()
                    && first.getName().equals(addon.getName()) && firstType == type
                    && highlighted.contains(first) == highlighted.contains(addon)) {
                quantity++;
                continue;
            }
            if (first != null) {
                report.add(new AddonEntry<T>(first, quantity, firstType, highlighted.contains(first)));
            }
            first = addon;
            firstType = type;
            quantity = 1;
        }
        if (first != null) {
            report.add(new AddonEntry<T>(first, quantity, firstType, highlighted.contains(first)));
        }
        return report;
    }

    private AddonEntry.Type typeOf(T addon) {
        // taken is checked before given. An addon in neither is NORMAL.
        if (taken.contains(addon)) {
            return AddonEntry.Type.REMOVED;
        } else if (given.contains(addon)) {
            return AddonEntry.Type.ADDED;
        }
        return AddonEntry.Type.NORMAL;
    }
}
