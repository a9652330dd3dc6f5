/*
 * Draws the game's GUI elements with Java2D using fixed colours, fonts and sizes, and returns the
 * matching layout rectangles so callers can size an element before painting it. The drawing
 * methods set font, colour and sometimes stroke on the Graphics2D they are given, and those
 * settings stay changed afterwards; the stroke is the exception, because travelLine puts it back.
 * Per-Style choices of font, text colour and text backdrop come from three switch methods. All
 * wrapped text goes through SkinUtils with LINE_SPACING, so a measuring call such as getTextRect
 * matches the later drawing call only when both get the same Style, width and text.
 */
package com.zalnobex.sess.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class SimpleSkin implements Skin {

    /**
     * Gap in pixels that getWindowInnerRect removes from every side of a window; it is also the
     * value getDefaultSpacing returns.
     */
    public static final int SPACING = 10;
    /**
     * Extra pixels between wrapped lines; SkinUtils doubles it for paragraph breaks, so each
     * newline adds 4 more pixels of gap.
     */
    public static final int LINE_SPACING = 2;

    public static final int TOOLTIP_DELAY = 300;

    /**
     * Light blue at alpha 127 of 255, so roughly half transparent.
     */
    public static final Color HIGHLIGHT_C = new Color(191, 191, 255, 127);

    /**
     * font(Style) gives the 15-point face to title styles and the 12-point face to every other
     * style; tooltips always use the 12-point face.
     */
    public static final Font NORMAL_F = new Font("Helvetica", Font.PLAIN, 12);
    public static final Font TITLE_F = new Font("Helvetica", Font.PLAIN, 15);

    public static final Color NORMAL_TEXT_C = Color.WHITE;
    public static final Color DISABLED_TEXT_C = Color.GRAY;
    public static final Color UNEXPLORED_STAR_C = Color.GRAY;
    public static final Color PLAYER_SHIP_TEXT_C = Color.GREEN;
    public static final Color OTHER_SHIP_TEXT_C = Color.RED;

    /**
     * Both travel line colours use alpha 127, so the lines are half transparent over whatever lies
     * beneath them.
     */
    public static final Color PLAYER_SHIP_LINE_C = new Color(0, 255, 0, 127);
    public static final Color OTHER_SHIP_LINE_C = new Color(127, 0, 0, 127);

    public static final Color WINDOW_C = Color.WHITE;
    /**
     * Black at alpha 191, about 75% opaque, so the scene behind a window still shows faintly.
     */
    public static final Color WINDOW_BG_C = new Color(0, 0, 0, 191);

    public static final Color BUTTON_C = new Color(255, 255, 255);
    /**
     * A white fill at alpha 31 gives only a faint tint under the solid white rounded outline.
     */
    public static final Color BUTTON_BG_C = new Color(255, 255, 255, 31);
    public static final int BUTTON_ROUNDING = 6;
    /**
     * getButtonRect grows the text rectangle by this amount while keeping its top-left corner, and
     * button shrinks it back by the same amount on every side before drawing. The text therefore
     * lands 3 pixels in from the button's corner.
     */
    public static final int BUTTON_PADDING = 3;

    public static final Color TEXT_BG_C = new Color(0, 0, 0, 127);
    public static final int TEXT_BG_ROUNDING = 6;
    /**
     * The text backdrop reaches this many pixels past the measured text rectangle on every side,
     * so it lies outside the rectangle that getTextRect reports.
     */
    public static final int TEXT_BG_PADDING = 3;

    /**
     * Travel lines are 2 pixels wide; NORMAL_STROKE is the default 1-pixel stroke that travelLine
     * restores afterwards.
     */
    public static final BasicStroke TRAVEL_LINE_STROKE = new BasicStroke(2);
    public static final BasicStroke NORMAL_STROKE = new BasicStroke();

    public static final int TOOL_TIP_WIDTH = 200;
    /**
     * Tooltip text starts 12 pixels to the right of the given point.
     */
    public static final int TOOL_TIP_X_OFFSET = 12;
    public static final Color TOOL_TIP_BG = new Color(191, 191, 255, 239);
    public static final Color TOOL_TIP_FG = new Color(0, 0, 127);

    /**
     * Short labels drawn on icon buttons in place of images; iconText maps each ButtonIcon to one
     * of them. Through getIconButtonRect, these strings also decide how large an icon button is.
     */
    public static final String USE_TEXT = "+";
    public static final String EQUIP_TEXT = "^";
    public static final String UNEQUIP_TEXT = "v";
    public static final String SPEED_STOP_TEXT = "||";
    public static final String SPEED_SLOW_TEXT = ">";
    public static final String SPEED_NORMAL_TEXT = ">>";
    public static final String SPEED_FAST_TEXT = ">>>";
    public static final String HELP_TEXT = "Help";
    public static final String ZOOM_IN_TEXT = "+";
    public static final String ZOOM_NORMAL_TEXT = "1";
    public static final String ZOOM_OUT_TEXT = "-";
    public static final String TALK_TEXT = "t";
    public static final String MENU_TEXT = "Menu";

    /**
     * These fixed sizes are only returned by the getters; getIconButtonRect instead sizes a button
     * from its label text.
     */
    public static final int ICON_BUTTON_WIDTH = 20;
    public static final int ICON_BUTTON_HEIGHT = 20;

    /**
     * Inset of a scroll list's content from the frame, and from the scroll bar strip.
     */
    public static final int SCROLL_SPACING = 3;
    /**
     * Width of the scroll bar strip on the right of a scroll list, and the side of its square
     * arrow cells at the top and bottom.
     */
    public static final int SCROLL_BAR_SIZE = 16;

    /**
     * Ignores both arguments, so this skin shows no hints.
     */
    @Override
    public void setHint(String hint, boolean keyboard) {
        // do nothing
    }

    @Override
    public void window(Graphics2D g, Rectangle rect, Style style) {
        g.setColor(WINDOW_BG_C);
        // drawRect covers width + 1 pixels, so passing width - 1 keeps the outline's right and
        // bottom edges inside rect. The fill uses the same size, so the outline sits on its
        // border.
        g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

        g.setColor(WINDOW_C);
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    @Override
    public void text(Graphics2D g, Rectangle rect, Style style, String text) {
        // Only the styles listed in doTextBackground get a dark rounded backdrop, which is drawn
        // before the text so the text lands on top of it.
        if (doTextBackground(style)) {
            g.setColor(TEXT_BG_C);
            g.fillRoundRect(rect.x - TEXT_BG_PADDING, rect.y - TEXT_BG_PADDING, rect.width + 2 * TEXT_BG_PADDING,
                    rect.height + 2 * TEXT_BG_PADDING, TEXT_BG_ROUNDING, TEXT_BG_ROUNDING);
        }

        g.setFont(font(style));
        g.setColor(fontColor(style));
        // Text wraps at rect.width; lines that do not fit in rect.height are still drawn below it.
        SkinUtils.text(g, rect, LINE_SPACING, text);
    }

    /**
     * Works like text, but is always grey and has no backdrop; the style only picks the font.
     */
    public void disabledText(Graphics2D g, Rectangle rect, Style style, String text) {
        g.setFont(font(style));
        g.setColor(DISABLED_TEXT_C);
        SkinUtils.text(g, rect, LINE_SPACING, text);
    }

    @Override
    public void button(Graphics2D g, Rectangle rect, Style style, String text, boolean hover) {
        g.setColor(BUTTON_BG_C);
        g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, BUTTON_ROUNDING, BUTTON_ROUNDING);
        g.setColor(BUTTON_C);
        // Unlike window, this passes the full width and height, so the outline reaches one pixel
        // past rect on the right and bottom.
        g.drawRoundRect(rect.x, rect.y, rect.width, rect.height, BUTTON_ROUNDING, BUTTON_ROUNDING);

        g.setFont(font(style));
        g.setColor(fontColor(style));
        // Shrinks rect by BUTTON_PADDING on every side, so text wraps at rect.width - 6.
        SkinUtils.text(g, SkinUtils.inflate(rect, -BUTTON_PADDING, true), LINE_SPACING, text);
    }

    @Override
    public void travelLine(Graphics2D g, Point loc1, Point loc2, Style style) {
        g.setStroke(TRAVEL_LINE_STROKE);
        g.setColor(style == Style.PLAYER_SHIP ? PLAYER_SHIP_LINE_C : OTHER_SHIP_LINE_C);
        g.drawLine(loc1.x, loc1.y, loc2.x, loc2.y);
        // Restores the 1-pixel stroke so that later outlines on the same Graphics2D are not drawn
        // 2 pixels wide.
        g.setStroke(NORMAL_STROKE);
    }

    @Override
    public void scrollList(Graphics2D g, Rectangle rect, Style style, int maxpos, int pos) {
        // Draws the window frame first, so the scroll bar lines and arrows paint over it.
        window(g, rect, style);

        // Scroll bar
        g.setColor(WINDOW_C);
        // The vertical divider between the list content and the scroll bar runs the full inner
        // height.
        g.drawLine(rect.x + rect.width - SCROLL_BAR_SIZE, rect.y, rect.x + rect.width - SCROLL_BAR_SIZE,
                rect.y + rect.height - 1);
        // Closes the bottom of the top arrow cell, a square of SCROLL_BAR_SIZE pixels.
        g.drawLine(rect.x + rect.width - SCROLL_BAR_SIZE, rect.y + SCROLL_BAR_SIZE, rect.x + rect.width - 1,
                rect.y + SCROLL_BAR_SIZE);
        Rectangle textRect = getTextRect(g, new Point(rect.x + rect.width - SCROLL_BAR_SIZE, rect.y), style,
                SCROLL_BAR_SIZE, "^");
        // Centres the glyph in its 16-pixel cell with integer division. For example, a glyph 7
        // wide and 15 tall shifts by (16-7)/2 = 4 and (16-15)/2 = 0.
        textRect.translate((SCROLL_BAR_SIZE - textRect.width) / 2, (SCROLL_BAR_SIZE - textRect.height) / 2);
        text(g, textRect, style, "^");
        // Closes the top of the bottom arrow cell.
        g.drawLine(rect.x + rect.width - SCROLL_BAR_SIZE, rect.y + rect.height - SCROLL_BAR_SIZE, rect.x + rect.width
                - 1, rect.y + rect.height - SCROLL_BAR_SIZE);
        textRect = getTextRect(g, new Point(rect.x + rect.width - SCROLL_BAR_SIZE, rect.y + rect.height
                - SCROLL_BAR_SIZE), style, SCROLL_BAR_SIZE, "v");
        textRect.translate((SCROLL_BAR_SIZE - textRect.width) / 2, (SCROLL_BAR_SIZE - textRect.height) / 2);
        text(g, textRect, style, "v");

        // The thumb is skipped when maxpos is zero or less, which also avoids dividing by zero.
        if (maxpos > 0) {
            // The thumb travels rect.height - 48 pixels, which is the space between the arrow
            // cells minus one thumb. For example, with height 200, pos 5 and maxpos 10, 0.5 * 152
            // = 76. At pos == maxpos the 12-pixel thumb ends at offset 182, just above the bottom
            // cell at 184.
            int scrollPos = (int) (((double) pos / (double) maxpos) * (double) (rect.height - 3 * SCROLL_BAR_SIZE));
            // The thumb is a 12 by 12 square inset 2 pixels from the cell lines around it.
            g.fillRect(rect.x + rect.width - SCROLL_BAR_SIZE + 2, rect.y + scrollPos + SCROLL_BAR_SIZE
                    + 2, SCROLL_BAR_SIZE - 2 * 2, SCROLL_BAR_SIZE - 2 * 2);
        }
    }

    @Override
    public void iconButton(Graphics2D g, Rectangle rect, ButtonIcon icon, boolean hover) {
        // Every icon button is drawn as a text button in the SHIP_INFO style, which gives the
        // 12-point font and white text.
        button(g, rect, Style.SHIP_INFO, iconText(icon), true);
    }

    @Override
    public void tooltip(Graphics2D g, Point pos, String text) {
        tooltip(g, pos, text, TOOL_TIP_WIDTH);
    }

    @Override
    public void tooltip(Graphics2D g, Point pos, String text, int width) {
        Point textPos = new Point(pos.x + TOOL_TIP_X_OFFSET, pos.y);
        // The font must be set before measuring, because getTextDimensions reads the metrics of
        // the current font, and the same font is then used for drawing.
        g.setFont(NORMAL_F);
        Rectangle rect = new Rectangle(textPos, SkinUtils.getTextDimensions(g, width, LINE_SPACING, text));

        // Reuses LINE_SPACING as a 2-pixel margin between the text and the tooltip border.
        Rectangle bgRect = SkinUtils.inflate(rect, LINE_SPACING, true);
        g.setColor(TOOL_TIP_BG);
        g.fillRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);
        g.setColor(TOOL_TIP_FG);
        g.drawRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);
        // The text is drawn in TOOL_TIP_FG, which is still set from the border.
        SkinUtils.text(g, rect, LINE_SPACING, text);
    }

    @Override
    public int getDefaultSpacing() {
        return SPACING;
    }

    @Override
    public int getIconButtonWidth() {
        return ICON_BUTTON_WIDTH;
    }

    @Override
    public int getIconButtonHeight() {
        return ICON_BUTTON_HEIGHT;
    }

    @Override
    public Color getHighlightColor() {
        return HIGHLIGHT_C;
    }

    @Override
    public Rectangle getWindowInnerRect(Graphics2D g, Rectangle r, Style style) {
        // Ignores style. For example, a 300 by 200 window at (0,0) has the inner rectangle
        // (10,10,280,180).
        return SkinUtils.inflate(r, -SPACING, true);
    }

    @Override
    public Rectangle getTextRect(Graphics2D g, Point loc, Style style, int width, String text) {
        // Leaves the style's font set on g, because the measurement reads g's current font
        // metrics.
        g.setFont(font(style));
        return new Rectangle(loc, SkinUtils.getTextDimensions(g, width, LINE_SPACING, text));
    }

    @Override
    public Rectangle getButtonRect(Graphics2D g, Point loc, Style style, int width, String text) {
        // Keeps the top-left corner at loc and adds 6 pixels to the width and height, matching the
        // inset that button applies when drawing.
        return SkinUtils.inflate(getTextRect(g, loc, style, width, text), BUTTON_PADDING, false);
    }

    @Override
    public Rectangle getScrollListInnerRect(Graphics2D g, Rectangle rect, Style style) {
        // For example, a list 200 pixels wide has content 200 - 16 - 6 = 178 pixels wide, leaving
        // room for the scroll bar strip on the right.
        return new Rectangle(rect.x + SCROLL_SPACING, rect.y + SCROLL_SPACING,
                rect.width - SCROLL_BAR_SIZE - 2 * SCROLL_SPACING, rect.height - 2 * SCROLL_SPACING);
    }

    @Override
    public Rectangle getIconButtonRect(Graphics2D g, Point loc, ButtonIcon icon) {
        // A wrap width of 1000 keeps the short labels on one line, so the width is the label's
        // string width plus 6.
        return getButtonRect(g, loc, Style.SHIP_INFO, 1000, iconText(icon));
    }

    @Override
    public Rectangle getScrollButtonRect(Graphics2D g, Rectangle bg, Style style, boolean down) {
        // Matches the arrow cells that scrollList draws: the top cell when down is false, and the
        // bottom cell when down is true.
        return new Rectangle(bg.x + bg.width - SCROLL_BAR_SIZE, bg.y + (down ? bg.height - SCROLL_BAR_SIZE : 0),
                SCROLL_BAR_SIZE, SCROLL_BAR_SIZE);
    }

    /**
     * CHECK_BOX and CLOSE have no case and fall to the default, so they get an empty label.
     */
    private String iconText(ButtonIcon ib) {
        switch (ib) {
        case USE:
            return USE_TEXT;
        case EQUIP:
            return EQUIP_TEXT;
        case UNEQUIP:
            return UNEQUIP_TEXT;
        case SPEED_STOP:
            return SPEED_STOP_TEXT;
        case SPEED_SLOW:
            return SPEED_SLOW_TEXT;
        case SPEED_NORMAL:
            return SPEED_NORMAL_TEXT;
        case SPEED_FAST:
            return SPEED_FAST_TEXT;
        case HELP:
            return HELP_TEXT;
        case ZOOM_IN:
            return ZOOM_IN_TEXT;
        case ZOOM_NORMAL:
            return ZOOM_NORMAL_TEXT;
        case ZOOM_OUT:
            return ZOOM_OUT_TEXT;
        case TALK:
            return TALK_TEXT;
        case MENU:
            return MENU_TEXT;
        default:
            return "";
        }
    }

    /**
     * Decides which styles get the dark rounded backdrop behind their text in text().
     */
    public boolean doTextBackground(Style style) {
        switch (style) {
        case STAR:
        case STAYED_ENCOUNTER:
        case PLAYER_SHIP:
        case OTHER_SHIP:
            return true;
        default:
            return false;
        }
    }

    public Font font(Style style) {
        switch (style) {
        case STAR:
        case UNEXPLORED_STAR:
        case ENCOUNTER_TITLE:
        case HELP_TITLE:
            return TITLE_F;
        default:
            return NORMAL_F;
        }
    }

    /**
     * MAIN_MENU_INPUT shares the player ship's green, and any style not listed is drawn white.
     */
    public Color fontColor(Style style) {
        switch (style) {
        case PLAYER_SHIP:
            return PLAYER_SHIP_TEXT_C;
        case OTHER_SHIP:
            return OTHER_SHIP_TEXT_C;
        case UNEXPLORED_STAR:
            return UNEXPLORED_STAR_C;
        case MAIN_MENU_INPUT:
            return PLAYER_SHIP_TEXT_C;
        default:
            return NORMAL_TEXT_C;
        }
    }
}
