/*
 * Supplies one shared shape that has no points and negative-size bounds, which intersection
 * returns when nothing overlaps.
 */
package com.zalnobex.util.shapes;

import java.awt.Rectangle;
import java.util.Collections;

public class EmptyShape extends RasterShape {

    private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, -1, -1);
    public static final EmptyShape EMPTY_SHAPE = new EmptyShape();

    private EmptyShape() {
        this.bounds = EMPTY_RECT;
        this.points = Collections.emptyList();
    }
}
