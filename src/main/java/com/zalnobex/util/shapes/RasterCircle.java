/*
 * Rasterises a disc inscribed in a size-by-size square, keeping each grid cell whose centre lies
 * close enough to the disc centre; the point list is read-only.
 */
package com.zalnobex.util.shapes;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;

public final class RasterCircle extends RasterShape {

    public RasterCircle(Point topLeft, int size) {
        this.bounds = new Rectangle(topLeft.x, topLeft.y, size, size);
        ArrayList<Point> ps = new ArrayList<Point>(size * size);

        double radius = ((double) size) / 2;
        Point2D.Double centre = new Point2D.Double(topLeft.x + radius, topLeft.y + radius);

        for (int y = 0; y < size; ++y) {
            for (int x = 0; x < size; ++x) {
                Point2D.Double gridCentre = new Point2D.Double(topLeft.x + x + 0.5, topLeft.y + y + 0.5);
                // The 0.1 slack decides the edge cells: with size 4 the radius is 2 and a corner
                // cell's centre lies 2.12 away, so it is dropped, while size 3 keeps its corners
                // at 1.41 against a limit of 1.6.
                if (centre.distance(gridCentre) <= radius + 0.1) {
                    ps.add(new Point(topLeft.x + x, topLeft.y + y));
                }
            }
        }

        this.points = Collections.unmodifiableList(ps);
    }
}
