/*
 * Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A blank banner view. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports to the listener set by the time the blank ad has filled. */
    public void loadAd(AdRequest request) {
        MobileAds.later(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }
}
