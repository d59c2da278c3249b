package com.zenromex.musicalnote.util;

public class Constants {
    /**
     * Which ad networks are on; set by SplashActivity.setupAd from the saved config.
     */
    public static boolean IS_GOOGLE_ADMOB = false;
    public static boolean IS_GOOGLE_APPBRAIN = false;
    /**
     * True once an AdMob interstitial from the toolbar's ad button was closed.
     */
    public static boolean BTN_AD_LOADED = false;

    /**
     * The last AdMob interstitial load, as PreferenceManager keeps it.
     */
    public static final int LOADED_INTER_STS = 1;
    public static final int FAILED_INTER_STS = 2;

    /**
     * The metronome's beats per bar, one of the spinner strings R.string.one..eight.
     */
    public static String NUMBER = "4";
}
