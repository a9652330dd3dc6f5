/*
 * Anything in combat space that exposes a raster shape, such as a Planet.
 */
package com.zalnobex.sess.combat;

import com.zalnobex.util.shapes.RasterShape;

public interface SpaceObject {
	RasterShape getShape();
}
