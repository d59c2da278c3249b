package com.zenromex.musicalnote.util.mediaplayer;

/**
 * What the note screens ask of a player.
 */
public interface PlayerAdapter {

    /**
     * sound is a file name under assets/sound.
     */
    void loadMedia(String sound);

    void play();

    void pause();

    void reset();

    boolean isPlaying();

    /**
     * Frees the player; a later loadMedia makes a new one.
     */
    void release();
}
