package com.zalnobex.logo;

import java.util.LinkedList;
import java.util.Random;

/**
 * These class stores state for the beetle, and handles animations.
 */
public class Beetle implements Runnable {
	
	/**
	 * Time beetle should sleep between ticks when not doing other actions.
	 */
	private static final int BASE_TICK_INTERVAL = 40;
	
	/**
	 * Time beetle should sleep between ticks when doing other actions.
	 */
	private static final int FAST_TICK_INTERVAL = 40;
	
	private static final int ANTENNA_WIGGLING_INTERVAL = 10;
	
	private static final int ANTENNA_INPUT_WAIT_INTERVAL = 100;
	
	private static final int MESSAGE_SHOW_TIME = 7;
	
	private static final int IMPORTANT_MESSAGE_SHOW_TIME = 5*60;
	
	/**
	 * Number of ticks to wait before starting the left antenna from wiggling.
	 */
	private static final int LEFT_ANTENNA_WIGGLE_DELAY = 2;
	
	private static final Random RANDOM = new Random();
	
	/**
	 * Parent {@link LogoPanel}.
	 */
	protected LogoPanel panel;
	
	protected int innerGearPosition;
	
	protected int outerGearPosition;
	
	/**
	 * When true, the left wingcase is open
	 */
	protected boolean leftWingcaseOpen;
	
	/**
	 * When true, the right wingcase is open
	 */
	protected boolean rightWingcaseOpen = true;
	
	protected int rightAntennaOffset = 0, leftAntennaOffset = 0,
			leftLeg1Offset = 0, leftLeg2Offset = 0, leftLeg3Offset = 0,
			rightLeg1Offset = 0, rightLeg2Offset = 0, rightLeg3Offset = 0,
			leftWingcaseXOffset = 0, rightWingcaseXOffset = 0,
			leftWingcaseYOffset = 0, rightWingcaseYOffset = 0;
	
	protected boolean glowyEyes;
	
	/**
	 * True after either wingcase has moved.
	 */
	protected boolean wingcasesHaveMoved = false;
	
	protected boolean allowMovingWingcases = true;
	
	protected boolean leftAntennaPressed, rightAntennaPressed, leftLeg1Pressed,
			leftLeg2Pressed, leftLeg3Pressed, rightLeg1Pressed,
			rightLeg2Pressed, rightLeg3Pressed, leftWingcasePressed,
			rightWingcasePressed, gearCenterPressed;
	
	/**
	 * Current state of the message tape, between -1 and 4. -1 is off, 0-2 are
	 * while the tape is sliding in, 3 is the point when the full tape and
	 * message is visible, while 4 is the end while it slides away.
	 */
	protected int tapeState = -1;
	
	/**
	 * Current message. Only visible when tapeState is 3.
	 */
	protected String message = "Hello!";
	
	protected LinkedList<String> messageQueue = new LinkedList<String>();
	
	protected boolean shutdown = false;
	
	protected boolean clockworkRunning = true;
	
	public Beetle(LogoPanel panel) {
		super();
		this.panel = panel;
	}
	
	/**
	 * This only sets a flag that run() checks between ticks, so the current tick finishes before
	 * the loop ends.
	 */
	public void shutdown() {
		shutdown = true;
	}
	
	/**
	 * True while a message is being shown on the tape.
	 */
	private boolean isPrinting = false;
	
	private boolean finalPrintIsImportant = false;
	
	private int ticksUntilMessageVanishes = 0;
	
	private int ticksPassed = 0;
	
	private int tickInterval = FAST_TICK_INTERVAL;
	
	/**
	 * Step the gears turn by each tick.
	 */
	private int gearOffset = -1;
	
	private boolean shiverWingsVertical;
	
	/**
	 * Amount of time to wait (in ticks) at the beginning.
	 */
	private int initialPause = 2;
	
	// antenna wiggling state, kept across ticks
	private int antennaWiggleAmount = 0;
	private int antennaWiggleSign = 0;
	private int antennaBase = 0;
	private int antennaStep = 1;
	private int antennaTarget = 1;
	private boolean isTopAntenna = true;
	private int antennaWaitTicks = ANTENNA_WIGGLING_INTERVAL;
	private int leftAntennaDelay = LEFT_ANTENNA_WIGGLE_DELAY;
	
	/**
	 * Once an important final message is flagged, later messages are dropped. Otherwise a message
	 * is queued while another is showing, so messages appear in call order.
	 */
	protected void print(String s) {
		if(finalPrintIsImportant) {
			return;
		} else if(isPrinting) {
			messageQueue.offer(s);
		} else {
			startPrinting(s);
		}
	}
	
	/**
	 * Wingcases are locked and the left one is forced shut for the tape slide-in, and the gears
	 * turn forward. doPrinting unlocks the wingcases once the tape is fully out.
	 */
	protected void startPrinting(String message) {
		allowMovingWingcases = false;
		if(leftWingcaseOpen) {
			// close wingcase if it's open
			leftWingcaseOpen = false;
		}
		isPrinting = true;
		tapeState = -1;
		this.message = message;
		tickInterval = FAST_TICK_INTERVAL;
		gearOffset = 1;
	}
	
