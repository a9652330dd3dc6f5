package com.zalnobex.sess;

/**
 * All named individuals in the game implement this interface.
 */
public interface Person {
    /**
     * Every named individual must report both a name and a gender.
     */
    public String getName();

    public Gender getGender();
}
