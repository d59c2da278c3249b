/*
 * Base activity for the app's screens. It applies the saved language and a full-screen window
 * before inflating activity_base, loads the stored Ad object and sets up the ad managers. Only a
 * MainActivity gets the toolbar, the end-side drawer and click wiring: initView runs in onCreate
 * and initDrawer in every onResume. The static fields (preferences, adObj, banner state, both
 * managers) are shared by all subclasses; empty_objects clears them and turns both ad flags off.
 * Interstitials go through showSplashAd, which tries AdMob first and falls back to AppBrain
 * according to the Constants flags.
 */
package com.zenromex.musicalnote.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.google.android.gms.ads.AdView;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Ad;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.DataStore;
import com.zenromex.musicalnote.util.LanguageUtil;
import com.zenromex.musicalnote.util.PreferenceManager;
import com.zenromex.musicalnote.util.Util;
import com.zenromex.musicalnote.util.admanager.AdMobManager;
import com.zenromex.musicalnote.util.admanager.AppBrainManager;
import com.zenromex.musicalnote.util.drawer.DrawerLayoutAdapter;
import com.zenromex.musicalnote.util.drawer.EndDrawerToggle;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements DrawerLayoutAdapter.OnDrawerClickListener,
        View.OnClickListener {

    //region *************************************** Constants ***************************************
    private static final String TAG = "BaseActivity";
    //endregion

    //region *************************************** Variables ***************************************
    private BaseActivity baseActivity;
    /**
     * Assigned only in initView, so it is null for any subclass other than MainActivity.
     */
    private FrameLayout frameLayout;
    /**
     * Static and reassigned in every onCreate; subclasses such as BookActivity read it directly.
     */
    public static PreferenceManager preferenceManager;
    public DrawerLayout drawerLayout;
    /**
     * Reloaded from preferences in each onCreate and set to null by empty_objects; getPrivacyUrl
     * falls back to a string resource when it is null.
     */
    public static Ad adObj;
    public static boolean isBannerLoaded;
    public static AdView mAdViewBanner;
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    private ImageView mIcon_ad;
    public Util util;
    //endregion

    //region *************************************** Methods ***************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the stored language is set before any
        // layout is inflated.
        LanguageUtil.changeLanguage(this, PreferenceManager.getInstance(this).getCurrentLanguage());
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why this runs first;
        // Android rejects a feature request once content has been added.
        this.hideStatusBar();
        setContentView(R.layout.activity_base);
        baseActivity = this;
        util = new Util();
        preferenceManager = PreferenceManager.getInstance(baseActivity);
        adObj = preferenceManager.getAdObj();
        // Subclasses that are not a MainActivity skip initView, so drawerLayout, frameLayout and
        // mIcon_ad stay null for them.
        if (baseActivity instanceof MainActivity) {
            initView();
        }
        // The AdMob manager always exists, since every screen's onResume places its banner
        // through it; AppBrain's only when its Constants flag is set.
        checkAdType();
    }


    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        View layoutAd = findViewById(R.id.mLayout_ad);
        View layoutMenu = findViewById(R.id.mLayout_menu);
        View layoutClose = findViewById(R.id.mLayout_close);
        drawerLayout = findViewById(R.id.drawer_layout);
        frameLayout = findViewById(R.id.frameLayout);
        mIcon_ad = findViewById(R.id.mIcon_ad);

        layoutAd.setOnClickListener(this);
        layoutMenu.setOnClickListener(this);
        layoutClose.setOnClickListener(this);

        // The toggle is attached to the drawer as a listener, and the toolbar becomes the action
        // bar with an empty title.
        EndDrawerToggle toggle = new EndDrawerToggle(baseActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // INVISIBLE rather than GONE, so the icon's space in the toolbar is kept when both ad
        // networks are off.
        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB) {
            // hide icon...
            mIcon_ad.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilt on every onResume, so the entries follow the current language: the fa list when the
     * language is fa, otherwise the en list. Clicks on them come back to onDrawerClick.
     */
    private void initDrawer() {
        RecyclerView recyclerView = findViewById(R.id.recycleDrawer);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DrawerLayoutAdapter adapter = new DrawerLayoutAdapter(baseActivity,
                isCurrentLanguageLocal() ? DataStore.getDrawersFa() : DataStore.getDrawersEn());
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(baseActivity);
    }


    /**
     * Inflates with frameLayout as parent so its layout params apply, but with attachToRoot false,
     * then adds the view explicitly. Needs initView to have run first.
     */
    public void setLayout(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(baseActivity);
        View view = inflater.inflate(layoutId, frameLayout, false);
        frameLayout.addView(view);
    }


    /**
     * The drawer sits at the END edge, so every open, close and check here uses GravityCompat.END.
     */
    private void toggle() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Both managers are static singletons. requestAdMobBanner checks the AdMob flag itself; with
     * AppBrain's flag false its manager stays null.
     */
    private void checkAdType(){

        // google ad mob..
        adMobManager = AdMobManager.getInstance(this);

        // check appbrain
        if (Constants.IS_GOOGLE_APPBRAIN)
            appBrainManager = AppBrainManager.getInstance(this);
    }


    /**
     * Example: with AdMob on and BTN_AD_LOADED false, the AdMob interstitial is tried. If it
     * closes normally, the flag becomes true, so the next call takes the else branch and shows
     * only AppBrain, if AppBrain is enabled. If AdMob fails to load, AppBrain is tried at once.
     */
    public void showSplashAd() {
        if (Constants.IS_GOOGLE_ADMOB && !Constants.BTN_AD_LOADED) {
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdNotLoaded() {
                    // show app brain..
                    Constants.BTN_AD_LOADED = false;
                    if (Constants.IS_GOOGLE_APPBRAIN){
                        // checkAdType only created this manager if the AppBrain flag was set at
                        // onCreate, so it is created here if still missing.
                        if (appBrainManager==null) {
                            appBrainManager = AppBrainManager.getInstance(baseActivity);
                        }
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onAdNotLoaded() {

                            }
                        },baseActivity);
                    }
                }

                @Override
                public void onAdClosed() {
                    Constants.BTN_AD_LOADED = true;
                }
            });
        } else {
            // Reached when AdMob is off or an AdMob interstitial has already been closed
            // (BTN_AD_LOADED true).
            if (Constants.IS_GOOGLE_APPBRAIN){
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdNotLoaded() {

                    }
                },baseActivity);
            }
        }
    }


    /**
     * Starts from the ppg string resource and uses the Ad object's privacy_google value instead
     * only when adObj exists and that value is non-null and non-empty.
     */
    private String getPrivacyUrl() {
        String url = getString(R.string.ppg);
        if (adObj != null) {
            if (adObj.getPrivacy_google() != null && !adObj.getPrivacy_google().isEmpty()) {
                url = adObj.getPrivacy_google();
            }
        }
        return url;
    }

    /**
     * Only the exact value "fa" counts as local; "en" or any other value returns false.
     */
    public boolean isCurrentLanguageLocal() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(baseActivity);
        return preferenceManager.getCurrentLanguage().equals("fa");
    }

    /**
     * The two radio buttons are handled by hand: a tap on a row checks its radio button, and each
     * radio button's listener unchecks the other, so at most one stays checked.
     */
    private void showLanguageDialog() {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.select_language_dialog, null);

        AlertDialog mAlertDialog =
                new AlertDialog.Builder(this).setView(dialogView).show();

        String current_lang = PreferenceManager.getInstance(baseActivity).getCurrentLanguage();

        LinearLayout layoutFa = dialogView.findViewById(R.id.mLayout_fa);
        LinearLayout layoutEn = dialogView.findViewById(R.id.mLayout_en);
        Button saveButton = dialogView.findViewById(R.id.save_button);
        RadioButton r_fa = dialogView.findViewById(R.id.mRadio_fa);
        RadioButton r_en = dialogView.findViewById(R.id.mRadio_en);

        // Set before the listeners below are attached, so this initial state triggers none of
        // them.
        checkRadioButtonState(current_lang, r_fa, r_en);
        changeButtonFont(saveButton);


        // click listener...
        layoutEn.setOnClickListener(v -> {
            if (!r_en.isChecked()) {
                r_en.setChecked(true);
            }
        });

        layoutFa.setOnClickListener(v -> {
            if (!r_fa.isChecked()) {
                r_fa.setChecked(true);
            }
        });

        // radio buttons click listener...
        r_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking English clears Persian; the listener on r_fa mirrors this.
            if (isChecked) {
                r_fa.setChecked(false);
            }
        });

        r_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                r_en.setChecked(false);
            }
        });

        // on button click listener...
        saveButton.setOnClickListener(v -> {
            // change lang only if the selected one differs from the current one
            if (r_fa.isChecked() && !current_lang.equals("fa")) {
                LanguageUtil.changeLanguage(this, "fa");
                languageSelected("fa");
            } else if (r_en.isChecked() && !current_lang.equals("en")) {
                LanguageUtil.changeLanguage(this, "en");
                languageSelected("en");
            }

            // just dismiss the dialog...
            mAlertDialog.dismiss();
        });
    }

    /**
     * Saves the language and changes the layout direction, closes the drawer if it is open, then
     * recreates the activity. recreate() does not end this method, so the re-create flag below is
     * still stored.
     */
    private void languageSelected(String lang) {
        //Set current language.
        changeLanguage(lang);

        // drawerLayout is set here because this path is reached only from the drawer, which exists
        // only on MainActivity.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
        recreate();
        // set main page flag to reCreate page...
        preferenceManager.setReCreateMainPageFlag(true);

    }

    /**
     * Stores the language, then sets the layout direction from its locale ("fa" gives
     * right-to-left, "en" left-to-right). setLayoutDirection exists only from API 17, hence the
     * version check. updateConfiguration then pushes the change to the resources.
     */
    private void changeLanguage(String currentLang) {
        PreferenceManager.getInstance(baseActivity).setCurrentLanguage(currentLang);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLayoutDirection(new Locale(currentLang));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Any language other than "fa" checks the English button.
     */
    private void checkRadioButtonState(String language, RadioButton r_fa, RadioButton r_en) {
        if (language.equals("fa")) {
            r_fa.setChecked(true);
            r_en.setChecked(false);
        } else {
            r_fa.setChecked(false);
            r_en.setChecked(true);
        }
    }

    private void changeButtonFont(Button button) {
        button.setTypeface(ResourcesCompat.getFont(baseActivity, R.font.regular));
    }
    //endregion

    //region *************************************** Listeners ***************************************
    @Override
    public void onClick(View v) {
        // These ids are wired only in initView, so this switch is reached on MainActivity;
        // BookActivity overrides onClick with its own ids.
        switch (v.getId()) {
            case R.id.mLayout_ad:
                showSplashAd();
                break;

            case R.id.mLayout_menu:
                toggle();
                break;
            case R.id.mLayout_close:
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                break;

        }
    }

    @Override
    public void onDrawerClick(int position) {

        // A new local Util that shadows the util field.
        Util util = new Util();
        // Position 0 opens the language dialog, 1 the rating page and 2 the privacy page; any
        // other position does nothing.
        switch (position) {
            case 0:
                showLanguageDialog();
                break;

            case 1:
                util.openAppRating(baseActivity);
                break;

            case 2:
                // trim removes surrounding whitespace from either URL source before it is opened.
                util.openPrivacyURL(baseActivity, getPrivacyUrl().trim());
                break;

        }
    }
    //endregion

    //region *************************************** Ad Methods ***************************************
    public void empty_objects() {
        // Resets all shared ad state: the Ad object and banner fields are cleared, both Constants
        // ad flags turn false, and each manager releases its own instance before its reference is
        // dropped. With both flags false, later showSplashAd calls show nothing.
        try {
            // empty objects...
            adObj = null;
            isBannerLoaded = false;
            mAdViewBanner = null;
            Constants.IS_GOOGLE_ADMOB = false;
            Constants.IS_GOOGLE_APPBRAIN = false;
            if (adMobManager != null) {
                adMobManager.empty_instance();
                adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                appBrainManager = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Empty in the base class; BookActivity overrides this pair to show or hide its ad-type row.
     */
    public void showAppBrainAdButton() {
    }

    public void hideAppBrainAdButton() {
    }

    /**
     * Reloads the interstitial only when the stored loading status equals FAILED_INTER_STS. The
     * manager is recreated if empty_objects set it to null.
     */
    public void checkSplashAd() {
        if (preferenceManager.getLoadingInter() == Constants.FAILED_INTER_STS) {
            if (adMobManager==null){
                adMobManager = AdMobManager.getInstance(baseActivity);
            }
            adMobManager.loadInterstitialAd();
        }

    }


    /**
     * Clears the container and adds a fresh AppBrain banner to it.
     */
    public void setAppBrainBanner(final ViewGroup ads_view) {
        // remove all ad-views...
        ads_view.removeAllViews();
        // create and add new ad...
        final AppBrainBanner banner = new AppBrainBanner(baseActivity);
        // set listener...
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean adsAvailable) {
                // When AppBrain reports no ads, the container is emptied, banner included, so no
                // blank space is left.
                if (!adsAvailable) {
                    ads_view.removeAllViews();
                }
            }

            @Override
            public void onClick() { }
        });

        ads_view.addView(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean adsAvailable) {
                if (!adsAvailable) {
                    ads_view.removeAllViews();
                }
            }

            @Override
            public void onClick() {

            }
        });
    }

    //endregion


    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is rebuilt on every resume so its labels match a language chosen before
        // recreate().
        if (baseActivity instanceof MainActivity)
            initDrawer();
    }

}
