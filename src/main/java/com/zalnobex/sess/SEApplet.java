/*
 * Starts the game when the applet is initialised, handing this applet to a new SEGame.
 */
package com.zalnobex.sess;

import javax.swing.JApplet;

public class SEApplet extends JApplet {
	private static final long serialVersionUID = 0L;
	
    private SEGame game;

	@Override
	public void init() {     
    	game = new SEGame(this, 0L);
    }  

}
