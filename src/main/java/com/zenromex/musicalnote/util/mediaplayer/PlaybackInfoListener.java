/*
 * Defines integer codes for the player's states, a lookup from a code to its name, and a base
 * listener whose two callbacks do nothing. A subclass overrides only the callbacks it needs.
 */
package com.zenromex.musicalnote.util.mediaplayer;

/**
 * Told of the player's state changes.
 */
public abstract class PlaybackInfoListener {

    public static final int INVALID = -1;
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int RESET = 2;
    public static final int COMPLETED = 3;

    /**
     * The lookup maps any code other than the four named states to "INVALID", including INVALID
     * itself. For example, 7 gives "INVALID".
     */
    public static String convertStateToString(int state) {
        switch (state) {
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case RESET:
                return "RESET";
            case COMPLETED:
                return "COMPLETED";
            default:
                return "INVALID";
        }
    }

    public void onStateChanged(int state) {
    }

    public void onLogUpdated(String message) {
    }
}
