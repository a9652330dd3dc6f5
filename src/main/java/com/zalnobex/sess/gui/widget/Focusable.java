package com.zalnobex.sess.gui.widget;

/**
 * Interface for objects which can be focused within a group of {@link Focusable} objects.
 */
public interface Focusable {
    /**
     * Set the focus on/off from the focus group the widget is in.
     *
     * Do not ever use this directly, not even from the widget itself.
     * Instead, call setFocus.
     *
     * @param hasFocus whether this widget has focus
     */
    public void setFocusFromGroup(boolean hasFocus);

    /**
     * Set the focus on/off.
     *
     * Do not use setFocusFromGroup - that is reserved for the focus group.
     *
     * @param hasFocus whether this widget has focus
     */
    public void setFocus(boolean hasFocus);

    /**
     * Set the focus group of the current widget.
     * @param fg  the new focus group
     */
    public void setFocusGroup(FocusGroup fg);

    /**
     * @return  whether this widget has focus
     */
    public boolean hasFocus();

    /**
     * @return  the focus group for this widget, if any
     */
    public FocusGroup getFocusGroup();
}
