/*
 * Stand-in for the AppBrain SDK (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A blank interstitial: a preload fills; a show uses the filled ad up and reports presented,
 * dismissed, then done. With no filled ad, show returns false and reports nothing.
 */
public class InterstitialBuilder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private Runnable onDone;
    private boolean filled;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        this.onDone = onDone;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        main.post(() -> {
            filled = true;
            if (listener != null) listener.onAdLoaded();
        });
        return this;
    }

    public boolean show(Context context) {
        if (!filled) return false;
        filled = false;
        main.post(() -> {
            if (listener != null) {
                listener.onPresented();
                listener.onDismissed(false);
            }
            if (onDone != null) onDone.run();
        });
        return true;
    }
}
