/*
 * Keeps the player's preferences and stores them in a text file as one "name value" line per
 * setting. Fullscreen and resolution are two-stage: their setters stage a new value and raise a
 * replace flag, the getters return the staged value while that flag is up, applyRestartables
 * commits it and revertRestartables drops it. isRestartRequired reports whether anything is
 * staged. load fills fields from the file, and keys it doesn't find keep the field defaults. save
 * writes every field back. I/O errors in either method are swallowed without being reported.
 */
package com.zalnobex.sess;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;

public class PrefsSystem {
	
	/**
	 * save writes this as the first line; load puts it in its map with the other keys, but no
	 * field reads it back.
	 */
	private static final int VERSION = 1;
	private static final String VERSION_NAME = "version";
	/**
	 * A relative name, so java.io.File resolves it against the process's current working
	 * directory.
	 */
	private static final String PREFS_NAME = "Space Exploration Prefs.txt";

	public void setNumberOfTimesRun(int numberOfTimesRun) {
		this.numberOfTimesRun = numberOfTimesRun;
	}
	public int getNumberOfTimesRun() {
		return numberOfTimesRun;
	}
	private int numberOfTimesRun;
	public static final String NUMBER_OF_TIMES_RUN_NAME = "numberOfTimesRun";
	
	public void setLowGraphicsQuality(boolean lowGraphicsQuality) {
		this.lowGraphicsQuality = lowGraphicsQuality;
	}
	public boolean getLowGraphicsQuality() {
		return lowGraphicsQuality;
	}
	private boolean lowGraphicsQuality = false;
	public static final String GRAPHICS_QUALITY = "graphicsQuality";

	/**
	 * The committed fullscreen value stays unchanged until applyRestartables copies the staged one
	 * over it.
	 */
	public void setFullscreen(boolean newFullscreen) {
		this.replaceFullscreen = true;
		this.newFullscreen = newFullscreen;
	}
	public boolean getFullscreen() {
		return replaceFullscreen?newFullscreen:this.fullscreen;
	}
	private boolean fullscreen = false;
	public static final String FULLSCREEN = "fullscreen";
	private boolean newFullscreen = false;
	public static final String NEW_FULLSCREEN = "newFullscreen";
	private boolean replaceFullscreen = false;
	public static final String REPLACE_FULLSCREEN = "replaceFullscreen";

	public void setResolution(int newResolution) {
		this.replaceResolution = true;
		this.newResolution = newResolution;
	}
	public int getResolution() {
		return replaceResolution?newResolution:this.resolution;
	}
	private int resolution = 0;
	public static final String RESOLUTION = "resolution";
	private int newResolution = 0;
	public static final String NEW_RESOLUTION = "newResolution";
	private boolean replaceResolution = false;
	public static final String REPLACE_RESOLUTION = "replaceResolution";
	/**
	 * Fields hold these int codes, while the file holds the matching text forms; load maps text to
	 * code and save maps code to text.
	 */
	public static final int RES_800_X_600 = 0;
	private static final String RES_800_X_600_TXT = "800x600";
	public static final int RES_1024_X_768 = 1;
	private static final String RES_1024_X_768_TXT = "1024x768";
	public static final int RES_FULL = 2;
	private static final String RES_FULL_TXT = "full";

	public void setShowContextHelp(boolean showContextHelp) {
		this.showContextHelp = showContextHelp;
	}
	public boolean getShowContextHelp() {
		return showContextHelp;
	}
	private boolean showContextHelp = true;
	public static final String SHOW_CONTEXT_HELP = "showContextHelp";

	/**
	 * True from a setFullscreen or setResolution call until the next applyRestartables or
	 * revertRestartables.
	 */
	public boolean isRestartRequired() {
		return this.replaceFullscreen||this.replaceResolution;
	}

	/**
	 * Only the flags are cleared; the staged new values stay in their fields, but the getters
	 * ignore them from now on.
	 */
	public void revertRestartables() {
		this.replaceFullscreen = false;
		this.replaceResolution = false;
	}

	public void applyRestartables() {
		this.fullscreen = this.newFullscreen;
		this.replaceFullscreen = false;
		this.resolution = this.newResolution;
		this.replaceResolution = false;
	}

