/*
 * Draws a rounded-corner GUI look onto a Graphics2D: translucent rounded windows with a white left
 * strip, rounded text buttons, circular icon buttons with line-drawn glyphs, a scroll list with
 * arrow boxes and a slider, tooltips and travel lines. Drawing methods get their fonts and colors
 * from the Style switches at the bottom, so a new Style usually only needs cases there. The
 * measuring methods (getTextRect, getButtonRect, getWindowInnerRect, getScrollListInnerRect) use
 * the same insets as the drawing methods, so layout code can size things before drawing them. The
 * only mutable state is the largeText flag set through setHint, which changes the font sizes that
 * font returns.
 */
package com.zalnobex.sess.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Apart from setHint, getIconButtonHeight and getDefaultSpacing, every method here is final, so a
 * subclass can change only the hint handling and those two sizes. Drawing methods leave the color
 * and font they set on the Graphics2D.
 */
public class RoundSkin extends SimpleSkin implements Skin {
    //=====================================================================
    // Constants
    //=====================================================================

    // Hint for largeText
    public static final String LARGE_TEXT = "largeText";

    /**
     * Inset on every side of a window's inner rect, also returned by getDefaultSpacing.
     */
    public static final int SPACING = 10;
    /**
     * Line gap passed to SkinUtils when measuring text, the padding given to SkinUtils.inflate for
     * tooltips, and the base of paraSpacing (4 for the sidebar effects style, 8 for all others).
     */
    public static final int LINE_SPACING = 4;
    /**
     * Arc width and height for windows, buttons and tooltips. It also sets the width of the white
     * left strip of a window and the extra left inset of window and scroll-list interiors.
     */
    public static final int ROUNDING = 8;

    /**
     * Yellow at alpha 63 of 255, about a quarter opaque, so highlighted content shows through it.
     */
    public static final Color HIGHLIGHT_C = new Color(255, 255, 191, 63);
    public static final Font NORMAL_F = new Font("Helvetica", Font.PLAIN, 12);
    public static final Font LARGE_ENC_F = new Font("Helvetica", Font.PLAIN, 16);
    public static final Font TITLE_F = new Font("Helvetica", Font.PLAIN, 15);
    public static final Font LARGE_TITLE_F = new Font("Helvetica", Font.PLAIN, 18);
    public static final Font BIG_TITLE_F = new Font("Helvetica", Font.PLAIN, 32);
    /**
     * Black at alpha 215 of 255, so windows are dark but not fully opaque.
     */
    public static final Color WINDOW_BG_C = new Color(0, 0, 0, 215);
    public static final Color WINDOW_THICK_EDGE_C = Color.WHITE;
    public static final Color WINDOW_EDGE_C = Color.WHITE;
    public static final Color SEND_DISTRESS_CALL_C = Color.RED;
    public static final Color SEND_DISTRESS_CALL_BG_C = new Color(255, 0, 0, 31);
    public static final Color NORMAL_TEXT_C = Color.WHITE;
    public static final Color DISABLED_TEXT_C = new Color(140, 140, 140);
    public static final Color UNEXPLORED_STAR_C = new Color(110, 110, 110);
    public static final Color PLAYER_SHIP_TEXT_C = Color.GREEN;
    public static final Color OTHER_SHIP_TEXT_C = Color.RED;

    public static final Color HELP_BG_C = new Color(200, 200, 255, 225);
    public static final Color HELP_FG_C = Color.BLACK;
    public static final Color IMPORTANT_TEXT_C = Color.RED;

    public static final Color DISABLED_NOTICE_C = new Color(127, 127, 127);
    public static final Color COMBAT_ACTION_C = new Color(255, 255, 255, 200);
    public static final Color COMBAT_EFFECT_C = new Color(0xd3, 0x93, 0xff);
    public static final Color SHIP_EVADE_C = new Color(127, 255, 63);

    public static final Color PLAYER_SHIP_LINE_C = new Color(0, 255, 0, 127);
    public static final Color PLAYER_SHIP_LINE_UNSAFE_C = new Color(191, 191, 0);
    public static final Color PLAYER_SHIP_LINE_IMPOSSIBLE_C = new Color(216, 91, 0);

