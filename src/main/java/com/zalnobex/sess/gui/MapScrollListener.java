package com.zalnobex.sess.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Listens for the mouse moving up to the edge of the display and causes the map to scroll when it does
 *
 */
public class MapScrollListener extends MouseMotionAdapter {
	//how far from the edges of the window must the mouse be to get the map to start scrolling
	public static int SCROLL_INSET = 8;
	
	/**
	 * Fixed when constructed; the listener does not follow later window resizes.
	 */
	private int width, height;
	private StarMap2 map;
	
	public MapScrollListener(int w, int h, StarMap2 m) {
		width = w;
		height = h;
		map = m;
	}
	
	public void mouseMoved(MouseEvent e) {
		// While the game menu is open, scrolling is not changed, so a scroll already started keeps
		// going.
		if (map.getUniverse().getGame().getShowGameMenu())
			return;
		
		int mX = e.getX();
		int mY = e.getY();
		
		// Near the left edge the X direction is positive and near the right edge it is negative;
		// outside both bands scrolling stops. With width 800, x below 8 or above 792 scrolls.
		if (mX < SCROLL_INSET)
			map.setScrollXDirection(StarMap2.HORIZONTAL_SCROLL_DISTANCE);
		else if (mX > width-SCROLL_INSET)
			map.setScrollXDirection(-StarMap2.HORIZONTAL_SCROLL_DISTANCE);
		else
			map.setScrollXDirection(0);
		
		if (mY < SCROLL_INSET)
			map.setScrollYDirection(StarMap2.VERTICAL_SCROLL_DISTANCE);
		else if (mY > height-SCROLL_INSET)
			map.setScrollYDirection(-StarMap2.VERTICAL_SCROLL_DISTANCE);
		else
			map.setScrollYDirection(0);
	}
}
