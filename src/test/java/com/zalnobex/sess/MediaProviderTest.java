/*
 * Asks a MediaProvider built with null for names that resolve to no image, and checks each
 * placeholder's size and transparency.
 */
package com.zalnobex.sess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Images by name: art that is missing is a blank placeholder of the size its callers lay it out at.
 */
public class MediaProviderTest {

    /**
     * An image is blank when every pixel's alpha, the top byte of the ARGB value that getRGB
     * returns, is zero.
     */
    private static boolean isBlank(BufferedImage img) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) >>> 24) != 0) return false;
            }
        }
        return true;
    }

    @Test
    public void missingArtIsABlankPlaceholderOfItsLaidOutSize() {
        MediaProvider media = new MediaProvider(null);
        BufferedImage icon = media.getImage("buttons/no such icon.png");
        assertEquals(170, icon.getWidth());
        assertEquals(170, icon.getHeight());
        assertTrue(isBlank(icon));
        // The same image with or without its extension.
        assertSame(icon, media.getImage("buttons/no such icon"));

        // A name with no folder gets an 800 by 600 placeholder.
        BufferedImage slide = media.getImage("No Such Slide");
        assertEquals(800, slide.getWidth());
        assertEquals(600, slide.getHeight());

        // NEBULAS must be filled before it is read. A nebula placeholder's width is its grid's
        // column count times GRID_SIZE, and its height is the row count times GRID_SIZE.
        NebulaGrids.init();
        boolean[][] grid = NebulaGrids.NEBULAS.get(3);
        BufferedImage nebula = media.getImage("nebulas/3.png");
        assertEquals(grid[0].length * Nebulas.GRID_SIZE, nebula.getWidth());
        assertEquals(grid.length * Nebulas.GRID_SIZE, nebula.getHeight());
    }
}
