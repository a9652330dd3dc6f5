/*
 * Shows a window centred on the screen that lists crew members in a scroll list. Clicking an
 * entry, or Cancel, records a single answer and calls notifyAll on a caller-supplied monitor. The
 * waiting caller then reads isSelectionMade() and getSelectedCrewMember(), where null means
 * cancelled. Layout needs a Graphics2D for measuring, so it is computed on the first draw, and
 * input before that is ignored.
 */
package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.gui.AddonEntry;
import com.zalnobex.sess.gui.AddonRendererListener;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.widget.ZScrollList;
import com.zalnobex.sess.gui.widget.ZWidget;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleCrewMemberChooser extends AddonRendererListener<CrewMember>
	implements ZWidget, ZScrollList.Model<AddonEntry<CrewMember>> {
	public static final int WIDTH = 300;
	public static final int HEIGHT = 300;
	
	private static final String INFO = "Click on a crew member to consult with them.";
	
	private Rectangle bounds;
	private Rectangle infoTextRect;
	private ZScrollList<AddonEntry<CrewMember>> cmL;
	/**
	 * Each crew member is wrapped as a normal entry with count 1 and kept in an unmodifiable list.
	 */
	private final List<AddonEntry<CrewMember>> cms;
	private Rectangle cancelRect;
	private boolean layouted = false;
	private final Object notifyMe;

	public boolean isSelectionMade() { return this.selectionMade; }
	private boolean selectionMade = false;
	
	public CrewMember getSelectedCrewMember() { return this.selectedCrewMember; }
	private CrewMember selectedCrewMember = null;
	
	public SingleCrewMemberChooser(
			List<CrewMember> cms,
			int scrWidth, int scrHeight, Skin skin, MediaProvider media,
			Object notifyMeHowIAnswered) {
		super(skin, media);
		ArrayList<AddonEntry<CrewMember>> l = new ArrayList<AddonEntry<CrewMember>> (cms.size());
		for (CrewMember cm: cms) {
			l.add(AddonEntry.normal(cm, 1, false));
		}
		this.cms = Collections.unmodifiableList(l);
		this.notifyMe = notifyMeHowIAnswered;
		
		// Centres the window; on an 800x600 screen it sits at (250,150).
		bounds = new Rectangle((scrWidth-WIDTH)/2, (scrHeight-HEIGHT)/2, WIDTH,HEIGHT);
		// The chooser passes itself three times, because it both extends the addon renderer
		// listener and implements the list model.
		cmL = new ZScrollList<AddonEntry<CrewMember>>(this, this,
				this, skin, Skin.Style.COMBAT_GUI, bounds);
	}
	
	/**
	 * Only the first call counts, so a second click or a cancel after a pick is ignored.
	 * Object.notifyAll requires holding the monitor, hence the synchronized block.
	 */
	private void answer(CrewMember cm) {
		if (!selectionMade) {
			selectionMade = true;
			selectedCrewMember = cm;
			synchronized(notifyMe) {
				notifyMe.notifyAll();
			}
		}
	}
	
	public void cancel() {
		answer(null);
	}

	@Override
	public Rectangle getBounds() {
		return bounds;	
	}

	@Override
	public void setBounds(Rectangle r) {
		// Clearing layouted makes the next draw recompute the button, text and list rectangles for
		// the new bounds.
		this.bounds = r;
		layouted = false;
	}

	@Override
	public void draw(Graphics2D g) {
		if (!layouted) {
			// The cancel button is centred at the bottom of the inner rect, the info text sits at
			// the top, and the list fills the gap with default spacing above and below it. With an
			// inner rect at y=20 of height 260, a cancel height of 20, an info height of 30 and
			// spacing 5, the list gets y=55 and height 260-20-30-10=200.
			Rectangle inner = skin.getWindowInnerRect(g, bounds, Skin.Style.COMBAT_GUI);
			cancelRect = skin.getButtonRect(g, new Point(0,0), Skin.Style.COMBAT_GUI, inner.width, "Cancel");
			cancelRect.x = inner.x + (inner.width - cancelRect.width)/2;
			cancelRect.y = inner.y + inner.height - cancelRect.height;
			
			infoTextRect = skin.getTextRect(g, inner.getLocation(), Skin.Style.COMBAT_GUI, inner.width, INFO);
			
			Rectangle listR = new Rectangle(inner.x,
					infoTextRect.y+infoTextRect.height+skin.getDefaultSpacing(),
					inner.width,
					(cancelRect.y-infoTextRect.y-infoTextRect.height-skin.getDefaultSpacing()*2) );
			cmL.setBounds(listR);
			
			layouted = true;
		}
		
		skin.window(g, bounds, Skin.Style.COMBAT_GUI);
		skin.text(g, infoTextRect, Skin.Style.COMBAT_GUI, INFO);
		cmL.draw(g);
		skin.button(g, cancelRect, Skin.Style.COMBAT_GUI, "Cancel", true, 0);
	}

	@Override
	public boolean tick(Graphics2D g) {
		// Reports true until layout exists.
		return layouted ? cmL.tick(g): true ;
	}
	@Override
	public void click(Graphics2D g, Point clickPoint) {
		if (layouted) {
			// The list is checked before the cancel button, so a click inside the list never
			// cancels.
			if (cmL.getBounds().contains(clickPoint)) {
				cmL.click(g, clickPoint);
			} else if (cancelRect.contains(clickPoint)) {
				answer(null);
			}
		}		
	}
	@Override
	public void mouseReleased() {
		if (!layouted) return;
		cmL.mouseReleased();		
	}
	@Override
	public Object drag(Graphics2D g, Point dragPoint, Object dragOwner) {
		if (!layouted) return dragOwner;
		if (cmL.getBounds().contains(dragPoint)) {
			Object dragged = cmL.drag(g, dragPoint, dragOwner);
			// An existing drag owner is kept; otherwise whatever the list returns becomes the
			// owner.
			return dragOwner==null ? dragged : dragOwner; 
		}
		return dragOwner;
	}
	@Override
	public String getTooltipText(Graphics2D g, Point p) {
		if (!layouted) return null;
		if (cmL.getBounds().contains(p))
			return cmL.getTooltipText(g, p);
		return null;
	}

	@Override
	public int getNumberOfButtons() {
		// Entries carry no buttons, so clickButton has nothing to handle.
		return 0;
	}

	@Override
	public Skin.ButtonIcon[] getButtons(CrewMember item) {
		return new Skin.ButtonIcon[0];
	}

	@Override
	public String[] getButtonTooltips(CrewMember item, int elementNumber) {
		return new String[0];
	}

	@Override
	public void clickButton(CrewMember item, int elementNumber, int buttonNumber) {}

	@Override
	public void clickNotOnButton(CrewMember item, int elementNumber) {
		// A click anywhere on an entry, outside its buttons, picks that crew member.
		answer(item);
	}

	@Override
	public List<AddonEntry<CrewMember>> getList() {
		return cms;
	}
}
