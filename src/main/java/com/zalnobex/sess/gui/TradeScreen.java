/*
 * Runs a barter screen between the player's ship cargo and the stock held by the universe's
 * current trade session. update draws only when updateNeeded is set. When the session object
 * changes, it rebuilds the selection arrays and forces a new layout. layout builds the rectangles
 * once, plus two scroll lists whose MyRLM and TheirRLM models read and toggle the shared myChosen
 * and theirChosen arrays. Clicks and keys go to leave, offer, clear and trade, which rewrite the
 * feedback text and raise updateNeeded so the next tick and update redraw. A trade is acceptable
 * when the summed valuation of the player's selection covers the trader's selection times the
 * session's unfairness factor.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Equipment;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.ShipAddon;
import com.zalnobex.sess.TradeSession;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.NoPerson;
import com.zalnobex.sess.addonchooser.NotInvisible;
import com.zalnobex.sess.gui.widget.ZScrollList;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TradeScreen implements GameView {
	private static final String LEAVE = "Leave";
	private static final String OFFER = "Ask for an offer";
	private static final String CLEAR = "Clear";
	private static final String TRADE = "Trade!";
	
	private static final Skin.Style STYLE = Skin.Style.TRADE_SCREEN;
	private static final Skin.Style STYLE_BIG = Skin.Style.TRADE_SCREEN_BIG;
	private static final Skin.Style FEEDBACK_YES_STYLE = Skin.Style.TRADE_SCREEN_FEEDBACK_YES;
	private static final Skin.Style FEEDBACK_NO_STYLE = Skin.Style.TRADE_SCREEN_FEEDBACK_NO;
	
	private final Universe u;
	private final Skin skin;

	private final MediaProvider media;
	private final Rectangle bounds;
	private TradeSession session;
	/**
	 * One flag per entry of getCargo(), by index, while theirChosen parallels session.stock; any
	 * change in either list's length must be followed by reallocating the matching array or the
	 * index lookups go out of step.
	 */
	private boolean[] myChosen;
	private boolean[] theirChosen;
	/**
	 * Equipment the player received in this session; an item traded back is removed, and leave
	 * re-gives every remaining one to the ship.
	 */
	private HashSet<Equipment> myPurchases = new HashSet<Equipment>();

	/**
	 * Cleared when a new session starts, so the rectangles and both scroll lists are rebuilt for
	 * that session's text and trader name.
	 */
	private boolean layouted;
	private Rectangle winR;
	private Rectangle textR;
	private Rectangle feedbackR;
	private Rectangle leaveR;
	private Rectangle offerR;
	private Rectangle clearR;
	private Rectangle tradeR;
	private Rectangle myNameR;
	private Rectangle theirNameR;
	private ZScrollList<AddonEntry<Cargo>> myItems;
	private ZScrollList<AddonEntry<Cargo>> theirItems;

	/**
	 * Raised by every state change and by the lists' ticks, cleared by update when it draws;
	 * starting true makes the first update draw.
	 */
	private boolean updateNeeded = true;
	private String feedback = "";
	
	public TradeScreen(Universe u, Skin skin, MediaProvider media, int width, int height) {
		this.u = u;
		this.skin = skin;
		this.media = media;
		bounds = new Rectangle(0, 0, width, height);
	}
	
	/**
	 * Returns null when there is no session or nothing changed, otherwise the full screen bounds
	 * as the redrawn area.
	 */
	public synchronized Rectangle update(Graphics2D g) {
		if (u.getCurrentTradeSession() == null)
			return null;
		// Sessions are compared by reference, so only a different session object resets the
		// selections, purchases and layout.
		if (u.getCurrentTradeSession() != session) {
			session = u.getCurrentTradeSession();
			myChosen = new boolean[getCargo().size()];
			theirChosen = new boolean[session.stock.size()];
			myPurchases.clear();
			layouted = false;
			updateNeeded = true;
			feedback = "(Select items from both sides to make a trade offer.)";
		}
		if (!updateNeeded)
			return null;
		// Cleared before drawing, so a change raised while drawing still triggers the next redraw.
		updateNeeded = false;
		
		layout(g);

		// Window, texts and buttons
		skin.window(g, winR, STYLE);
		skin.text(g, textR, STYLE, session.text);
		skin.text(g, feedbackR, tradeEnabled() ? FEEDBACK_YES_STYLE : FEEDBACK_NO_STYLE, feedback);
		skin.button(g, leaveR, STYLE, LEAVE, true, 0);
		skin.button(g, offerR, STYLE, OFFER, true, 0);
		skin.button(g, clearR, STYLE, CLEAR, clearEnabled(), 0);
		skin.button(g, tradeR, STYLE, TRADE, tradeEnabled(), 0);			
		skin.text(g, myNameR, STYLE_BIG, u.myShipName());
		skin.text(g, theirNameR, STYLE_BIG, session.traderName);

		// Item lists
		myItems.draw(g);
		theirItems.draw(g);

		// The redrawn area
		return bounds;
	}

	/**
	 * Stacks the session text, feedback line, a row of four buttons and the two names, then splits
	 * the remaining inner height between the two item lists.
	 */
	private void layout(Graphics2D g) {
		if (layouted)
			return;
		winR = SkinUtils.inflate(bounds,- skin.getDefaultSpacing() * 2, true);
		final Rectangle innerR = skin.getWindowInnerRect(g, winR, STYLE);
		textR = skin.getTextRect(g, innerR.getLocation(), STYLE, innerR.width, session.text);
		// Sized from a fixed sample string rather than the current message, so the feedback area
		// keeps one height however the text changes.
		feedbackR = skin.getTextRect(g, 
				new Point(innerR.x, textR.y+textR.height + skin.getDefaultSpacing() * 2), 
				FEEDBACK_NO_STYLE, innerR.width,
				"WWWQXDD");
		feedbackR.width = innerR.width; //for left align
		leaveR = skin.getButtonRect(g, new Point(innerR.x, 
				feedbackR.y+feedbackR.height + skin.getDefaultSpacing() * 2), STYLE, innerR.width, LEAVE);
		// Each button starts one default spacing to the right of the previous one, all on the same
		// row below the feedback line.
		offerR = skin.getButtonRect(g, new Point(leaveR.x+leaveR.width + skin.getDefaultSpacing(), 
				feedbackR.y+feedbackR.height + skin.getDefaultSpacing() * 2), STYLE, innerR.width, OFFER);
		clearR = skin.getButtonRect(g, new Point(offerR.x+offerR.width + skin.getDefaultSpacing(), 
				feedbackR.y+feedbackR.height + skin.getDefaultSpacing() * 2), STYLE, innerR.width, CLEAR);
		tradeR = skin.getButtonRect(g, new Point(clearR.x+clearR.width + skin.getDefaultSpacing(), 
				feedbackR.y+feedbackR.height + skin.getDefaultSpacing() * 2), STYLE, innerR.width, TRADE);
		myNameR = skin.getTextRect(g, new Point(innerR.x, 
				leaveR.y+leaveR.height+ skin.getDefaultSpacing() * 2), STYLE_BIG, innerR.width/2, u.myShipName());
		theirNameR = skin.getTextRect(g, new Point(innerR.x+innerR.width/2 + skin.getDefaultSpacing()/2,
				leaveR.y+leaveR.height+ skin.getDefaultSpacing() * 2), STYLE_BIG, innerR.width/2, session.traderName);
		// The lists start below whichever name block is taller, so neither name overlaps a list.
		int y = Math.max(myNameR.y+myNameR.height, theirNameR.y+theirNameR.height) + skin.getDefaultSpacing();
		// Each list gets half the width minus half the gap; with innerR.width 600 and spacing 10,
		// both are 295 wide and the trader's list starts at innerR.x + 305.
		Rectangle myR = new Rectangle(innerR.x, y, (innerR.width-skin.getDefaultSpacing())/2, innerR.y+innerR.height-y);
		final MyRLM myRLM = new MyRLM(skin, media, this);
		myItems = new ZScrollList<AddonEntry<Cargo>>(myRLM, myRLM, myRLM, skin, STYLE, myR);
		Rectangle theirR = new Rectangle(innerR.x+(innerR.width+skin.getDefaultSpacing())/2, y, (innerR.width-skin.getDefaultSpacing())/2, innerR.y+innerR.height-y);
		final TheirRLM theirRLM = new TheirRLM(skin, media, this);
		theirItems = new ZScrollList<AddonEntry<Cargo>>(theirRLM, theirRLM, theirRLM, skin, STYLE, theirR);
		layouted = true;
	}
	
	/**
	 * The list tick is the first operand of each OR, so both lists always tick even when a redraw
	 * is already pending.
	 */
	public boolean tick(Graphics2D g) {
		if (layouted) {
			updateNeeded = myItems.tick(g) || updateNeeded;
			updateNeeded = theirItems.tick(g) || updateNeeded;
		}
		return updateNeeded;
	}
	
	/**
	 * Buttons are checked before the lists; Clear and Trade react only while enabled.
	 */
	public synchronized void click(Graphics2D g, Point p) {
		if (leaveR.contains(p)) {
			leave();
			return;
		}
		if (offerR.contains(p)) {
			offer();
			return;
		}
		if (clearR.contains(p) && clearEnabled()) {
			clear();
			return;
		}
		if (tradeR.contains(p) && tradeEnabled()) {
			trade();
			return;
		}
		if (myItems.getBounds().contains(p)) {
			myItems.click(g, p);
			return;
		}
		if (theirItems.getBounds().contains(p)) {
			theirItems.click(g, p);
			return;
		}
	}
	
	/**
	 * Each action has a letter key and a number key (1 to 4, in button order); Escape also leaves.
	 */
	public synchronized void keyPressed(KeyEvent ke) {
		final int kc = ke.getKeyCode();
		if (kc == KeyEvent.VK_L || kc == KeyEvent.VK_ESCAPE || kc == KeyEvent.VK_1) {
			leave();
			return;
		}
		if (kc == KeyEvent.VK_O || kc == KeyEvent.VK_A || kc == KeyEvent.VK_2) {
			offer();
			return;
		}
		if (kc == KeyEvent.VK_C || kc == KeyEvent.VK_3) {
			if (clearEnabled())
				clear();
			return;
		}
		if (kc == KeyEvent.VK_T || kc == KeyEvent.VK_4) {
			if (tradeEnabled())
				trade();
			return;
		}
	}

	/**
	 * Player cargo without invisible and person items; it is rebuilt on every call, and myChosen
	 * indices refer to this filtered order.
	 */
	private List<Cargo> getCargo() {
		return AddonChooser.filter(u.myShip().cargo.getCurrent(), new NotInvisible<Cargo>(), new NoPerson<Cargo>());
	}

	private void clear() {
		for (int i = 0; i < myChosen.length; i++)
			myChosen[i] = false;
		for (int i = 0; i < theirChosen.length; i++)
			theirChosen[i] = false;
		setFeedback();
		updateNeeded = true;
	}
	
	/**
	 * Moves every selected cargo item from the ship into the trader's stock and every selected
	 * stock item into the ship. Both selection arrays are then reallocated to the new list sizes,
	 * which also clears all selections.
	 */
	private void trade() {
		List<Cargo> mySel = mySelected();
		List<Cargo> theirSel = theirSelected();
		for (Cargo sa : mySel) {
			// The ship's item is taken by name, and that taken object is what goes into the stock
			// and out of myPurchases.
			Cargo c = u.myShip().cargo.take(sa.getName());
			myPurchases.remove(c);
			session.stock.add(c);
		}
		for (Cargo sa : theirSel) {
			// Equipment received is remembered so leave can hand it back to the ship.
			if (sa instanceof Equipment)
				myPurchases.add((Equipment)sa);
			u.myShip().giveAsCargo(sa);
			session.stock.remove(sa);
		}
		myChosen = new boolean[getCargo().size()];
		theirChosen = new boolean[session.stock.size()];
		feedback = "Trade complete!";
		updateNeeded = true;
	}
	
	private void leave() {
		// Take each piece of equipment bought here and give it to the ship again
		for (Equipment e : myPurchases) {
			ShipAddon sa = u.myShip().take(e.getName());
			if (sa != null)
				u.myShip().give(sa);
		}
		u.endTrading();
	}

	// Suggest a trade by selecting items on one or both sides
	private void offer() {
		if (tradeEnabled())
			return;
		if (getCargo().size() == 0 || session.stock.size() == 0)
			return;
		if (theirSelected().size() == 0) {
			// We want their stuff.
			int choice = u.getRandom().nextInt(myChosen.length);
			// Try to find mutually acceptable stuff for each thing we might wish to give
			for (int attempt = 0; attempt < getCargo().size(); attempt++) {
				Cargo newChosen = null;
				if (mySelected().size() == 0) {
					myChosen[choice] = true;
					newChosen = getCargo().get(choice);
				}
				// Try to find an offer of theirs
				List<Cargo> mySelected = mySelected();
				for (int i = 0; i < session.stock.size(); i++) {
					Cargo c = session.stock.get(i);
					boolean sameThing = false;
					for (Cargo myC : mySelected) {
						if (c.getName().equals(myC.getName())) {
							sameThing = true;
							break;
						}
					}
					if (sameThing)
						continue; // Don't offer the same kind of item back
					// Example: myValue 100 and unfairness 1.2 accept a stock item valued up to
					// about 83.3.
					if (myValue() >= session.valuator.valuate(c) * session.unfairness) {
						theirChosen[i] = true;
						if (newChosen != null)
							feedback = (session.plural?"We":"I") + " offer you a " + c.getName() + 
								" for your " + newChosen.getName() + ".";
						else
							feedback = (session.plural?"We":"I") + " offer you a " + c.getName() +
								" in exchange.";
						updateNeeded = true;
						return;
					}
				}
				// Undoes the tentative pick and moves to the next cargo item, wrapping around, so
				// index 4 of 5 continues at 0.
				if (newChosen != null)
					myChosen[choice] = false;
				choice = (choice + 1) % getCargo().size();
			}
			// Which message is shown depends on whether the player had chosen anything themselves.
			if (mySelected().size() == 0)
				feedback = "You have nothing " + (session.plural?"we":"I") + " wish to trade "
						+ "for.";
			else
				feedback = "Your offer is of no interest.";
			updateNeeded = true;
			return;
		}
		// He's asking for things already.
		// Do he want any we have?
		double myTotal = 0.0;
		for (Cargo sa : getCargo()) {
			myTotal += session.valuator.valuate(sa);
		}
		
		if (myTotal < theirValue() * session.unfairness) {
			feedback = "You have nothing valuable enough to pay for what you want.";
			updateNeeded = true;
			return;
		}
		// Sure (s)he does. (s)he may want more than that, but we can't tell yet
		for (int i = 0; i < myChosen.length && !tradeEnabled(); i++)
			if (session.valuator.valuate(getCargo().get(i)) > 0.0)
				myChosen[i] = true;
		feedback = (session.plural?"We":"I") + " would like these items in exchange.";
		updateNeeded = true;
		return;
	}

	/**
	 * Example: theirValue 50 with unfairness 1.5 needs selected player items worth at least 75; an
	 * empty side always disables trading.
	 */
	private boolean tradeEnabled() {
		return mySelected().size() > 0 && theirSelected().size() > 0 &&
				myValue() >= theirValue() * session.unfairness;
	}
	
	private boolean clearEnabled() {
		return mySelected().size() > 0 || theirSelected().size() > 0;
	}
	
	/**
	 * Walks getCargo() in step with myChosen, so the array length must equal the current filtered
	 * cargo size.
	 */
	private List<Cargo> mySelected() {
		List<Cargo> cargo = getCargo();
		ArrayList<Cargo> l = new ArrayList<Cargo>(cargo.size());
		for (int i = 0; i < cargo.size(); i++)
			if (myChosen[i])
				l.add(cargo.get(i));
		return l;
	}
	
	private List<Cargo> theirSelected() {
		ArrayList<Cargo> l = new ArrayList<Cargo>(session.stock.size());
		for (int i = 0; i < session.stock.size(); i++)
			if (theirChosen[i])
				l.add(session.stock.get(i));
		return l;
	}
	
	private double myValue() {
		double v = 0.0;
		for (Cargo sa : mySelected()) {
			v += session.valuator.valuate(sa);
		}
		return v;
	}
	
	private double theirValue() {
		double v = 0.0;
		for (Cargo sa : theirSelected()) {
			v += session.valuator.valuate(sa);
		}
		return v;
	}

	/**
	 * Rewrites the feedback after any selection change: whether the trade is acceptable when both
	 * sides have picks, otherwise the selection hint.
	 */
	private void setFeedback() {
		if (mySelected().size() > 0 && theirSelected().size() > 0) {
			if (tradeEnabled()) {
				feedback = "This trade is acceptable to " + (session.plural?"us":"me") + ".";
			}
			else {
				feedback = "This trade is not acceptable to " + (session.plural?"us":"me") + ".";
			}
		}
		else {
			feedback = "(Select items from both sides to make a trade offer.)";
		}
	}
	
	/**
	 * Lets the caller request a full redraw on the next update.
	 */
	public void forceUpdate() {
		updateNeeded = true;
	}

	public void mouseMoved(Graphics2D g, Point p) {
	}
	
	/**
	 * Ignored before the first layout, since the lists don't exist yet.
	 */
	public void mouseReleased() {
		if (!layouted)
			return;
		myItems.mouseReleased();
		theirItems.mouseReleased();
	}

	/**
	 * Only the list under the point receives the drag. An existing drag owner is kept, otherwise
	 * the owner the list reports is returned.
	 */
	public Object drag(Graphics2D g, Point p, Object dragOwner) {
		if (!layouted)
			return dragOwner;
		if (myItems.getBounds().contains(p)) {
			Object result = myItems.drag(g, p, dragOwner);
			return dragOwner == null ? result : dragOwner;
		}
		if (theirItems.getBounds().contains(p)) {
			Object result = theirItems.drag(g, p, dragOwner);
			return dragOwner == null ? result : dragOwner;
		}
		return dragOwner;
	}

	public void keyReleased(KeyEvent ke) {
	}
	
	/**
	 * Tooltip text comes from whichever list holds the point, otherwise null.
	 */
	public String getTooltipText(Graphics2D g, Point p) {
		if (!layouted)
			return null;
		if (myItems.getBounds().contains(p)) {
			return myItems.getTooltipText(g, p);
		}
		if (theirItems.getBounds().contains(p)) {
			return theirItems.getTooltipText(g, p);
		}
		return null;
	}

	/**
	 * Acts as renderer, listener and model for the player's list, with one checkbox per entry.
	 * Clicking the box or anywhere else on the entry toggles the same myChosen flag and refreshes
	 * the feedback.
	 */
	private static class MyRLM extends AddonRendererListener<Cargo> implements ZScrollList.Model<AddonEntry<Cargo>> {
		private static final Skin.ButtonIcon[] CHECK_BOX = new Skin.ButtonIcon[] { Skin.ButtonIcon.CHECK_BOX };
		private static final String[] ADD_TT = new String[] { "Add to your offer" };
		private static final String[] REMOVE_TT = new String[] { "Remove from your offer" };
		private final TradeScreen ts;

		private MyRLM(Skin skin, MediaProvider media, TradeScreen ts) {
			super(skin, media);
			this.ts = ts;
		}
		
		@Override
		public boolean isButtonSelected(Cargo item, int elementNumber, int buttonNumber) {
			return ts.myChosen[elementNumber];
		}

		@Override
		public Skin.ButtonIcon[] getButtons(Cargo item) {
			return CHECK_BOX;
		}

		@Override
		public String[] getButtonTooltips(Cargo item, int elementNumber) {
			return ts.myChosen[elementNumber] ? REMOVE_TT : ADD_TT;
		}

		@Override
		public void clickButton(Cargo item, int elementNumber, int buttonNumber) {
			ts.myChosen[elementNumber] = !ts.myChosen[elementNumber];
			ts.setFeedback();
			ts.updateNeeded = true;
		}
		
		@Override
		public void clickNotOnButton(Cargo item, int elementNumber) {
			ts.myChosen[elementNumber] = !ts.myChosen[elementNumber];
			ts.setFeedback();
			ts.updateNeeded = true;
		}
		
		/**
		 * Rebuilds the entries from getCargo() on each call, each with count 1, so entry indices
		 * line up with myChosen.
		 */
		public List<AddonEntry<Cargo>> getList() {
			List<Cargo> cargo = ts.getCargo();
			ArrayList<AddonEntry<Cargo>> l = new ArrayList<AddonEntry<Cargo>>(cargo.size());
			for (Cargo c : cargo) {
				l.add(new AddonEntry<Cargo>(c, 1, AddonEntry.Type.NORMAL, false));
			}
			return l;
		}

		@Override
		public int getNumberOfButtons() {
			return 1;
		}
	}

	/**
	 * Mirrors MyRLM for the trader's list, reading and toggling theirChosen over session.stock.
	 */
	private static class TheirRLM extends AddonRendererListener<Cargo> implements ZScrollList.Model<AddonEntry<Cargo>> {
		private static final Skin.ButtonIcon[] CHECK_BOX = new Skin.ButtonIcon[] { Skin.ButtonIcon.CHECK_BOX };
		private static final String[] ADD_TT = new String[] { "Add to their offer" };
		private static final String[] REMOVE_TT = new String[] { "Remove from their offer" };
		private final TradeScreen ts;

		private TheirRLM(Skin skin, MediaProvider media, TradeScreen ts) {
			super(skin, media);
			this.ts = ts;
		}
		
		@Override
		public boolean isButtonSelected(Cargo item, int elementNumber, int buttonNumber) {
			return ts.theirChosen[elementNumber];
		}

		@Override
		public Skin.ButtonIcon[] getButtons(Cargo item) {
			return CHECK_BOX;
		}

		@Override
		public String[] getButtonTooltips(Cargo item, int elementNumber) {
			return ts.theirChosen[elementNumber] ? REMOVE_TT : ADD_TT;
		}

		@Override
		public void clickButton(Cargo item, int elementNumber, int buttonNumber) {
			ts.theirChosen[elementNumber] = !ts.theirChosen[elementNumber];
			ts.setFeedback();
			ts.updateNeeded = true;
		}

		@Override
		public void clickNotOnButton(Cargo item, int elementNumber) {
			ts.theirChosen[elementNumber] = !ts.theirChosen[elementNumber];
			ts.setFeedback();
			ts.updateNeeded = true;
		}
		
		/**
		 * Entries follow session.stock order, so entry index i is theirChosen[i].
		 */
		public List<AddonEntry<Cargo>> getList() {
			ArrayList<AddonEntry<Cargo>> l = new ArrayList<AddonEntry<Cargo>>(ts.session.stock.size());
			for (Cargo c : ts.session.stock) {
				l.add(new AddonEntry<Cargo>(c, 1, AddonEntry.Type.NORMAL, false));
			}
			return l;
		}

		@Override
		public int getNumberOfButtons() {
			return 1;
		}
	}

}
