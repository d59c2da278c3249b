/*
 * Typed getters and setters over one private SharedPreferences file, reached through a single
 * instance that is made on first use from the application context. Every setter writes with apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write sees the new value. The remote config is kept as Gson JSON text under one key.
 * Each getter supplies its own default for a key never written, and these defaults differ from key
 * to key.
 */
package com.zenromex.musicalnote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenromex.musicalnote.model.Ad;

/**
 * The app's saved settings, in one SharedPreferences file.
 */
public class PreferenceManager {

    /**
     * These strings are the names the values are stored under; changing one leaves the value saved
     * under the old name unread.
     */
    private static final String PREF_NAME = "musical_note_pref";
    private static final String KEY_LANGUAGE = "current_language";
    private static final String KEY_AD = "ad_obj";
    private static final String KEY_RECREATE_MAIN = "recreate_main_page";
    private static final String KEY_LOADING_INTER = "loading_inter";
    private static final String KEY_INTERSTITIAL_FLAG = "interstitial_flag";
    private static final String KEY_CUSTOM_DIALOG_COUNT = "custom_dialog_skip_count";
    private static final String KEY_RATE_DIALOG_COUNT = "rate_dialog_count";
    private static final String KEY_LAST_BOOK_PAGE = "last_book_page";
    private static final String KEY_IP_VALIDATION = "ip_validation";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";

    /**
     * Created without synchronization by whichever caller comes first.
     */
    private static PreferenceManager mInstance;
    private SharedPreferences mPreferences;

    /**
     * The application context keeps the single instance from holding an activity.
     */
    private PreferenceManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceManager(context);
        }
        return mInstance;
    }

    /**
     * "" until a language is chosen.
     */
    public String getCurrentLanguage() {
        return mPreferences.getString(KEY_LANGUAGE, "");
    }

    public void setCurrentLanguage(String language) {
        mPreferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * The saved remote config, or null when none was saved.
     */
    public Ad getAdObj() {
        // Each call parses the JSON into a new Ad object, so changes to a returned object stay
        // unsaved until they are passed to setAdObj.
        String json = mPreferences.getString(KEY_AD, null);
        return json == null ? null : new Gson().fromJson(json, Ad.class);
    }

    public void setAdObj(Ad ad) {
        // Gson writes a null Ad as the text "null", which getAdObj parses back to null.
        mPreferences.edit().putString(KEY_AD, new Gson().toJson(ad)).apply();
    }

    public void setReCreateMainPageFlag(boolean flag) {
        mPreferences.edit().putBoolean(KEY_RECREATE_MAIN, flag).apply();
    }

    /**
     * Constants.LOADED_INTER_STS or FAILED_INTER_STS; 0 before the first load ends.
     */
    public int getLoadingInter() {
        // 0 matches neither status constant, which is how "no load finished yet" is told apart.
        return mPreferences.getInt(KEY_LOADING_INTER, 0);
    }

    public void setLoadingInter(int status) {
        mPreferences.edit().putInt(KEY_LOADING_INTER, status).apply();
    }

    public boolean getInterstitialFlag() {
        return mPreferences.getBoolean(KEY_INTERSTITIAL_FLAG, false);
    }

    public void setInterstitialFlag(boolean flag) {
        mPreferences.edit().putBoolean(KEY_INTERSTITIAL_FLAG, flag).apply();
    }

    public int getCustomDialogSkipCount() {
        return mPreferences.getInt(KEY_CUSTOM_DIALOG_COUNT, 0);
    }

    public void setCustomDialogSkipCount(int count) {
        mPreferences.edit().putInt(KEY_CUSTOM_DIALOG_COUNT, count).apply();
    }

    public int getRateDialogCount() {
        // Defaults to 1 rather than 0 when the count was never saved.
        return mPreferences.getInt(KEY_RATE_DIALOG_COUNT, 1);
    }

    public void setRateDialogCount(int count) {
        mPreferences.edit().putInt(KEY_RATE_DIALOG_COUNT, count).apply();
    }

    public int getLastBookPage() {
        return mPreferences.getInt(KEY_LAST_BOOK_PAGE, 0);
    }

    public void setLastBookPage(int page) {
        mPreferences.edit().putInt(KEY_LAST_BOOK_PAGE, page).apply();
    }

    public boolean getIpValidation() {
        return mPreferences.getBoolean(KEY_IP_VALIDATION, false);
    }

    public void setIpValidation(boolean valid) {
        mPreferences.edit().putBoolean(KEY_IP_VALIDATION, valid).apply();
    }

    public int getAppVersionCode() {
        // 0 when no version code was ever saved.
        return mPreferences.getInt(KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int code) {
        mPreferences.edit().putInt(KEY_APP_VERSION_CODE, code).apply();
    }
}
