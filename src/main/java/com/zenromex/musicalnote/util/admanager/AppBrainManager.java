/*
 * Wraps the AppBrain SDK in one shared instance that keeps an interstitial preloaded and adds
 * AppBrain banners to a given view group. The constructor builds the interstitial with a listener
 * that tracks the loaded state in a static flag. That listener forwards dismissal or load failure
 * to the caller of the latest show. A done callback preloads again after each ad.
 * showAppBrainInterstitialAd reports onAdNotLoaded at once when no ad is ready or the SDK declines
 * to show one.
 */
package com.zenromex.musicalnote.util.admanager;

import android.content.Context;
import android.view.ViewGroup;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainManager {
    private static AppBrainManager mInstance;
    private static String TAG = "AppBrainManager";
    private InterstitialBuilder interstitialBuilder;
    private IInterstitialListener mInterstitialListener;
    /**
     * Static; empty_instance clears it, since the next builder has loaded nothing yet.
     */
    private static boolean isLoaded = false;

    /**
     * Only the first call's context is used; the done callback keeps it for every later preload.
     */
    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager(context);
        }
        return mInstance;
    }

    private AppBrainManager(Context context) {
        interstitialBuilder = InterstitialBuilder.create().
                setAdId(AdId.LEVEL_COMPLETE)
                .setListener(new InterstitialListener() {

                    @Override
                    public void onPresented() {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onDismissed(boolean clicked) {
                        // Listener from the latest show call. It is told once and cleared, so a
                        // failed preload after this does not reach it again.
                        IInterstitialListener listener = mInterstitialListener;
                        mInterstitialListener = null;
                        if (listener != null)
                            listener.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Set only here; a show clears it, and the preload that follows the
                        // dismissal sets it again.
                        isLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError interstitialError) {
                        // Reaches only a listener whose ad is still on screen.
                        if (mInterstitialListener != null)
                            mInterstitialListener.onAdNotLoaded();
                        isLoaded = false;
                    }
                })
                .setOnDoneCallback(new Runnable() {

                    public void run() {
                        // Preloads again with the construction context whenever an ad finishes, so
                        // the next show has an ad ready.
                        interstitialBuilder.preload(context);
                    }
                }).preload(context);
    }

    /**
     * The listener is stored before show so that the dismissal callback can reach it.
     */
    public void showAppBrainInterstitialAd(IInterstitialListener interstitialListener, Context context) {
        this.mInterstitialListener = interstitialListener;
        // A shown ad is used up; the preload that follows it sets the flag again.
        if (isLoaded && interstitialBuilder.show(context))
            isLoaded = false;
        else {
            this.mInterstitialListener = null;
            if (interstitialListener != null)
                interstitialListener.onAdNotLoaded();
        }
    }

    /**
     * Each call replaces everything in viewGroup with a new banner, and no load result is reported
     * to the caller.
     */
    public void showAppBrainBanner(Context context, ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(context);
        viewGroup.addView(banner);
    }

    /**
     * After this, the next getInstance creates a new builder and starts its preload.
     */
    public void empty_instance(){
        mInstance=null;
        isLoaded = false;
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }
}
