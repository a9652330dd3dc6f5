/*
 * A vertically scrolling list whose elements are measured and painted by a pluggable renderer,
 * with the scroll bar painted by the skin. The model's list is read afresh on each call. Content
 * height, click routing, tooltip lookup and focusing are all found by walking that list and
 * summing renderer.getElementHeight at the inner width, while draw moves the origin by the heights
 * that renderer.draw returns. scrollOffset is the number of content pixels hidden above the view
 * and is kept in range by ensureScrollBounds. A held arrow button sets a direction that each tick
 * applies until mouseReleased, a click in the trough pages by one view height, and dragging the
 * thumb is handled through drag's ownership handshake.
 */
package com.zalnobex.sess.gui.widget;

import com.zalnobex.sess.gui.Skin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.List;

public class ZScrollList<T> implements ZWidget {

    /**
     * Pixels moved on each tick while an arrow button is held.
     */
    public static final int SCROLL_PER_TICK = 8;
    private final Model<T> model;
    private final ElementRenderer<T> renderer;
    private final ElementClickListener<T> clickListener;
    private final Skin skin;
    private final Skin.Style style;
    private Rectangle bounds;
    private int scrollOffset = 0;
    private ScrollDirection scrollDirection = ScrollDirection.NOT;
    /**
     * The pointer y and the scrollOffset captured when a thumb drag starts; later drag calls
     * compute the new offset relative to this pair.
     */
    private int thumbStartDragY;
    private int thumbStartDragScrollOffset;
    /**
     * Set by trough clicks and thumb drags so that the next tick requests a repaint even when no
     * arrow is held; tick clears it.
     */
    private boolean forceUpdate = false;

    public ZScrollList(Model<T> model, ElementRenderer<T> renderer,
            ElementClickListener<T> clickListener, Skin skin, Skin.Style style, Rectangle bounds) {
        this.model = model;
        this.renderer = renderer;
        this.clickListener = clickListener;
        this.skin = skin;
        this.style = style;
        this.bounds = bounds;
    }

    @Override public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    @Override public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    @Override public void draw(Graphics2D g) {
        Collection<T> list = model.getList();

        // Render scroll menu
        int contentHeight = getContentHeight(g, list);
        // Negative when the content is shorter than the view; it is passed to the skin as is.
        int scrollRange = contentHeight
                - skin.getScrollListInnerRect(g, bounds, style).height;
        skin.scrollList(g, bounds, style, scrollRange, scrollOffset);

        // Render list
        Shape c = g.getClip();
        // The clip and transform are saved here and restored after the loop, so later drawing is
        // neither clipped to the list nor shifted by the scroll.
        AffineTransform at = g.getTransform();

        Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
        g.clip(innerR);
        // Moving the origin up by scrollOffset puts element 0 above the view when scrolled; the
        // clip cuts off everything outside innerR.
        g.translate(innerR.x, innerR.y - scrollOffset);
        int contentWidth = getContentWidth(g);

        int elementNumber = 0;
        for (T element : list) {
            // Each renderer.draw returns the height it used, which moves the origin down for the
            // next element. Hit testing uses getElementHeight instead, so the two must agree for
            // clicks and tooltips to land on the element shown.
            g.translate(0, renderer.draw(g, contentWidth, element, elementNumber++));
        }

        g.setTransform(at);
        g.setClip(c);
    }

    public void setScrollOffset(Graphics2D g, int offset) {
        scrollOffset = offset;
        ensureScrollBounds(g);
    }

    /**
     * The new offset is the sum of the heights of the elements before the first equal one. With
     * earlier heights of 30 and 40 it is 70, which is then clamped. If no element is equal, the
     * offset is left unchanged.
     */
    public void focusOn(Graphics2D g, T element) {
        int newOffset = 0;
        int w = getContentWidth(g);
        boolean found = false;
        for (T el : model.getList()) {
            if (el.equals(element)) {
                found = true;
                break;
            }
            newOffset += renderer.getElementHeight(g, w, el);
        }
        if (found) {
            setScrollOffset(g, newOffset);
        }
    }

    private int getContentScrollRange(Graphics2D g, Collection<T> list) {
        return getContentHeight(g, list) - skin.getScrollListInnerRect(g, bounds, style).height;
    }

    private int getContentHeight(Graphics2D g, Collection<T> list) {
        int contentWidth = getContentWidth(g);
        int contentHeight = 0;
        for (T element : list) {
            contentHeight += renderer.getElementHeight(g, contentWidth, element);
        }
        return contentHeight;
    }

    private int getContentWidth(Graphics2D g) {
        return skin.getScrollListInnerRect(g, bounds, style).width;
    }

    @Override public boolean tick(Graphics2D g) {
        scrollOffset += scrollDirection.delta;
        ensureScrollBounds(g);
        // A repaint is requested while an arrow is held, or once after a forced update.
        boolean updateNeeded = scrollDirection != ScrollDirection.NOT || forceUpdate;
        forceUpdate = false;
        return updateNeeded;
    }

    private void ensureScrollBounds(Graphics2D g) {
        // The range is the content height minus the visible height.
        int scrollRange = getContentScrollRange(g, model.getList());
        // The upper clamp runs first. When the content fits in the view the range is negative, so
        // the offset drops below zero and the lower clamp then sets it to 0.
        if (scrollOffset > scrollRange)
            scrollOffset = scrollRange;

        if (scrollOffset < 0)
            scrollOffset = 0;
    }

