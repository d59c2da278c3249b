/*
 * Wraps one MediaPlayer that is created on first use. loadMedia resets it and prepares an asset
 * file synchronously; play, pause and reset act only when a player exists and is in the matching
 * state, and each change goes to the optional listener. release drops the player, and the next
 * loadMedia builds a new one, so loadMedia must come before play.
 */
package com.zenromex.musicalnote.util.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a note's sound file from assets/sound and reports its state to the listener.
 */
public class MediaPlayerHolder implements PlayerAdapter {

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private PlaybackInfoListener mPlaybackInfoListener;

    public MediaPlayerHolder(Context context) {
        // The application context keeps this holder from holding an activity.
        mContext = context.getApplicationContext();
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void loadMedia(String sound) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(mp -> onState(PlaybackInfoListener.COMPLETED));
        }
        // Resetting returns the player to the idle state, so a second note can be given a new data
        // source.
        mMediaPlayer.reset();
        // openFd works only for assets stored uncompressed; otherwise it throws an IOException
        // that is handled below. The file descriptor may be closed once setDataSource returns, as
        // try-with-resources does here.
        try (AssetFileDescriptor afd = mContext.getAssets().openFd("sound/" + sound)) {
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Blocks the calling thread until the file is ready to play.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            // The error text goes to the listener and nothing is thrown.
            if (mPlaybackInfoListener != null) mPlaybackInfoListener.onLogUpdated(e.toString());
        }
    }

    @Override
    public void play() {
        // After playback completes, start plays the sound again from the beginning.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            onState(PlaybackInfoListener.PLAYING);
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            onState(PlaybackInfoListener.PAUSED);
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            onState(PlaybackInfoListener.RESET);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field makes the next loadMedia build a fresh player and turns the other
            // methods into no-ops until then.
            mMediaPlayer = null;
        }
    }

    private void onState(int state) {
        if (mPlaybackInfoListener != null) mPlaybackInfoListener.onStateChanged(state);
    }
}
