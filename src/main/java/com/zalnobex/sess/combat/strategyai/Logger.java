/*
 * Receives the text messages that Util writes while planning paths.
 */
package com.zalnobex.sess.combat.strategyai;

public interface Logger {

	public abstract void log(String msg);

}
