package com.zalnobex.sess;

/**
 * Redeclares Runnable.run, so any combat plot can be handed to code that expects a Runnable.
 */
public interface CombatPlot extends Runnable {

    public void run();
}
