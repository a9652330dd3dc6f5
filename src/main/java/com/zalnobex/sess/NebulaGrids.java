package com.zalnobex.sess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The shapes of the nebula images "nebulas/0" to "nebulas/13", as grids of Nebulas.GRID_SIZE
 * pixel cells: NEBULAS.get(n)[y][x] is true where image n covers cell (x, y). Nebulas places these
 * shapes on the map. init() must be called once before the first Universe is made.
 */
public final class NebulaGrids {
    public static final List<boolean[][]> NEBULAS = new ArrayList<boolean[][]>();

    /** Fixed, so every game gets the same shapes. */
    private static final long SHAPE_SEED = 1847L;

    private NebulaGrids() {}

    /**
     * Builds the shapes: each is a cloud of overlapping round puffs inside its bounding grid, from
     * 6x5 cells for the smallest to 18x15 for the largest. Calling it again does nothing.
     */
    public static synchronized void init() {
        // Returns early when the shapes already exist, so a second call leaves them unchanged.
        if (!NEBULAS.isEmpty()) return;
        // The fixed seed gives the same shapes only as long as the random draws below keep their
        // order and count.
        Random r = new Random(SHAPE_SEED);
        for (int n = 0; n < Nebulas.NUMBER_OF_NEBULA_IMAGES; n++) {
            // Widths run from 6 to 18 cells and heights from 5 to 15. For n = 3, w = 6 + 15 % 13 =
            // 8 and h = 5 + 21 % 11 = 15.
            int w = 6 + (n * 5) % 13;
            int h = 5 + (n * 7) % 11;
            boolean[][] grid = new boolean[h][w];
            // The central puff makes sure the shape reaches the middle of its grid.
            addPuff(grid, w / 2.0, h / 2.0, Math.min(w, h) / 2.0);
            // Adds 2 to 5 extra puffs, each centred in the middle half of the grid.
            int puffs = 2 + r.nextInt(4);
            for (int i = 0; i < puffs; i++) {
                double cx = w / 4.0 + r.nextDouble() * w / 2.0;
                double cy = h / 4.0 + r.nextDouble() * h / 2.0;
                double radius = Math.min(w, h) / 4.0 + r.nextDouble() * Math.min(w, h) / 4.0;
                addPuff(grid, cx, cy, radius);
            }
            NEBULAS.add(grid);
        }
    }

    private static void addPuff(boolean[][] grid, double cx, double cy, double radius) {
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // Tests the centre of each cell, hence the 0.5 offset.
                double dx = x + 0.5 - cx;
                double dy = y + 0.5 - cy;
                if (dx * dx + dy * dy <= radius * radius) grid[y][x] = true;
            }
        }
    }
}
