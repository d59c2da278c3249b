package com.zenromex.musicalnote.util.admanager;

import android.content.Context;
import android.view.ViewGroup;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

/**
 * Singleton around an AppBrain interstitial builder; the constructor's context is used for every
 * preload.
 */
public class AppBrainManager {
    private static AppBrainManager mInstance;
    private static String TAG = "AppBrainManager";
    private InterstitialBuilder interstitialBuilder;
    private IInterstitialListener mInterstitialListener;
    /**
     * Static, so the loaded state outlives empty_instance.
     */
    private static boolean isLoaded = false;

    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager(context);
        }
        return mInstance;
    }

    private AppBrainManager(Context context) {
        // Construction starts the first preload at once.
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
                    public void onDismissed(boolean b) {
                        // Listener from the latest show call; it is null until the first one.
                        if (mInterstitialListener != null)
                            mInterstitialListener.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        isLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError interstitialError) {
                        // Reported to the last listener even when no show is pending.
                        if (mInterstitialListener != null)
                            mInterstitialListener.onAdNotLoaded();
                        isLoaded = false;
                    }
                })
                .setOnDoneCallback(new Runnable() {

                    // Each time an interstitial finishes, the next one is preloaded.
                    public void run() {
                        interstitialBuilder.preload(context);
                    }
                }).preload(context);
    }

    public void showAppBrainInterstitialAd(IInterstitialListener interstitialListener, Context context) {
        this.mInterstitialListener = interstitialListener;
        if (isLoaded)
            interstitialBuilder.show(context);
        else {
            if (interstitialListener != null)
                interstitialListener.onAdNotLoaded();
        }
    }

    public void showAppBrainBanner(Context context, ViewGroup viewGroup) {
        // Any existing children are replaced by a new banner on each call.
        viewGroup.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(context);
        viewGroup.addView(banner);
    }

    /**
     * The next getInstance creates a new builder and preloads again.
     */
    public void empty_instance(){
        mInstance=null;
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }
}
