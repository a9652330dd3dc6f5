/*
 * Declares the drawing and layout contract for the GUI look. The enums name the visual roles and
 * the icon buttons, the void methods paint onto a Graphics2D, and the getters return sizes and
 * rectangles for layout. The get…Rect methods measure what the matching drawing methods paint, so
 * layout code can size a button with getButtonRect and then pass that rectangle to button.
 * Measuring methods take a Graphics2D because text sizes depend on its font metrics.
 */
package com.zalnobex.sess.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public interface Skin {

    /**
     * Visual roles that a drawing or measuring call can ask for. SimpleSkin maps each role to a
     * font, a colour and optionally a text backdrop, and any role it does not list gets the white
     * 12-point look.
     */
    public enum Style {
        STAR,
        UNEXPLORED_STAR,
        STAYED_ENCOUNTER,
        ENGAGE,
        PLAYER_SHIP,
        OTHER_SHIP,
        ENCOUNTER,
        ENCOUNTER_TITLE,
        SHIP_INFO,
        HELP,
        HELP_TITLE,
        MINIMAP,
        MAIN_MENU,
        MAIN_MENU_INPUT,
        MAIN_MENU_TITLE,
        REMINDER,
        UNSAFE_DESTINATION,
        IMPOSSIBLE_DESTINATION,
        SEND_DISTRESS_CALL,
        MAIN_MENU_IMPORTANT,
        SHIP_INFO_IMPORTANT,
        SLIDESHOW,
        COMBAT_SHIP,
        MY_COMBAT_SHIP,
        DISABLED_NOTICE,
        COMBAT_GUI,
        COMBAT_GUI_SHIP_NAME,
        COMBAT_EFFECTS,
        COMBAT_ACTIONS,
        SHIP_EFFECTS,
        SHIP_EVADE,
        SIDEBAR_SHIP_EFFECTS,
        PREVIEW_NOTICE,
    }

    /**
     * Icons for small fixed-purpose buttons; SimpleSkin draws each one as a short text label.
     */
    public enum ButtonIcon {
        USE,
        EQUIP,
        UNEQUIP,
        SPEED_STOP,
        SPEED_SLOW,
        SPEED_NORMAL,
        SPEED_FAST,
        HELP,
        ZOOM_IN,
        ZOOM_NORMAL,
        ZOOM_OUT,
        CHECK_BOX,
        TALK,
        MENU,
        CLOSE
    }

    public void setHint(String hint, boolean flip);

    public void window(Graphics2D g, Rectangle rect, Style style);

    public void text(Graphics2D g, Rectangle rect, Style style, String text);

    public void button(Graphics2D g, Rectangle rect, Style style, String text, boolean hover);

    public void travelLine(Graphics2D g, Point loc1, Point loc2, Style style);

    public void scrollList(Graphics2D g, Rectangle rect, Style style, int maxpos, int pos);

    public void iconButton(Graphics2D g, Rectangle rect, ButtonIcon info, boolean hover);

    /**
     * width is the wrap width for the tooltip text, and the three-argument form supplies a default
     * width.
     */
    public void tooltip(Graphics2D g, Point pos, String text, int width);

    public void tooltip(Graphics2D g, Point pos, String text);

    public int getDefaultSpacing();

    public int getIconButtonWidth();

    public int getIconButtonHeight();

    public Color getHighlightColor();

    /**
     * Returns the area inside a window's margins where content can be laid out.
     */
    public Rectangle getWindowInnerRect(Graphics2D g, Rectangle r, Style style);

    public Rectangle getTextRect(Graphics2D g, Point loc, Style style, int width, String text);

    public Rectangle getButtonRect(Graphics2D g, Point loc, Style style, int width, String text);

    public Rectangle getScrollListInnerRect(Graphics2D g, Rectangle rect, Style style);

    public Rectangle getIconButtonRect(Graphics2D g, Point loc, ButtonIcon ib);

    /**
     * Gives the square arrow cell at the top of a scroll list, or at the bottom when down is true,
     * for hit testing against the cells that scrollList draws.
     */
    public Rectangle getScrollButtonRect(Graphics2D g, Rectangle bg, Style style, boolean down);
}
