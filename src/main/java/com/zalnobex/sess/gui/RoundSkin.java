/*
 * Draws every widget of the game's GUI in a rounded-corner style with Java2D, and works out the
 * rectangles those widgets take up. The constructor fixes one scale from the screen size. Every
 * drawing and measuring method then looks up its font, colours and spacing by passing the widget's
 * Skin.Style through the small lookup methods at the bottom of the class. Callers first size a
 * widget with a get*Rect method and then paint it with the matching method and the same style, so
 * the two must agree on padding and insets. Button and badge images are loaded through
 * MediaProvider on first use, scaled, and kept in maps.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Badge;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/** Skin with rounded corners. */
public class RoundSkin implements Skin {
    
    public static final String LARGE_TEXT = "largeText";
    
    public static final int SPACING = 6;
    /**
     * Per-platform base spacings. paraSpacing(Style) and lineSpacing(Style) pick between these two
     * fields according to largeText, and those methods shadow the field names.
     */
    public final int lineSpacing = SEGame.isLinux()? 2 : 4;
    public final int paraSpacing = SEGame.isLinux()? 4 : 6;
    public static final int ROUNDING = 8;
    public static final int SLIDER_HEIGHT = 24;
    public static final int SLIDER_WIDTH = 6;
    public static final int SLIDER_BAR_HEIGHT = 8;
    
    public static final Color HIGHLIGHT_C = new Color(191, 191, 255, 91);
    
    public static final Font SMALL_F = new Font("Helvetica", Font.PLAIN, 11);
    public static final Font NORMAL_F = new Font("Helvetica", Font.PLAIN, 12);
    public static final Font LARGE_F = new Font("Helvetica", Font.PLAIN, 15);
    public static final Font TITLE_F = new Font("Helvetica", Font.PLAIN, 15);
    public static final Font LARGE_TITLE_F = new Font("Helvetica", Font.PLAIN, 18);
    public static final Font END_TURN_F = new Font("Helvetica", Font.PLAIN, 24);
    public static final Font BIG_TITLE_F = new Font("Helvetica", Font.PLAIN, 32);
    
