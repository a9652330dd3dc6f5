/*
 * Draws a slider at the fraction value ÷ range and turns a click's horizontal position into an
 * integer step that is stored in the model. The tooltip shows the model's text for the step under
 * the pointer. Dragging is passed through, so only clicks change the value.
 */
package com.zalnobex.sess.gui.widget;

import com.zalnobex.sess.gui.Skin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class ZSlider implements ZWidget {

    private final Skin skin;
    private final Skin.Style style;
    private final Model model;
    private Rectangle bounds;
    private boolean updateNeeded;

    public ZSlider(Skin skin, Skin.Style style, Model model) {
        this.skin = skin;
        this.style = style;
        this.model = model;
    }

    @Override public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    @Override public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
        updateNeeded = true;
    }

    @Override public void draw(Graphics2D g) {
        if (bounds == null)
            return;

        double value = (double) model.getValue() / (double) model.getRange();
        skin.slider(g, bounds, value, style);
    }

    @Override public boolean tick(Graphics2D g) {
        // updateNeeded becomes true after setBounds or a click.
        return updateNeeded;
    }

    @Override public void click(Graphics2D g, Point clickPoint) {
        if (bounds == null)
            return;

        model.setValue(getValue(clickPoint));
        updateNeeded = true;
    }

    private int getValue(Point p) {
        int dx = p.x - bounds.x;

        // Half a step width is added before scaling, so a click rounds to the nearest step. For
        // width 100 and range 4 the half step is 12: dx 10 gives (22 × 4) / 100 = 0, dx 13 gives
        // 1, and dx 100 gives 4. The result is not clamped to the range.
        return ((dx + (bounds.width / model.getRange() / 2)) * model.getRange()) / bounds.width;
    }

    @Override public void mouseReleased() {

    }

    @Override public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
        return dragOwner;
    }

    @Override public String getTooltipText(Graphics2D g, Point p) {
        return model.getTooltip(getValue(p));
    }

    public static interface Model {
        String getTooltip(int value);

        int getRange();

        int getValue();

        void setValue(int value);
    }
}
