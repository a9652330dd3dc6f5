/*
 * Shows a screen where the player ticks crew members from a fixed option list and confirms once
 * exactly CrewRoster.CREW_SIZE are picked. The chosen array is indexed like options and like the
 * entries built by getList, so the nested ListR renderer toggles picks by element number, and the
 * header text and OK button read them back through getResults. Layout is computed lazily on the
 * first update, and every input method ignores events until it has run. Apart from the first draw,
 * redraws happen only when updateNeeded is set by the list's tick, a toggle, a hover change or
 * forceUpdate; confirming by button or Enter passes the results to SEGame.crewChosen.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.gui.AddonEntry;
import com.zalnobex.sess.gui.AddonRendererListener;
import com.zalnobex.sess.gui.GameView;
import com.zalnobex.sess.gui.MainMenu;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.SkinUtils;
import com.zalnobex.sess.gui.widget.CrewMemberInfo;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrewChooser implements GameView,
        ZScrollList.Model<AddonEntry<ShipAddon>> {

    private static final String INFO_TEXT = "Pick nine crew members for your mission.";
    /**
     * Number words indexed by how many picks remain; they cover 0 through 8, so the index
     * CREW_SIZE - n used in update must stay in that range.
     */
    private static final String[] NS = {"zero", "one", "two", "three", "four", "five",
        "six", "seven", "eight"};
    private static final String INFO_TEXT_CHOSEN = "Nine crew members picked.";
    private final SEGame game;
    private final Skin skin;
    private final Skin.Style style = Skin.Style.ADDON_CHOOSER;
    private final MediaProvider media;
    private Rectangle bounds;
    private final List<CrewMember> options;
    private boolean layouted;
    /**
     * One flag per entry of options, at the same index; true means picked.
     */
    private boolean[] chosen;
    /**
     * Starts true so the first update draws even before anything changes.
     */
    private boolean updateNeeded = true;
    private Rectangle textRect;
    private ZScrollList<AddonEntry<ShipAddon>> list;
    private CrewMemberInfo hoverInfo;
    private Rectangle hoverInfoBounds;
    private Rectangle okB;
    private CrewMember currentHover;

    public CrewChooser(SEGame game, List<CrewMember> options, Skin skin, MediaProvider media, int width, int height) {
        this.game = game;
        // Copied so later changes to the caller's list cannot shift indexes relative to chosen.
        this.options = Collections.unmodifiableList(new ArrayList(options));
        chosen = new boolean[options.size()];
        this.skin = skin;
        this.media = media;
        bounds = new Rectangle(0, 0, width, height);
    }

    @Override
    public boolean tick(Graphics2D g) {
        if (layouted)
            updateNeeded = list.tick(g) || updateNeeded;
        return updateNeeded;
    }

    /**
     * Returns the redrawn area, which is the whole bounds, or null when nothing needed drawing.
     */
    public Rectangle update(Graphics2D g) {
        updateNeeded = tick(g) || updateNeeded;
        if (!updateNeeded) {
            return null;
        }
        layout(g);
        g.drawImage(MainMenu.BACKGROUND, 0, 0, null);
        int n = getResults().size();
        String txt;
        // Header text by picked count n: none, all, eight, otherwise the remaining count spelled
        // out; e.g. n = 3, if CREW_SIZE were 9, gives "Pick six more crew members.".
        if (n == 0)
            txt = INFO_TEXT;
        else if (n == CrewRoster.CREW_SIZE)
            txt = INFO_TEXT_CHOSEN;
        else if (n == 8)
            txt = "Pick one more crew member.";
        else
            txt = "Pick " + NS[CrewRoster.CREW_SIZE - n] + " more crew members.";
        skin.text(g, textRect, Skin.Style.CREW_INTRO_HEADER, txt);
        list.draw(g);
        skin.button(g, okB, style, "Start Mission", okEnabled());
        if (hoverInfo != null) {
            hoverInfo.draw(g);
        }
        // Cleared after drawing; later updates return null until something sets it again.
        updateNeeded = false;
        return bounds;
    }

    private void layout(Graphics2D g) {
        if (layouted)
            return;
        // Margin is four spacings or half the height minus 250, whichever is larger; e.g. height
        // 800 and spacing 5 give max(20, 150) = 150, passed negated to shrink the bounds.
        int deflate = Math.max(skin.getDefaultSpacing() * 4, bounds.height / 2 - 250);
        Rectangle inner = SkinUtils.inflate(bounds, -deflate, true);
        // The header takes the left half of the inner area and is sized with INFO_TEXT.
        textRect = skin.getTextRect(g, inner.getLocation(), Skin.Style.CREW_INTRO_HEADER,
                (inner.width - skin.getDefaultSpacing()) / 2, INFO_TEXT);
        // The button is measured at the origin, then centred and pinned to the bottom; e.g.
        // inner.x 150, width 500 and button width 120 give x = 340.
        okB = skin.getButtonRect(g, new Point(0, 0), style, inner.width, "Start Mission");
        okB.x = inner.x + (inner.width - okB.width) / 2;
        okB.y = inner.y + inner.height - okB.height;
        ListR listR = new ListR(this, skin, media);
        // The list fills the right half from the top down to two spacings above the button; ListR
        // is passed as both renderer and listener.
        list = new ZScrollList(this,
                listR,
                listR,
                skin, style,
                new Rectangle(inner.x + (inner.width + skin.getDefaultSpacing()) / 2,
                inner.y, (inner.width - skin.getDefaultSpacing()) / 2,
                okB.y - inner.y - skin.getDefaultSpacing() * 2));
        // Hover details sit in the left half below the header and end above the button.
        hoverInfoBounds = new Rectangle(textRect.x,
                textRect.y + textRect.height + skin.getDefaultSpacing() * 2,
                (inner.width - skin.getDefaultSpacing()) / 2,
                okB.y - inner.y - skin.getDefaultSpacing() * 4 - textRect.height);
        // Set last so the early return above and every input guard only see a complete layout.
        layouted = true;
    }

    private boolean okEnabled() {
        return getResults().size() == CrewRoster.CREW_SIZE;
    }

    /**
     * Rebuilt from chosen on every call, in options order, so callers get a fresh list.
     */
    private List<CrewMember> getResults() {
        ArrayList<CrewMember> results = new ArrayList();
        for (int i = 0; i < chosen.length; i++) {
            if (chosen[i])
                results.add(options.get(i));
        }
        return results;
    }

    public void click(Graphics2D g, Point p) {
        if (!layouted)
            return;
        // Both checks run for the same click; the OK test sees the selection as it stands after
        // the list has handled the click.
        if (list.getBounds().contains(p)) {
            list.click(g, p);
        }
        if (okB.getBounds().contains(p) && okEnabled()) {
            game.crewChosen(getResults());
        }
    }

    public void mouseReleased() {
        if (!layouted)
            return;
        list.mouseReleased();
    }

    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        if (!layouted)
            return dragOwner;
        if (list.getBounds().contains(p)) {
            // An existing drag owner is kept; the list's owner is adopted only when no drag was in
            // progress.
            Object newOwner = list.drag(g, p, dragOwner);
            return (dragOwner == null ? newOwner : dragOwner);
        }
        return dragOwner;
    }

    public void mouseMoved(Graphics2D g, Point p) {
        if (!layouted)
            return;
        if (list.getBounds().contains(p)) {
            AddonEntry<ShipAddon> ae = list.getElement(g, p);
            if (ae != null) {
                // Compared by reference so the info widget is rebuilt only when a different member
                // comes under the pointer.
                if (currentHover != ae.addon) {
                    currentHover = (CrewMember) ae.addon;
                    hoverInfo = new CrewMemberInfo(currentHover, skin);
                    hoverInfo.setBounds(hoverInfoBounds);
                    forceUpdate();
                }
                return;
            }
        }
        // The pointer is off the list or over no entry: drop the details panel and redraw once.
        if (currentHover != null) {
            hoverInfo = null;
            currentHover = null;
            forceUpdate();
        }
    }

    public void keyPressed(KeyEvent ke) {
        if (!layouted)
            return;
        // Enter confirms like the button, and only when the pick is complete.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && okEnabled()) {
            game.crewChosen(getResults());
        }
    }

    public void keyReleased(KeyEvent ke) {
    }

    public String getTooltipText(Graphics2D g, Point p) {
        if (!layouted)
            return null;
        if (list.getBounds().contains(p)) {
            return list.getTooltipText(g, p);
        }
        return null;
    }

    public void forceUpdate() {
        updateNeeded = true;
    }

    public List<AddonEntry<ShipAddon>> getList() {
        // One entry per option in the same order, so the element numbers ListR receives index
        // chosen directly.
        ArrayList<AddonEntry<ShipAddon>> l = new ArrayList(options.size());
        for (ShipAddon cm : options) {
            l.add(AddonEntry.normal(cm, 1, false));
        }
        return l;
    }

    /**
     * Renderer and listener for the list, giving each entry one check box whose state and tooltip
     * mirror chosen.
     */
    private static class ListR extends AddonRendererListener<ShipAddon> {

        private final CrewChooser c;

        private ListR(CrewChooser c, Skin skin, MediaProvider media) {
            super(skin, media);
            this.c = c;
        }

        @Override
        public boolean isButtonSelected(ShipAddon item, int elementNumber, int buttonNumber) {
            // Only button 0, the single check box, can show as selected.
            return (buttonNumber == 0 && c.chosen[elementNumber]);
        }

        private static final Skin.ButtonIcon[] CHECK_BOX = {Skin.ButtonIcon.CHECK_BOX};

        @Override
        public Skin.ButtonIcon[] getButtons(ShipAddon item) {
            return CHECK_BOX;
        }

        private static final String[] CHECK_BOX_ADD_TT = {"Add"};
        private static final String[] CHECK_BOX_REMOVE_TT = {"Remove"};

        @Override
        public String[] getButtonTooltips(ShipAddon item, int elementNumber) {
            if (c.chosen[elementNumber])
                return CHECK_BOX_REMOVE_TT;
            else
                return CHECK_BOX_ADD_TT;
        }

        @Override
        public void clickButton(ShipAddon item, int elementNumber, int buttonNumber) {
            // Clicking the check box acts the same as clicking anywhere else on the entry.
            clickNotOnButton(item, elementNumber);
        }

        @Override
        public void clickNotOnButton(ShipAddon item, int elementNumber) {
            // Adding is refused once the crew is full; removing is always allowed.
            if (!c.chosen[elementNumber] && c.getResults().size() == CrewRoster.CREW_SIZE)
                return;
            c.chosen[elementNumber] = !c.chosen[elementNumber];
            // Sets the flag directly, so the next update redraws.
            c.updateNeeded = true;
        }

        @Override
        public int getNumberOfButtons() {
            return 1;
        }
    }
}
