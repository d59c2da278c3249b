package com.zenromex.musicalnote.util.metronome;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Clicks at bpm beats a minute on the music stream, beat 1 of each bar accented, and sends the
 * handler a Message for each beat whose obj is the beat number as a String.
 */
public class Clicker {

    private static final int CLICK_MS = 50;

    private final long mInterval;
    private final int mBeatsPerBar;
    private final Handler mHandler;
    private final Handler mTimer = new Handler(Looper.getMainLooper());
    private ToneGenerator mTone;
    private int mBeat;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mBeat = mBeat % mBeatsPerBar + 1;
            mTone.startTone(mBeat == 1 ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP, CLICK_MS);
            mHandler.sendMessage(mHandler.obtainMessage(0, String.valueOf(mBeat)));
            mTimer.postDelayed(this, mInterval);
        }
    };

    public Clicker(double bpm, double beatsPerBar, Context context, Handler handler) {
        mInterval = Math.round(60000 / bpm);
        mBeatsPerBar = Math.max(1, (int) beatsPerBar);
        mHandler = handler;
    }

    public void start() {
        mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        mBeat = 0;
        mTimer.post(mTick);
    }

    public void stop() {
        mTimer.removeCallbacks(mTick);
        mTone.release();
    }
}
