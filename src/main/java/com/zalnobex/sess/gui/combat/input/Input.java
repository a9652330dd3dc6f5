package com.zalnobex.sess.gui.combat.input;

/** Input in GUIs. */
public interface Input {
}