	public void load() {
		File prefsFile = new File(PREFS_NAME);
		HashMap<String,String> settings = new HashMap<String, String>();		
		if (prefsFile.exists()) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(prefsFile), "UTF-8"));
				String in_line = null;
				while ((in_line = in.readLine()) != null) {
					// Splits at the first whitespace character, so a value may itself contain
					// spaces. A line with no whitespace yields one part, so parts[1] throws; the
					// catch below stops reading and keeps the keys read so far.
					String[] parts = in_line.split("\\s",2);
					settings.put(parts[0], parts[1]);
				}
			} catch (Exception e) {
				
			} finally {
				// in is still null if opening the file failed, so there is nothing to close.
				if (in != null) {
					try {
						in.close();
					} catch (Exception ex) {
					}
				}
			}			
		}
		if (settings.containsKey(NUMBER_OF_TIMES_RUN_NAME)) {
			this.numberOfTimesRun = Integer.valueOf(settings.get(NUMBER_OF_TIMES_RUN_NAME));
		}
		
		if (settings.containsKey(GRAPHICS_QUALITY)) {
			// Any value other than exactly "low" means high quality.
			this.lowGraphicsQuality = settings.get(GRAPHICS_QUALITY).equals("low");
		}

		if (settings.containsKey(FULLSCREEN)) {
			// Only the exact text "true" sets true; any other value sets false.
			this.fullscreen = settings.get(FULLSCREEN).equals("true");
		}

		if (settings.containsKey(NEW_FULLSCREEN)) {
			this.newFullscreen = settings.get(NEW_FULLSCREEN).equals("true");
		}

		if (settings.containsKey(REPLACE_FULLSCREEN)) {
			this.replaceFullscreen = settings.get(REPLACE_FULLSCREEN).equals("true");
		}

		if (settings.containsKey(RESOLUTION)) {
			// Text matching none of the three forms leaves resolution at its current value, which
			// defaults to 0 (800x600).
			if (settings.get(RESOLUTION).equals(RES_800_X_600_TXT)) this.resolution = RES_800_X_600; 
			if (settings.get(RESOLUTION).equals(RES_1024_X_768_TXT)) this.resolution = RES_1024_X_768; 
			if (settings.get(RESOLUTION).equals(RES_FULL_TXT)) this.resolution = RES_FULL;
		} else {
			// With no resolution key, the default screen's size picks the value. newResolution is
			// set to match, so nothing is staged, though a later newResolution key still overrides
			// it.
			boolean allow1024x768 = allow1024x768();
			this.resolution = allow1024x768? RES_1024_X_768 : RES_800_X_600;
			this.newResolution = this.resolution;
		}

		if (settings.containsKey(NEW_RESOLUTION)) {
			if (settings.get(NEW_RESOLUTION).equals(RES_800_X_600_TXT)) this.newResolution = RES_800_X_600; 
			if (settings.get(NEW_RESOLUTION).equals(RES_1024_X_768_TXT)) this.newResolution = RES_1024_X_768; 
			if (settings.get(NEW_RESOLUTION).equals(RES_FULL_TXT)) this.newResolution = RES_FULL;
		}

		if (settings.containsKey(REPLACE_RESOLUTION)) {
			this.replaceResolution = settings.get(REPLACE_RESOLUTION).equals("true");
		}

		if (settings.containsKey(SHOW_CONTEXT_HELP)) {
			this.showContextHelp = settings.get(SHOW_CONTEXT_HELP).equals("true");
		}
	}

	private boolean allow1024x768() {
		GraphicsEnvironment GE = GraphicsEnvironment.getLocalGraphicsEnvironment();
		java.awt.GraphicsDevice GD = GE.getDefaultScreenDevice();
		DisplayMode DM = GD.getDisplayMode();
		// Both tests are strict: a 1280x1024 screen passes, but a 1024x768 one fails because 1024
		// is not above 1050.
		return DM.getWidth() > 1050 && DM.getHeight() > 850;
	}

	public void save() {
		File prefsFile = new File(PREFS_NAME);
		PrintWriter out = null;
		// Any failure is caught below and ignored, so the caller is never told that the file was
		// not written.
		try {
			// This creates the file or truncates an existing one; the close in the finally block
			// flushes the lines written.
			out = new PrintWriter(prefsFile, "UTF-8");
			out.println(VERSION_NAME + " " + VERSION);
			out.println(NUMBER_OF_TIMES_RUN_NAME + " " + numberOfTimesRun);
			out.println(GRAPHICS_QUALITY + (this.lowGraphicsQuality?" low":" high"));
			out.println(FULLSCREEN + (this.fullscreen?" true":" false"));
			out.println(NEW_FULLSCREEN + (this.newFullscreen?" true":" false"));
			out.println(REPLACE_FULLSCREEN + (this.replaceFullscreen?" true":" false"));
			out.print(RESOLUTION + " "); switch (resolution) {
																						case RES_800_X_600: out.println(RES_800_X_600_TXT); break; 
																						case RES_1024_X_768: out.println(RES_1024_X_768_TXT); break;
																						case RES_FULL: out.println(RES_FULL_TXT); break;																						
																					 }
			out.print(NEW_RESOLUTION + " "); switch (newResolution) {
			                                            case RES_800_X_600: out.println(RES_800_X_600_TXT); break; 
			                                            case RES_1024_X_768: out.println(RES_1024_X_768_TXT); break;
			                                            case RES_FULL: out.println(RES_FULL_TXT); break;                                                                                                          
			                                         }
			out.println(REPLACE_RESOLUTION + (this.replaceResolution?" true":" false"));
			out.println(SHOW_CONTEXT_HELP + (this.showContextHelp?" true":" false"));
		} catch (Exception e) {
			
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}
	}

}
