/*
 * Wraps a point list as a shape, keeping the list as passed, and derives bounds as the smallest
 * rectangle covering every point.
 */
package com.zalnobex.util.shapes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public final class PointsRasterShape extends RasterShape {

    public PointsRasterShape(List<Point> points) {
        this.points = points;

        Rectangle r = null;
        for (Point p : points) {
            if (r == null) {
                r = new Rectangle(p.x, p.y, 0, 0);
            } else {
                r.add(new Point(p.x, p.y));
            }
        }

        // Rectangle.add treats points as zero-size, so points (2,5) and (4,5) give width 2 here,
        // which is widened to 3 cells below.
        if (r == null) {
            // With no points, the bounds have negative size, as in EmptyShape.
            r = new Rectangle(0, 0, -1, -1);
        } else {
            // add 1 to width,height to account for points and bounds
            // referring to different things
            r.width++;
            r.height++;
        }

        this.bounds = r;
    }
}
