/*
 * Translates points into a rectangle's local coordinates, e.g. (15,30) within origin (10,20) gives
 * (5,10).
 */
package com.zalnobex.sess.gui.widget;

import java.awt.Point;
import java.awt.Rectangle;

public class ShapeUtils {
    private ShapeUtils() {
    }

    public static Point within(Point p, Rectangle boundingRect) {
        return new Point(p.x - boundingRect.x, p.y - boundingRect.y);
    }
}
