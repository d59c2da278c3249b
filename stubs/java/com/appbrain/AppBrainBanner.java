/*
 * Stand-in for the AppBrain SDK (not served here; ad services are not rebuilt): only the members
 * the app calls. Every request fills with a blank ad; callbacks come later on the main looper.
 */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A blank banner view: it asks for its ad when attached, and the ad fills. */
public class AppBrainBanner extends View {
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    /** As wide as it may be, 50dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdRequestDone(true);
        });
    }
}
