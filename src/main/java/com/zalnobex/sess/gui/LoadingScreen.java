/*
 * Paints a full-screen placeholder: a black fill, then the main menu background image when one is
 * set, then "Loading..." centred on top. Input events do nothing, and drag and tooltips return
 * null, so update is the only output.
 */
package com.zalnobex.sess.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class LoadingScreen implements GameView {
    private final int width;
    private final int height;
    private Skin skin;
    private final Rectangle updateRect;

    public LoadingScreen(Skin skin, int width, int height) {
        this.skin = skin;
        this.width = width;
        this.height = height;
        // Every update repaints the whole screen, so the same full-size rectangle is returned each
        // time.
        updateRect = new Rectangle(0, 0, width, height);
    }

    @Override
    public Rectangle update(Graphics2D g) {
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
        if(MainMenu.BACKGROUND != null) {
            g.drawImage(MainMenu.BACKGROUND, 0, 0, null);
        }
        // The text is measured at the origin only to get its size, and the next two lines replace
        // x and y to centre it. For example, a width of 800 and a text width of 200 give x = (800
        // - 200) / 2 = 300.
        Rectangle r = skin.getTextRect(g, new Point(0,0), Skin.Style.MAIN_MENU_TITLE, 1000, "Loading...");
        r.x = (width-r.width)/2;
        r.y = (height-r.height)/2;
        skin.text(g, r, Skin.Style.MAIN_MENU_TITLE, "Loading...");
        return updateRect;
    }

    @Override public void click(Graphics2D g, Point p) {}

    @Override public void mouseReleased() {}

    @Override
    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        return null;
    }

    @Override public void keyPressed(KeyEvent ke) {}

    @Override public void keyReleased(KeyEvent ke) {}

    @Override public void forceUpdate() {}

    @Override public void mouseMoved(Graphics2D g, Point p) {}

    @Override
    public String getTooltipText(Graphics2D g, Point p) {
        return null;
    }
}
