/*
 * Builds a filled square of size-by-size grid points with the given top-left corner, with bounds
 * equal to that square; the point list is read-only.
 */
package com.zalnobex.util.shapes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

public final class RasterSquare extends RasterShape {

    public RasterSquare(Point topLeft, int size) {
        this(topLeft.x, topLeft.y, size);
    }

    public RasterSquare(int pX, int pY, int size) {
        this.bounds = new Rectangle(pX, pY, size, size);
        ArrayList<Point> ps = new ArrayList<Point>(size * size);

        // Rows run top to bottom and each row runs left to right; a size of 0 or less yields no
        // points.
        for (int y = pY; y < pY + size; ++y) {
            for (int x = pX; x < pX + size; ++x) {
                ps.add(new Point(x, y));
            }
        }

        this.points = Collections.unmodifiableList(ps);
    }
}
