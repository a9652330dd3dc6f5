package com.zalnobex.sess.gui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * One full screen of the game, which receives rendering, mouse and keyboard events.
 */
public interface GameView {
    /**
     * Update the view.
     * @param g graphics object to use for rendering
     * @return rectangle that changed; may be null or may be an area larger than what actually changed
     */
    public Rectangle update(Graphics2D g);
    /**
     * Handles a mouse click at point p in screen coordinates.
     */
    public void click(Graphics2D g, Point p);
    public void mouseReleased();
    public Object drag(Graphics2D g, Point p, Object dragOwner);
    public void mouseMoved(Graphics2D g, Point p);
    public void keyPressed(KeyEvent ke);
    public void keyReleased(KeyEvent ke);
    /**
     * Requests a full repaint on the next update.
     */
    public void forceUpdate();
    public String getTooltipText(Graphics2D g, Point p);
    /**
     * Advances animations (scrolling lists, blinking) by one tick.
     * @return true when the view needs repainting
     */
    public default boolean tick(Graphics2D g) {
        return false;
    }
}
