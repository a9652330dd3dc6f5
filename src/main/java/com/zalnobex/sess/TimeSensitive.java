/*
 * Contract for objects that advance by one step each time tick is called.
 */
package com.zalnobex.sess;

public interface TimeSensitive {
    void tick ();
}