    @Override public void click(Graphics2D g, Point clickPoint) {
        // The button rectangle requested with false scrolls up and the one requested with true
        // scrolls down; scrolling continues on each tick until the mouse is released.
        if (skin.getScrollButtonRect(g, bounds, style, false).contains(clickPoint)) {
            scrollDirection = ScrollDirection.UP;
        } else if (skin.getScrollButtonRect(g, bounds, style, true).contains(clickPoint)) {
            scrollDirection = ScrollDirection.DOWN;
        } else if (skin.getScrollAreaRect(g, bounds, style).contains(clickPoint)) {
            Rectangle thumbR = skin.getScrollThumbRect(g, bounds, style,
                    getContentScrollRange(g, model.getList()),
                    scrollOffset);

            // One page is the visible height. A click above the thumb pages up and a click below
            // it pages down. A click on the thumb itself does nothing here, because thumb movement
            // comes through drag.
            int delta = skin.getScrollListInnerRect(g, bounds, style).height;

            if (clickPoint.y < thumbR.y) {
                scrollOffset -= delta;
                ensureScrollBounds(g);
                forceUpdate = true;
            }
            if (clickPoint.y > thumbR.y + thumbR.height) {
                scrollOffset += delta;
                ensureScrollBounds(g);
                forceUpdate = true;
            }
        } else {
            Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
            if (innerR.contains(clickPoint)) {
                Point relCP = ShapeUtils.within(clickPoint, innerR);
                // Adding scrollOffset turns the y into a position within the whole content, which
                // is then walked down the element heights.
                relCP.y += scrollOffset;

                // Route click to elements
                int elementNumber = 0;
                for (T element : model.getList()) {
                    int height = renderer.getElementHeight(g, innerR.width, element);
                    // With heights 30 and 40 and a content y of 50, the first element fails (50 ≥
                    // 30, leaving 20) and the second matches with a local y of 20. A point below
                    // the last element reaches no listener.
                    if (relCP.y < height) {
                        clickListener.click(g, element, relCP, elementNumber);
                        return;
                    } else {
                        relCP.y -= height;
                    }
                    elementNumber++;
                }
            }
        }
    }

    @Override public void mouseReleased() {
        // Ends arrow-button scrolling; trough and drag changes have already been applied.
        scrollDirection = ScrollDirection.NOT;
    }

    @Override public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
        if (dragOwner == this) {
            int screenDelta = dragPoint.y - thumbStartDragY;
            int contentScrollRange = getContentScrollRange(g, model.getList());
            int screenScrollRange = skin.getScrollListScrollRange(g, bounds, style);
            // Scales pointer movement from the track to the content. With a content range of 300
            // and a track range of 100, a 10-pixel drag moves the offset by 30. Integer division
            // truncates toward zero.
            int contentScrollDelta = (screenDelta * contentScrollRange) / screenScrollRange;
            scrollOffset = thumbStartDragScrollOffset + contentScrollDelta;
            ensureScrollBounds(g);
            forceUpdate = true;
            return this;
        } else if (dragOwner == null) {
            // A drag with no owner that starts on the thumb claims ownership by returning this, so
            // the following drag calls arrive with dragOwner == this.
            if (skin.getScrollThumbRect(g, bounds, style,
                    getContentScrollRange(g, model.getList()), scrollOffset).contains(
                    dragPoint)) {
                thumbStartDragY = dragPoint.y;
                thumbStartDragScrollOffset = scrollOffset;
                return this;
            }
        }

        // Drags owned by another widget, and drags that start off the thumb, are passed through
        // untouched.
        return dragOwner;
    }

    @Override public String getTooltipText(Graphics2D g, Point p) {
        Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
        if (innerR.contains(p)) {
            Point relCP = ShapeUtils.within(p, innerR);
            relCP.y += scrollOffset;

            int contentWidth = getContentWidth(g);

            // Find the element under the point
            int elementNumber = 0;
            for (T element : model.getList()) {
                int height = renderer.getElementHeight(g, innerR.width, element);
                if (relCP.y < height) {
                    // The renderer gets the element's local point and its index, as in click
                    // routing.
                    return renderer.getTooltipText(g, contentWidth, element, relCP, elementNumber);
                } else {
                    relCP.y -= height;
                }
                elementNumber++;
            }

        }
        return null;
    }

    public T getElement(Graphics2D g, Point p) {
        Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
        if (innerR.contains(p)) {
            Point relCP = ShapeUtils.within(p, innerR);
            relCP.y += scrollOffset;

            // Find the element under the point
            int elementNumber = 0;
            for (T element : model.getList()) {
                int height = renderer.getElementHeight(g, innerR.width, element);
                if (relCP.y < height) {
                    // The element is fetched again by index from a fresh model.getList() call.
                    return elementNumber < model.getList().size() ? model.getList().get(elementNumber) : null;
                } else {
                    relCP.y -= height;
                }
                elementNumber++;
            }

        }
        return null;
    }

    /**
     * getList is called many times in each operation. The List type is needed for the indexed
     * lookup in getElement.
     */
    public static interface Model<T> {
        List<T> getList();
    }

    public static interface ElementRenderer<T> {
        int getElementHeight(Graphics2D g, int w, T element);

        /**
         * Returns the height it drew, which the list uses to move the origin to the next element.
         */
        int draw(Graphics2D g, int w, T element, int elementNumber);

        String getTooltipText(Graphics2D g, int w, T element, Point localRelPoint, int elementNumber);
    }

    public static interface ElementClickListener<T> {
        void click(Graphics2D g, T element, Point relCP, int elementNumber);
    }

    private enum ScrollDirection {
        UP(-SCROLL_PER_TICK), NOT(0), DOWN(SCROLL_PER_TICK);

        private int delta;

        private ScrollDirection(int delta) {
            this.delta = delta;
        }
    }
}