	/**
	 * Tape cycle: -1 to 2 slides in over three ticks, 3 holds for MESSAGE_SHOW_TIME ticks, 4
	 * slides away, and then the next queued message starts. The long show time is used only when
	 * the important message is the last one left in the queue.
	 */
	protected void doPrinting() {
		if(isPrinting) {
			if(tapeState < 3) {
				tapeState++;
				if(tapeState == 3) {
					if(finalPrintIsImportant && messageQueue.size() == 0) {
						ticksUntilMessageVanishes = IMPORTANT_MESSAGE_SHOW_TIME;
						finalPrintIsImportant = false;
					} else {
						ticksUntilMessageVanishes = MESSAGE_SHOW_TIME;
					}
					tickInterval = BASE_TICK_INTERVAL;
					gearOffset = -1;
					allowMovingWingcases = true;
				}
			} else if(tapeState == 3) {
				// start ticking down
				ticksUntilMessageVanishes--;
				// The countdown is checked only for equality with zero, so it relies on the show
				// time being at least 1.
				if(ticksUntilMessageVanishes == 0) {
					tapeState = 4;
				}
			} else if(tapeState == 4) {
				tapeState = -1;
				isPrinting = false;
				if(messageQueue.size() > 0) {
					startPrinting(messageQueue.poll());
				}
			}
		}
	}
	
	public void tick() {
		// The sound is preloaded on the last paused tick, one tick before the first "tick" sound
		// plays.
		if(initialPause == 1) {
			panel.media.preloadSound("tick", 3);
		}
		// For the first initialPause ticks, nothing moves, nothing is drawn and ticksPassed does
		// not advance.
		if(initialPause > 0) {
			initialPause--;
			return;
		}
		// rotate gears depending on gearOffset variable
		outerGearPosition = (outerGearPosition + gearOffset + 3) % 3;
		innerGearPosition = (innerGearPosition + gearOffset + 7) % 7;
		// Wing shiver runs on a 40-tick cycle: ticks 10 and 11 nudge the left then right wingcase
		// by one pixel, and tick 12 resets both and flips between horizontal and vertical
		// shivering.
		if(ticksPassed % FAST_TICK_INTERVAL == 10) {
			if(shiverWingsVertical) {
				leftWingcaseYOffset = 1;
			} else {
				leftWingcaseXOffset = -1;
			}
		}
		if(ticksPassed % FAST_TICK_INTERVAL == 11) {
			if(shiverWingsVertical) {
				leftWingcaseYOffset = 0;
				rightWingcaseYOffset = 1;
			} else {
				leftWingcaseXOffset = 0;
				rightWingcaseXOffset = 1;
			}
		}
		if(ticksPassed % FAST_TICK_INTERVAL == 12) {
			leftWingcaseXOffset = rightWingcaseXOffset = leftWingcaseYOffset = rightWingcaseYOffset = 0;
			shiverWingsVertical = !shiverWingsVertical;
		}
        if(ticksPassed == 5) {
            print("Metal Beetle");
        }
	    if (antennaWaitTicks == 0 && antennaWiggleAmount == 0) {
	    	// begin wiggling next antenna
	    	if (isTopAntenna) {
	    		if (antennaTarget > 11) {
	    			antennaTarget = nextPrime(antennaTarget);
	    			isTopAntenna = true;
	    			antennaWiggleSign = 0;
	    			antennaBase = 1;
	    			antennaWaitTicks = ANTENNA_INPUT_WAIT_INTERVAL;
	    		} else {
	    			antennaTarget = nextPrime(antennaTarget);
	    			isTopAntenna = true;
	    			rightAntennaOffset = 2;
	    		}
	    	} else {
	    		int sum = antennaBase + antennaStep;
	    		antennaBase = antennaStep;
	    		antennaStep = sum;
	    		if (antennaStep > 11) {
	    			antennaTarget = antennaStep;
	    			isTopAntenna = false;
	    			antennaWiggleSign = 1;
	    			antennaWiggleAmount = 0;
	    			antennaStep = 1;
	    			antennaWaitTicks = ANTENNA_INPUT_WAIT_INTERVAL;
	    		} else {
	    			antennaTarget = antennaStep;
	    			isTopAntenna = true;
	    			rightAntennaOffset = 2;
	    		}
	    	}
	    } else if(antennaWiggleAmount > 0) {
	    	if(antennaWiggleSign != 0) {
	    		rightAntennaOffset = 0;
		        if (--antennaWiggleAmount == 0) {
		        	if(leftAntennaDelay > 0) {
		        		leftAntennaDelay--;
		        	} else {
		        		leftAntennaOffset = -2;
		        		antennaWaitTicks = ANTENNA_WIGGLING_INTERVAL;
		        		antennaBase = 2;
		        	}
		        }
	    	} else {
	    		rightAntennaOffset = 2;
	    	}
	    } else {
	    	antennaWaitTicks--;
	    }
		// Printing advances after the animation changes and before the repaint, so one paint shows
		// this tick's tape state.
		doPrinting();
		panel.update();
		panel.media.playSound("tick");
		ticksPassed++;
	}
	
	/**
	 * Runs until shutdown() is called. Exceptions from sleep, including interrupts, are ignored,
	 * so an interrupt alone does not stop the loop.
	 */
	public void run() {
		while(!shutdown) {
			tick();
			try {
				Thread.sleep(tickInterval);
			} catch(Exception e) {}
		}
	}
	
    /**
     * Returns the next odd prime after n for n >= 2; for n < 2 it returns 2. If n is even and
     * greater than 2, stepping by 2 only visits even numbers and the loop stops at the first one,
     * since only odd divisors are tried, for example 4 gives 6. The result can overflow past
     * Integer.MAX_VALUE.
     */
    protected static int nextPrime(int n) {
        if(n < 2) return 2;
        else if(n == 2) return 3;
        else {
            boolean found = false;
            while(!found) {
                n += 2;
                found = true;
                for(int x = 3; x*x <= n; x += 2) {
                	if(n % x == 0) {
                		found = false;
                		break;
                	}
                }
            }
            return n;
        }
    }
}
