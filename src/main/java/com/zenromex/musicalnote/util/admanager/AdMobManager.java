/*
 * Wraps the Google Mobile Ads SDK in one shared instance that loads and shows four kinds of ad: an
 * app open ad, an interstitial, an adaptive banner and a medium-rectangle rate banner. Each loader
 * takes its unit id from a string resource unless the Ad object stored by PreferenceManager
 * supplies one. It then keeps the loaded ad in a field that the matching show method reads and
 * clears. Callers must load before they show, and a show with nothing loaded reports failure
 * through the listener passed in. The Context given when the instance is built is kept and cast to
 * Activity to show full-screen ads and to measure the banner.
 */
package com.zenromex.musicalnote.util.admanager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Ad;
import com.zenromex.musicalnote.util.AdmobBannerLoad;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.PreferenceManager;

public class AdMobManager {

    private static String TAG = "LOG_TAG";
    /**
     * Created lazily by getInstance and dropped by empty_instance, so the next getInstance builds
     * a new manager with a fresh context and ad config.
     */
    private static AdMobManager mInstance;
    private InterstitialAd mInterstitialAd;
    private IInterstitialListener mInterstitialListener;
    private IAppOpenListener appOpenListener;
    private PreferenceManager preferenceManager;
    private Context context;
    AdView bannerView;
    /**
     * Read once in the constructor and used only by loadInterstitialAd; the app open, banner and
     * rate loaders read PreferenceManager again on each call.
     */
    private Ad response;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so it outlives empty_instance; it is set once an app open ad is on screen and
     * cleared when that ad is dismissed.
     */
    private static boolean isShowingAppOpen = false;
    public RelativeLayout layout;
    private IBannerListener bannerListener;
    /**
     * Guards requestAdMobBanner against a second request while one is in flight; both load
     * callbacks reset it.
     */
    public boolean isBannerLoading;
    AdView rateView;
    public boolean rateLoaded = false;
    public boolean isBannerLoaded = false;
    public boolean adRequest = false;

