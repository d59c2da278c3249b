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
    private int widthPx, heightPx;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        widthPx = (int) (size.width * density);
        heightPx = (int) (size.height * density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(widthPx, widthMeasureSpec), resolveSize(heightPx, heightMeasureSpec));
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
