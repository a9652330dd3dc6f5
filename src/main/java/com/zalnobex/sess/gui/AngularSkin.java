/*
 * Paints a high-contrast look for the game's interface: plain rectangles, white edges and fixed
 * Helvetica sizes, with colors, fonts and spacing picked per Style by the switch methods near the
 * end. Drawing methods such as window, button and scrollList paint onto a caller's Graphics2D. The
 * get...Rect methods compute the matching layout rectangles, so a caller measures with one and
 * paints with the other, using the same Style. The only mutable state is the largeText flag set
 * through setHint; font and spacing choices read it, so it should be set before measuring as well
 * as before drawing. Drawing methods leave the color and font of the Graphics2D changed, and where
 * they touch the stroke they end on NORMAL_STROKE rather than the caller's stroke.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Badge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * This is the High-Contrast skin.
 */
public class AngularSkin implements Skin {

    /* Set large text hint if you need bigger text. */
    public static final String LARGE_TEXT = "largeText";

    /* Space around content that must have padding: windows, lists, etc. */
    public static final int SPACING = 6;

    /* Space between lines of text. */
    public static final int LINE_SPACING = 4;

    /* When using large text. */
    public static final int LARGE_LINE_SPACING = 6;

    public static final int ROUNDING = 8;

    /**
     * Translucent blue-white (alpha 91 of 255), laid over the selected tab and blinking buttons so
     * what lies beneath still shows.
     */
    public static final Color HIGHLIGHT_C = new Color(191, 191, 255, 91);

    /**
     * font(Style) picks TITLE_F or LARGE_TITLE_F, and NORMAL_F or LARGE_ENC_F, by the largeText
     * flag, while END_TURN_F and BIG_TITLE_F keep their size either way.
     */
    public static final Font NORMAL_F = new Font("Helvetica", Font.PLAIN, 12);
    public static final Font LARGE_ENC_F = new Font("Helvetica", Font.PLAIN, 15);
    public static final Font TITLE_F = new Font("Helvetica", Font.PLAIN, 15);
    public static final Font LARGE_TITLE_F = new Font("Helvetica", Font.PLAIN, 18);
    public static final Font END_TURN_F = new Font("Helvetica", Font.PLAIN, 24);

    //this is the big title font used at the main menu
    public static final Font BIG_TITLE_F = new Font("Helvetica", Font.PLAIN, 32);

    public static final Color WINDOW_BG_C = new Color(0, 0, 0);
    /**
     * Half-transparent black, so a ship info window lets the view behind it show through.
     */
    public static final Color SHIPINFO_WINDOW_BG_C = new Color(0, 0, 0, 127);

    /**
     * window paints its thick left bar in the first of these and its one-pixel outline in the
     * second.
     */
    public static final Color WINDOW_THICK_EDGE_C = Color.WHITE;
    public static final Color WINDOW_EDGE_C = Color.WHITE;
    public static final Color SEND_DISTRESS_CALL_C = Color.RED;
    public static final Color SEND_DISTRESS_CALL_BG_C = new Color(31, 0, 0);
    public static final Color FIELD_BG_C = new Color(31, 63, 31);
    public static final Color FIELD_BG_SEL_C = new Color(50, 100, 50);
    public static final Color NORMAL_TEXT_C = Color.WHITE; //high contrast color
    public static final Color DISABLED_TEXT_C = new Color(140,140,140);
    public static final Color UNEXPLORED_STAR_C = new Color(110,110,110);
    public static final Color PLAYER_SHIP_TEXT_C = Color.GREEN; //high contrast

    public static final Color OTHER_SHIP_TEXT_C = Color.RED; //high contrast
    /**
     * Nearly opaque dark green (alpha 230) behind help windows, with a pale green foreground for
     * help text.
     */
    public static final Color HELP_BG_C = new Color(0, 20, 0, 230);
    public static final Color HELP_FG_C = new Color(230, 255, 230);
    public static final Color IMPORTANT_TEXT_C = Color.RED; //high contrast 

    public static final Color DISABLED_NOTICE_C = new Color(127, 127, 127);
    public static final Color COMBAT_ACTION_C = new Color(255, 255, 255);
    public static final Color COMBAT_EFFECT_C = new Color(211, 147, 255);
    public static final Color SHIP_EVADE_C = new Color(127, 255, 63);
    /**
     * FLEE_C and WAIT_C are partly transparent (alpha 191); the same colors serve the big notices
     * and the instruction text.
     */
    public static final Color FLEE_C = new Color(63, 191, 255, 191);
    public static final Color WAIT_C = new Color(230, 230, 230, 191);

