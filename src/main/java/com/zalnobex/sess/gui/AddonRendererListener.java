package com.zalnobex.sess.gui;

import com.zalnobex.sess.Badge;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the rows of an addon list and routes clicks on them. A row shows the addon's text (with
 * its quantity when more than one), its badges below that, and the icon buttons that
 * getButtons gives for it at the right. Added addons are drawn in green, removed ones in red (as
 * the tutorial tells), and highlighted ones on the highlight colour. Subclasses say which buttons an
 * addon has and what clicking them does.
 */
public abstract class AddonRendererListener<T extends ShipAddon> implements
        ZScrollList.ElementRenderer<AddonEntry<T>>, ZScrollList.ElementClickListener<AddonEntry<T>> {

    protected final Skin skin;
    protected final MediaProvider media;
    /**
     * Set by every height measurement and read by click, which is given no width of its own.
     */
    private int lastWidth;

    public AddonRendererListener(Skin skin, MediaProvider media) {
        this.skin = skin;
        this.media = media;
    }

    public abstract Skin.ButtonIcon[] getButtons(T item);

    public abstract String[] getButtonTooltips(T item, int elementNumber);

    public abstract void clickButton(T item, int elementNumber, int buttonNumber);

    /**
     * The most buttons any row has; their room is kept free on every row so the texts line up.
     */
    public abstract int getNumberOfButtons();

    public boolean isButtonSelected(T item, int elementNumber, int buttonNumber) {
        return false;
    }

    public void clickNotOnButton(T item, int elementNumber) {
    }

    public String getText(AddonEntry<T> element) {
        // A quantity of one, or zero or less, shows the bare name.
        if (element.quantity > 1) {
            return element.quantity + "x " + element.addon.getName();
        } else {
            return element.addon.getName();
        }
    }

    private Skin.Style getStyle(AddonEntry<T> element) {
        switch (element.type) {
            case ADDED:
                return Skin.Style.PLAYER_SHIP;
            case REMOVED:
                return Skin.Style.SHIP_INFO_IMPORTANT;
            default:
                return Skin.Style.SHIP_INFO;
        }
    }

    /**
     * Half the skin spacing, rounded down; e.g. spacing 6 gives 3.
     */
    private int pad() {
        return skin.getDefaultSpacing() / 2;
    }

    private Rectangle getTextRect(Graphics2D g, int w, AddonEntry<T> element) {
        // Room for the most buttons is kept even on rows with fewer or none; e.g. width 300, two
        // 17px buttons and pad 3 leave 300-40-6=254px.
        int textW = w - getNumberOfButtons() * (skin.getIconButtonWidth() + pad()) - pad() * 2;
        return skin.getTextRect(g, new Point(pad(), pad()), getStyle(element), textW, getText(element));
    }

    private List<Rectangle> getBadgeRects(Graphics2D g, int w, AddonEntry<T> element, Rectangle textR) {
        ArrayList<Rectangle> rects = new ArrayList<Rectangle>();
        int x = pad();
        int y = textR.y + textR.height + pad();
        // Badge width and height are only asked for when the addon has badges; they run in one row
        // left to right, with no wrapping.
        for (int i = 0; i < element.addon.getBadges().size(); i++) {
            rects.add(new Rectangle(x, y, skin.getBadgeWidth(), skin.getBadgeHeight()));
            x += skin.getBadgeWidth() + pad();
        }
        return rects;
    }

    private Rectangle[] getButtonRects(Graphics2D g, int w, Skin.ButtonIcon[] buttons) {
        Rectangle[] rects = new Rectangle[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            // Buttons line up against the right edge; e.g. width 300, two 17px buttons and pad 3
            // put them at x 260 and 280.
            int x = w - (buttons.length - i) * (skin.getIconButtonWidth() + pad());
            rects[i] = skin.getIconButtonRect(g, new Point(x, pad()), buttons[i]);
        }
        return rects;
    }

    @Override
    public int getElementHeight(Graphics2D g, int w, AddonEntry<T> element) {
        lastWidth = w;
        Rectangle textR = getTextRect(g, w, element);
        int bottom = textR.y + textR.height;
        for (Rectangle r : getBadgeRects(g, w, element, textR)) {
            bottom = Math.max(bottom, r.y + r.height);
        }
        // Removed rows keep this room too, so every row is at least pad plus the button height
        // tall.
        if (getNumberOfButtons() > 0) {
            bottom = Math.max(bottom, pad() + skin.getIconButtonHeight());
        }
        return bottom + pad();
    }

    @Override
    public int draw(Graphics2D g, int w, AddonEntry<T> element, int elementNumber) {
        int h = getElementHeight(g, w, element);
        // The highlight is filled first so the text, badges and buttons are drawn over it.
        if (element.highlighted) {
            g.setColor(skin.getHighlightColor());
            g.fillRect(0, 0, w, h);
        }
        Rectangle textR = getTextRect(g, w, element);
        skin.text(g, textR, getStyle(element), getText(element));
        List<Rectangle> badgeRs = getBadgeRects(g, w, element, textR);
        int i = 0;
        for (Badge b : element.addon.getBadges()) {
            // Badges and their rects are paired by position in getBadges, so both loops must walk
            // the list in the same order.
            skin.badge(g, badgeRs.get(i++).getLocation(), b);
        }
        // A removed addon is no longer on the ship, so it has nothing to click.
        if (element.type != AddonEntry.Type.REMOVED) {
            Skin.ButtonIcon[] buttons = getButtons(element.addon);
            Rectangle[] buttonRs = getButtonRects(g, w, buttons);
            for (int b = 0; b < buttons.length; b++) {
                skin.iconButton(g, buttonRs[b], buttons[b], isButtonSelected(element.addon, elementNumber, b));
            }
        }
        return h;
    }

    @Override
    public String getTooltipText(Graphics2D g, int w, AddonEntry<T> element, Point localRelPoint,
            int elementNumber) {
        if (element.type != AddonEntry.Type.REMOVED) {
            Rectangle[] buttonRs = getButtonRects(g, w, getButtons(element.addon));
            String[] tooltips = getButtonTooltips(element.addon, elementNumber);
            // Only the shorter of the two arrays is searched, so a button with no tooltip falls
            // through to the badges and the description.
            for (int b = 0; b < buttonRs.length && b < tooltips.length; b++) {
                if (buttonRs[b].contains(localRelPoint)) {
                    return tooltips[b];
                }
            }
        }
        List<Rectangle> badgeRs = getBadgeRects(g, w, element, getTextRect(g, w, element));
        int i = 0;
        for (Badge b : element.addon.getBadges()) {
            if (badgeRs.get(i++).contains(localRelPoint)) {
                return b.getDescription();
            }
        }
        // The fallback when the point is on no button or badge, including on removed rows.
        return element.addon.getDescription();
    }

    @Override
    public void click(Graphics2D g, AddonEntry<T> element, Point relCP, int elementNumber) {
        if (element.type == AddonEntry.Type.REMOVED) {
            return;
        }
        // The click is not given the row width; the list measured the row's height just before it,
        // and the width of that measuring is used to find the buttons at the right edge.
        Rectangle[] buttonRs = getButtonRects(g, lastWidth, getButtons(element.addon));
        for (int b = 0; b < buttonRs.length; b++) {
            if (buttonRs[b].contains(relCP)) {
                clickButton(element.addon, elementNumber, b);
                return;
            }
        }
        clickNotOnButton(element.addon, elementNumber);
    }
}
