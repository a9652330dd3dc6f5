/*
 * Draws a read-only card for one crew member: a skinned window holding the full name, one row per
 * skill badge with its description, and a description text at the bottom. draw lays the sections
 * out top to bottom inside the window's inner rectangle, placing each one from the bottom edge of
 * the name plus the summed height of the badge rows above it. Nothing is drawn until setBounds has
 * run. Input is ignored: click and mouseReleased do nothing, drag hands back the owner it was
 * given, and no tooltip is offered.
 */
package com.zalnobex.sess.gui.widget;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.SkillBadge;
import com.zalnobex.sess.gui.Skin;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class CrewMemberInfo implements ZWidget {
    private Rectangle bounds;
    private final CrewMember cm;
    private final Skin skin;
    /**
     * When true, the window uses CREW_INTRO_SMALL and the name uses CREW_INTRO instead of
     * CREW_INTRO and CREW_INTRO_BIG; the badge and description text keep their own styles either
     * way.
     */
    private boolean smallText = false;

    public void setSmallText(boolean smallText) {
        this.smallText = smallText;
    }

    public CrewMemberInfo(CrewMember cm, Skin skin) {
        this.cm = cm;
        this.skin = skin;
    }

    @Override public Rectangle getBounds() {
        // Returns a copy, so a caller that changes the result does not move the widget; new
        // Rectangle(null) throws, so this must not be called before setBounds.
        return new Rectangle(bounds);
    }

    @Override public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    @Override public void draw(Graphics2D g) {
        if (bounds == null)
            return;

        skin.window(g, bounds, smallText ? Skin.Style.CREW_INTRO_SMALL : Skin.Style.CREW_INTRO);
        Rectangle inner = skin.getWindowInnerRect(g, bounds,
                smallText ? Skin.Style.CREW_INTRO_SMALL : Skin.Style.CREW_INTRO);

        // Name
        Rectangle nameR = skin.getTextRect(g, inner.getLocation(),
                smallText ? Skin.Style.CREW_INTRO : Skin.Style.CREW_INTRO_BIG, inner.width,
                cm.getFullName());
        // The name's rectangle is the anchor for every later row: badges and the description are
        // placed below nameR.y + nameR.height plus spacing.
        skin.text(g, nameR, smallText ? Skin.Style.CREW_INTRO : Skin.Style.CREW_INTRO_BIG,
                cm.getFullName());

        // Skills
        Point topLeft = new Point(inner.x, nameR.y + nameR.height + skin.getDefaultSpacing());
        // Holds the total height of all badge rows. Each badge advances topLeft.y, so every badge
        // sits on its own line.
        int skillsH = 0;
        for (SkillBadge b : cm.getBadgesNoEmoticon()) {
            skin.badge(g, topLeft, b);

            // The description starts one pixel below the badge top. Its width is taken from
            // inner.width.
            Rectangle skillDescR = skin.getTextRect(
                    g,
                    new Point(topLeft.x + skin.getBadgeWidth() + skin.getDefaultSpacing(),
                            topLeft.y + 1), Skin.Style.CREW_INTRO, inner.width
                            - skin.getIconButtonWidth() - skin.getDefaultSpacing(),
                    b.getDescription());

            // A description shorter than an icon button is centred in that height, and the row
            // still advances by the full button height. For example, a 10-pixel description with a
            // 20-pixel button moves down 5, and the row adds 20 plus spacing to skillsH.
            if (skillDescR.height < skin.getIconButtonHeight()) {
                skillDescR.y += (skin.getIconButtonHeight() - skillDescR.height) / 2;
                skillsH += skin.getIconButtonHeight() + skin.getDefaultSpacing();
            } else {
                skillsH += skillDescR.height + skin.getDefaultSpacing();
            }

            skin.text(g, skillDescR, Skin.Style.CREW_INTRO, b.getDescription());

            // topLeft.y is rebuilt from the name's bottom and the running skillsH rather than
            // incremented, so the next badge starts just below the row that was just drawn.
            topLeft.y = nameR.y + nameR.height + skin.getDefaultSpacing() + skillsH;
        }

        // CV
        String desc = cm.properties.contains("isCaptain") ? "This is you." : cm.getDescription() == null ? ""
                : cm.getDescription();
        // desc is fixed text when the member's properties contain "isCaptain", otherwise the
        // member's description with null turned into an empty string. It starts at the same y that
        // the next badge would have used.
        Rectangle cvR = skin.getTextRect(
                g,
                new Point(inner.x, nameR.y + nameR.height + skin.getDefaultSpacing() + skillsH),
                Skin.Style.CREW_INTRO, inner.width, desc);

        // The description is measured again in CREW_INTRO_SMALL when its bottom would come within
        // 3 pixels of the inner rectangle's bottom edge or go past it. The smaller result is drawn
        // without a further check.
        if (cvR.height + cvR.y > inner.height + inner.y - 3) {
            cvR = skin.getTextRect(g,
                    new Point(inner.x, nameR.y + nameR.height + skin.getDefaultSpacing() + skillsH),
                    Skin.Style.CREW_INTRO_SMALL, inner.width, desc);
            skin.text(g, cvR, Skin.Style.CREW_INTRO_SMALL, desc);
        } else {
            skin.text(g, cvR, Skin.Style.CREW_INTRO, desc);
        }
    }

    @Override public boolean tick(Graphics2D g) {
        // Holds no animation, so it never asks for a repaint.
        return false;
    }

    @Override public void click(Graphics2D g, Point clickPoint) {}

    @Override public void mouseReleased() {}

    @Override public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
        return dragOwner;
    }

    @Override public String getTooltipText(Graphics2D g, Point p) {
        return null;
    }
}
