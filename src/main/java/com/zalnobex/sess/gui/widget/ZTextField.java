/*
 * Single-line text field drawn by the skin; a click gives it focus, and while focused it accepts
 * letters, digits, underscore and space. Focus goes through the FocusGroup when one is set, so
 * focusing one field clears the others. tick drives a blinking underscore cursor and reports a
 * repaint after any change flagged by forceUpdate. A backspace before any other edit clears the
 * whole text; later ones remove one character.
 */
package com.zalnobex.sess.gui.widget;

import com.zalnobex.sess.gui.Skin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class ZTextField implements ZWidget, Focusable, KeySensitive {
    // cursor blink interval, measured in ticks
    private static final int INSERT_SWITCH_DELAY = 30;

    private boolean hasFocus;
    private boolean hasInsert = true;

    /**
     * True until the first backspace or typed character; it lets that first backspace wipe the
     * initial text.
     */
    private boolean springDelete = true;

    private boolean forceUpdate;
    private int insertSwitchCounter = 0;

    private FocusGroup fg;
    private Rectangle bounds;

    private final Skin skin;
    private final Skin.Style style;

    private String text;
    private String tooltipText;

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public ZTextField(String text, Skin skin, Skin.Style style) {
        this.text = text;
        this.skin = skin;
        this.style = style;
    }

    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
        forceUpdate = true;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }
    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
        forceUpdate = true;
    }

    public void setFocus(boolean hasFocus) {
        // Without a group the flag is set directly; with one, claimFocus makes this field the
        // holder and clears the others, whatever the argument.
        if (fg == null) {
            this.hasFocus = hasFocus;
        } else {
            fg.claimFocus(this);
        }
        forceUpdate = true;
    }
    public void setFocusFromGroup(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
    public boolean hasFocus() {
        return hasFocus;
    }

    public void draw(Graphics2D g) {
        skin.textField(g, bounds, style, text + (hasFocus && hasInsert ? "_" : ""), hasFocus);
    }

    public boolean tick(Graphics2D g) {
        // Because of the post-decrement, the cursor toggles on the first tick and then every 31
        // ticks: the counter runs from 30 down to 0, and the toggle happens on the tick that sees
        // 0.
        if (insertSwitchCounter-- <= 0) {
            hasInsert = !hasInsert;
            insertSwitchCounter = INSERT_SWITCH_DELAY;

            forceUpdate = true;
        }

        if (forceUpdate) {
            forceUpdate = false;
            return true;
        }
        return false;
    }

    public void click(Graphics2D g, Point clickPoint) {
        setFocus(true);
    }
    public void mouseReleased() {

    }
    public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
        return dragOwner;
    }

    public void setFocusGroup(FocusGroup fg) {
        this.fg = fg;
        // The contains check ends the mutual calls between this method and FocusGroup.add.
        if (fg != null && !fg.contains(this)) {
            fg.add(this);
        }
    }
    public FocusGroup getFocusGroup() {
        return fg;
    }

    public void keyPressed(KeyEvent e) {
        if (!hasFocus) return;

        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (springDelete) {
                text = "";
                springDelete = false;
            } else if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            forceUpdate = true;
        }

        // Every key, backspace included, reaches this check; only a single letter, digit,
        // underscore or space is appended.
        String charStr = new String(new char[]{e.getKeyChar()});
        if (charStr.matches("[a-zA-Z0-9_ ]")) {
            text = text + charStr;
            springDelete = false;
            forceUpdate = true;
        }
    }

    public String getTooltipText(Graphics2D g, Point p) {
        return tooltipText;
    }
}