    public static final Color OTHER_SHIP_LINE_C = new Color(127, 0, 0, 127);
    public static final Color TEXT_BG_C = new Color(0, 0, 0, 163);
    public static final int TEXT_BG_ROUNDING = 6;
    public static final int TEXT_BG_PADDING = 3;

    /**
     * Uses BasicStroke defaults: width 1, square caps, miter joins.
     */
    public static final BasicStroke THICK_STROKE = new BasicStroke();

    public static final BasicStroke NORMAL_STROKE = new BasicStroke();

    public static final BasicStroke TRAVEL_LINE_STROKE = new BasicStroke(2);
    /**
     * Dash pattern of 7 pixels on and 7 off for unsafe destinations; the impossible stroke below
     * uses shorter 3 on, 3 off dashes so the two styles can be told apart.
     */
    public static final BasicStroke TRAVEL_LINE_UNSAFE_STROKE = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[]{7, 7}, 0);
    public static final BasicStroke TRAVEL_LINE_IMPOSSIBLE_STROKE = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[]{3, 3}, 0);

    /**
     * Gap on each side between a button's rounded end and its label.
     */
    public static final int BUTTON_HSPACE = 4;
    public static final Color BUTTON_C = Color.WHITE;
    public static final Color BUTTON_BG_C = new Color(255, 255, 255, 31);
    public static final Color BUTTON_DISABLED_C = Color.GRAY;
    public static final Color BUTTON_SELECTED_C = Color.GRAY;
    public static final Color BUTTON_INNER_GLOW_C = new Color(0, 0, 255, 127);
    public static final Color BUTTON_INNER_C = Color.BLACK;

    /**
     * Default wrap width for tooltip text, used by the three-argument tooltip.
     */
    public static final int TOOL_TIP_WIDTH = 250;
    /**
     * Shift to the right of the given point, so the tooltip's text starts to the right of that
     * point rather than on it.
     */
    public static final int TOOL_TIP_X_OFFSET = 12;
    public static final Color TOOL_TIP_BG = HELP_BG_C;
    public static final Color TOOL_TIP_FG = HELP_FG_C;

    public static final int TOOLTIP_DELAY = 280;

    //=====================================================================
    // Fields
    //=====================================================================

    protected boolean largeText = false;


    //=====================================================================
    // implements Skin
    //=====================================================================

    public void setHint(String hint, boolean value) {
        // Unknown hints are ignored. The hint must not be null, since equals is called on it.
        if (hint.equals(LARGE_TEXT)) {
            this.largeText = value;
        }
    }

    /**
     * Paints in three passes over the same rect: translucent fill, then a white fill clipped to
     * the left strip, then a white outline.
     */
    public final void window(Graphics2D g, Rectangle rect, Style style) {
        // Draw background
        g.setColor(windowBackground(style));

        // The fill is moved one pixel right and made two pixels shorter, and the next two passes
        // use the same figures so the strip and the outline line up with the fill.
        g.fillRoundRect(rect.x+1, rect.y, rect.width, rect.height-2, ROUNDING, ROUNDING);

        // Draw thick left edge
        Shape oldClip = g.getClip();
        // Clips to the leftmost ROUNDING+1 pixels (9 wide with ROUNDING 8), so the second fill
        // paints only a white strip whose left side keeps the rounded corners.
        g.setClip(new Rectangle(rect.x, rect.y, ROUNDING+1, rect.height+1));
        g.setColor(WINDOW_THICK_EDGE_C);
        g.fillRoundRect(rect.x+1, rect.y, rect.width, rect.height-2, ROUNDING, ROUNDING);
        // Restoring the old clip is needed, or the outline and all later drawing would be cut to
        // the strip.
        g.setClip(oldClip);

        // Draw edge
        g.setColor(WINDOW_EDGE_C);
        // The stroke is set before the outline, and NORMAL_STROKE is set again after it, so
        // callers get a known stroke back.
        g.setStroke(THICK_STROKE);
        g.drawRoundRect(rect.x+1, rect.y, rect.width, rect.height-2, ROUNDING, ROUNDING);

        g.setStroke(NORMAL_STROKE);
    }

    public final void text(Graphics2D g, Rectangle rect, Style style, String text) {

        // The backdrop is padded by TEXT_BG_PADDING on each side; for a 100x20 rect at (10,10) it
        // fills 106x26 at (7,7) with corners of 6.
        if ( doTextBackground(style) ) {
            g.setColor(backgroundColor(style));
            g.fillRoundRect(
                    rect.x-TEXT_BG_PADDING, rect.y-TEXT_BG_PADDING,
                    rect.width+2*TEXT_BG_PADDING, rect.height+2*TEXT_BG_PADDING,
                    TEXT_BG_ROUNDING, TEXT_BG_ROUNDING);
        }

        // Sidebar effects text gets a gap of 4 between paragraphs and all other styles get 8.
        int paraSpacing = paraSpacing(style);

        g.setFont(font(style));
        g.setColor(fontColor(style));
        SkinUtils.text(g, rect, 4, paraSpacing, text);
    }

    /**
     * No backdrop is drawn and the color is a fixed gray whatever the style, but the font and
     * paragraph gap still come from the style.
     */
    public final void disabledText(Graphics2D g, Rectangle rect, Style style, String text) {
        //TODO: ignore highlight & selected?
        g.setFont(font(style));
        g.setColor(DISABLED_TEXT_C);
        SkinUtils.text(g, rect, 4, paraSpacing(style), text);
    }
    /**
     * Background and outline use the full rect, while the label sits in a narrower rect. A
     * disabled button keeps its background color but gets a gray outline and gray text.
     */
    public final void button(Graphics2D g, Rectangle rect, Style style, String value, boolean enabled) {
        // Draw background
        g.setColor(buttonBackground(style));
        g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, ROUNDING, ROUNDING);

        // Draw (outer) edge
        g.setColor(enabled ? BUTTON_C : BUTTON_DISABLED_C);
        g.drawRoundRect(rect.x, rect.y, rect.width, rect.height, ROUNDING, ROUNDING);

        // The label is inset by ROUNDING+BUTTON_HSPACE = 12 on each side and 3 down; a 100-wide
        // button gives a 76-wide text area. getButtonRect adds the same 24 to the width and 3 to
        // the height.
        Rectangle textRect = new Rectangle(rect.x + ROUNDING + BUTTON_HSPACE, rect.y+3, rect.width-ROUNDING*2-BUTTON_HSPACE*2, rect.height);
        if (enabled) text(g, textRect, style, value);
        else  disabledText(g, textRect, style, value);
    }

    /**
     * A selected icon is a gray disc with a white ring and a white glyph, and an unselected one is
     * a white disc with a black glyph. The glyph offsets of 3 to 10 pixels are sized for the 16x16
     * rect from getIconButtonRect.
     */
    public final void iconButton(Graphics2D g, Rectangle rect, ButtonIcon icon, boolean selected) {

        if (selected) {
            g.setColor(BUTTON_SELECTED_C);
            g.fillOval(rect.x, rect.y, rect.width, rect.height);
            g.setStroke(NORMAL_STROKE);
            g.setColor(BUTTON_C);
            g.drawOval(rect.x, rect.y, rect.width, rect.height);
        } else {
            g.setColor(BUTTON_C);
            g.fillOval(rect.x, rect.y, rect.width, rect.height);
            g.setColor(BUTTON_INNER_C);
        }
        // All glyphs are drawn with THICK_STROKE, and NORMAL_STROKE is set back after the switch.
        g.setStroke(THICK_STROKE);

        // An icon with no case here gets the disc only.
        switch (icon) {
            case USE:
                g.drawLine(rect.x + 5, rect.y + 5, rect.x + rect.width-5, rect.y + rect.height-5);
                g.drawLine(rect.x + 5, rect.y + rect.height-5, rect.x + rect.width-5, rect.y + 5);

                g.drawLine(rect.x + 3, rect.y + rect.height/2, rect.x + rect.width-3, rect.y + rect.height/2);
                g.drawLine(rect.x + rect.width/2, rect.y + 3, rect.x + rect.width/2, rect.y + rect.height-3);
                break;
            case EQUIP:
                g.drawPolyline(new int[]{rect.x + 5, rect.x + rect.width/2, rect.x + rect.width-5},
                        new int[]{rect.y + rect.height - 5, rect.y + 5, rect.y + rect.height - 5}, 3);
                break;
            case UNEQUIP:
                g.drawPolyline(new int[]{rect.x + 5, rect.x + rect.width/2, rect.x + rect.width-5},
                        new int[]{rect.y + 5, rect.y + rect.height - 5, rect.y + 5}, 3);
                break;
            case SPEED_STOP:
                // On a 16-pixel rect this gives a 7x7 square starting 5 pixels in, about centred.
                g.fillRect(rect.x + 5, rect.y + 5, rect.width-9, rect.height-9);
                break;
            case SPEED_SLOW:
                //  >
                g.drawPolyline(new int[]{rect.x + 7, rect.x + rect.width-7, rect.x + 7},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                break;
            case SPEED_NORMAL:
                //  >>
                g.drawPolyline(new int[]{rect.x + 5, rect.x + rect.width-9, rect.x + 5},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                g.drawPolyline(new int[]{rect.x + 9, rect.x + rect.width-5, rect.x + 9},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                break;
            case SPEED_FAST:
                //  >>>
                g.drawPolyline(new int[]{rect.x + 4, rect.x + rect.width-10, rect.x + 4},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                g.drawPolyline(new int[]{rect.x + 7, rect.x + rect.width-7, rect.x + 7},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                g.drawPolyline(new int[]{rect.x + 10, rect.x + rect.width-4, rect.x + 10},
                        new int[]{rect.y + 5, rect.y + rect.height/2, rect.y + rect.height - 5}, 3);
                break;
            case HELP:
                // H
                g.drawLine(rect.x + 6, rect.y + 5, rect.x + 6, rect.y + rect.height-5);
                g.drawLine(rect.x + 6, rect.y + rect.height/2, rect.x + rect.width-6, rect.y + rect.height/2);
                g.drawLine(rect.x + rect.width-6, rect.y + 5, rect.x + rect.width-6, rect.y + rect.height-5);
                break;
            case ZOOM_IN:
                // +
                g.drawLine(rect.x + rect.width/2, rect.y + 5, rect.x + rect.width/2, rect.y + rect.height-5);
                g.drawLine(rect.x + 5, rect.y + rect.height/2, rect.x + rect.width-5, rect.y + rect.height/2);
                break;
            case ZOOM_NORMAL:
                // |
                g.drawLine(rect.x + rect.width/2, rect.y + 5, rect.x + rect.width/2, rect.y + rect.height-5);
                break;
            case ZOOM_OUT:
                // -
                g.drawLine(rect.x + 5, rect.y + rect.height/2, rect.x + rect.width-5, rect.y + rect.height/2);
                break;
            case CHECK_BOX:
                // The dot appears only when selected, so it is drawn in the white set for the
                // selected case, on the gray disc. On a 16-pixel rect it is 5 pixels wide, 6
                // pixels in.
                if (selected) g.fillOval(rect.x+6, rect.y+6, rect.width-11, rect.height-11);
                break;
            case TALK:
                g.fillRoundRect(rect.x+4, rect.y+4, rect.width-8, rect.height-10, 3, 3);
                g.drawLine(rect.x + rect.width/2, rect.y + 6, rect.x + rect.width/2 + 2, rect.y + rect.height-4);
                break;
            case MENU:
                // M
                g.drawLine(rect.x + 6, rect.y + 5, rect.x + 6, rect.y + rect.height-5);
                g.drawLine(rect.x + 6, rect.y + 5, rect.x + rect.width/2, rect.y + rect.height-5);
                g.drawLine(rect.x + rect.width-6, rect.y + 5, rect.x + rect.width/2, rect.y + rect.height-5);
                g.drawLine(rect.x + rect.width-6, rect.y + 5, rect.x + rect.width-6, rect.y + rect.height-5);
                break;
            case CLOSE:
                // The two strokes stop 6 pixels from the right and bottom but start 5 from the
                // left and top.
                g.drawLine(rect.x + 5, rect.y + 5, rect.x + rect.width-6, rect.y + rect.height-6);
                g.drawLine(rect.x + rect.width-6, rect.y + 5, rect.x + 5, rect.y + rect.height-6);
                break;
        }
        g.setStroke(NORMAL_STROKE);
    }

    /**
     * Draws a normal window, then a 16-wide strip along its right side with up and down arrow
     * boxes 16 high and a 12x12 slider between them.
     */
    public final void scrollList(Graphics2D g, Rectangle rect, Style style, int listCount, int pos) {
        window(g, rect, style);

        final int BUTTON_H = 16;
        final int SLIDER_H = 3;
        final int WIDTH = 16;
        
        g.setColor(WINDOW_C);
        g.setStroke(THICK_STROKE);
        // The divider line stops 3 pixels above the bottom, matching the fill that window draws 2
        // pixels short.
        g.drawLine(rect.x+rect.width-WIDTH, rect.y+1, rect.x+rect.width-WIDTH, rect.y+rect.height-3);
        //up
        g.drawLine(rect.x+rect.width-WIDTH+1, rect.y+BUTTON_H, rect.x+rect.width, rect.y+BUTTON_H);
        g.drawPolyline(new int[]{rect.x + rect.width-WIDTH+5, rect.x + rect.width-8, rect.x + rect.width-5},
                        new int[]{rect.y + BUTTON_H - 5, rect.y + 5, rect.y + BUTTON_H - 5}, 3);
        //down
        g.drawLine(rect.x+rect.width-WIDTH+1, rect.y+rect.height-BUTTON_H-2, rect.x+rect.width, rect.y+rect.height-BUTTON_H-2);
        g.drawPolyline(new int[]{rect.x + rect.width-WIDTH+5, rect.x + rect.width-8, rect.x + rect.width-5},
                        new int[]{rect.y + rect.height-BUTTON_H+SLIDER_H, rect.y + rect.height-7, rect.y + rect.height-BUTTON_H+SLIDER_H}, 3);

        // The guard means an empty list draws no slider and listCount is never zero when used as
        // the divisor.
        if (listCount > 0) {
            //slider
            int pct = (int) (pos / (double) listCount * (rect.height-(BUTTON_H*3)-SLIDER_H));
            g.fillRect(rect.x+rect.width-WIDTH+SLIDER_H, rect.y+pct+BUTTON_H+SLIDER_H, 12, 12);
        }
    }

    public final void tooltip(Graphics2D g, Point pos, String text) {
        tooltip(g, pos, text, TOOL_TIP_WIDTH);
    }
    /**
     * NORMAL_F is set before measuring so the measured size matches the drawn text; tooltips
     * ignore largeText. SkinUtils.inflate builds the background rect with LINE_SPACING before the
     * text rect is moved down one pixel, so that move does not shift the background.
     */
    public final void tooltip(Graphics2D g, Point pos, String text, int width) {
        Point textLocation = new Point(pos.x+TOOL_TIP_X_OFFSET, pos.y);
        g.setFont(NORMAL_F);

        Rectangle textRect = new Rectangle(textLocation, SkinUtils.getTextDimensions(g, width, 4, text));
        Rectangle bgRect = SkinUtils.inflate(textRect, LINE_SPACING, true);
        //compensate for weirdness
        textRect.translate(0, 1);

        g.setColor(TOOL_TIP_BG);
        g.fillRoundRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height, ROUNDING, ROUNDING);

        g.setColor(TOOL_TIP_FG);
        SkinUtils.text(g, textRect, 4, text);
    }

    /**
     * The style picks a stroke and color; a style with no case keeps whatever stroke and color
     * were already set. NORMAL_STROKE is always set again after the line.
     */
    public final void travelLine(Graphics2D g, Point startCenterUL, Point endCenterUL, Style style) {
        // Draw travel line
        //draw line from my position to destination
        switch(style) {
            case PLAYER_SHIP:
                 g.setStroke(TRAVEL_LINE_STROKE);
                 g.setColor(PLAYER_SHIP_LINE_C);
                 break;
            case OTHER_SHIP:
                 g.setStroke(TRAVEL_LINE_STROKE);
                 g.setColor(OTHER_SHIP_LINE_C);
                 break;
            case UNSAFE_DESTINATION:
                 g.setStroke(TRAVEL_LINE_UNSAFE_STROKE);
                 g.setColor(PLAYER_SHIP_LINE_UNSAFE_C);
                 break;
            case IMPOSSIBLE_DESTINATION:
                 g.setStroke(TRAVEL_LINE_IMPOSSIBLE_STROKE);
                 g.setColor(PLAYER_SHIP_LINE_IMPOSSIBLE_C);
                 break;
        }
        g.drawLine(startCenterUL.x, startCenterUL.y, endCenterUL.x, endCenterUL.y);
        g.setStroke(NORMAL_STROKE);
    }

    public final int getIconButtonWidth() {
        return 17;
    }
    public int getIconButtonHeight() {
        return 17;
    }

    public final Color getHighlightColor() {
        return HIGHLIGHT_C;
    }
    public int getDefaultSpacing() {
        return SPACING;
    }

    /**
     * The left inset is SPACING+ROUNDING = 18, past the white strip, and the other sides use
     * SPACING = 10. A 200x100 window at (0,0) gives an inner rect of 172x80 at (18,10).
     */
    public final Rectangle getWindowInnerRect(Graphics2D g, Rectangle rect, Style style) {
        return new Rectangle(rect.x+SPACING+ROUNDING, rect.y+SPACING, rect.width-SPACING*2-ROUNDING, rect.height-SPACING*2);
    }

    /**
     * The font is set on g as a side effect, so the measured size is for the same font that text
     * uses for this style.
     */
    public final Rectangle getTextRect(Graphics2D g, Point point, Style style, int maxWidth, String text) {
        g.setFont(font(style));
        return new Rectangle(point, SkinUtils.getTextDimensions(g, maxWidth, LINE_SPACING, text));
    }

    /**
     * The text is measured 24 narrower than maxWidth, then 24 is added back, matching the label
     * inset in button. With maxWidth 200 the text wraps at 176; if it measures 120x15 the button
     * is 144x18, one pixel higher than point.
     */
    public final Rectangle getButtonRect(Graphics2D g, Point point, Style style, int maxWidth, String value) {
        Rectangle r = getTextRect(g, point, style, maxWidth-ROUNDING*2-BUTTON_HSPACE*2, value);
        //button compensation
        r.y--;
        r.width += ROUNDING*2 + BUTTON_HSPACE*2;
        r.height += 3;
        return r;
    }

    /**
     * The icon and g are not used; every icon gets the same 16x16 rect.
     */
    public final Rectangle getIconButtonRect(Graphics2D g, Point point, ButtonIcon icon) {
        //All icon buttons are the same size
        return new Rectangle(point.x, point.y, 16, 16);
    }

    /**
     * Leaves 3+ROUNDING = 11 on the left, 3 at top and bottom, and the 16-wide scroll strip plus 3
     * on the right. A 200-wide list gives a width of 170 starting 11 pixels in.
     */
    public final Rectangle getScrollListInnerRect(Graphics2D g, Rectangle rect, Style style) {
        return new Rectangle(rect.x+3+ROUNDING, rect.y+3, rect.width-16-6-ROUNDING, rect.height-6);
    }

    //=====================================================================
    // Helpers
    //=====================================================================

    public final Font font(Style style) {
        // Title-like styles get 15 pt (18 with largeText) and MAIN_MENU_TITLE always gets 32 pt.
        // Every other style gets 12 pt (16 with largeText).
        switch (style) {
            case STAR:
            case UNEXPLORED_STAR:
            case ENCOUNTER_TITLE:
            case HELP_TITLE:
            case SLIDESHOW:
            case COMBAT_GUI_SHIP_NAME:
            case PREVIEW_NOTICE:
                return this.largeText ? LARGE_TITLE_F : TITLE_F;

            case MAIN_MENU_TITLE:
                return BIG_TITLE_F;

            default:
                return largeText ? LARGE_ENC_F : NORMAL_F;

        }
    }

    public final Color fontColor(Style style) {
        // Destination labels reuse the unsafe and impossible line colors, so a label matches the
        // travel line drawn for the same style. Any style without a case gets white.
        switch (style) {
            case PLAYER_SHIP:
                return PLAYER_SHIP_TEXT_C;
            case OTHER_SHIP:
                return OTHER_SHIP_TEXT_C;
            case UNSAFE_DESTINATION:
                return PLAYER_SHIP_LINE_UNSAFE_C;
            case IMPOSSIBLE_DESTINATION:
                return PLAYER_SHIP_LINE_IMPOSSIBLE_C;
            case UNEXPLORED_STAR:
                return UNEXPLORED_STAR_C;

            case PREVIEW_NOTICE:
                return Color.RED;

            case MAIN_MENU_INPUT:
                return PLAYER_SHIP_TEXT_C;
            case HELP:
                return HELP_FG_C;
            case REMINDER:
                return TOOL_TIP_FG;
            case SEND_DISTRESS_CALL:
                return SEND_DISTRESS_CALL_C;
            case MAIN_MENU_IMPORTANT:
                return IMPORTANT_TEXT_C;
            case SHIP_INFO_IMPORTANT:
                return IMPORTANT_TEXT_C;
            case MY_COMBAT_SHIP:
                return PLAYER_SHIP_TEXT_C;
            case COMBAT_SHIP:
                return OTHER_SHIP_TEXT_C;

            case DISABLED_NOTICE:
                return DISABLED_NOTICE_C;
            case COMBAT_ACTIONS:
                return COMBAT_ACTION_C;
            case SHIP_EFFECTS:
                return COMBAT_EFFECT_C;
            case SIDEBAR_SHIP_EFFECTS:
                return COMBAT_EFFECT_C;
            case SHIP_EVADE:
                return SHIP_EVADE_C;

            default:
                return NORMAL_TEXT_C;
        }
    }
    public final Color backgroundColor(Style style) {
        // Used only when doTextBackground is true. REMINDER gets the tooltip background here and
        // the tooltip foreground in fontColor, so reminder text looks like a tooltip.
        switch (style) {
            case REMINDER:
                return TOOL_TIP_BG;

            default:
                return TEXT_BG_C;
        }
    }

    public final Color windowBackground(Style style) {
        // HELP windows get the light help background; fontColor gives HELP black text to go with
        // it.
        switch (style) {
            case HELP:
                return HELP_BG_C;

            default:
                return WINDOW_BG_C;
        }
    }

    public final boolean doTextBackground(Style style) {
        // Only the listed styles get the padded rounded backdrop in text; all others draw their
        // text straight onto what is already there.
        switch (style) {
            case PLAYER_SHIP:
            case OTHER_SHIP:
            case UNSAFE_DESTINATION:
            case IMPOSSIBLE_DESTINATION:
            case STAR:
            case UNEXPLORED_STAR:
            case REMINDER:
            case MY_COMBAT_SHIP:
            case COMBAT_SHIP:
            case COMBAT_ACTIONS:
                return true;

            case SHIP_EFFECTS:
                return true;
            case SHIP_EVADE:
                return true;

            default:
                return false;
        }
    }

    public final Color buttonBackground(Style style) {
        // Only the distress-call button gets a faint red fill; every other button gets the faint
        // white one.
        switch (style) {
            case SEND_DISTRESS_CALL:
                return SEND_DISTRESS_CALL_BG_C;

            default:
                return BUTTON_BG_C;
        }
    }


    public final int paraSpacing(Style style) {
        switch (style) {
            case SIDEBAR_SHIP_EFFECTS:
                return LINE_SPACING;

            default:
                return LINE_SPACING*2;
        }
    }
}
