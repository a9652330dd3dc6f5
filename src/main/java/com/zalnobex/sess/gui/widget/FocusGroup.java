/*
 * Keeps an ordered list of Focusable elements and moves focus between them. add and
 * Focusable.setFocusGroup call each other, and membership checks end that exchange. claimFocus
 * sets each listed element's flag so that only the claimant gets true, and records it as holder.
 * nextFocus and prevFocus pick a neighbour in list order and ask it to take focus through
 * setFocus. All public methods synchronize on the group.
 */
package com.zalnobex.sess.gui.widget;

import java.util.ArrayList;

public class FocusGroup {
    private final ArrayList<Focusable> els = new ArrayList<Focusable>();

    private Focusable focusHolder;

    /**
     * Add a new element to the focus group.
     */
    public synchronized void add(Focusable el) {
        if (els.contains(el)) return;

        // The element is listed before setFocusGroup is called, so an element that checks
        // contains, as ZTextField does, finds itself already present and does not call add again.
        els.add(el);
        if (el.getFocusGroup() != this) {
            el.setFocusGroup(this);
        }
    }
    /**
     * Remove an element from the focus group.
     */
    public synchronized void remove(Focusable el) {
        if (!els.contains(el)) return;

        // Focus passes to the next element in list order before this one leaves; if it is the only
        // element, the wrap hands focus back to itself.
        if (focusHolder == el) {
            nextFocus();
            focusHolder = null;
        }
        els.remove(el);
        if (el.getFocusGroup() == this) {
            el.setFocusGroup(null);
        }
    }

    public synchronized boolean contains(Focusable el) {
        return els.contains(el);
    }

    /**
     * Used when any widget decides that it will take focus.
     */
    public synchronized void claimFocus(Focusable focusEl) {
        for (Focusable el : els) {
            el.setFocusFromGroup(el == focusEl);
        }
        focusHolder = focusEl;
    }

    public synchronized void nextFocus() {
        if (els.size() == 0) return;

        // A null or unlisted holder gives indexOf -1, so focus goes to index 0; the last element
        // wraps to the first, e.g. holder at 2 of 3 gives (2+1)%3 = 0.
        int index = (els.indexOf(focusHolder) + 1) % els.size();
        els.get(index).setFocus(true);
    }

    public synchronized void prevFocus() {
        if (els.size() == 0) return;

        int index = els.indexOf(focusHolder);
        // Index 0, or -1 when there is no listed holder, wraps to the last element, e.g. 3
        // elements give index 2.
        index = index < 1 ? (els.size() - 1) : (index - 1);
        els.get(index).setFocus(true);
    }
}
