/*
 * Callback for widgets that react to AWT key presses.
 */
package com.zalnobex.sess.gui.widget;

import java.awt.event.KeyEvent;

public interface KeySensitive {
    public void keyPressed(KeyEvent e);
}
