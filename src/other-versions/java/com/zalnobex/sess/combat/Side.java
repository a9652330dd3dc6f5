/*
 * Holds a side's name, fixed at construction.
 */
package com.zalnobex.sess.combat;

public class Side {
    private String name;

    public String getName() {
        return name;
    }

    public Side(String name) {
        this.name = name;
    }
}