    public static final Color PLAYER_SHIP_LINE_C = new Color(0, 191, 0);
    public static final Color PLAYER_SHIP_LINE_UNSAFE_C = new Color(191, 191, 0);
    public static final Color PLAYER_SHIP_LINE_IMPOSSIBLE_C = new Color(216, 91, 0);

    public static final Color OTHER_SHIP_LINE_C = new Color(91, 0, 0);
    public static final Color TEXT_BG_C = new Color(0, 0, 0);
    public static final int TEXT_BG_ROUNDING = 6;
    public static final int TEXT_BG_PADDING = 3;
    
    /**
     * Both strokes are default BasicStroke instances: one pixel wide, square caps, miter joins.
     */
    public static final BasicStroke THICK_STROKE = new BasicStroke();
    public static final BasicStroke NORMAL_STROKE = new BasicStroke();
    public static final BasicStroke TRAVEL_LINE_STROKE = new BasicStroke(2);
    /**
     * Width 4 dashed stroke for travel through a nebula: 2 pixels on, 7 off, starting at phase 0,
     * with a miter limit of 10.
     */
    public static final BasicStroke TRAVEL_LINE_NEBULA_STROKE = new BasicStroke(4, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f, 7.0f }, 0.0f);

    /**
     * button and getButtonRect both reserve BUTTON_HSPACE*2 + 16 = 24 pixels of width around a
     * button label.
     */
    public static final int BUTTON_HSPACE = 4;

    public static final Color BUTTON_C = Color.WHITE;
    public static final Color BUTTON_BG_C = new Color(31, 31, 31);
    public static final Color BUTTON_DISABLED_C = Color.GRAY;
    public static final Color BUTTON_SELECTED_C = Color.GRAY;
    public static final Color BUTTON_INNER_C = Color.BLACK;
    public static final Color BUTTON_ICON_C = Color.WHITE;
    /**
     * Wrap width in pixels for the two tooltip overloads that take no width; TOOL_TIP_X_OFFSET
     * shifts the tip to the right of its anchor.
     */
    public static final int TOOL_TIP_WIDTH = 250;
    public static final int TOOL_TIP_X_OFFSET = 12;
    public static final Color TOOL_TIP_BG = new Color(255, 255, 150);
    public static final Color TOOL_TIP_FG = Color.BLACK;
    /**
     * Translucent red and green fills (alpha 50) behind trade feedback text.
     */
    public static final Color TRADE_NO_BG = new Color(255, 0, 0, 50);
    public static final Color TRADE_YES_BG = new Color(0, 255, 0, 50);

    public static final int SCROLL_SPACING = 3;
    /**
     * Width of the scroll bar column and height of each arrow button; all the scroll geometry
     * methods below derive their rectangles from it.
     */
    public static final int SCROLL_BAR_SIZE = 16;



    // Error
    public static final Color ERROR_FG = new Color(255, 15, 15);
    public static final Color ERROR_BG = new Color(40, 2, 2, 191);

    /** Default option hints */
    protected boolean largeText = false;


    /**
     * Only LARGE_TEXT is recognised; any other hint name is ignored, and a null name throws
     * NullPointerException because equals is called on it. The flag changes fonts and spacing, so
     * layouts measured before a change no longer match what is drawn after it.
     */
    public void setHint(String hint, boolean value){
        if (hint.equals(LARGE_TEXT))
            this.largeText = value;
    }


    /* ---------- Compound (Pseudo) Drawing Methods ----------*/

    public void window(Graphics2D g, Rectangle rect, Style s){
        // The fill starts 1 pixel right of rect.x and is 2 pixels shorter than rect.
        g.setColor(windowBackground(s));
        g.fillRect(rect.x+1, rect.y, rect.width, rect.height-2);

        // Saves the caller's clip so the narrow clip below can be undone; without the restore
        // every later drawing call would be confined to the left strip.
        Shape clip = g.getClip();
        // Clips to a 9 pixel wide column at the left edge, so refilling the same rectangle in
        // white paints only a bar from rect.x+1 to rect.x+8. getWindowInnerRect and
        // getScrollListInnerRect add 8 to x to keep content clear of this bar.
        g.clip(new Rectangle(rect.x, rect.y, 9, rect.height+1));
        g.setColor(WINDOW_THICK_EDGE_C);
        g.fillRect(rect.x+1, rect.y, rect.width, rect.height-2);
        g.setClip(clip);

        g.setColor(WINDOW_EDGE_C);
        g.setStroke(THICK_STROKE);
        // The outline traces the filled area, then the stroke is reset so later lines use the
        // normal stroke.
        g.drawRect(rect.x+1, rect.y, rect.width, rect.height-2);
        g.setStroke(NORMAL_STROKE);
    }

    /**
     * Tabs share the width equally by integer division, so tabs must be non-empty (zero length
     * throws ArithmeticException), and any leftover pixels fall right of the last divider.
     * Example: width 302 with 4 tabs gives 75 per tab; selected 2 highlights x from r.x+150 to
     * r.x+225.
     */
    public void tabSelector(Graphics2D g, Rectangle r, Style s, String[] tabs, int selected){
        // Calculate tab width.
        int widthPerTab = r.width / tabs.length;

        // Render the selected tab with the highlight.
        Rectangle highlightRect = new Rectangle(r.x + widthPerTab * selected, r.y-1, widthPerTab, r.height+2);
        // The highlight fill covers the whole selector but is clipped to the selected tab's
        // rectangle, which reaches 1 pixel past the top and bottom. The caller's clip is restored
        // afterwards.
        Shape clip = g.getClip();
        g.clip(highlightRect);
        g.setColor(HIGHLIGHT_C);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setClip(clip);

        // Render tab borders.
        g.setColor(WINDOW_EDGE_C);
        g.drawRect(r.x, r.y, r.width, r.height);
        // Dividers are drawn only between tabs; the outer rectangle supplies both ends.
        for (int i=1; i<tabs.length; i++)
            g.drawLine(r.x + widthPerTab * i, r.y, r.x + widthPerTab * i, r.y+r.height);

        // Render tab text, centred horizontally within each tab.
        for (int i=0; i<tabs.length; i++){
            // The measured rectangle supplies only the label's size at the tab width. Its x is
            // then replaced to centre the label, so a 40 pixel label in a 75 pixel tab starts 17
            // pixels into the tab.
            Rectangle tr = getTextRect(g, new Point(r.x + widthPerTab*i-4, r.y+3), s, widthPerTab, tabs[i]);
            tr.x = r.x + widthPerTab * i + (widthPerTab - tr.width)/2;
            text(g, tr, s, tabs[i]);
        }
    }

    /* ---------- Drawing Methods ----------*/

    public final void text(Graphics2D g, Rectangle rect, Style s, String text){
        // Styles with a text background get a filled box over the whole rect. The text area then
        // goes through SkinUtils.inflate with the negated TEXT_BG_PADDING that getTextRect passes
        // for the same styles, and is moved 3 pixels right and down.
        if (doTextBackground(s)){
            g.setColor(backgroundColor(s));
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
            rect = SkinUtils.inflate(rect, -TEXT_BG_PADDING, false);
            rect.x += TEXT_BG_PADDING;
            rect.y += TEXT_BG_PADDING;
        }
        // Font and spacing come from the same style helpers getTextRect uses, so text drawn here
        // wraps at the widths that were measured.
        int paraSpacing = paraSpacing(s);
        int lineSpacing = lineSpacing(s);
        g.setFont(font(s));
        g.setColor(fontColor(s));
        SkinUtils.text(g, rect, lineSpacing, paraSpacing, text);
        
    }

    public void text(Graphics2D g, Rectangle rect, Style s, String text, int highlightChar){
        this.text(g,rect,s,text);
    }

    
    /**
     * Focused fields use a lighter green than unfocused ones. The field fill is drawn first, so
     * any text background and the text land on top of it.
     */
    public final void textField(Graphics2D g, Rectangle rect, Style s, String text, boolean hasFocus){
        g.setColor(hasFocus ? FIELD_BG_SEL_C : FIELD_BG_C);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        this.text(g, rect, s, text);
    }

    /**
     * Lays out like text, but always in gray and never with a background box, whatever the style.
     */
    public final void disabledText(Graphics2D g, Rectangle rect, Style s, String text){
         g.setFont(font(s));
         g.setColor(DISABLED_TEXT_C);

         int paraSpacing = paraSpacing(s);
         int lineSpacing = lineSpacing(s);
         SkinUtils.text(g, rect, lineSpacing, paraSpacing, text);
    }

    /**
     * Fill and outline stop 4 pixels above the rect's bottom. The label area starts 12 pixels in
     * and is 24 pixels narrower than rect, the same 24 that getButtonRect took off the width when
     * measuring.
     */
    public final void button(Graphics2D g, Rectangle rect, Style s, String text, boolean enabled){
        g.setColor(buttonBackground(s));
        g.fillRect(rect.x, rect.y, rect.width, rect.height-4);
        g.setColor((enabled) ? BUTTON_C : BUTTON_DISABLED_C);
        g.drawRect(rect.x, rect.y, rect.width, rect.height-4);
        Rectangle r = new Rectangle(rect.x + BUTTON_HSPACE*2 + 4, rect.y + 3, rect.width - BUTTON_HSPACE*2 - 16, rect.height);
        if (enabled)
            this.text(g, r, s, text);
        else
            this.disabledText(g, r, s, text);
    }

    /**
     * Selected: a gray disk with a white outline and a white glyph. Unselected: a white disk with
     * a black glyph. The glyph below is drawn in whichever color this branch leaves current.
     */
    public final void iconButton(Graphics2D g, Rectangle r, ButtonIcon i, boolean selected){
        if (selected){
            g.setColor(BUTTON_SELECTED_C);
            g.fillOval(r.x, r.y, r.width, r.height);
            g.setStroke(NORMAL_STROKE);
            g.setColor(BUTTON_ICON_C);
            g.drawOval(r.x, r.y, r.width, r.height);
        } else {
            g.setColor(BUTTON_ICON_C);
            g.fillOval(r.x, r.y, r.width, r.height);
            g.setColor(BUTTON_INNER_C);
        }
        g.setStroke(THICK_STROKE);

        // Each glyph is inset a few pixels from the disk edge; for the 16 by 16 rect from
        // getIconButtonRect, the USE diagonals run from 5 to 11 on each axis.
        switch (i){
        case USE: // X
            g.drawLine(r.x + 5, r.y + 5,
                       r.x + r.width - 5, r.y + r.height - 5);
            g.drawLine(r.x + 5, r.y + r.height - 5,
                       r.x + r.width - 5, r.y + 5);

            g.drawLine(r.x + 3, r.y + r.height/2,
                       r.x + r.width - 3, r.y + r.height/2);
            g.drawLine(r.x + r.width/2, r.y + 3,
                       r.x + r.width/2, r.y + r.height - 3);
            break;

        case EQUIP: // Up Triangle
            // An open polyline of three points draws only two segments, so the base is left out
            // and the shape is a caret pointing up.
            int eqXPoints[] = {r.x+5, r.x + r.width/2, r.x + r.width - 5};
            int eqYPoints[] = {r.y + r.height - 5, r.y + 5, r.y + r.height - 5};
            g.drawPolyline(eqXPoints, eqYPoints, 3);
            break;

        case UNEQUIP: // Down Triangle
            int uneqXPoints[] = {r.x+5, r.x + r.width/2, r.x + r.width - 5};
            // Same x points with the y values flipped, giving a caret pointing down.
            int uneqYPoints[] = {r.y + 5, r.y + r.height - 5, r.y + 5};
            g.drawPolyline(uneqXPoints, uneqYPoints, 3);
            break;

        // Check boxes and radio buttons draw a dot only when selected; on a 16 by 16 rect it is a
        // 5 pixel disk starting 6 pixels in.
        case CHECK_BOX: // Dot
            if (selected){
                g.fillOval(r.x + 6, r.y + 6, r.width - 11, r.height - 11);
            }
            break;

        case RADIO_BUTTON: // Dot
            if (selected){
                g.fillOval(r.x + 6, r.y + 6, r.width - 11, r.height - 11);
            }
            break;
        // A rounded body over the upper part of the disk, plus a line from inside it to 4 pixels
        // above the bottom, past the body's lower edge.
        case TALK: // Talk bubble icon
            g.fillRoundRect(r.x + 4, r.y + 4, r.width - 8, r.height - 10, 5, 5);
            g.drawLine(r.x + r.width/2, r.y + 6, r.x + r.width/2 + 2, r.y + r.height - 4);
            break;
        // Any other icon leaves just the disk.
        default:
            break;
        }

        g.setStroke(NORMAL_STROKE);
    }


    /**
     * Draws the list frame with window, then the scroll column: a divider SCROLL_BAR_SIZE from the
     * right edge, lines closing off a top and a bottom button, two arrow carets and, when there is
     * something to scroll, the thumb.
     */
    public final void scrollList(Graphics2D g, Rectangle r, Style s, int scrollRange, int scroll){
        this.window(g, r, s);

        g.setColor(WINDOW_EDGE_C);
        g.setStroke(THICK_STROKE);

        // scroll bar
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE, r.y + 1, r.x + r.width - SCROLL_BAR_SIZE, r.y + r.height - 3);

        // up button.
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE + 1, r.y + SCROLL_BAR_SIZE, r.x + r.width, r.y + SCROLL_BAR_SIZE);
        
        // up arrow.
        int upXPoints[] = {r.x + r.width - SCROLL_BAR_SIZE + SCROLL_BAR_SIZE/3, r.x + r.width - SCROLL_BAR_SIZE/2, r.x + r.width - SCROLL_BAR_SIZE/3};
        // With 16 pixel buttons the integer third is 5, so the up caret spans x from width-11 to
        // width-5 and y from 5 to 11.
        int upYPoints[] = {r.y + SCROLL_BAR_SIZE - SCROLL_BAR_SIZE/3, r.y + SCROLL_BAR_SIZE/3, r.y + SCROLL_BAR_SIZE - SCROLL_BAR_SIZE/3};
        g.drawPolyline(upXPoints, upYPoints, 3);

        // down button.
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE + 1, r.y + r.height - SCROLL_BAR_SIZE - 2, r.x + r.width, r.y + r.height - SCROLL_BAR_SIZE - 2);
   
        // down arrow.
        int downXPoints[] = {r.x + r.width - SCROLL_BAR_SIZE + SCROLL_BAR_SIZE/3, r.x + r.width - SCROLL_BAR_SIZE/2, r.x + r.width - SCROLL_BAR_SIZE/3};
        // The down caret's y values count from the list bottom: its ends sit 13 pixels up from the
        // bottom and its tip 7 pixels up.
        int downYPoints[] = {r.y + r.height - SCROLL_BAR_SIZE + 3, r.y + r.height - 7, r.y + r.height - SCROLL_BAR_SIZE + 3};
        g.drawPolyline(downXPoints, downYPoints, 3);

        // A zero or negative range draws no thumb, which also keeps getScrollThumbRect from
        // dividing by zero.
        if (scrollRange > 0){
            // scroll thumb.
            Rectangle scrollThumb = getScrollThumbRect(g, r, s, scrollRange, scroll);
            g.fillRect(scrollThumb.x, scrollThumb.y, scrollThumb.width, scrollThumb.height);
        }
    }

    /**
     * A point anchor becomes a zero-size rectangle at that point; the tooltip uses only the
     * anchor's location.
     */
    public final void tooltip(Graphics2D g, Point p, String text){
        this.tooltip(g, new Rectangle(p), text, TOOL_TIP_WIDTH);
    }

    public final void tooltip(Graphics2D g, Rectangle r, String text){
        this.tooltip(g,r,text,TOOL_TIP_WIDTH);
    }

    /**
     * The tip is placed TOOL_TIP_X_OFFSET (12) pixels right of the anchor's top-left and sized
     * from the text wrapped at wrap pixels. It always uses NORMAL_F and LINE_SPACING, whatever the
     * largeText hint.
     */
    public final void tooltip(Graphics2D g, Rectangle anchor, String text, int wrap){
        Point p = anchor.getLocation();
        p = new Point(p.x + TOOL_TIP_X_OFFSET, p.y);

        g.setFont(NORMAL_F);
        Rectangle r = new Rectangle(p, SkinUtils.getTextDimensions(g, wrap, LINE_SPACING, text));

        // The background rectangle is taken from the text rectangle before the text is moved down
        // 1 pixel, so that shift moves only the text.
        Rectangle bgR = SkinUtils.inflate(r, LINE_SPACING, true);
        r.translate(0,1);

        g.setColor(TOOL_TIP_BG);
        g.fillRect(bgR.x, bgR.y, bgR.width, bgR.height);

        g.setColor(TOOL_TIP_FG);
        SkinUtils.text(g, r, LINE_SPACING, text);
    }

    /**
     * The stroke is chosen by the nebula flag and the color by style; for any other style the
     * current color of g is kept. The stroke is reset afterwards; the color is not.
     */
    public final void travelLine(Graphics2D g, Point from, Point to, Style s, boolean inNebula){
        g.setStroke(inNebula ? TRAVEL_LINE_NEBULA_STROKE : TRAVEL_LINE_STROKE);
        switch (s) {
        case PLAYER_SHIP:
            g.setColor(PLAYER_SHIP_LINE_C);
            break;
        case OTHER_SHIP:
            g.setColor(OTHER_SHIP_LINE_C);
            break;
        case UNSAFE_DESTINATION:
            g.setColor(PLAYER_SHIP_LINE_UNSAFE_C);
            break;
        case IMPOSSIBLE_DESTINATION:
            g.setColor(PLAYER_SHIP_LINE_IMPOSSIBLE_C);
            break;
        default:
            break;
        }        
        g.drawLine(from.x, from.y, to.x, to.y);
        g.setStroke(NORMAL_STROKE);
    }



    /* ---------- Utility Methods ----------*/

    public final int getIconButtonWidth() {
        return 17;
    }

    public int getIconButtonHeight() {
        return 17;
    }

    public final Color getHighlightColor(){
        return HIGHLIGHT_C;
    }

    public int getDefaultSpacing(){
        return SPACING;
    }

    /**
     * Insets by the style's spacing on every side, plus the 8 pixel left bar that window paints.
     * Example: HELP uses spacing 10, so a window at (0,0,200,100) gives (18,10,172,80).
     */
    public final Rectangle getWindowInnerRect(Graphics2D g, Rectangle r, Style s){
        int spacing = spacing(s);
        return new Rectangle(r.x + spacing + 8, r.y + spacing, r.width - 2*spacing - 8, r.height - 2 * spacing);
    }

    /**
     * Sets g's font as a side effect, since text size depends on it. For styles with a text
     * background the rectangle is inflated by TEXT_BG_PADDING, and text later passes the same
     * padding back negated.
     */
    public final Rectangle getTextRect(Graphics2D g, Point topLeft, Style s, int width, String text){
        g.setFont(font(s));
        int paraSpacing = paraSpacing(s);
        int lineSpacing = lineSpacing(s);
        Rectangle r = new Rectangle(topLeft, SkinUtils.getTextDimensions(g, width, lineSpacing, paraSpacing, text));
        if (this.doTextBackground(s))
            return SkinUtils.inflate(r, TEXT_BG_PADDING, false);
        else
            return r;
    }

    public Rectangle getTextFieldRect(Graphics2D g, Point topLeft, Style s, int width, String text){
        return getTextRect(g, topLeft, s, width, text);
    }

    /**
     * Text is measured 24 pixels narrower than width, then the rectangle gets those 24 back, 7
     * extra pixels of height, and moves up 1. Example: width 100 wraps the label at 76 and returns
     * the measured text width plus 24.
     */
    public final Rectangle getButtonRect(Graphics2D g, Point topLeft, Style s, int width, String text){
        Rectangle r = getTextRect(g, topLeft, s, width - BUTTON_HSPACE*2 - 16, text);
        r.y--;
        r.width += BUTTON_HSPACE*2 + 16;
        r.height += 7;
        return r;
    }

    public final Rectangle getIconButtonRect(Graphics2D g, Point topLeft, ButtonIcon i){
        return new Rectangle(topLeft.x, topLeft.y, 16, 16);
    }

    /** Returns rectangle excluding space for scroll bars. */
    public final Rectangle getScrollListInnerRect(Graphics2D g, Rectangle r, Style s) {
        // Removes the scroll column, the style's scroll spacing on both sides and the 8 pixel left
        // bar. Example: default spacing 3 on a 200 pixel wide list gives x+11 and width 200-16-6-8
        // = 170.
        int scrollSpacing = scrollSpacing(s);
        return new Rectangle(r.x + scrollSpacing + 8, r.y + scrollSpacing,
                             r.width - SCROLL_BAR_SIZE - 2*scrollSpacing - 8, r.height - scrollSpacing*2);
    }

    /**
     * One SCROLL_BAR_SIZE square in the right column, at the top, or at the bottom when scrollDown
     * is true.
     */
    public Rectangle getScrollButtonRect(Graphics2D g, Rectangle lr, Style s, boolean scrollDown) {
        return new Rectangle(lr.x + lr.width - SCROLL_BAR_SIZE,
                             lr.y + (scrollDown ? lr.height - SCROLL_BAR_SIZE : 0),
                             SCROLL_BAR_SIZE, SCROLL_BAR_SIZE);
    }

    public Rectangle getScrollThumbRect(Graphics2D g, Rectangle r, Style s, int scrollRange, int scroll){
        // Maps scroll/scrollRange onto the travel left after three bar sizes and 3 pixels.
        // Example: height 200 leaves 149 pixels of travel, and scroll 50 of 100 gives scrollY 74,
        // so the 12 pixel square thumb sits at r.y+74+19. In this class scrollList calls it only
        // with a positive range.
        int scrollY = (int) ((((double) scroll / scrollRange)) * (r.height - SCROLL_BAR_SIZE*3 - 3));
        return new Rectangle(r.x + r.width - SCROLL_BAR_SIZE + 3, r.y + scrollY + SCROLL_BAR_SIZE + 3,
                             SCROLL_BAR_SIZE - 4, SCROLL_BAR_SIZE - 4);
    }

    /**
     * The track between the two arrow buttons: the full bar width, and the list height minus two
     * bar sizes.
     */
    public Rectangle getScrollAreaRect(Graphics2D g, Rectangle r, Style s){
        return new Rectangle(r.x + r.width - SCROLL_BAR_SIZE, r.y + SCROLL_BAR_SIZE, SCROLL_BAR_SIZE, r.height - SCROLL_BAR_SIZE*2);
    }

    /**
     * List height minus three bar sizes, e.g. 152 for a 200 pixel list.
     */
    public final int getScrollListScrollRange(Graphics2D g, Rectangle r, Style s){
        return r.height - SCROLL_BAR_SIZE*3;
    }
    
    /**
     * Measures each label at the per-tab width less 4 and returns the tallest height plus 5. Like
     * tabSelector, it divides by tabs.length, so tabs must not be empty; it also leaves g's font
     * set by getTextRect.
     */
    public int getTabSelectorHeight(Graphics2D g, Style s, int width, String[] tabs){
        // Get the height of the tallest text in a tab.
        int widthPerTab = width / tabs.length - 4;
        int h = 0;
        for (int i=0; i<tabs.length; i++){
            Rectangle tr = getTextRect(g, new Point(0,0), s, widthPerTab, tabs[i]);
            h = h < tr.height ? tr.height : h;
        }
        return h + 5;
    }

    /* ---------- Drawing Style Methods ----------*/

    public final Font font(Style s){
        // Title-like styles scale with largeText. Flee and wait notices and the main menu title
        // use the fixed 32 point font, and end-turn and big combat notices the fixed 24 point
        // font. Every other style gets the body font, also scaled by largeText.
        switch (s){
        case STAR:
        case UNEXPLORED_STAR:
        case ENCOUNTER_TITLE:
        case HELP_TITLE:
        case SLIDESHOW:
        case COMBAT_GUI_SHIP_NAME:
        case PREVIEW_NOTICE:
        case ENGAGE:
        case ENGAGE_BLINK:
        case CREW_INTRO_BIG:
        case CREW_INTRO_HEADER:
        case TRADE_SCREEN_FEEDBACK_NO:
        case TRADE_SCREEN_FEEDBACK_YES:
        case TRADE_SCREEN_BIG:
        case ERROR:
            return largeText ? LARGE_TITLE_F : TITLE_F;
        case FLEE_NOTICE:
        case WAIT_NOTICE:
        case MAIN_MENU_TITLE:
            return BIG_TITLE_F;
        case END_COMBAT_TURN:
        case END_COMBAT_TURN_BLINK:
        case COMBAT_NOTICE_BIG:
            return END_TURN_F;
        default:
            return largeText ? LARGE_ENC_F : NORMAL_F;
        }
    }

    /**
     * Unlisted styles fall back to white. Several styles share colors, such as unsafe and
     * impossible destinations, whose text uses the same colors as their travel lines.
     */
    public final Color fontColor(Style s){
        switch(s){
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
            case ERROR:
                return ERROR_FG;
            case FLEE_NOTICE:
                return FLEE_C;
            case WAIT_NOTICE:
                return WAIT_C;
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
            case FLEE_INSTRUCTIONS:
                return FLEE_C;
            case WAIT_INSTRUCTIONS:
                return WAIT_C;
            case TUTORIAL_SUGGESTION:
                return TOOL_TIP_FG;
            default:
                return NORMAL_TEXT_C;
        }
    }

    /**
     * In this class only text reads this, and only for styles where doTextBackground is true;
     * unlisted styles get black.
     */
    public final Color backgroundColor(Style s){
        switch(s){
            case STAR:
            case UNEXPLORED_STAR:
            case EXPLORED_NOTICE:
            case UNEXPLORED_NOTICE:
                return Color.BLACK;
            case TRADE_SCREEN_FEEDBACK_NO:
                return TRADE_NO_BG;
            case TRADE_SCREEN_FEEDBACK_YES:
                return TRADE_YES_BG;
            case ERROR:
                return ERROR_BG;
            case REMINDER:
                return TOOL_TIP_BG;
            case TUTORIAL_SUGGESTION:
                return TOOL_TIP_BG;
            default:
                return TEXT_BG_C;
        }
    }

    /**
     * HELP and SHIP_INFO get translucent backgrounds; every other window is opaque black.
     */
    public final Color windowBackground(Style s){
        switch(s){
            case HELP:
                return HELP_BG_C;
            case SHIP_INFO:
                return SHIPINFO_WINDOW_BG_C;
            default:
                return WINDOW_BG_C;
        }
    }

    /**
     * Styles listed here get a filled box behind their text and a larger measured rectangle from
     * getTextRect. Adding or removing a style changes both, since text and getTextRect read this
     * same switch.
     */
    public final boolean doTextBackground(Style s){
        switch(s){
            case PLAYER_SHIP:
            case OTHER_SHIP:
            case UNSAFE_DESTINATION:
            case IMPOSSIBLE_DESTINATION:
            case STAR:
            case UNEXPLORED_STAR:
            case PREVIEW_NOTICE:
            case CREW_INTRO_HEADER:
            case TRADE_SCREEN_FEEDBACK_NO:
            case TRADE_SCREEN_FEEDBACK_YES:
            case ERROR:
            case FLEE_NOTICE:
            case WAIT_NOTICE:
            case COMBAT_NOTICE_BIG:
            case REMINDER:
            case MY_COMBAT_SHIP:
            case COMBAT_SHIP:
            case COMBAT_ACTIONS:
            case SHIP_EFFECTS:
            case SHIP_EVADE:
            case FLEE_INSTRUCTIONS:
            case WAIT_INSTRUCTIONS:
            case TUTORIAL_SUGGESTION:
            case EXPLORED_NOTICE:
            case UNEXPLORED_NOTICE:
            case DATE:
            case COMBAT_NOTICE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Blinking engage and end-turn buttons use the translucent highlight color, distress call
     * buttons a dark red, all others dark gray.
     */
    private static final Color buttonBackground(Style s){
        switch(s){
        case ENGAGE_BLINK:
            return HIGHLIGHT_C;
        case END_COMBAT_TURN_BLINK:
            return HIGHLIGHT_C;
        case SEND_DISTRESS_CALL:
            return SEND_DISTRESS_CALL_BG_C;
        default:
            return BUTTON_BG_C;
            }
     }

    /**
     * Gap between paragraphs: twice the line spacing (8, or 12 with large text), except single
     * spacing for SIDEBAR_SHIP_EFFECTS and SHIP_INFO.
     */
    private final int paraSpacing(Style s){
        if (largeText)
            switch(s){
            case SIDEBAR_SHIP_EFFECTS:
                return LARGE_LINE_SPACING;
            case SHIP_INFO:
                return LARGE_LINE_SPACING;
            default:
                return 2*LARGE_LINE_SPACING;
        }
        else switch(s){
            case SIDEBAR_SHIP_EFFECTS:
                return LINE_SPACING;
            case SHIP_INFO:
                return LINE_SPACING;
            default:
                return 2*LINE_SPACING;
        }
    }

    /**
     * Gap between wrapped lines: 4, or 6 with large text; SHIP_INFO packs its lines with no gap.
     */
    private final int lineSpacing(Style s){
        if (largeText)
            switch(s){
            case SHIP_INFO:
                return 0;
            default:
                return LARGE_LINE_SPACING;
            }
            else switch(s){
            case SHIP_INFO:
                return 0;
            default:
                return LINE_SPACING;
        }
    }

    /**
     * Window padding: 10 pixels for the styles listed, 6 for all others.
     */
    private static final int spacing(Style s){
        switch (s){
            case HELP:
                return SPACING + 4;
            case ENCOUNTER:
                return SPACING + 4;
            case CREW_INTRO:
                return SPACING + 4;
            case TRADE_SCREEN:
                return SPACING + 4;
            case ADDON_CHOOSER:
                return SPACING + 4;
            default:
                return SPACING;
        }
    }

    /**
     * Scroll list padding: 8 pixels for HELP and ENCOUNTER, 3 for all others.
     */
    private static final int scrollSpacing(Style s){
        switch (s){
        case HELP:
            return SCROLL_SPACING + 5;
        case ENCOUNTER:
            return SCROLL_SPACING + 5;
        default:
            return SCROLL_SPACING;
        }
    }

    public Point badge(Graphics2D g, Point topLeft, Badge badge) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getBadgeWidth() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getBadgeHeight() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Rectangle getTooltipRect(Graphics2D g, Point p, String text) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void slider(Graphics2D g, Rectangle r, double value, Style s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Rectangle getSliderRect(Graphics2D g, Point topLeft, int width, Style s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getSliderHeight() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void button(Graphics2D g, Rectangle rect, Style s, String text, boolean enabled, int highlightChar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
