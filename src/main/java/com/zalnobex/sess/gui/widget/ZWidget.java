package com.zalnobex.sess.gui.widget;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base widget contract: coordinates given to a widget are in its parent's space, and tick runs
 * once per frame.
 */
public interface ZWidget {
    public Rectangle getBounds();
    public void setBounds(Rectangle bounds);

    public void draw(Graphics2D g);
    /**
     * A widget should return true only when its look changed, so callers can skip repaints.
     */
    public boolean tick(Graphics2D g); // return true = repaint is needed

    public void click(Graphics2D g, Point clickPoint);
    public void mouseReleased();

    /**
     * Widget has to accept a drag operation even if it does not originate from a click inside the widget itself.
     * (E.g. the use case: dragging a scroller from a point relative to where the click happened -
     *  until it hits the target window wall.)
     *
     * Whichever widget handles the drag operation should return an uniquely identifying object (though "this" is fine),
     *  then all the following drag operations (i.e. until mouse release) will be piped to the unique object.
     *
     * If the unique object is null, any widget can claim subsequent drag operations.
     *
     * @param g graphics object
     * @param dragPoint point of the drag
     * @param dragOwner the unique object id of the widget which handles the drag operation; null if is not handled yet
     * @return unique id of the widget that handled the drag, or the passed dragOwner (e.g. if no specific widget handled)
     */
    public Object drag(Graphics2D g, Point dragPoint, Object dragOwner);

    public String getTooltipText(Graphics2D g, Point p);
}
