/*
 * Draws the Universe's current addon choice request as a window with the prompt text on the left,
 * a scrolling checkbox list on the right and OK/Cancel buttons, and turns clicks and keys into an
 * answer. update polls the Universe for the request, resets the selection when a different request
 * object appears, lays out once and repaints only when updateNeeded is set. The nested ListR
 * renderer toggles entries in the shared chosen array and sets updateNeeded. The list reads its
 * entries through getList. Input handlers ignore events until layout has run.
 */
package com.zalnobex.sess.addonchooser;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.gui.AddonEntry;
import com.zalnobex.sess.gui.AddonRendererListener;
import com.zalnobex.sess.gui.GameView;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListAddonChooser implements GameView, ZScrollList.Model<AddonEntry<ShipAddon>> {
  private final Skin skin;
  private final Skin.Style style = Skin.Style.ADDON_CHOOSER;
  private final Universe u;
  private final MediaProvider media;

  private Rectangle bounds;

  private boolean layouted;
  private AddonChoiceRequest request;
  /**
   * One flag per entry of request.addons, in the same index order; replaced whenever a new request
   * arrives.
   */
  private boolean[] chosen;
  /**
   * Starts true so the first request is drawn. tick, forceUpdate and ListR set it, and a completed
   * update clears it.
   */
  private boolean updateNeeded = true;

  private Rectangle windowRect;
  private Rectangle textRect;
  private ZScrollList<AddonEntry<ShipAddon>> list;
  private Rectangle okB;
  private Rectangle cancelB;

  public ListAddonChooser(Skin skin, Universe u, MediaProvider media, int width, int height) {
    this.skin = skin;
    this.u = u;
    this.media = media;
    this.bounds = new Rectangle(0, 0, width, height);
  }

  /**
   * Folds the list's own redraw need into updateNeeded; before layout there is no list to ask.
   */
  @Override public boolean tick(Graphics2D g) {
    if (layouted) {
      updateNeeded = list.tick(g) || updateNeeded;
    }
    return updateNeeded;
  }

  /**
   * Returns the repainted area, or null when there is no request or nothing changed.
   */
  @Override public Rectangle update(Graphics2D g) {
    AddonChoiceRequest acr = u.getCurrentAddonChoiceRequest();
    if (acr == null) {
      return null;
    }
    // This is an identity comparison, so a new request object clears all selections and forces a
    // new layout even if its contents equal the old one.
    if (acr != request) {
      chosen = new boolean[acr.addons.size()];
      layouted = false;
      updateNeeded = true;
    }
    if (!updateNeeded) {
      return null;
    }
    request = acr;
    layout(g);

    skin.window(g, windowRect, style);
    skin.text(g, textRect, style, request.text);
    list.draw(g);
    skin.button(g, okB, style, "OK", okEnabled(), 0);
    if (request.canCancel) {
      skin.button(g, cancelB, style, "Cancel", true, 0);
    }
    updateNeeded = false;
    return bounds;
  }

  /**
   * Puts the text in the left half and centres the buttons at the bottom, with Cancel lowest and
   * OK one spacing above it. The list fills the right half and ends two spacings above OK. For
   * example, an inner width of 400 with spacing 10 gives a text width of 195 and a list at inner.x
   * + 205 with width 195.
   */
  private void layout(Graphics2D g) {
    if (layouted) { return; }
    windowRect = new Rectangle(bounds);
    Rectangle inner = skin.getWindowInnerRect(g, windowRect, style);
    textRect = skin.getTextRect(
        g, inner.getLocation(), style, (inner.width - skin.getDefaultSpacing()) / 2, request.text);
    if (request.canCancel) {
      cancelB = skin.getButtonRect(g, new Point(0, 0), style, inner.width, "Cancel");
      cancelB.x = inner.x + ((inner.width - cancelB.width) / 2);
      cancelB.y = inner.y + (inner.height - cancelB.height);
    } else {
      cancelB = null;
    }
    okB = skin.getButtonRect(g, new Point(0, 0), style, inner.width, "OK");
    okB.x = inner.x + ((inner.width - okB.width) / 2);
    okB.y = request.canCancel
        ? (cancelB.y - skin.getDefaultSpacing() - okB.height)
        : (inner.y + (inner.height - okB.height));
    // The renderer reads chosen and request from this chooser, so resetting layouted on a new
    // request rebuilds the list for it.
    ListR listR = new ListR(this, skin, media);
    list = new ZScrollList<AddonEntry<ShipAddon>>(
        this, listR, listR, skin, style, new Rectangle(
            inner.x + ((inner.width + skin.getDefaultSpacing()) / 2), inner.y,
            (inner.width - skin.getDefaultSpacing()) / 2,
            okB.y - inner.y - (skin.getDefaultSpacing() * 2)));
    layouted = true;
  }

  /**
   * Only crew members update the Universe's info panel; other addons are ignored.
   */
  private void showCrewInfo(ShipAddon item) {
    if (item instanceof CrewMember) {
      u.setCurrentInfoCrewMember((CrewMember) item);
    }
  }

  /**
   * OK is enabled only when the count of checked entries lies within min to max inclusive. For
   * example, with min 1 and max 2, three checked entries disable it.
   */
  private boolean okEnabled() {
    int results = getResults().size();
    return results >= request.min && results <= request.max;
  }

  /**
   * Collects the checked addons in request order, using the shared index between chosen and
   * request.addons.
   */
  private List<ShipAddon> getResults() {
    ArrayList<ShipAddon> results = new ArrayList<ShipAddon>();
    for (int i = 0; i < chosen.length; i++) {
      if (chosen[i]) {
        results.add(request.addons.get(i));
      }
    }
    return results;
  }

  /**
   * The list, OK and Cancel areas are each tested separately. Cancel answers with an empty list.
   */
  @Override public void click(Graphics2D g, Point p) {
    if (!layouted) { return; }
    if (list.getBounds().contains(p)) {
      list.click(g, p);
    }
    if (okB.getBounds().contains(p) && okEnabled()) {
      u.answerChoice(getResults());
    }
    if (request.canCancel && cancelB.getBounds().contains(p)) {
      u.answerChoice(Collections.<ShipAddon>emptyList());
    }
  }

  @Override public void mouseMoved(Graphics2D g, Point p) {
  }

  @Override public void mouseReleased() {
    if (!layouted) { return; }
    list.mouseReleased();
  }

  /**
   * Passes the drag to the list only inside its bounds. An existing drag owner is kept; otherwise
   * the list's returned object becomes the owner.
   */
  @Override public Object drag(Graphics2D g, Point p, Object dragOwner) {
    if (!layouted) { return dragOwner; }
    if (list.getBounds().contains(p)) {
      Object dragged = list.drag(g, p, dragOwner);
      return dragOwner == null ? dragged : dragOwner;
    }
    return dragOwner;
  }

  @Override public void keyPressed(KeyEvent ke) {
    if (!layouted) { return; }
    // Enter or O confirms and Escape or C cancels, each only when the matching action is allowed.
    if (okEnabled() && (ke.getKeyCode() == KeyEvent.VK_ENTER || ke.getKeyCode() == KeyEvent.VK_O)) {
      u.answerChoice(getResults());
    }
    if (request.canCancel
        && (ke.getKeyCode() == KeyEvent.VK_ESCAPE || ke.getKeyCode() == KeyEvent.VK_C)) {
      u.answerChoice(Collections.<ShipAddon>emptyList());
    }
  }

  @Override public void keyReleased(KeyEvent ke) {
  }

  /**
   * Only the list area supplies tooltips.
   */
  @Override public String getTooltipText(Graphics2D g, Point p) {
    if (!layouted) { return null; }
    if (list.getBounds().contains(p)) {
      return list.getTooltipText(g, p);
    }
    return null;
  }

  @Override public void forceUpdate() {
    updateNeeded = true;
  }

  /**
   * Builds one entry per addon, each with quantity 1 and in request order, so list element numbers
   * match indexes in chosen.
   */
  @Override public List<AddonEntry<ShipAddon>> getList() {
    ArrayList<AddonEntry<ShipAddon>> l = new ArrayList<AddonEntry<ShipAddon>>(request.addons.size());
    for (ShipAddon a : request.addons) {
      l.add(AddonEntry.normal(a, 1, false));
    }
    return l;
  }

  /**
   * Renders each entry with one checkbox button. Its callbacks index the chooser's chosen array by
   * element number and mark the chooser for redraw.
   */
  private static class ListR extends AddonRendererListener<ShipAddon> {
    private final ListAddonChooser c;

    private ListR(ListAddonChooser c, Skin skin, MediaProvider media) {
      super(skin, media);
      this.c = c;
    }

    private static final Skin.ButtonIcon[] CHECK_BOX = new Skin.ButtonIcon[] {Skin.ButtonIcon.CHECK_BOX};
    private static final String[] CHECK_BOX_ADD_TT = new String[] {"Add"};
    private static final String[] CHECK_BOX_REMOVE_TT = new String[] {"Remove"};

    /**
     * Only button 0 can appear selected, mirroring the entry's chosen flag.
     */
    @Override public boolean isButtonSelected(ShipAddon item, int elementNumber, int buttonNumber) {
      return buttonNumber == 0 && c.chosen[elementNumber];
    }

    @Override public Skin.ButtonIcon[] getButtons(ShipAddon item) {
      return CHECK_BOX;
    }

    /**
     * The tooltip names what a click will do: Remove for a checked entry, Add otherwise.
     */
    @Override public String[] getButtonTooltips(ShipAddon item, int elementNumber) {
      if (c.chosen[elementNumber]) {
        return CHECK_BOX_REMOVE_TT;
      } else {
        return CHECK_BOX_ADD_TT;
      }
    }

    @Override public void clickButton(ShipAddon item, int elementNumber, int buttonNumber) {
      if (buttonNumber == 0) { // This is the only button anyway
        c.chosen[elementNumber] = !(c.chosen[elementNumber]);
        c.updateNeeded = true;
      }
    }

    /**
     * Clicking anywhere else on the entry toggles it the same way the checkbox does.
     */
    @Override public void clickNotOnButton(ShipAddon item, int elementNumber) {
      c.chosen[elementNumber] = !(c.chosen[elementNumber]);
      c.updateNeeded = true;
    }

    @Override public int getNumberOfButtons() {
      return 1;
    }

    /**
     * The quantity prefix, as in "3x name", appears only above 1. Entries from getList all have
     * quantity 1, so they show the plain description.
     */
    @Override public String getText(AddonEntry<ShipAddon> element) {
      if (element.quantity > 1) {
        return element.quantity + "x " + c.request.descriptor.getDescription(element.addon);
      } else {
        return c.request.descriptor.getDescription(element.addon);
      }
    }
  }
}
