/*
 * Wraps one content widget in a vertically scrolling viewport whose frame, buttons, track and
 * thumb are drawn and measured by the skin. scrollOffset counts the content pixels hidden above
 * the viewport. draw, click, drag and getTooltipText all shift by it to turn viewport points into
 * content coordinates, and ensureScrollBounds clamps it after each change. Holding a scroll button
 * sets a direction that tick applies each frame until mouseReleased. Paging clicks and thumb drags
 * change the offset at once and set forceUpdate, so the next tick reports a repaint.
 */
package com.zalnobex.sess.gui.widget;

import com.zalnobex.sess.gui.Skin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class ZScrollArea<T extends ZWidget> implements ZWidget {
    /**
     * Pixels scrolled per tick while a scroll button is held.
     */
    public static final int SCROLL_PER_TICK = 8;

    private final T content;

    private final Skin skin;
    private final Skin.Style style;

    private Rectangle bounds;

    private int scrollOffset = 0;
    private ScrollDirection scrollDirection = ScrollDirection.NOT;

    /**
     * The drag start point and offset are captured when a thumb drag begins, so each later drag
     * position is measured from the start rather than added step by step.
     */
    private int thumbStartDragY;
    private int thumbStartDragScrollOffset;
    private boolean forceUpdate = false;

    public ZScrollArea(T content, Skin skin, Skin.Style style, Rectangle bounds) {
        this.content = content;

        this.skin = skin;
        this.style = style;

        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }
    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    public void draw(Graphics2D g) {
        if (content == null || content.getBounds() == null) return;

        int scrollRange = getContentScrollRange(g);

        skin.scrollList(g, bounds, style, scrollRange, scrollOffset);

        Shape c = g.getClip();
        AffineTransform at = g.getTransform();
        Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
        g.clip(innerR);
        // Shifting up by scrollOffset lets the content draw in its own coordinates; the clip hides
        // whatever falls outside the inner rectangle, and the saved transform and clip are
        // restored afterwards.
        g.translate(innerR.x, innerR.y - scrollOffset);

        content.draw(g);

        g.setTransform(at);
        g.setClip(c);
    }

    /**
     * Negative when the content is shorter than the viewport, e.g. content height 80 in a 100-high
     * inner rectangle gives -20.
     */
    private int getContentScrollRange(Graphics2D g) {
        return content.getBounds().height - skin.getScrollListInnerRect(g, bounds, style).height;
    }

    public int getContentWidth(Graphics2D g) {
        return skin.getScrollListInnerRect(g, bounds, style).width;
    }

    public boolean tick(Graphics2D g) {
        if (bounds == null || content == null) return false;

        scrollOffset += scrollDirection.delta;
        ensureScrollBounds(g);

        // Stays true while a button is held, even once the offset is clamped at an end.
        boolean updateNeeded = scrollDirection != ScrollDirection.NOT || forceUpdate;

        if (content.tick(g)) {
            updateNeeded = true;
        }

        // Cleared only after being read, so a change made between ticks is reported exactly once.
        forceUpdate = false;
        return updateNeeded;
    }

    private void ensureScrollBounds(Graphics2D g) {
        int scrollRange = getContentScrollRange(g);
        // The order matters: with a negative range such as -20, the first check sets the offset to
        // -20 and the second lifts it to 0, so short content stays at the top.
        if (scrollOffset > scrollRange) scrollOffset = scrollRange;
        if (scrollOffset < 0) scrollOffset = 0;
    }

    public void click(Graphics2D g, Point clickPoint) {
        if (bounds == null || content == null) return;

        // The rectangle asked for with false starts upward scrolling and the one with true starts
        // downward; the direction lasts until mouseReleased.
        if (skin.getScrollButtonRect(g, bounds, style, false).contains(clickPoint)) {
            scrollDirection = ScrollDirection.UP;
            return;
        }
        if (skin.getScrollButtonRect(g, bounds, style, true).contains(clickPoint)) {
            scrollDirection = ScrollDirection.DOWN;
            return;
        }

        if (skin.getScrollAreaRect(g, bounds, style).contains(clickPoint)) {
            // thumb already handled with the drag

            Rectangle thumbR = skin.getScrollThumbRect(g, bounds, style, getContentScrollRange(g), scrollOffset);
            // A track click above or below the thumb pages by one inner-rectangle height; a click
            // on the thumb itself changes nothing here.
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
            // click inside the area

            Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
            if (innerR.contains(clickPoint)) {
                Point relCP = ShapeUtils.within(clickPoint, innerR);
                // Adding the offset turns the viewport point into a content point, e.g. y 10 with
                // offset 50 reaches content y 60.
                relCP.y += scrollOffset;
                content.click(g, relCP);
            }
        }
    }

    public void mouseReleased() {
        if (bounds == null || content == null) return;

        scrollDirection = ScrollDirection.NOT;

        content.mouseReleased();
    }

    public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
        if (bounds == null || content == null) return dragOwner;

        // This area already owns the drag, so the thumb follows the pointer.
        if (dragOwner == this) {
            int screenDelta = dragPoint.y - thumbStartDragY;

            int contentScrollRange = getContentScrollRange(g);
            int screenScrollRange = skin.getScrollListScrollRange(g, bounds, style);

            // Scales pointer movement from track pixels to content pixels, e.g. 10 px on a 100 px
            // track with a 400 px content range moves 40.
            int contentScrollDelta = screenDelta * contentScrollRange / screenScrollRange;

            scrollOffset = thumbStartDragScrollOffset + contentScrollDelta;
            ensureScrollBounds(g);

            forceUpdate = true;
            return this;
        }

        // A drag that starts on the thumb claims ownership only when no widget owns the drag yet.
        if (dragOwner == null &&
            skin.getScrollThumbRect(g, bounds, style, getContentScrollRange(g), scrollOffset).contains(dragPoint)) {
            thumbStartDragY = dragPoint.y;
            thumbStartDragScrollOffset = scrollOffset;
            return this;
        }

        // pass the drag on to the content, in content coordinates
        Rectangle innerR = skin.getScrollListInnerRect(g, bounds, style);
        Point relCP = ShapeUtils.within(dragPoint, innerR);
        relCP.y += scrollOffset;

        Object childDragOwner = content.drag(g, relCP, dragOwner);
        // An existing owner is returned unchanged; only an unclaimed drag can be taken by the
        // content.
        dragOwner = dragOwner == null ? childDragOwner : dragOwner;

        return dragOwner;
    }

    public String getTooltipText(Graphics2D g, Point p) {
        if (bounds == null || content == null) return null;

        p = ShapeUtils.within(p, skin.getScrollListInnerRect(g, bounds, style));
        // Uses the same viewport-to-content shift as click, so tooltips match the scrolled
        // position.
        p.y += scrollOffset;

        return content.getTooltipText(g, p);
    }

    private enum ScrollDirection {
        UP(-SCROLL_PER_TICK),
        NOT(0),
        DOWN(SCROLL_PER_TICK);

        private int delta;
        ScrollDirection(int delta) {
            this.delta = delta;
        }
    }
}
