/*
 * Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.google.android.gms.ads;

import android.app.Activity;

/** A blank full-screen ad: once shown it reports shown, then dismissed. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown == null) return;
        MobileAds.later(shown::onAdShowedFullScreenContent);
        MobileAds.later(shown::onAdDismissedFullScreenContent);
    }

    protected static <T extends FullScreenAd> void fill(T ad, AdLoadCallback<T> loadCallback) {
        MobileAds.later(() -> loadCallback.onAdLoaded(ad));
    }
}
