/*
 * Displays the beetle logo as a fixed-size Swing panel and routes input to it. Each Beetle tick
 * changes the beetle's offsets, gear positions, tape state and message, then calls update, which
 * passes the call on to the game. paint reads those fields straight from the Beetle and draws
 * images from the MediaProvider in a fixed order, so later images cover earlier ones. Mouse
 * presses are hit-tested against image bounds or fixed rectangles and set the Beetle's pressed
 * flags, and they can also open or close the wingcases.
 */
package com.zalnobex.logo;

import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Main {@link JPanel} object which controls animation.
 */
public class LogoPanel extends JPanel implements MouseListener {
	
	private static final long serialVersionUID = 0L;
	
	public static final int WIDTH = 151, HEIGHT = 120;
	
	protected SEGame game;
	
	/**
	 * {@link MediaProvider} which provides access to beetle's sounds and graphics.
	 */
	public MediaProvider media;
	
	/**
	 * Only text antialiasing is set; the map is added to the Graphics2D on every paint call.
	 */
	private static final HashMap<Object, Object> RENDERING_HINTS = new HashMap<Object, Object>();
	
	protected Beetle beetle;
	
	static {
		RENDERING_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
	
	public LogoPanel(SEGame game, MediaProvider m) {
		super();
		media = m;
		this.game = game;
		m.preloadSound("tick", 2);
		addMouseListener(this);
		// The Beetle is created last and keeps this panel, so it reaches media and update through
		// it on each tick.
		beetle = new Beetle(this);
	}
	
	public void tick() {
		// Advances the beetle one step on the caller's thread, separate from the Beetle's own run
		// loop.
		beetle.tick();
	}
	
	public void shutdown() {
		// Only sets the Beetle's flag, so a running loop stops after its current sleep and tick.
		beetle.shutdown();
	}
	
	/**
	 * Overrides paint directly and clears the whole WIDTH by HEIGHT area in white first, so
	 * nothing from the previous frame remains.
	 */
	public void paint(Graphics g) {
		if(g instanceof Graphics2D) {
			((Graphics2D) g).addRenderingHints(RENDERING_HINTS);
		}
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		// Draw left antenna
		g.drawImage(media.getImage("leftantenna.png"), 46 + beetle.leftAntennaOffset, 4, null);
		// Draw right antenna
		g.drawImage(media.getImage("rightantenna.png"), 80 + beetle.rightAntennaOffset, 4, null);
		// Draw left legs (1, 2, then 3)
		g.drawImage(media.getImage("leftleg1.png"), 18, 44 + beetle.leftLeg1Offset, null);
		g.drawImage(media.getImage("leftleg2.png"), 24, 70 + beetle.leftLeg2Offset, null);
		g.drawImage(media.getImage("leftleg3.png"), 37, 94 + beetle.leftLeg3Offset, null);
		// Draw right legs (1, 2, then 3)
		g.drawImage(media.getImage("rightleg1.png"), 100, 44 + beetle.rightLeg1Offset, null);
		g.drawImage(media.getImage("rightleg2.png"), 103, 70 + beetle.rightLeg2Offset, null);
		g.drawImage(media.getImage("rightleg3.png"), 96, 94 + beetle.rightLeg3Offset, null);
		
		// Tape state 0 is drawn before the body so the body hides most of it, while states 1 to 4
		// are drawn after the wingcases, on top of everything.
		if (beetle.tapeState == 0) {
			// draw start of tape beneath the body
			g.drawImage(media.getImage("tape0.png"), 35, 53, null);
		}
		
		// Draw beetle main body
		g.drawImage(media.getImage("body.png"), 42, 17, null);
		// Draw inner gear
		g.drawImage(media.getImage("innergear" + beetle.innerGearPosition + ".png"), 57, 60, null);
		// Draw outer gear
		g.drawImage(media.getImage("gear" + beetle.outerGearPosition + ".png"), 47, 51, null);
		// Draw upper armor chestpeice
		g.drawImage(media.getImage("upperarmor.png"), 47, 29, null);
		// if neccessary, draw glowy eyes
		if(beetle.glowyEyes) {
			g.drawImage(media.getImage("glowyeyes.png"), 62, 22, null);
		}
		// Draw wingcases, either opened or closed
		if(beetle.leftWingcaseOpen) {
			// Open wingcases sit at fixed positions, so the shiver offsets only move closed
			// wingcases.
			g.drawImage(media.getImage("leftwingcaseopen.png"), 10, 21, null);
		} else {
			g.drawImage(media.getImage("leftwingcase.png"), 42 + beetle.leftWingcaseXOffset, 44 + beetle.leftWingcaseYOffset, null);
		}
		if(beetle.rightWingcaseOpen) {
			g.drawImage(media.getImage("rightwingcaseopen.png"), 95, 21, null);
		} else {
			g.drawImage(media.getImage("rightwingcase.png"), 75 + beetle.rightWingcaseXOffset, 44 + beetle.rightWingcaseYOffset, null);
		}
		// Draw message tape -- if neccesarry
		if(beetle.tapeState > 0) {
			g.drawImage(media.getImage("tape" + beetle.tapeState + ".png"), 35, 53, null);
		}
		if(beetle.tapeState == 3) {
			// Draw text on tape as neccessary
			g.setFont(new Font("Courier", Font.PLAIN, 10));
			FontMetrics fm = g.getFontMetrics();
			// Centres the text on x = 74; a message 60 pixels wide gives textX = 74 - 30 = 44.
			int textX = 74 - fm.stringWidth(beetle.message) / 2;
			g.setColor(Color.BLACK);
			g.drawString(beetle.message, textX, 65);
		}
	}
	
	public void mouseClicked(MouseEvent me) {}

	public void mouseEntered(MouseEvent me) {}

	public void mouseExited(MouseEvent me) {}

	/**
	 * The first matching region wins, so antennae take priority over legs and legs over wingcases.
	 * A front leg counts only while the wingcase on its side is closed.
	 */
	public void mousePressed(MouseEvent me) {
		if(getImgRect("leftantenna.png", 46, 4).contains(me.getPoint())) {
			beetle.leftAntennaPressed = true;
			return;
		} else if(getImgRect("rightantenna.png", 80, 4).contains(me.getPoint())) {
			beetle.rightAntennaPressed = true;
			return;
		} else if(!beetle.leftWingcaseOpen && new Rectangle(17, 44, 29, 27).contains(me.getPoint())) {
			beetle.leftLeg1Pressed = true;
			return;
		} else if(new Rectangle(24, 70, 20, 24).contains(me.getPoint())) {
			beetle.leftLeg2Pressed = true;
			return;
		} else if(new Rectangle(37, 94, 13, 25).contains(me.getPoint())) {
			beetle.leftLeg3Pressed = true;
			return;
		} else if(!beetle.rightWingcaseOpen && new Rectangle(108, 44, 24, 27).contains(me.getPoint())) {
			beetle.rightLeg1Pressed = true;
			return;
		} else if(new Rectangle(110, 67, 29, 28).contains(me.getPoint())) {
			beetle.rightLeg2Pressed = true;
			return;
		} else if(new Rectangle(103, 91, 23, 25).contains(me.getPoint())) {
			beetle.rightLeg3Pressed = true;
			return;
		} else if(!beetle.leftWingcaseOpen) {
		    if(getImgRect("leftwingcase.png", 42, 44).contains(me.getPoint())) {
		    	beetle.leftWingcasePressed = true;
		    	// The pressed flag is set even while printing has turned allowMovingWingcases off;
		    	// only the open or close step is skipped.
		    	if(beetle.allowMovingWingcases) {
		    		beetle.leftWingcaseOpen = true;
		    		beetle.wingcasesHaveMoved = true;
		    		repaint();
		    	}
		    	return;
		    }
		} else if(getImgRect("leftwingcaseopen.png", 10, 21).contains(me.getPoint())) {
			beetle.leftWingcasePressed = true;
			if(beetle.allowMovingWingcases) {
				beetle.leftWingcaseOpen = false;
				beetle.wingcasesHaveMoved = true;
				repaint();
			}
			return;
		}
		if(!beetle.rightWingcaseOpen) {
			if(getImgRect("rightwingcase.png", 75, 44).contains(me.getPoint())) {
				beetle.rightWingcasePressed = true;
				if(beetle.allowMovingWingcases) {
					beetle.rightWingcaseOpen = true;
					beetle.wingcasesHaveMoved = true;
					repaint();
				} 
				return;
			}
		} else if(getImgRect("rightwingcaseopen.png", 95, 21).contains(me.getPoint())) {
			beetle.rightWingcasePressed = true;
			if(beetle.allowMovingWingcases) {
				beetle.rightWingcaseOpen = false;
				beetle.wingcasesHaveMoved = true;
				repaint();
			}
			return;
		}
		// A 6 by 6 square at (73, 77) counts as the gear centre only while both wingcases are
		// open.
		if(beetle.leftWingcaseOpen && beetle.rightWingcaseOpen && new Rectangle(73, 77, 6, 6).contains(me.getPoint())) {
			beetle.gearCenterPressed = true;
		}
	}
	
	protected Rectangle getImgRect(String imageName, int x, int y) {
		BufferedImage image = media.getImage(imageName);
		// The box starts one pixel up and left of the image and reaches five pixels past its right
		// and bottom edges. For example, a 20 by 30 image at (42, 44) gives the rectangle (41, 43,
		// 26, 36).
		return new Rectangle(x - 1, y - 1, image.getWidth() + 6, image.getHeight() + 6);
	}

	public void mouseReleased(MouseEvent me) {}
	
	/**
	 * Updates the game.
	 */
	public void update() {
		// Beetle.tick calls this once per tick, after its state changes and before the tick sound
		// plays.
		game.update();
	}
}