    public static final Color WINDOW_BG_C = new Color(0, 0, 0, 220);
    public static final Color SHIPINFO_WINDOW_BG_C = new Color(0, 0, 0, 127);
    public static final Color WINDOW_THICK_EDGE_C = Color.WHITE;
    public static final Color WINDOW_EDGE_C = Color.WHITE;
    public static final Color SEND_DISTRESS_CALL_C = Color.RED;
    public static final Color SEND_DISTRESS_CALL_BG_C = new Color(255, 0, 0, 31);
    public static final Color FIELD_BG_C = new Color(127, 255, 127, 31);
    public static final Color FIELD_BG_SEL_C = new Color(191, 255, 191, 50);
    public static final Color NORMAL_TEXT_C = Color.WHITE;
    public static final Color DISABLED_TEXT_C = new Color(140, 140, 140);
    public static final Color UNEXPLORED_STAR_C = new Color(110, 110, 110);
    public static final Color PLAYER_SHIP_TEXT_C = Color.GREEN;
    public static final Color OTHER_SHIP_TEXT_C = Color.RED;
    public static final Color HELP_BG_C = new Color(0, 20, 0, 230);
    public static final Color HELP_FG_C = new Color(230, 255, 230);
    public static final Color IMPORTANT_TEXT_C = Color.RED;
    public static final Color DISABLED_NOTICE_C = new Color(127, 127, 127);
    public static final Color COMBAT_ACTION_C = new Color(255,255,255,200);
    public static final Color COMBAT_EFFECT_C = new Color(211, 147, 255);
    public static final Color SHIP_EVADE_C = new Color(127, 255, 63);
    public static final Color FLEE_C = new Color(63, 191, 255, 191);
    public static final Color WAIT_C = new Color(230, 230, 230, 191);
    public static final Color ASTEROID_WARNING_FG = Color.WHITE;
    public static final Color ASTEROID_WARNING_BG = new Color(191, 95,  23);
    private static final Color HIGHLIGHT_CHAR_COLOR = new Color(170, 170, 170);
    public static final Color PLAYER_SHIP_LINE_C = new Color(0, 191, 0);
    public static final Color PLAYER_SHIP_LINE_UNSAFE_C = new Color(191, 191, 0);
    public static final Color PLAYER_SHIP_LINE_IMPOSSIBLE_C = new Color(216, 91, 0);
    public static final Color OTHER_SHIP_LINE_C = new Color(91,  0, 0);
    public static final Color TEXT_BG_C = new Color( 0, 0, 0, 180);
    public static final int TEXT_BG_ROUNDING = 6;
    public static final BasicStroke THICK_STROKE = new BasicStroke();
    public static final BasicStroke NORMAL_STROKE = new BasicStroke();
    public static final BasicStroke TRAVEL_LINE_STROKE = new BasicStroke(2f);
    /**
     * Dashed route line: 4 pixels wide, drawn 2 pixels on and 7 off.
     */
    public static final BasicStroke TRAVEL_LINE_NEBULA_STROKE = new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[]{2f,7f}, 0f);
    public static final int BUTTON_HSPACE = 4;
    public static final Color BUTTON_C = Color.WHITE;
    public static final Color BUTTON_BG_C = new Color(255, 255, 255, 31);
    public static final Color BUTTON_DISABLED_C = Color.GRAY;
    public static final Color BUTTON_SELECTED_C = Color.GRAY;
    public static final Color BUTTON_INNER_GLOW_C = new Color(0,0,255,127);
    public static final Color BUTTON_INNER_C = Color.BLACK;
    public static final Color BUTTON_ICON_C = Color.WHITE;
    public static final int TOOL_TIP_WIDTH = 250;
    public static final int TOOL_TIP_X_OFFSET = 12;
    public static final Color TOOL_TIP_BG = new Color(255, 255, 150, 207);
    public static final Color TOOL_TIP_FG = Color.BLACK;
    public static final Color TRADE_NO_BG = new Color(255, 0, 0, 50);
    public static final Color TRADE_YES_BG = new Color(0, 255, 0, 50);
    public static final int SCROLL_SPACING = 3;
    public static final int SCROLL_BAR_SIZE = 16;

    public static final Color ERROR_FG = new Color(255,  15,  15);
    public static final Color ERROR_BG = new Color( 40,   2,   2, 191);
    public static final Color DAMAGE_FG = new Color(255, 128,  15);
    public static final Color DAMAGE_BG = new Color( 40,  20,   2, 191);
    public static final Color FUEL_FG = new Color(191, 191, 255);
    public static final Color FUEL_BG = new Color( 47,  47,  63, 191);

    
    /**
     * Colours for badge level blobs, indexed by Badge.getLevel(), so a levelled badge's level must
     * lie in 0..4.
     */
    private static final Color[] BLOB_C = new Color[]{ new Color(127, 127, 127),
                                                new Color(191, 191, 191),
                                                Color.WHITE,
                                                new Color(255, 255, 191),
                                                new Color(191, 191, 255)
                                              };
    /**
     * Diameter of one level blob, fixed at 3/17 of buttonSize in the constructor.
     */
    private final int blobSize;
    private static final int ELEMENT_TO_ELEMENT = 2;
    
    /**
     * Edge length in pixels of the square icon buttons and badges, derived once from the screen
     * size.
     */
    private final int buttonSize;
    /**
     * Factor applied to every button and badge image. The source art is treated as 170 pixels
     * across, so a 17 pixel button gives 0.1.
     */
    private final double buttonScale;
    
    /**
     * True when the window is bigger than 800x600. It switches fonts to the larger set and spacing
     * to the paraSpacing base.
     */
    private final boolean largeText;

    private final int buttonTextVOffset = 0;
    /**
     * Extra height added to every measured text rectangle: 0 on Mac, 2 elsewhere.
     */
    private final int textHOffset = SEGame.isMac()? 0 : 2;
    
    private final MediaProvider media;
    
    /**
     * Caches of scaled images, filled lazily and never cleared, keyed by icon or by image path.
     */
    private final HashMap<Skin.ButtonIcon, BufferedImage> buttons = new HashMap<Skin.ButtonIcon, BufferedImage>();
    private final HashMap<Skin.ButtonIcon, BufferedImage> selectedButtons = new HashMap<Skin.ButtonIcon, BufferedImage>();
    private final HashMap<String, BufferedImage> badges = new HashMap<String, BufferedImage>();
        
    /** @param screenWidth  pixel size of screen window
     *  @param screenHeight
     *  @param media   access to image files
     */
    public RoundSkin(int screenWidth, int screenHeight, MediaProvider media) {       
        // 17 is the minimum for the images we have

        final int hSize = screenWidth * 16 / 800;
        // Each axis is scaled from a 16 pixel size at 800x600. At 1024x768, 16384/800 and
        // 12288/600 both truncate to 20.
        final int vSize = screenHeight * 16 / 600;
           
            
        // The smaller axis wins, but never below 17: 20 stays 20, while 800x600 gives 16 and is
        // raised to 17.
        buttonSize = Math.max(17, Math.min(hSize, vSize));
        // Integer maths: a buttonSize of 17 or 20 both give a blobSize of 3.
        blobSize = buttonSize * 3 / 17;
        
        buttonScale = buttonSize / 170.0;
        
        // Strictly greater, so exactly 800x600 keeps the small text set.
        largeText = screenWidth > 800 || screenHeight > 600;
                
        this.media = media;
    }
    
    /**
     * Loads "buttons/<icon name in lower case>.png", or the "-selected.png" variant, on first
     * request. Each is scaled by buttonScale and cached in its own map, so normal and selected
     * images never overwrite each other.
     */
    private final BufferedImage getButton(Skin.ButtonIcon bi, boolean selected) {
        if (selected == false) {
            if (buttons.containsKey(bi) == false) {
                BufferedImage img = media.getImage("buttons/"+bi.name().toLowerCase()+".png");
                buttons.put(bi, media.getScaledImage(img, buttonScale));
            }
            return buttons.get(bi);
        }
        else {
            if (selectedButtons.containsKey(bi) == false) {
                BufferedImage img = media.getImage("buttons/"+bi.name().toLowerCase()+"-selected.png");
                selectedButtons.put(bi, media.getScaledImage(img, buttonScale));
            }
            return selectedButtons.get(bi);
        }
    }

    /**
     * Same lazy load-scale-cache scheme as getButton, keyed by the full image path the badge
     * supplies.
     */
    private final BufferedImage getBadge(String path) {
        if (badges.containsKey(path) == false) {
            BufferedImage img = media.getImage(path);
            badges.put(path, media.getScaledImage(img, buttonScale));
        }
        return badges.get(path);
    }
    
    @Override
    public void window(final Graphics2D g, final Rectangle rect, final Skin.Style s) {
        // The body is drawn one pixel right of rect.x and two pixels short, and the outline below
        // uses the same geometry so the two line up.
        g.setColor(windowBackground(s));
        g.fillRoundRect(rect.x + 1, rect.y, rect.width, rect.height -2, ROUNDING, ROUNDING);
        
        final Shape clip = g.getClip();
        // Clipping to the left ROUNDING+1 pixels and refilling the same shape in white gives the
        // window its thick left edge. The old clip is restored straight after so later drawing is
        // not confined.
        g.clip(new Rectangle(rect.x, rect.y, ROUNDING + 1, rect.height + 1));
        g.setColor(WINDOW_THICK_EDGE_C);
        g.fillRoundRect(rect.x + 1, rect.y, rect.width, rect.height -2, ROUNDING, ROUNDING);
        g.setClip(clip);
        
        g.setColor(WINDOW_EDGE_C);
        g.setStroke(THICK_STROKE);
        g.drawRoundRect(rect.x + 1, rect.y, rect.width, rect.height -2, ROUNDING, ROUNDING);
        g.setStroke(NORMAL_STROKE);
    }
    
    @Override
    public void tabSelector(Graphics2D g, Rectangle r, Style s, String[] tabs, int selected) {
        // Integer division, so any remainder pixels are left at the right. For example, 302 wide
        // with 3 tabs gives 100 per tab.
        final int widthPerTab = r.width / tabs.length;
        
        // The highlight is the whole rounded bar, clipped to the selected tab's column. This way
        // only the outer tabs show rounded corners. With 100 per tab and selected 1, it covers
        // x+100 to x+200, widened one pixel above and below.
        Rectangle highlightRect = new Rectangle(r.x + (widthPerTab * selected), r.y - 1, widthPerTab, r.height + 2);
        Shape clip = g.getClip();
        g.clip(highlightRect);
        g.setColor(HIGHLIGHT_C);
        g.fillRoundRect(r.x, r.y, r.width, r.height, ROUNDING, ROUNDING);
        g.setClip(clip);
        
        g.setColor(WINDOW_EDGE_C);
        g.drawRoundRect(r.x, r.y, r.width, r.height, ROUNDING, ROUNDING);
        for (int i = 1; i < tabs.length; i++) {
            g.drawLine(r.x + (widthPerTab*i), r.y, r.x + (widthPerTab*i), r.y + r.height);     // heading dividers
        }
        for (int i = 0; i < tabs.length; i++) {
            // The text is first measured at the tab width to get its size. Then x is recomputed so
            // the text sits centred in its column.
            final Rectangle tr = getTextRect(g, new Point(r.x + (widthPerTab*i) - 4, r.y + 3), s, widthPerTab, tabs[i]);
            tr.x = r.x + (widthPerTab*i) + (widthPerTab - tr.width)/2;      // centre
            text(g, tr, s, tabs[i]);
        }
    }
        
    /**
     * Draws styled text. With a highlightChar of 0 or more, it also draws a one-pixel underline
     * under that character. That index must be less than text.length(), or substring throws.
     */
    public void text(Graphics2D g, Rectangle rect, Skin.Style s, String text, int highlightChar) {
        if (doTextBackground(s)) {
            g.setColor(backgroundColor(s));
            g.fillRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 1, TEXT_BG_ROUNDING, TEXT_BG_ROUNDING);
           // Padding is a quarter of the font size, so 3 for a 12 point font. The rectangle is
           // inflated by the negative padding, then shifted right by the padding and down by
           // padding plus a third (3+1 = 4). This keeps the text off the rounded background.
           final int padding = padding(font(s));
            rect = SkinUtils.inflate(rect, -padding, false);
            rect.x += padding;
            rect.y += padding + padding/3;
        }
        final int paraSpacing = paraSpacing(s);
        final int lineSpacing = lineSpacing(s);
        
        g.setFont(font(s));
        if (highlightChar > -1) {
            g.setColor(highlightColor(s));
            final String textTillChar = text.substring(0, highlightChar);
            final FontMetrics fm = g.getFontMetrics();
            // The underline starts at the width of the preceding substring, and sits one pixel
            // above the bottom of the character's string bounds.
            final int tillChar = fm.stringWidth(textTillChar);
            final Rectangle2D charDims = fm.getStringBounds(text.substring(highlightChar, highlightChar+1), g);
            g.fillRect(rect.x+tillChar, rect.y + (int)charDims.getHeight() - 1, (int)charDims.getWidth(), 1);
        }
        g.setColor(fontColor(s));
        
        // Colour is set last so the highlight colour used for the underline does not leak into the
        // text.
        SkinUtils.text(g, rect, lineSpacing, paraSpacing, text);
    }
    
    @Override
    public final void text(Graphics2D g, Rectangle rect, Skin.Style s, String text) {
        // A value of -1 disables the character underline.
        text(g, rect, s, text, -1);
    }
    
    @Override
    public final void textField(Graphics2D g, Rectangle rect, Skin.Style s, String text, boolean hasFocus) {
        // The field background is square-cornered. Focus only brightens its fill, and the text is
        // drawn on top with the normal style rules.
        g.setColor(hasFocus? FIELD_BG_SEL_C : FIELD_BG_C);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        text(g, rect, s, text);
    }
    
    @Override
    public final void disabledText(Graphics2D g, Rectangle rect, Skin.Style s, String text) {
        // Uses the style's font and spacing, but always the grey disabled colour, and never a text
        // background.
        g.setFont(font(s));
        g.setColor(DISABLED_TEXT_C);
        final int paraSpacing = paraSpacing(s);
        final int lineSpacing = lineSpacing(s);
        SkinUtils.text(g, rect, lineSpacing, paraSpacing, text);
    }

    @Override
    public final void button(Graphics2D g, Rectangle rect, Skin.Style s, String text, boolean enabled) {
        button(g, rect, s, text, enabled, -1);
    }

    @Override
    public void button(final Graphics2D g, final Rectangle rect, final Skin.Style s, final String text, final boolean enabled, final int highlightChar) {
        g.setColor(buttonBackground(s));
        // The button face is 5 pixels shorter than rect. getButtonRect adds 10 to the text height,
        // so this leaves a gap below the face.
        g.fillRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 5, ROUNDING, ROUNDING);
        g.setColor(enabled? BUTTON_C : BUTTON_DISABLED_C);
        g.drawRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 5, ROUNDING, ROUNDING);

        // The text is inset by ROUNDING+BUTTON_HSPACE+1 = 13 pixels and narrowed by 3*ROUNDING+1 =
        // 25, matching the 25 pixels getButtonRect adds. It is also pushed down 4 pixels.
        final Rectangle r = new Rectangle(rect.x + ROUNDING + BUTTON_HSPACE + 1, rect.y + 4 + buttonTextVOffset, rect.width - (ROUNDING * 3) - 1, rect.height);
        if (enabled) text(g, r, s, text, highlightChar);
        else disabledText(g, r, s, text);
    }
    
    @Override
    public final void iconButton(Graphics2D g, Rectangle r, Skin.ButtonIcon i, boolean selected) {
        // Drawn at the image's own scaled size, which is buttonSize square.
        g.drawImage(getButton(i, selected), r.x, r.y, null);
    }
    
    @Override
    public final void scrollList(Graphics2D g, Rectangle r, Skin.Style s, int scrollRange, int scroll) {
        // Paints the window first, then the scroll column inside its right SCROLL_BAR_SIZE pixels:
        // a divider line, an up chevron at the top, a down chevron at the bottom, and the thumb.
        window(g, r, s);
        
        g.setColor(WINDOW_EDGE_C);
        g.setStroke(THICK_STROKE);
        
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE, r.y + 1, 
                r.x + r.width - SCROLL_BAR_SIZE, r.y + r.height - 3);
        
        // top scroll button
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE + 1, r.y + SCROLL_BAR_SIZE, r.x + r.width, r.y + SCROLL_BAR_SIZE);
        g.drawPolyline(new int[]{r.x + r.width - SCROLL_BAR_SIZE + (SCROLL_BAR_SIZE/3), r.x + r.width - (SCROLL_BAR_SIZE/2), r.x + r.width - (SCROLL_BAR_SIZE/3)},
                       new int[]{r.y + SCROLL_BAR_SIZE - (SCROLL_BAR_SIZE/3), r.y + (SCROLL_BAR_SIZE/3), r.y + SCROLL_BAR_SIZE - (SCROLL_BAR_SIZE/3)}, 3);

        // bottom scroll button
        g.drawLine(r.x + r.width - SCROLL_BAR_SIZE + 1, r.y + r.height - SCROLL_BAR_SIZE -2, r.x + r.width, r.y + r.height - SCROLL_BAR_SIZE -2);
        g.drawPolyline(new int[]{r.x + r.width - SCROLL_BAR_SIZE + (SCROLL_BAR_SIZE/3), r.x + r.width - (SCROLL_BAR_SIZE/2), r.x + r.width - (SCROLL_BAR_SIZE/3)},
                       new int[]{r.y + r.height - SCROLL_BAR_SIZE + 3, r.y + r.height - 7, r.y + r.height - SCROLL_BAR_SIZE + 3}, 3);

        // scroll bar
        if (scrollRange > 0) {
            final Rectangle str = getScrollThumbRect(g, r, s, scrollRange, scroll);
            g.fillRect(str.x, str.y, str.width, str.height);
        }
        
    }
    
    @Override
    public final void tooltip(Graphics2D g, Rectangle r, String text) {
        // Tooltips ignore Skin.Style. The font depends only on largeText, and the spacing is the
        // raw lineSpacing field.
        g.setFont(largeText? LARGE_F : NORMAL_F);
        // Text is inset 4 pixels and nudged down one, the reverse of the 4-pixel inflate in
        // getTooltipRect.
        final Rectangle textR = SkinUtils.inflate(r, -4, true);
        textR.y++;
        g.setColor(TOOL_TIP_BG);
        g.fillRoundRect(r.x, r.y, r.width, r.height, ROUNDING, ROUNDING);
        g.setColor(TOOL_TIP_FG);
        SkinUtils.text(g, textR, lineSpacing, text);
    }
    
    /**
     * Draws the tooltip just right of the mouse pointer.
     */
    @Override
    public final void tooltip(Graphics2D g, Point pos, String text) {
        // Sizes the box with getTooltipRect, which offsets it TOOL_TIP_X_OFFSET pixels right of
        // pos, and then paints into it.
        tooltip(g, getTooltipRect(g, pos, text), text);
    }

    @Override
    public final void travelLine(Graphics2D g, Point from, Point to, Skin.Style s, final boolean inNebula) {
        g.setStroke(inNebula? TRAVEL_LINE_NEBULA_STROKE : TRAVEL_LINE_STROKE);
        // Only these four styles choose a colour. Any other style draws in whatever colour g
        // already holds.
        switch (s) {
            case PLAYER_SHIP : g.setColor(PLAYER_SHIP_LINE_C); break;
            case OTHER_SHIP : g.setColor(OTHER_SHIP_LINE_C); break;
            case UNSAFE_DESTINATION : g.setColor(PLAYER_SHIP_LINE_UNSAFE_C); break;
            case IMPOSSIBLE_DESTINATION : g.setColor(PLAYER_SHIP_LINE_IMPOSSIBLE_C); break;
        }
        g.drawLine(from.x, from.y, to.x, to.y);
        // The stroke is reset so later outlines are not drawn dashed or thick.
        g.setStroke(NORMAL_STROKE);
        
    }
    
    /**
     * Draws a badge image and, if it has levels, level+1 blobs in a column to its right, stacked
     * upward from the bottom edge. With buttonSize 20, blobSize 3 and level 2, blobs sit at y+17,
     * y+12 and y+7. Returns the top-left point for the next badge, 2 pixels below this one.
     */
    public Point badge(Graphics2D g, Point topLeft, Badge badge) {
        final int x = topLeft.x;
        final int y = topLeft.y;
        final int blobX = x + buttonSize + 2;
        g.drawImage(getBadge(badge.getImagePath()), x, y, null);
        if (badge.hasLevels()) {
            g.setColor(BLOB_C[badge.getLevel()]);
            int blobY = y + buttonSize - blobSize;
            for (int i = 0; i < badge.getLevel()+1; i++) {
                g.fillOval(blobX, blobY, blobSize, blobSize);
                blobY-= (blobSize + 2);
            }
        }
        return new Point(x, y + buttonSize + 2);
    }
      
    @Override
    public void slider(Graphics2D g, Rectangle r, double value, Skin.Style s) {
        g.setColor(Color.WHITE);
        // The track is the middle third of SLIDER_HEIGHT: 8 pixels high, starting 8 pixels down.
        g.drawRoundRect(r.x, r.y + SLIDER_HEIGHT/3, r.width - 1, SLIDER_HEIGHT/3, SLIDER_HEIGHT/3, SLIDER_HEIGHT/3);
        
        // Value is expected in 0..1. The knob travels width-SLIDER_WIDTH-1 pixels, so at width 107
        // and 0.5 it sits 50 pixels in and never overhangs the track.
        final int dx = (int) ((r.width - SLIDER_WIDTH - 1) * value);
        g.fillRoundRect(r.x + dx, r.y, SLIDER_WIDTH, SLIDER_HEIGHT, SLIDER_HEIGHT/3, SLIDER_HEIGHT/3);
    }
    
    @Override
    public final int getIconButtonWidth() { return buttonSize; }
    @Override public final int getIconButtonHeight() { return buttonSize; }
    /**
     * A badge is its image plus room for the blob column.
     */
    @Override public final int getBadgeWidth() { return buttonSize + blobSize; }
    @Override public final int getBadgeHeight() { return buttonSize; }
    
    @Override
    public final Color getHighlightColor() {return HIGHLIGHT_C;}

    @Override
    public int getDefaultSpacing() { return SPACING; }

    @Override
    public int getSliderHeight() { return SLIDER_HEIGHT; }

    @Override
    public final Rectangle getWindowInnerRect(Graphics2D g, Rectangle r, Skin.Style s) {
        int spacing = spacing(s);
        // The extra ROUNDING on the left clears the thick white edge drawn by window. With the
        // default spacing of 6, the content starts at x+14 and is 20 pixels narrower.
        return new Rectangle(r.x + spacing + ROUNDING, r.y + spacing, r.width - (2 * spacing) - ROUNDING, r.height - (2 * spacing));
    }
    
    @Override
    public final Rectangle getTextRect(Graphics2D g, Point topLeft, Skin.Style s, int width, String text) {
        // Sets the style's font on g as a side effect, since the measurement uses g's current font
        // metrics.
        g.setFont(font(s));
        final int paraSpacing = paraSpacing(s);
        final int lineSpacing = lineSpacing(s);
        Rectangle r = new Rectangle(topLeft, SkinUtils.getTextDimensions(g, width, lineSpacing, paraSpacing, text));
        if (doTextBackground(s)) {
            // Grows by the same padding that text() later removes. The extra pixel in each
            // direction matches the width-1 and height-1 fill of the background.
            r = SkinUtils.inflate(r, padding(font(s)), false);
            r.width++;
            r.height++;
        }
        r.height += textHOffset;                // extra height to nudge the text down
        return r;
    }
    
    @Override
    public Rectangle getTextFieldRect(Graphics2D g, Point topLeft, Skin.Style s, int width, String text) {
        return getTextRect(g, topLeft, s, width, text);
    }
    
    @Override
    public final Rectangle getButtonRect(Graphics2D g, Point topLeft, Skin.Style s, int width, String text) {
        // Measures the text 24 pixels narrower than the button so it wraps inside the inset area.
        // It then adds back 25 in width and 10 in height for the face and its gap, one pixel
        // higher.
        Rectangle r = getTextRect(g, topLeft, s, width - (ROUNDING *3), text);    
        r.y--;
        r.width += (ROUNDING * 3) + 1;
        r.height += 10;
        return r;
    }
    

    
    @Override
    public final Rectangle getIconButtonRect(Graphics2D g, Point topLeft, Skin.ButtonIcon i) {
        // this assumes a square button icon
        return new Rectangle(topLeft.x, topLeft.y, buttonSize, buttonSize);
    }
    
    @Override
    public final Rectangle getScrollListInnerRect(Graphics2D g, Rectangle r, Skin.Style s) {
        int scrollSpacing = scrollSpacing(s);
        // Same left inset as getWindowInnerRect, but with the scroll spacing, and narrowed further
        // by the scroll column.
        return new Rectangle(r.x + scrollSpacing + ROUNDING, r.y + scrollSpacing, 
                r.width - SCROLL_BAR_SIZE - (2 * scrollSpacing) - ROUNDING, 
                r.height - scrollSpacing * 2);
    }

    @Override
    public Rectangle getScrollButtonRect(Graphics2D g, Rectangle lr, Style s, boolean scrollDown) {
        // Hit area for an arrow: the top or bottom SCROLL_BAR_SIZE square of the right column.
        return new Rectangle(lr.x + lr.width - SCROLL_BAR_SIZE, lr.y + (scrollDown? lr.height - SCROLL_BAR_SIZE : 0),
                SCROLL_BAR_SIZE, SCROLL_BAR_SIZE);
    }
    
    @Override
    public Rectangle getScrollThumbRect(Graphics2D g, Rectangle r, Style s, int scrollRange, int scroll) {
        // Maps scroll/scrollRange onto the track left after three bar sizes plus 3 pixels. Height
        // 200, range 100 and scroll 50 give 0.5*149 = 74. scrollRange must be non-zero.
        final int scrollY = (int)((double)scroll / scrollRange * (r.height - (SCROLL_BAR_SIZE * 3) - 3));
        // The thumb is a 12x12 square, inset 3 pixels into the column and placed below the top
        // arrow button.
        return new Rectangle(r.x + r.width - SCROLL_BAR_SIZE + 3, r.y + scrollY + SCROLL_BAR_SIZE +3, 
                SCROLL_BAR_SIZE - 4, SCROLL_BAR_SIZE - 4);
    }

    @Override
    public Rectangle getScrollAreaRect(Graphics2D g, Rectangle r, Style s) {
        // The column between the two arrow buttons, used as the click area for the track.
        return new Rectangle(r.x + r.width - SCROLL_BAR_SIZE, r.y + SCROLL_BAR_SIZE, SCROLL_BAR_SIZE, r.height - (SCROLL_BAR_SIZE * 2));
    }
        
    @Override
    public final int getScrollListScrollRange(Graphics2D g, Rectangle r, Style s) {
        // Track height left after the arrows and thumb, for example 152 for a list 200 pixels
        // high.
        return r.height - (SCROLL_BAR_SIZE*3);
    }
    
    @Override
    public int getTabSelectorHeight(Graphics2D g, Style s, int width, String[] tabs) {
        // Each tab is measured 4 pixels narrower than its share, and the tallest result sets the
        // height.
        final int widthPerTab = width / tabs.length - 4;
        int h = 0;
        for (int i = 0; i < tabs.length; i++) {
            final Rectangle tr = getTextRect(g, new Point(0, 0), s, widthPerTab, tabs[i]);
            h = (h < tr.height)? tr.height : h;
        } 
        return h + 5; // +5 for underline and spacing
    }
    
    @Override
    public  Rectangle getTooltipRect(Graphics2D g, Point p, String text) {
        p = new Point(p.x + TOOL_TIP_X_OFFSET, p.y);
        g.setFont(largeText? LARGE_F : NORMAL_F);
        // Wraps at a fixed 250 pixel width, then grows by 4 pixels on every side for the box
        // margin.
        Rectangle r = new Rectangle(p, SkinUtils.getTextDimensions(g, TOOL_TIP_WIDTH, lineSpacing, text));
        return SkinUtils.inflate(r, 4, true);
    }
    
    @Override
    public Rectangle getSliderRect(Graphics2D g, Point topLeft, int width, Skin.Style s) {
        // One pixel taller than the knob so its bottom edge is not clipped.
        return new Rectangle(topLeft.x, topLeft.y, width, SLIDER_HEIGHT+1);
    }
    
    // ------------------
         
    public final int padding(Font f) {
        // Integer quarter of the point size: 11 or 12 point give 2 or 3, and 15 gives 3.
        return f.getSize() / 4;
    }
    
    public final Font font(Skin.Style s) {
        // The grouped cases fall through to one shared title font. Any style not listed gets the
        // body font, LARGE_F or NORMAL_F depending on largeText.
        switch (s) {
            case CREW_INTRO_SMALL : return largeText? NORMAL_F : SMALL_F;
            case STAR : case UNEXPLORED_STAR : case ENCOUNTER_TITLE : case HELP_TITLE : case SLIDESHOW : 

            case COMBAT_GUI_SHIP_NAME : case PREVIEW_NOTICE : case ENGAGE : case ENGAGE_BLINK : case CREW_INTRO_BIG : case CREW_INTRO_HEADER :
            case TRADE_SCREEN_FEEDBACK_NO : case TRADE_SCREEN_FEEDBACK_YES : case TRADE_SCREEN_BIG : case ERROR : 
            case DAMAGE : case MORE_FUEL : case OBSTRUCTION_NOTICE : case ASTEROID_WARNING : 
                return largeText? LARGE_TITLE_F : TITLE_F;
            case FLEE_NOTICE : case WAIT_NOTICE : case MAIN_MENU_TITLE : return BIG_TITLE_F;
            case COMBAT_NOTICE_BIG : return END_TURN_F;
            case COMBAT_GUI_BARS : return NORMAL_F;
        } 
        return largeText? LARGE_F : NORMAL_F;
    }
    public final Color highlightColor(Skin.Style s) {
        switch (s) {
            // Every style currently gets the same grey underline colour.
            default : return HIGHLIGHT_CHAR_COLOR;
        }
    }
    public final Color fontColor(Skin.Style s) {
        // Styles not listed fall back to white text.
        switch(s) {
            case PLAYER_SHIP : return PLAYER_SHIP_TEXT_C;
            case OTHER_SHIP : return OTHER_SHIP_TEXT_C;
            case UNSAFE_DESTINATION : return PLAYER_SHIP_LINE_UNSAFE_C;
            case IMPOSSIBLE_DESTINATION : return PLAYER_SHIP_LINE_IMPOSSIBLE_C;
            case UNEXPLORED_STAR : return UNEXPLORED_STAR_C;
            case PREVIEW_NOTICE : return Color.RED;
            case ERROR : return ERROR_FG;
            case DAMAGE : return DAMAGE_FG;
            case MORE_FUEL : return FUEL_FG;
            case OBSTRUCTION_NOTICE : case OBSTRUCTION_NOTICE_SMALL : return Color.BLACK;
            case ASTEROID_WARNING : return ASTEROID_WARNING_FG;
            case FLEE_NOTICE        : return FLEE_C;
            case WAIT_NOTICE        : return WAIT_C;
            case MAIN_MENU_INPUT    : return PLAYER_SHIP_TEXT_C;
            case HELP        : return HELP_FG_C;
            case REMINDER        : return TOOL_TIP_FG;
            case SEND_DISTRESS_CALL        : return SEND_DISTRESS_CALL_C;
            case MAIN_MENU_IMPORTANT        : return IMPORTANT_TEXT_C;
            case SHIP_INFO_IMPORTANT        : return IMPORTANT_TEXT_C;
            case MY_COMBAT_SHIP    : return PLAYER_SHIP_TEXT_C;
            case COMBAT_SHIP : return OTHER_SHIP_TEXT_C;
            case DISABLED_NOTICE : return DISABLED_NOTICE_C;
            case COMBAT_ACTIONS : return COMBAT_ACTION_C;
            case SHIP_EFFECTS : return COMBAT_EFFECT_C;
            case SIDEBAR_SHIP_EFFECTS : return COMBAT_EFFECT_C;
            case SHIP_EVADE : return SHIP_EVADE_C;
            case FLEE_INSTRUCTIONS : return FLEE_C;
            case WAIT_INSTRUCTIONS : return WAIT_C;
            case TUTORIAL_SUGGESTION : return TOOL_TIP_FG;
            case BLOCKED_NOTICE : return Color.RED;
        }
        return NORMAL_TEXT_C;
    }
    public final Color backgroundColor(Skin.Style s) {
        // Only used when doTextBackground(s) is true. Any other style gets the translucent black
        // TEXT_BG_C.
        switch(s) {
            case STAR : case UNEXPLORED_STAR : case BLOCKED_NOTICE : 
            case EXPLORED_NOTICE : case UNEXPLORED_NOTICE :  
                return Color.BLACK;
            case TRADE_SCREEN_FEEDBACK_NO : return TRADE_NO_BG;
            case TRADE_SCREEN_FEEDBACK_YES : return TRADE_YES_BG;
            case ERROR : return ERROR_BG;
            case DAMAGE : return DAMAGE_BG;
            case MORE_FUEL : return FUEL_BG;
            case ASTEROID_WARNING : return ASTEROID_WARNING_BG;
            case REMINDER : return TOOL_TIP_BG;
            case TUTORIAL_SUGGESTION : return TOOL_TIP_BG;
        }
        return TEXT_BG_C;
    }
    /**
     * Help and ship-info windows get their own fills, and all other windows use the near-opaque
     * black.
     */
    public final Color windowBackground(Style s) {
        switch(s) {
            case HELP : return HELP_BG_C;
            case SHIP_INFO : return SHIPINFO_WINDOW_BG_C;
        }
        return WINDOW_BG_C;
    }
    /**
     * Decides whether text() and getTextRect() add the rounded background and its padding. Both
     * call it with the same style, so measurement and drawing stay in step.
     */
    public final boolean doTextBackground(Skin.Style s) {
        switch (s) {
            case PLAYER_SHIP : case OTHER_SHIP :  case UNSAFE_DESTINATION : case IMPOSSIBLE_DESTINATION :
            case STAR : case UNEXPLORED_STAR : case PREVIEW_NOTICE : case CREW_INTRO_HEADER :
            case TRADE_SCREEN_FEEDBACK_NO : case TRADE_SCREEN_FEEDBACK_YES : case ERROR : case DAMAGE : 
            case MORE_FUEL : case ASTEROID_WARNING : case FLEE_NOTICE : case WAIT_NOTICE : 
            case REMINDER : case MY_COMBAT_SHIP : case COMBAT_SHIP : case COMBAT_ACTIONS : 
           case SHIP_EFFECTS : case SHIP_EVADE : case FLEE_INSTRUCTIONS : case WAIT_INSTRUCTIONS : 
           case TUTORIAL_SUGGESTION : case BLOCKED_NOTICE : case EXPLORED_NOTICE : case UNEXPLORED_NOTICE : case DATE :
               return true;
        }
        return false;
    }
    
    private static final Color buttonBackground(Skin.Style s) {

        switch(s) {
            // Blinking styles use the translucent highlight as the button face.
            case ENGAGE_BLINK : return HIGHLIGHT_C;
            case SEND_DISTRESS_CALL : return SEND_DISTRESS_CALL_BG_C;

            case END_COMBAT_TURN_BLINK : return HIGHLIGHT_C;
        }
        return BUTTON_BG_C;
    }
    
    /**
     * Gap between paragraphs. In large text it comes from the paraSpacing field, otherwise from
     * the lineSpacing field, and is doubled for most styles. On a non-Linux machine that is 12 for
     * large text and 8 for small.
     */
    private final int paraSpacing(Skin.Style s) {
        if (largeText) {
            switch(s) {
                case COMBAT_ACTIONS : case COMBAT_EFFECTS : return 0;
                case SIDEBAR_SHIP_EFFECTS : return paraSpacing;
                case SHIP_INFO : return paraSpacing;
            }
            return paraSpacing * ELEMENT_TO_ELEMENT;
        } else {
            switch(s) {
                case COMBAT_ACTIONS : case COMBAT_EFFECTS : return 0;
                case SIDEBAR_SHIP_EFFECTS : return lineSpacing;
                case SHIP_INFO : return lineSpacing;
            }
            return lineSpacing * ELEMENT_TO_ELEMENT;
        }
    }
    /**
     * Gap between lines. In large text it returns the larger paraSpacing base, so lines spread as
     * the fonts grow. Combat lists are packed with 0, and in large text so is SHIP_INFO.
     */
    private final int lineSpacing(Skin.Style s) {
        if (largeText) {
            switch(s){
                case COMBAT_ACTIONS : case SHIP_INFO : case COMBAT_EFFECTS : return 0;
            }
            return paraSpacing;
        } else {
            switch(s) {
                case COMBAT_ACTIONS : case COMBAT_EFFECTS : return 0;
            }
            return lineSpacing;
        }
    }
    /**
     * Inner margin for windows: 10 for the listed full-screen styles, else 6.
     */
    private static final int spacing(Skin.Style s) {
        switch (s) {
            case HELP : return 10;
            case ENCOUNTER : return 10;
            case CREW_INTRO : return 10;
            case TRADE_SCREEN : return 10;
            case ADDON_CHOOSER : return 10;
        }
        return SPACING;
    }
    /**
     * Inner margin for scroll lists: 8 for help and encounter lists, else 3.
     */
    private static final int scrollSpacing(Skin.Style s) {
        switch (s) {
            case HELP : return 8;
            case ENCOUNTER : return 8;
        }
        return SCROLL_SPACING;
    }

    
    @Override
    public void setHint(String name, boolean value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
