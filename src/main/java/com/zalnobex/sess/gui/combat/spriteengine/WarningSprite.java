/*
 * Shows one line of styled text centred horizontally near the bottom of the screen area, in the
 * overlay layer, unscrolled and without tooltips. Layout is done lazily in draw, since measuring
 * the text needs a Graphics2D, and is reset whenever setText changes the text or style.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Layer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class WarningSprite implements Sprite {
    private static final int FROM_BOTTOM = 30;
    private final Rectangle screenBounds;
    private final Skin skin;

    private Rectangle bounds;
    private boolean layouted;
    private String text;
    private Skin.Style style;

    public void setText(String text, Skin.Style style) {
        // Keeps the current layout when neither text nor style changed.
        if (eqN(this.text, text) && this.style == style) return;
        this.text = text;
        this.style = style;
        layouted = false;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean eqN(Object a, Object b) {
        if (a == null) return a == b;
        return a.equals(b);
    }

    public WarningSprite(Rectangle screenBounds, Skin skin) {
        this.screenBounds = screenBounds;
        this.skin = skin;
    }

    @Override
    public Rectangle getBounds() {
        // Until laid out, reports the whole screen area so a redraw covers wherever the text will
        // land.
        return layouted ? bounds: screenBounds;
    }

    @Override
    public void draw(Graphics2D g) {
        if (text == null) {
            if (!layouted) {
                // Null text lays out as an empty rectangle, so it intersects nothing and is not
                // redrawn.
                bounds = new Rectangle(0, 0, -1, -1);
                layouted = true;
            }
            return;
        }
        if (!layouted) {
            // With screen (0, 0, 800, 600) and text measured at 200 x 20, the text lands at x =
            // 300, y = 600 - 20 - 30 = 550.
            bounds = skin.getTextRect(g, new Point(0, 0), style, screenBounds.width, text);
            bounds.x = screenBounds.x + (screenBounds.width - bounds.width) / 2;
            bounds.y = screenBounds.y + screenBounds.height - bounds.height - FROM_BOTTOM;
            layouted = true;
        }
        skin.text(g, bounds, style, text);
    }

    @Override
    public boolean isScrolled() {
        return false;
    }

    @Override
    public String getToolTip(Point location) {
        return null;
    }

    @Override
    public Layer getLayer() {
        return Layer.OVERLAY;
    }
}
