/*
 * Check box, drawn over the unscrolled GUI, that toggles the interpreter's fast combat resolution
 * flag. Its layout needs text metrics from a Graphics2D, so it is worked out on the first draw.
 * Until then the bounds cover the whole screen and clicks are refused. Hover events are never
 * handled.
 */
package com.zalnobex.sess.gui.combat.spriteengine;

import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.Layer;
import com.zalnobex.sess.gui.combat.animation.Interpreter;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/** Check box toggling fast combat resolution. */
public class FastCombatResolutionButtonSprite implements ClickableSprite {
	private static final String TEXT = "Fast combat resolution";
	private final Rectangle screenBounds;
	private final Skin skin;
	private final Interpreter interpreter;
	private final SpriteEngine se;
	/**
	 * Holds a copy of the whole screen rectangle until the first draw replaces it with the
	 * laid-out window.
	 */
	private Rectangle bounds;
	private boolean layouted;
	private Rectangle buttonR;
	private Rectangle textR;

	public FastCombatResolutionButtonSprite(Rectangle screenBounds, Skin skin, Interpreter interpreter, SpriteEngine se) {
		this.screenBounds = screenBounds;
		this.skin = skin;
		this.interpreter = interpreter;
		this.se = se;
		deLayout();
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	private void deLayout() {
		layouted = false;
		bounds = new Rectangle(screenBounds);
	}

	@Override
	public void draw(Graphics2D g) {
		// Sets the text flush with the bottom-right corner and puts the box one spacing to its
		// left, centred vertically. The window is padded by two spacings on each side horizontally
		// and by one vertically, so a spacing of 4 widens it by 16 and moves it left by 8. It is
		// then shifted so its edges sit three spacings inside the screen, with 2 more pixels on
		// the right, and text and box move with it.
		if (!layouted) {
			textR = skin.getTextRect(g, new Point(0, 0), Skin.Style.SHIP_INFO, screenBounds.width, TEXT);
			textR.x = screenBounds.width - textR.width;
			textR.y = screenBounds.height - textR.height;
			buttonR = skin.getIconButtonRect(g, new Point(0, 0), Skin.ButtonIcon.CHECK_BOX);
			buttonR.x = textR.x - buttonR.width - skin.getDefaultSpacing();
			buttonR.y = textR.y + (textR.height - buttonR.height) / 2;
			bounds = new Rectangle(textR);
			bounds.add(buttonR);
			bounds.width += skin.getDefaultSpacing() * 4;
			bounds.x -= skin.getDefaultSpacing() * 2;
			bounds.height += skin.getDefaultSpacing() * 2;
			bounds.y -= skin.getDefaultSpacing();
			int dx = screenBounds.width - (bounds.x + bounds.width) - skin.getDefaultSpacing() * 3 - 2;
			int dy = screenBounds.height - (bounds.y + bounds.height) - skin.getDefaultSpacing() * 3;
			bounds.translate(dx, dy);
			textR.translate(dx + 3, dy + 1);
			buttonR.translate(dx + 3, dy);		
			layouted = true;
		}
		skin.window(g, bounds, Skin.Style.SHIP_INFO);
		skin.text(g, textR, Skin.Style.SHIP_INFO, TEXT);
		skin.iconButton(g, buttonR, Skin.ButtonIcon.CHECK_BOX, interpreter.fastCombatResolution());
	}

	@Override
	public boolean click(Point p) {
		// Before layout the bounds still cover the screen, so the click is refused and passes
		// through to what lies beneath.
		if (!layouted) return false;
		// After layout, any click delivered here toggles the flag; p is not tested against the
		// box.
		interpreter.setFastCombatResolution(!interpreter.fastCombatResolution());
		// Repaints in screen space because this sprite is not scrolled.
		se.changedUnScrolled(getBounds());
		return true;
	}

	@Override
	public boolean hover(Point p) {
		return false;
	}

	@Override
	public boolean noHover() {
		return false;
	}

	@Override
	public Layer getLayer() {
		return Layer.GUI;
	}

	@Override
	public String getToolTip(Point p) {
		return null;
	}

	@Override
	public boolean isScrolled() {
		return false;
	}
}