    /**
     * The context passed to later calls is ignored until empty_instance clears the instance.
     */
    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context);
        }
        return mInstance;
    }

    private AdMobManager(Context context) {
        this.context = context;
        preferenceManager = PreferenceManager.getInstance(context);
        response = preferenceManager.getAdObj();
    }

    public void fetchAppOpenAd(Activity activity) {
        // Reads the stored config again, hiding the field, so a config saved after construction is
        // used here.
        Ad response = preferenceManager.getAdObj();
        String adUnitId = activity.getString(R.string.aoa);
        if (response != null && (response.getOpen_app_id() != null)) adUnitId = response.getOpen_app_id();
        // No new load starts while an ad is held, although the unit id lookup above has already
        // run.
        if (isAppOpenAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Kept until it is shown and dismissed; a failed load leaves appOpenAd
                        // null, so the next fetch tries again.
                        appOpenAd = ad;
                        Log.d(TAG, "init app open");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "error::" + loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // Loads in portrait orientation only; the result arrives later through loadCallback, so
        // isAppOpenAdAvailable stays false until then.
        AppOpenAd.load(activity, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAppOpenAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Calls onAppOpenFailedToShow at once when an ad is already on screen or none is loaded;
     * otherwise the outcome comes through the full-screen callbacks.
     */
    public void showAppOpenAd(IAppOpenListener appOpenListener) {
        this.appOpenListener = appOpenListener;
        if (!isShowingAppOpen && isAppOpenAdAvailable()) {
            Log.d(TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAppOpenAdAvailable() returns false.
                            AdMobManager.this.appOpenAd = null;
                            isShowingAppOpen = false;
                            appOpenListener.onAppOpenDismissed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenListener.onAppOpenFailedToShow();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAppOpen = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown on the Activity the singleton was built with, not on one the caller supplies.
            appOpenAd.show((Activity) context);

        } else {
            Log.d(TAG, "Can not show ad.");
            Log.d(TAG, "isShowingAppOpen:" + isShowingAppOpen);
            Log.d(TAG, "isAvailable:" + isAppOpenAdAvailable());
            appOpenListener.onAppOpenFailedToShow();
        }
    }

    /**
     * Each call starts a new load, and its outcome is stored in PreferenceManager as
     * LOADED_INTER_STS or FAILED_INTER_STS.
     */
    public void loadInterstitialAd() {
        String adUnitId = context.getString(R.string.ain);
        if (this.response != null && (this.response.getInter_id() != null)) adUnitId = this.response.getInter_id();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;
                        preferenceManager.setLoadingInter(Constants.LOADED_INTER_STS);
                        Log.d(TAG, "onAdLoaded");
                        // The dismiss callback is attached at load time, so it runs for the ad
                        // that showInterstitialAd later displays and tells whichever listener that
                        // call registered.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mInterstitialAd = null;
                                mInterstitialListener.onAdClosed();
                                // Preloads the next interstitial right after a dismissal, so each
                                // shown ad is followed by a fresh load; a failed load starts no
                                // retry here.
                                loadInterstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, "failed error -> " + loadAdError.getMessage());
                        mInterstitialAd = null;
                        preferenceManager.setLoadingInter(Constants.FAILED_INTER_STS);
                    }
                });
    }

    /**
     * The field is cleared right after show, so a second call before the next load gets
     * onAdNotLoaded; the shown ad keeps its callback, so its dismissal still reaches the listener
     * and starts the reload.
     */
    public void showInterstitialAd(IInterstitialListener interstitialListener) {
        this.mInterstitialListener = interstitialListener;
        if (mInterstitialAd != null) {
            mInterstitialAd.show((Activity) context);
            mInterstitialAd = null;
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
            mInterstitialListener.onAdNotLoaded();
            mInterstitialAd = null;
        }
    }

    public void requestAdMobBanner(AdmobBannerLoad listener) {
        // Does nothing when AdMob is switched off in Constants or when a request is already in
        // flight.
        if (!Constants.IS_GOOGLE_ADMOB)  return;
        if (isBannerLoading)
            return;

        isBannerLoading = true;
        Log.d("BANNERR", "request admob banner");

        String adUnitId = context.getString(R.string.abnt);
        Ad response = preferenceManager.getAdObj();
        if(response!= null && response.getBanner_id() != null)
            adUnitId = response.getBanner_id();

        // A new AdView replaces bannerView on each request, and it is placed in layout only once
        // it loads.
        bannerView = new AdView(context);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAdSize(getAdSize());
        AdRequest mAdRequest = new AdRequest.Builder().build();
        bannerView.loadAd(mAdRequest);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load drops the view, so a later setAdMobBanner empties layout and
                // returns false.
                bannerView = null;
                isBannerLoaded = false;
                isBannerLoading = false;
                Log.d("BANNERR", "   failed.... " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("BANNERR", "   success.... ");
                isBannerLoading = false;
                isBannerLoaded = true;
                // The banner is placed only if set_banner_layout was called first; the listener is
                // told either way.
                setAdMobBanner();
                if (listener != null)
                    listener.onLoadBanner();
            }
        });

    }

    /**
     * Converts the display width to density-independent pixels and asks the SDK for an anchored
     * adaptive banner of that width in the current orientation; for example, 1080 px at density
     * 2.75 gives 392.7, which truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Empties layout whenever one is set, even with no banner to add, and returns true only after
     * adding bannerView.
     */
    public boolean setAdMobBanner() {
        if (layout != null) {
            layout.removeAllViews();
            if (bannerView != null) {
                // A view can have only one parent, so it is detached from an earlier layout first;
                // addView would otherwise throw IllegalStateException.
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                layout.addView(bannerView);
                return true;
            }
        }

        return false;
    }

    /**
     * Must be called before a banner loads for onAdLoaded to place it; otherwise call
     * setAdMobBanner afterwards.
     */
    public void set_banner_layout(RelativeLayout layout_inside) {
        layout = layout_inside;
    }


    /**
     * Each call replaces rateView with a fresh medium-rectangle AdView built on the given context;
     * rateLoaded keeps its old value until the new load finishes.
     */
    public void requestRateBanner(Context context) {
        String adUnitId = context.getString(R.string.arbnt);
        Ad response = preferenceManager.getAdObj();
        rateView = new AdView(context);
        if(response!=null && response.getRate_id() != null)
            adUnitId = response.getRate_id();
        rateView.setAdUnitId(adUnitId);

        rateView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        AdRequest mAdRequest = new AdRequest.Builder().build();
        rateView.loadAd(mAdRequest);
        Log.d("rateBanner", "request rate bn");
        rateView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                rateLoaded = true;
                Log.d("rateBanner", "loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                rateLoaded = false;
                Log.d("rateBanner", "failed" + loadAdError);
            }
        });
    }

    /**
     * A ready banner is shown at once; otherwise a new one is requested and added when it arrives,
     * and progress is hidden on both paths.
     */
    public void showRateBanner(RelativeLayout layout, Context context, ProgressBar progress) {
        if (!rateLoaded) {
            Log.d("rateBanner", "req again");
            requestRateBanner(context);
            // This listener replaces the one set in requestRateBanner. On this path a load adds
            // the view to the layout and hides the progress bar instead of setting rateLoaded; a
            // failed load only hides the progress bar.
            rateView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    progress.setVisibility(View.INVISIBLE);
                    layout.addView(rateView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    progress.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            progress.setVisibility(View.INVISIBLE);
            // A banner shown before is still in the earlier dialog's layout; it is detached first.
            if (rateView.getParent() != null)
                ((ViewGroup) rateView.getParent()).removeView(rateView);
            layout.addView(rateView);

        }

    }

    /**
     * Drops only the static reference; the static isShowingAppOpen is kept, and the next
     * getInstance builds a manager with no ads loaded.
     */
    public void empty_instance() {
        try {
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onAdNotLoaded is called when nothing was ready at show time, and onAdClosed after a shown ad
     * is dismissed.
     */
    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    /**
     * onAppOpenFailedToShow covers both cases: no ad is available, or the SDK fails to show one.
     */
    public interface IAppOpenListener {
        void onAppOpenDismissed();

        void onAppOpenFailedToShow();
    }

    public interface IBannerListener {
        void onBannerFailed();
    }

}
