/*
 * Checks Navigation against a brute-force result: all-pairs shortest paths over the
 * nebula-adjusted distances, with star 0 as home, must give the same way home for every star. The
 * test also checks the closest star and the flee star.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class NavigationTest {

    @Test
    public void shortestWayHomeMayGoRoundNebulasThroughOtherStars() throws Exception {
        Universe u = UniverseTest.newGame(2024L);
        Navigation nav = u.getNavigation();
        Nebulas nebulas = u.getNebulas();
        List<Star> stars = u.getStars();
        int n = stars.size();

        // Shortest paths over the nebula-adjusted distances between all stars.
        double[][] d = new double[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                d[i][j] = i == j ? 0 : nebulas.getAdjustedDistance(stars.get(i), stars.get(j));
        // In Floyd–Warshall, k must be the outer loop, or paths through more than one intermediate
        // star are missed.
        for (int k = 0; k < n; k++)
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++)
                    d[i][j] = Math.min(d[i][j], d[i][k] + d[k][j]);

        // Counts the stars whose shortest way home beats the direct adjusted distance, meaning the
        // route goes through another star; the seed must produce at least one.
        int detours = 0;
        for (int i = 0; i < n; i++) {
            Star s = stars.get(i);
            assertEquals(s.getName(), d[i][0], nav.getMinPathHomeAdjustedDistance(s), 1e-9);
            if (nav.getMinPathHomeAdjustedDistance(s) < nebulas.getAdjustedDistance(s, u.home())) detours++;
        }
        assertEquals(0, nav.getMinPathHomeAdjustedDistance(u.home()), 1e-9);
        assertTrue("no star's way home goes round a nebula", detours > 0);

        // The closest star is the one with the smallest nebula-adjusted distance.
        Star closest = nav.getClosestStar(u.home());
        // Home itself is skipped, since its distance to itself would be the smallest.
        for (Star s : stars) {
            if (s != u.home()) assertTrue(nebulas.getAdjustedDistance(u.home(), closest) <= nebulas.getAdjustedDistance(u.home(), s));
        }
        // Only explored stars are places to flee to.
        closest.setExplored(true);
        assertSame(closest, nav.getFleeStar(u.home()));
    }
}
