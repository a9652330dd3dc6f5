/*
 * Sets out how a themed interface draws and measures its widgets: windows, tabs, text, text
 * fields, buttons, travel lines, scroll lists, icon buttons, tooltips, badges and sliders. Most
 * drawing calls have a matching get...Rect or height method that takes the same Graphics2D, style
 * and content. A caller first gets a widget's size from that method, then draws the widget into
 * the returned rectangle.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Badge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public interface Skin {
	/**
	 * Picks the look for one place a widget appears; pass the same constant to a widget's
	 * measuring call and its drawing call so the size matches what is drawn.
	 */
	public enum Style {
		STAR,
		UNEXPLORED_STAR,
		STAYED_ENCOUNTER,
		ENGAGE,
		ENGAGE_BLINK,
		PLAYER_SHIP,
		OTHER_SHIP,
		ENCOUNTER,
		ENCOUNTER_TITLE,
		SHIP_INFO,
		HELP,
		HELP_TITLE,
		MINIMAP,
		MAIN_MENU,
		MAIN_MENU_INPUT,
		MAIN_MENU_TITLE,
		REMINDER,
		UNSAFE_DESTINATION,
		IMPOSSIBLE_DESTINATION,
		SEND_DISTRESS_CALL,
		MAIN_MENU_IMPORTANT,
		SHIP_INFO_IMPORTANT,
		SLIDESHOW,
		COMBAT_SHIP,
		MY_COMBAT_SHIP,
		DISABLED_NOTICE,
		COMBAT_GUI,
		COMBAT_GUI_SHIP_NAME,
		COMBAT_EFFECTS,
		COMBAT_ACTIONS,
		SHIP_EFFECTS,
		SHIP_EVADE,
		SIDEBAR_SHIP_EFFECTS,
		PREVIEW_NOTICE,
		FLEE_NOTICE,
		FLEE_INSTRUCTIONS,
		WAIT_NOTICE,
		WAIT_INSTRUCTIONS,
		DATE,
		CREW_INTRO,
		CREW_INTRO_BIG,
		CREW_INTRO_HEADER,
		TRADE_SCREEN,
		TRADE_SCREEN_BIG,
		TRADE_SCREEN_FEEDBACK_YES,
		TRADE_SCREEN_FEEDBACK_NO,
		ADDON_CHOOSER,
		ERROR,
		END_COMBAT_TURN,
		END_COMBAT_TURN_BLINK,
		EXPLORED_NOTICE,
		UNEXPLORED_NOTICE,
		COMBAT_NOTICE,
		COMBAT_NOTICE_BIG,
		TUTORIAL_SUGGESTION,
		CREW_INTRO_SMALL,
		DAMAGE,
		MORE_FUEL,
		OBSTRUCTION_NOTICE,
		OBSTRUCTION_NOTICE_SMALL,
		ASTEROID_WARNING,
		COMBAT_GUI_BARS,
		BLOCKED_NOTICE,
	}
	
	/**
	 * Chooses the glyph for getIconButtonRect and iconButton, which take no Style.
	 */
	public enum ButtonIcon {
		USE,
		EQUIP,
		UNEQUIP,
		SPEED_STOP,
		SPEED_SLOW,
		SPEED_NORMAL,
		SPEED_FAST,
		HELP,
		ZOOM_IN,
		ZOOM_NORMAL,
		ZOOM_OUT,
		CHECK_BOX,
		TALK,
		MENU,
		CLOSE,
		INFO,
		RADIO_BUTTON
	}

	/**
	 * Turns a named rendering option on or off for later calls.
	 */
	public void setHint(String hint, boolean value);
	
	/**
	 * Gives the area inside the frame that window draws for the same bounds and style, where the
	 * window's contents go.
	 */
	public Rectangle getWindowInnerRect(Graphics2D g, Rectangle bounds, Style style);

	public void window(Graphics2D g, Rectangle bounds, Style style);

	/**
	 * Gives the height the tab row needs at this width, so tabSelector can be given bounds of that
	 * height; activeTabIndex indexes tabNames.
	 */
	public int getTabSelectorHeight(Graphics2D g, Style style, int width, String[] tabNames);

	public void tabSelector(Graphics2D g, Rectangle bounds, Style style, String[] tabNames,
							int activeTabIndex);
	
	public Rectangle getTextRect(Graphics2D g, Point loc, Style style, int maxTextWidth, String text);

	public void text(Graphics2D g, Rectangle bounds, Style style, String text);

	/**
	 * highlightChar is the index of the character to underline (the key shortcut), or -1 for none.
	 */
	public void text(Graphics2D g, Rectangle bounds, Style style, String text, int highlightChar);

	public void disabledText(Graphics2D g, Rectangle bounds, Style style, String text);

	public Rectangle getTextFieldRect(Graphics2D g, Point loc, Style style, int width, String text);

	public void textField(Graphics2D g, Rectangle bounds, Style style, String text, boolean focused);

	public Rectangle getButtonRect(Graphics2D g, Point loc, Style style, int width, String text);

	public void button(Graphics2D g, Rectangle bounds, Style style, String text, boolean active);

	/**
	 * highlightChar is the index of the character to underline (the key shortcut), or -1 for none.
	 */
	public void button(Graphics2D g, Rectangle bounds, Style style, String text, boolean active,
					   int highlightChar);

	public void travelLine(Graphics2D g, Point from, Point to, Style style, boolean active);
	
	/**
	 * The scroll methods all start from the list's outer bounds; scrollDown picks which of the two
	 * scroll buttons getScrollButtonRect gives.
	 */
	public Rectangle getScrollListInnerRect(Graphics2D g, Rectangle bounds, Style style);
	
	public Rectangle getScrollButtonRect(Graphics2D g, Rectangle bounds, Style style, boolean scrollDown);
	
	/**
	 * The thumb's place comes from scroll within scrollRange, so use the same two values later
	 * given to scrollList.
	 */
	public Rectangle getScrollThumbRect(Graphics2D g, Rectangle bounds, Style style, int scrollRange,
										int scroll);

	public Rectangle getScrollAreaRect(Graphics2D g, Rectangle bounds, Style style);

	public int getScrollListScrollRange(Graphics2D g, Rectangle bounds, Style style);

	public void scrollList(Graphics2D g, Rectangle bounds, Style style, int scrollRange, int scroll);

	public Rectangle getIconButtonRect(Graphics2D g, Point loc, ButtonIcon icon);

	public void iconButton(Graphics2D g, Rectangle bounds, ButtonIcon icon, boolean active);

	/**
	 * Works out the tooltip's placement from the mouse itself; the Rectangle overload instead
	 * draws where getTooltipRect put it.
	 */
	public void tooltip(Graphics2D g, Point mouse, String tooltip);

	/**
	 * Draws the tooltip into the rectangle that getTooltipRect gave for it.
	 */
	public void tooltip(Graphics2D g, Rectangle bounds, String tooltip);

	public Rectangle getTooltipRect(Graphics2D g, Point mouse, String tooltip);

	/**
	 * Draws a badge with its level blobs at topLeft.
	 * @return Where the next badge below it goes.
	 */
	public Point badge(Graphics2D g, Point topLeft, Badge badge);

	/**
	 * Badge size takes no Graphics2D, so layout can use it before any drawing.
	 */
	public int getBadgeWidth();

	public int getBadgeHeight();

	/**
	 * value runs from 0 (left) to 1 (right).
	 */
	public void slider(Graphics2D g, Rectangle bounds, double value, Style style);

	public Rectangle getSliderRect(Graphics2D g, Point topLeft, int width, Style style);

	public int getSliderHeight();

	public int getDefaultSpacing();

	public int getIconButtonWidth();

	public int getIconButtonHeight();

	public Color getHighlightColor();
}
