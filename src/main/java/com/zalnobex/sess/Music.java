package com.zalnobex.sess;

/**
 * The game's music: short jingles that encounters play at dramatic moments ("death", "panic",
 * "space mist", ...). They are the sounds under jingles/ and stay silent while the music volume
 * in the preferences is muted.
 */
public class Music {
    private final MediaProvider media;
    private final PrefsSystem prefs;

    public Music(MediaProvider media, PrefsSystem prefs) {
        this.media = media;
        this.prefs = prefs;
    }

    public void jingle(String name) {
        // The preference is read on every call, so muting applies from the next jingle on.
        if (prefs.getMusicVolume() == PrefsSystem.MUTE) return;
        media.playSound("jingles/" + name);
    }
}
