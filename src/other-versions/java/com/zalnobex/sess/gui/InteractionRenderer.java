/*
 * Lays out and draws an interaction window that fills the panel minus a spacing margin. It places
 * an optional framed image centered at the top, the interaction text below it, and then a column
 * of option buttons numbered from 1. The get*Rect helpers rebuild every position from scratch on
 * each draw and on each click, so as long as width and height match, the hit areas in click line
 * up with what drawInteraction painted. click returns the option string under the point.
 */
package com.zalnobex.sess.gui;

import com.zalnobex.sess.Interaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class InteractionRenderer
{

	private static final Color IMAGE_BOUNDARY_COLOR = Color.WHITE;
	private Skin skin;
	private Skin.Style style;

	public InteractionRenderer(Skin sk, Skin.Style s)
	{
		this.skin = sk;
		this.style = s;
	}

	public void drawInteraction(
		Graphics2D gg,
		Interaction encounter,
		int width,
		int height)
	{
		Rectangle encounterRect = getWindowRect(gg, encounter, width, height);
		Rectangle innerEncounterRect =
			skin.getWindowInnerRect(gg, encounterRect, style);
		skin.window(gg, encounterRect, style);
		if (encounter.getImage() != null)
		{
			Rectangle imageRect = getImageRect(gg, encounter, innerEncounterRect);
			// getImageRect starts at the inner left edge, so the image is shifted right by half
			// the leftover width. Example: an inner width of 400 and an image width of 100 give a
			// shift of 150.
			imageRect.translate(
				(innerEncounterRect.width - encounter.getImage().getWidth())/2,
				0);
			gg.setColor(IMAGE_BOUNDARY_COLOR);
			// A width of image width + 1 makes drawRect cover image width + 2 pixels, so the frame
			// sits one pixel outside the image, which is drawn at the +1 offset.
			gg.drawRect(
				imageRect.x,
				imageRect.y,
				encounter.getImage().getWidth()+1,
				encounter.getImage().getHeight()+1);
			gg.drawImage(encounter.getImage(), imageRect.x+1, imageRect.y+1, null);
		}
		drawText(
			gg,
			getTextRect(gg, encounter, innerEncounterRect),
			encounter);
		for(int i = 0; i < encounter.getOptions().length; i++)
		{
			drawOption(
				gg,
				getOptionRect(gg, encounter, innerEncounterRect, i),
				encounter,
				i);
		}
	}

	private Rectangle getWindowRect(
		Graphics2D gg,
		Interaction theEncounter,
		int width,
		int height)
	{
		// The window is the panel inset by the default spacing on every side. Example: spacing 5
		// on an 800 by 600 panel gives (5, 5, 790, 590).
		int spacing = skin.getDefaultSpacing();
		return new Rectangle(
			spacing,
			spacing,
			width - 2*spacing,
			height - 2*spacing);
	}

	private Rectangle getImageRect(
		Graphics2D gg,
		Interaction theEncounter,
		Rectangle innerEncounterRect)
	{
		// The image height includes two spacings, so the text starts below a gap. With no image
		// the size is zero, so the text starts at the top of the inner rectangle. Layout uses only
		// the location and height of this rectangle, and horizontal centering happens only in
		// drawInteraction.
		return
			(theEncounter.getImage() == null) ?
				(new Rectangle(
					innerEncounterRect.x,
					innerEncounterRect.y,
					0, 0)) :
				(new Rectangle(
					innerEncounterRect.x,
					innerEncounterRect.y,
					theEncounter.getImage().getWidth(),
					theEncounter.getImage().getHeight() +
						skin.getDefaultSpacing()*2));
	}

	private Rectangle getTextRect(
		Graphics2D gg,
		Interaction theEncounter,
		Rectangle innerEncounterRect)
	{
		Rectangle imageRect = getImageRect(gg, theEncounter, innerEncounterRect);
		Point loc = imageRect.getLocation();
		loc.translate(0, imageRect.height);
		return skin.getTextRect(
			gg,
			loc,
			style,
			innerEncounterRect.width,
			theEncounter.getText());
	}

	private int getOptionHeight(
		Graphics2D gg,
		Interaction theEncounter,
		Point loc,
		int width,
		int index)
	{
		// Button height plus one spacing is the vertical step between consecutive options.
		return skin.getButtonRect(
			gg,
			loc,
			style,
			width,
			(index + 1) + ". " + theEncounter.getOptions()[index]).height +
			skin.getDefaultSpacing();
	}

	private Rectangle getOptionRect(
		Graphics2D gg,
		Interaction theEncounter,
		Rectangle innerEncounterRect,
		int index)
	{
		Rectangle textRect =
			getTextRect(gg, theEncounter, innerEncounterRect);
		Point loc = textRect.getLocation();
		// The first option starts one spacing plus 3 pixels below the bottom of the text.
		loc.translate(0, textRect.height + skin.getDefaultSpacing() + 3);
		// An option's position is the sum of the heights of every option before it, so locating
		// option i measures i buttons, and the loop in click does quadratic work in the number of
		// options.
		for (int i = 0; i < index; i++)
		{
			loc.translate(
				0,
				getOptionHeight(
					gg,
					theEncounter,
					loc,
					innerEncounterRect.width,
					i));
		}
		return skin.getButtonRect(
			gg,
			loc,
			style,
			innerEncounterRect.width,
			(index + 1) + ". " + theEncounter.getOptions()[index]);
	}

	private void drawText(Graphics2D gg, Rectangle r, Interaction encounter)
	{
		skin.text(gg, r, style, encounter.getText());
	}

	private void drawOption(
		Graphics2D gg,
		Rectangle r,
		Interaction encounter,
		int index)
	{
		skin.button(
			gg,
			r,
			style,
			(index + 1) + ". " + encounter.getOptions()[index],
			true);
	}

	// returns the option that was clicked on, null if none were
	public String click(
		Graphics2D gg,
		Interaction theEncounter,
		int width,
		int height,
		Point p)
	{
		Rectangle encounterRect = getWindowRect(gg, theEncounter, width, height);
		Rectangle innerEncounterRect =
			skin.getWindowInnerRect(gg, encounterRect, style);
		// The first option whose rectangle holds the point wins. Because the option string itself
		// is returned, options with identical text cannot be told apart by the caller.
		for (int i = 0; i < theEncounter.getOptions().length; i++)
		{
			if (getOptionRect(gg, theEncounter, innerEncounterRect, i).contains(p))
				return theEncounter.getOptions()[i];
		}
		return null;
	}
}
