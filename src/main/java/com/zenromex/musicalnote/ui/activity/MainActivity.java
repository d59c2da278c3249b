/*
 * Shows a two-column grid of categories from the view model and routes each tap to the note screen
 * (type 1 or 2), the metronome or the book screen, sometimes after an interstitial ad. onCreate
 * bumps a custom-dialog counter and pre-requests a rate banner. When online, it may show the
 * inherited adObj's custom dialog and checks for a newer version. The version check has three
 * paths: scraping the store page when adObj is null, Play Core in-app updates for type "1" on API
 * 21+, or a configured version number compared with the installed one. The back key needs a double
 * press within two seconds to exit, and a rate counter kept in preferences decides when a rating
 * dialog appears instead.
 */
package com.zenromex.musicalnote.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.network.ConnectionUtils;
import com.zenromex.musicalnote.ui.adapter.CategoryAdapter;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.LanguageUtil;
import com.zenromex.musicalnote.util.PreferenceManager;
import com.zenromex.musicalnote.util.admanager.AdMobManager;
import com.zenromex.musicalnote.util.admanager.AppBrainManager;
import com.zenromex.musicalnote.viewmodel.MyViewModel;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends BaseActivity implements CategoryAdapter.OnCategoryClickListener {


    private CategoryAdapter mAdapter_category;
    private RecyclerView mCategory_recycler;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; a second press while it
     * is true exits.
     */
    private boolean doubleBackToExitPressedOnce;
    private MyViewModel myViewModel;
    private RelativeLayout mLayout_main_act;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Self reference used as the Context inside anonymous listeners and lambdas, where "this"
     * would mean the listener object.
     */
    private MainActivity mainActivity;
    /**
     * Number of grid columns for the category RecyclerView.
     */
    private static final int COLUMN_COUNT = 2;
    /**
     * Request code passed to both Play Core update flows.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100;
    /**
     * Installed version code, stored by checkNewVersion before the store-page task starts and read
     * in that task's onPostExecute.
     */
    private int versionCode;
    private boolean is_first_load = false;
    private LinearLayout mLayout_ad_type;
    /**
     * Stays null until checkInAppUpdateAvailability runs, so checkNewAppVersionState and
     * unregisterInstallStateUpdListener both test it for null first.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Adapter position of the last tapped tile; -1 means none, and onResume uses it to clear that
     * tile's selection.
     */
    private int mCategory_selected_position = -1;
    /**
     * Created in checkInAppUpdateAvailability and registered only for the flexible flow; it is
     * unregistered once the download completes, on flow failure, or in onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setLayout, so any locale change it makes is already in
        // place when views are inflated.
        LanguageUtil.changeLanguage(this, PreferenceManager.getInstance(this).getCurrentLanguage());
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_main);
        mainActivity = this;

        // The view model supplies the category list used by setCategoryRecycler, so it must exist
        // before that call.
        myViewModel = ViewModelProviders.of(this).get(MyViewModel.class);

        initView();

        setCategoryRecycler();


        // Counts activity creations for checkForCustomDialog. For example, with a skip count of 2
        // and a stored 0, creations store 1, 2 and then 3; the third is greater than 2, so the
        // dialog shows and the count resets to 0. The increment happens before the check in the
        // same onCreate.
        int count = preferenceManager.getCustomDialogSkipCount();
        preferenceManager.setCustomDialogSkipCount(count + 1);

        int rateCount = preferenceManager.getRateDialogCount();
        // 3 is the same value at which setupBack shows the rate dialog, so the banner for that
        // dialog is requested here at launch.
        if (rateCount == 3) {
            AdMobManager.getInstance(mainActivity).requestRateBanner(this);
        }


        is_first_load = true;

        if (Constants.IS_GOOGLE_APPBRAIN) {
            ViewGroup mAdLayout = findViewById(R.id.layout_banner);
            setAppBrainBanner(mAdLayout);
        }

        // Both checks read remote configuration or the store page, so neither runs offline.
        if (ConnectionUtils.isInternetAvailable(mainActivity)) {
            checkForCustomDialog();
            checkForNewVersion();
        }


    }

    private void initView() {
        mCategory_recycler = findViewById(R.id.category_recycler);
        mLayout_main_act = findViewById(R.id.layout_main_act);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }


    /**
     * Adapter receives the category list and whether the current language is the local one; the
     * activity registers itself so taps arrive in onCategoryClick.
     */
    private void setCategoryRecycler() {
        mCategory_recycler.setLayoutManager(new GridLayoutManager(mainActivity, COLUMN_COUNT));
        mAdapter_category = new CategoryAdapter(myViewModel.getCategories(), isCurrentLanguageLocal());

        Log.d("lang==", "  " + isCurrentLanguageLocal());

        mCategory_recycler.setAdapter(mAdapter_category);
        mAdapter_category.setOnCategoryListener(mainActivity);
    }


    /**
     * Interstitial gating: when the stored flag is false an ad is tried first, and when it is true
     * no ad is shown and the flag is reset. For example, after an AdMob ad is closed the flag
     * becomes true, so the next open skips ads and sets it false again. The id travels as the
     * "note_fragment_type" extra.
     */
    private void openNoteActivity(int id) {

        if (!preferenceManager.getInterstitialFlag()) {
            if (Constants.IS_GOOGLE_ADMOB) {
                // Navigation happens in both callbacks, so the screen opens whether or not an ad
                // shows.
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        // Only a closed AdMob ad sets the flag, which makes the next open skip
                        // ads.
                        preferenceManager.setInterstitialFlag(true);
                        startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));

                    }

                    @Override
                    public void onAdNotLoaded() {
                        // AdMob failed, so AppBrain is tried next when it is enabled; otherwise
                        // the screen opens at once.
                        preferenceManager.setInterstitialFlag(false);

                        if (Constants.IS_GOOGLE_APPBRAIN){
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
                                }
                            },mainActivity);
                        }
                        else {
                            startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
                        }

                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN){
                // The AppBrain-only path keeps the flag false, so an AppBrain interstitial is
                // tried on each open.
                preferenceManager.setInterstitialFlag(false);
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
                    }

                    @Override
                    public void onAdNotLoaded() {
                        startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
                    }
                },mainActivity);
            }else {
                preferenceManager.setInterstitialFlag(false);
                startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
            }
        } else {
            // The previous open showed an AdMob ad, so this one skips ads and clears the flag.
            preferenceManager.setInterstitialFlag(false);
            startActivity(new Intent(mainActivity, NoteActivity.class).putExtra("note_fragment_type", id));
        }
    }


    /**
     * Same ad gating as openNoteActivity, ending in MetronomeActivity with no extras.
     */
    private void openMetronomeActivity() {

        if (!preferenceManager.getInterstitialFlag()) {
            if (Constants.IS_GOOGLE_ADMOB) {
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        preferenceManager.setInterstitialFlag(true);
                        startActivity(new Intent(mainActivity, MetronomeActivity.class));
                    }

                    @Override
                    public void onAdNotLoaded() {
                        preferenceManager.setInterstitialFlag(false);

                        if (Constants.IS_GOOGLE_APPBRAIN){
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    startActivity(new Intent(mainActivity, MetronomeActivity.class));
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    startActivity(new Intent(mainActivity, MetronomeActivity.class));
                                }
                            },mainActivity);
                        }else {
                            startActivity(new Intent(mainActivity, MetronomeActivity.class));
                        }


                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN){
                preferenceManager.setInterstitialFlag(false);
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(mainActivity, MetronomeActivity.class));
                    }

                    @Override
                    public void onAdNotLoaded() {
                        startActivity(new Intent(mainActivity, MetronomeActivity.class));
                    }
                },mainActivity);
            }else {
                preferenceManager.setInterstitialFlag(false);
                startActivity(new Intent(mainActivity, MetronomeActivity.class));
            }
        } else {
            preferenceManager.setInterstitialFlag(false);
            startActivity(new Intent(mainActivity, MetronomeActivity.class));
        }


    }


    /**
     * Opens BookActivity directly; openPdf calls it from each ad outcome.
     */
    private void openBookActivity() {
        startActivity(new Intent(mainActivity, BookActivity.class));
    }


    /**
     * Same ad gating as openNoteActivity, ending in openBookActivity.
     */
    private void openPdf() {
        if (!preferenceManager.getInterstitialFlag()) {
            if (Constants.IS_GOOGLE_ADMOB) {
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        preferenceManager.setInterstitialFlag(true);
                        openBookActivity();
                    }

                    @Override
                    public void onAdNotLoaded() {
                        preferenceManager.setInterstitialFlag(false);

                        if (Constants.IS_GOOGLE_APPBRAIN){
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    openBookActivity();
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    openBookActivity();
                                }
                            },mainActivity);
                        }else {
                            openBookActivity();
                        }


                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN){
                preferenceManager.setInterstitialFlag(false);

                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        openBookActivity();
                    }

                    @Override
                    public void onAdNotLoaded() {
                        openBookActivity();
                    }
                },mainActivity);
            }else {
                preferenceManager.setInterstitialFlag(false);

                openBookActivity();
            }
        } else {
            preferenceManager.setInterstitialFlag(false);
            openBookActivity();
        }
    }


    /**
     * The stored rate counter drives the exit flow. -1 means the user already rated, so only the
     * double-press rule applies. A value of 3 shows the rate dialog and stores 2. Otherwise each
     * double-press exit adds 1. For example, 2 becomes 3 on exit; on the next launch onCreate
     * requests the rate banner, and the first back press shows the dialog and stores 2 again.
     */
    private void setupBack() {
        int rateCount = PreferenceManager.getInstance(mainActivity).getRateDialogCount();
        if (rateCount != -1) {
            // The dialog replaces this back press, so no exit snackbar appears and the
            // double-press flag is not touched.
            if (rateCount == 3) {
                rateCount--;
                PreferenceManager.getInstance(mainActivity).setRateDialogCount(rateCount);
                showRateDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    rateCount++;
                    PreferenceManager.getInstance(this).setRateDialogCount(rateCount);
                    finish();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    util.showSnackBar(mLayout_main_act, R.string.exit_app, this);
                    // Handler() binds to the calling thread's looper, here the main thread, so the
                    // reset runs on the UI thread after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }

            }

        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
            } else {
                this.doubleBackToExitPressedOnce = true;
                util.showSnackBar(mLayout_main_act, R.string.exit_app, this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }


    /**
     * Builds the rate dialog from a custom view with a RatingBar and an ad banner. Any rating ends
     * the rate flow for good by storing -1.
     */
    private void showRateDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        RatingBar bar = dialogView.findViewById(R.id.mRating);


        // The key listener returns true for every key, consuming them all; only the back key also
        // dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_title))
                .setView(dialogView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                        }
                        return true;
                    }
                })
                .show();


        // Fires on the first rating change. Five stars goes to util.openAppRating, and any lower
        // rating only shows a snackbar.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            PreferenceManager.getInstance(mainActivity).setRateDialogCount(-1);
            dialog.dismiss();
            if (bar.getRating() == 5) {
                util.openAppRating(mainActivity);
            } else {
                util.showSnackBar(mLayout_main_act, R.string.rating_bar, mainActivity);
            }

        });

        Typeface font = ResourcesCompat.getFont(this, R.font.regular);


        RelativeLayout dialog_banner_layout = dialogView.findViewById(R.id.adView_rate);
        ProgressBar progressBar = dialogView.findViewById(R.id.mProgress);
        setupRateBannerAd(dialog_banner_layout, progressBar);

        // The title view exists only after show(), so it is looked up here and null-checked before
        // styling.
        TextView mAlertTitle = dialog.findViewById(R.id.alertTitle);
        if (mAlertTitle != null)
            mAlertTitle.setTypeface(font);
        if (mAlertTitle != null)
            mAlertTitle.setTextColor(getResources().getColor(R.color.colorAccent));


    }

    /**
     * Without AdMob the banner container and its progress spinner are hidden, so the dialog shows
     * only the rating bar.
     */
    private void setupRateBannerAd(RelativeLayout layout, ProgressBar progressBar) {
        if (Constants.IS_GOOGLE_ADMOB)
            adMobManager.showRateBanner(layout, this, progressBar);
        else {
            layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Non-cancelable update dialog. The positive button calls util.openAppRating. The negative
     * button closes the whole task only when adObj marks the update as forced; otherwise
     * AlertDialog's default button handling just dismisses it. On the store-scrape path adObj is
     * null, so cancel only dismisses.
     */
    private void forceUpdateDialog(String title, String desc, String doUpdate, String cancel) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialogInterface, i) -> {
                    util.openAppRating(mainActivity);

                })
                .setNegativeButton(cancel, (dialogInterface, i) -> {

                    if (adObj != null && adObj.getAutoUpdate().isForce()) {
                        dialogInterface.dismiss();
                        finishAffinity();
                    }

                })
                .setCancelable(false)
                .show();


        Typeface font = ResourcesCompat.getFont(this, R.font.regular);
        Typeface font_light = ResourcesCompat.getFont(this, R.font.light);


        TextView message = dialog.findViewById(android.R.id.message);
        TextView title_dialog = dialog.findViewById(R.id.alertTitle);
        // getButton returns the buttons only after show(), which is why styling follows the
        // builder chain.
        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button noBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        noBtn.setTextColor(getResources().getColor(R.color.colorFade));
        okBtn.setTextColor(getResources().getColor(R.color.colorAccent));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorAccent));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(font);
        }
        if (title_dialog != null) {
            title_dialog.setTextColor(getResources().getColor(R.color.colorAccent));
            title_dialog.setTypeface(font);
        }

        okBtn.setTypeface(font);
        noBtn.setTypeface(font_light);

        // Divide the Dialog Button Horizontally
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The same MATCH_PARENT, weight 8 params object is shared by both buttons, giving them
        // equal width in the button bar.
        layoutParams.weight = 8f;
        layoutParams.gravity = (Gravity.CENTER);
        // Assign custom layout params to buttons.
        noBtn.setLayoutParams(layoutParams);
        okBtn.setLayoutParams(layoutParams);

    }

    /**
     * Dialog driven by adObj's dialog section. Type "1" opens its intent URI and type "2" sends an
     * SMS with its body. A forced dialog closes the task on cancel. adObj is dereferenced without
     * a null test in the positive handler; its only caller, checkForCustomDialog, has already
     * checked it.
     */
    private void customDialog(String title, String desc, String doUpdate, String cancel) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialogInterface, i) -> {
                    if (adObj.getDialog().getType().equals("1")) {
                        util.openSpecificUrl(mainActivity, adObj.getDialog().getIntent_uri());
                    }
                    if (adObj.getDialog().getType().equals("2")) {
                        util.sendSMS(mainActivity, adObj.getDialog().getIntent_body());
                    }

                })
                .setNegativeButton(cancel, (dialogInterface, i) -> {
                    if (adObj != null && adObj.getDialog().isForce()) {
                        dialogInterface.dismiss();
                        finishAffinity();
                    }

                })
                .setCancelable(false)
                .show();


        Typeface font = ResourcesCompat.getFont(this, R.font.regular);
        Typeface font_light = ResourcesCompat.getFont(this, R.font.light);


        TextView message = dialog.findViewById(android.R.id.message);
        TextView title_dialog = dialog.findViewById(R.id.alertTitle);
        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button noBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        noBtn.setTextColor(getResources().getColor(R.color.colorFade));
        okBtn.setTextColor(getResources().getColor(R.color.colorAccent));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorAccent));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(font);
        }
        if (title_dialog != null) {
            title_dialog.setTextColor(getResources().getColor(R.color.colorAccent));
            title_dialog.setTypeface(font);
        }

        okBtn.setTypeface(font);
        noBtn.setTypeface(font_light);

        // Divide the Dialog Button Horizontally
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.weight = 8f;
        layoutParams.gravity = (Gravity.CENTER);
        // Assign custom layout params to buttons.
        noBtn.setLayoutParams(layoutParams);
        okBtn.setLayoutParams(layoutParams);


    }

    /**
     * Returns 0 if the package lookup fails, so checkForNewVersion then treats any positive
     * configured version as newer and shows the update dialog.
     */
    private int appVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }


    /**
     * versionCode must be set before the task starts because onPostExecute compares against it.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }


    /**
     * Fetches this app's store details page with Jsoup off the main thread and returns the text it
     * finds next to "Current Version". onPostExecute then compares that text with versionCode.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            // Stays "0" if the fetch fails or no matching element is found; "0" never exceeds a
            // real version code, so no dialog follows.
            String currentVersion = "0";

            String packageName = mainActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName))
                Log.e(TAG, "PackageName: " + packageName);
            try {
                // Blocking request with a 5000 ms timeout; an IOException is logged and the
                // default "0" is returned.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    // Each sibling overwrites currentVersion, so the result is the text of the
                    // last sibling of the last matching element.
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                currentVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {

                Log.e(TAG, e.getMessage() + "");

            }
            return currentVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            try {
                if (!TextUtils.isEmpty(onlineVersion)) {

                    // Only a plain integer parses; text such as "1.2.3" throws
                    // NumberFormatException, which the catch below logs, so no dialog is shown.
                    int storeVersion = Integer.parseInt(onlineVersion);

                    if (versionCode < storeVersion) {
                        forceUpdateDialog(getString(R.string.update_title), getString(R.string.force_update), getString(R.string.update_now), getString(R.string.later));

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }

            super.onPostExecute(onlineVersion);
        }
    }

    /**
     * adObj's auto-update type chooses the path. With type "1" on API 21+ the Play Core flow runs;
     * below that, and with type "2", the installed code is compared with last_playstore_version.
     * For example, installed 12 against "15" shows the configured dialog. Any other type does
     * nothing, and a null adObj falls back to the store-page scrape.
     */
    private void checkForNewVersion() {
        if (adObj != null) {
            if (adObj.getAutoUpdate().getType().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkInAppUpdateAvailability();
                } else if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                    forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(), adObj.getAutoUpdate().getDialog_description(), adObj.getAutoUpdate().getButton_ok_text(), adObj.getAutoUpdate().getButton_cancel_text());
                }
            }
            if (adObj.getAutoUpdate().getType().equals("2")) {
                if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                    forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(), adObj.getAutoUpdate().getDialog_description(), adObj.getAutoUpdate().getButton_ok_text(), adObj.getAutoUpdate().getButton_cancel_text());
                }
            }
        } else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type "0" disables the custom dialog. Otherwise it shows once the creation counter from
     * onCreate exceeds the configured skip count, and the counter is reset so the wait starts
     * over.
     */
    private void checkForCustomDialog() {
        if (adObj != null) {
            if (!adObj.getDialog().getType().equals("0")) {
                int skipCount = PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount();
                if (skipCount > adObj.getDialog().getSkip_count()) {
                    PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(0);
                    customDialog(adObj.getDialog().getTitle(), adObj.getDialog().getDescription(), adObj.getDialog().getButton_text_ok(), adObj.getDialog().getButton_text_cancel());
                }
            }
        }
    }


    /**
     * Creates the update manager, then asks Play Core for update info. When an update is
     * available, the flexible flow is preferred and immediate is the fallback. The listener is
     * registered before the flexible flow starts so the DOWNLOADED state is not missed. A failure
     * is only logged.
     */
    private void checkInAppUpdateAvailability() {

        Task<AppUpdateInfo> appUpdateInfoTask;
        appUpdateManager = AppUpdateManagerFactory.create(mainActivity);

        // Returns a task that yields the current update info.
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // Only the DOWNLOADED status acts; other states, such as download progress, are
                // ignored.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask
                .addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {


                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            appUpdateManager.registerListener(installStateUpdatedListener);
                            startAppUpdateFlexible(appUpdateInfo);
                        } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            startAppUpdateImmediate(appUpdateInfo);
                        }
                    }
                });
        appUpdateInfoTask.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }


    /**
     * Starts the full-screen update flow; the result comes back to this activity with
     * REQ_CODE_VERSION_UPDATE.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the flexible flow cannot start, the listener registered just before is removed, since no
     * download will report back.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }


    /**
     * The indefinite snackbar stays until the user taps install, which calls completeUpdate to
     * apply the downloaded update. The listener is removed here so later state changes do not
     * repeat this call, but onResume can still show the snackbar again through
     * checkNewAppVersionState.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar = Snackbar.make(mLayout_main_act, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();

        unregisterInstallStateUpdListener();
    }


    /**
     * Runs on each resume but only after this activity created the manager. It re-offers a
     * downloaded flexible update and resumes an immediate update already in progress.
     */
    private void checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> {
                        //FLEXIBLE:
                        // If the update is downloaded but not installed,
                        // notify the user to complete the update.
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                            popupSnackbarForCompleteUpdateAndUnregister();
                        //IMMEDIATE:
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                            startAppUpdateImmediate(appUpdateInfo);
                    });
        }
    }

    /**
     * Guards both fields, so it is harmless before any update check and when called more than
     * once.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }


    /**
     * Ids 1 and 2 open the note screen with that type, 3 the metronome and 4 the book. Any other
     * id does nothing, but its position is still stored for onResume.
     */
    @Override
    public void onCategoryClick(int id, int position) {
        mCategory_selected_position = position;

        switch (id) {
            case 1:
                openNoteActivity(1);
                break;
            case 2:
                openNoteActivity(2);
                break;
            case 3:
                openMetronomeActivity();
                break;
            case 4:
                openPdf();
                break;


        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A tile tapped before leaving is unselected on return.
        if (mCategory_selected_position != -1)
            mAdapter_category.unSelectCategory(mCategory_selected_position);

        checkNewAppVersionState();


        checkSplashAd();

        adMobManager.set_banner_layout(findViewById(R.id.layout_banner));

        // A banner already loaded is attached again to this activity's layout and the result
        // recorded. Otherwise a request is made and the banner is set from its callback.
        if (adMobManager.isBannerLoaded)
            adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
        else {
            adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
        }

    }

    @Override
    public void onBackPressed() {
        // An open end-side drawer takes the back press, so the exit and rate logic runs only with
        // the drawer closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.closeDrawer(GravityCompat.END);
        else
            setupBack();
    }

    @Override
    protected void onDestroy() {
        // Removes the install listener so Play Core does not call back into a destroyed activity;
        // the view model store is cleared after super.onDestroy.
        unregisterInstallStateUpdListener();
        super.onDestroy();
        getViewModelStore().clear();
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Also reveals this screen's ad-type layout alongside whatever the base class shows.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Hides the same ad-type layout that showAppBrainAdButton reveals.
        mLayout_ad_type.setVisibility(View.GONE);
    }

}
