/*
 * Models a shape as a list of integer grid points plus a bounding rectangle, and builds each
 * derived shape by copying or filtering point lists into a PointsRasterShape. Bounds serve as a
 * cheap rejection test before the linear list scans in contains, intersects and intersection, so a
 * subclass must set bounds that cover every point.
 */
package com.zalnobex.util.shapes;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class RasterShape {

    protected List<Point> points;
    // Bounds shall minimally bound points, but need not be exact;
    // (i.e. points.getBounds() may be a proper subset of bounds)
    protected Rectangle bounds;

    public Rectangle getBounds() {
        return bounds;
    }

    // The order of points is unspecified, and may vary, but the same
    // Shape shall give the same order.
    public List<Point> getPoints() {
        return points;
    }

    public boolean contains(Point p) {
        // The bounds check runs first, so a point outside the bounds skips the linear list scan.
        return getBounds().contains(p) && getPoints().contains(p);
    }

    @Override
    public RasterShape clone() {
        // The copied list is mutable even when the source list was read-only.
        return new PointsRasterShape(new ArrayList<Point>(this.points));
    }

    public RasterShape add(RasterShape rs2) {
        ArrayList<Point> combined = new ArrayList<Point>(this.points);

        // Duplicates are skipped by a linear search, so the union costs about n times m
        // comparisons.
        for (Point p2 : rs2.points) {
            if (!combined.contains(p2)) {
                combined.add(p2);
            }
        }

        return new PointsRasterShape(combined);

    }

    public RasterShape translate(int dx, int dy) {
        ArrayList<Point> points2 = new ArrayList<Point>(this.points.size());
        for (Point p : this.points) {
            points2.add(new Point(p.x + dx, p.y + dy));
        }
        return new PointsRasterShape(points2);
    }

    public boolean intersects(RasterShape rs) {
        if (!this.getBounds().intersects(rs.getBounds())) {
            return false;
        }
        for (Point p : this.getPoints()) {
            if (rs.getPoints().contains(p)) {
                return true;
            }
        }

        return false;
    }

    public RasterShape intersection(RasterShape rs) {
        if (!this.getBounds().intersects(rs.getBounds())) {
            // When the bounds are disjoint, the shared empty shape is returned without any scan.
            return EmptyShape.EMPTY_SHAPE;
        }

        ArrayList<Point> intersections = new ArrayList<Point>(Math.min(
                this.getPoints().size(), rs.getPoints().size()));
        for (Point p : this.getPoints()) {
            if (rs.getPoints().contains(p)) {
                intersections.add(p);
            }
        }

        // With duplicate-free lists, equal counts mean every point of that shape matched, so the
        // existing shape is returned instead of a copy.
        if (intersections.size() == 0) {
            return EmptyShape.EMPTY_SHAPE;
        } else if (intersections.size() == this.getPoints().size()) {
            return this;
        } else if (intersections.size() == rs.getPoints().size()) {
            return rs;
        } else {
            return new PointsRasterShape(intersections);
        }
    }
}
