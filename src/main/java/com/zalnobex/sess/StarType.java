/*
 * Star kinds, each carrying a fixed image width read through getImageWidth.
 */
package com.zalnobex.sess;

public enum StarType {

    YELLOW(100),
    SMALL_BLUE(100),
    GIANT_RED(100),
    WORMHOLE(60);

    protected int imageWidth;

    StarType (int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth () {
        return imageWidth;
    }
}
