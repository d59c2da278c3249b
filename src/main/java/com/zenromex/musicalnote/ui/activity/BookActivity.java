/*
 * Shows a PDF book from the app's assets in the current language and reopens it at the last saved
 * page. Every page change is written to preferences at once. A confirmed reset sets the page back
 * to 0 and reloads the book. Ad work comes from BaseActivity. The AppBrain banner is placed once
 * in onCreate. The AdMob banner is placed in layout_banner on each onResume, after a failed
 * interstitial load is retried. Back navigation may show an interstitial depending on a preference
 * flag.
 */
package com.zenromex.musicalnote.ui.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.PreferenceManager;

public class BookActivity extends BaseActivity implements
        OnPageChangeListener,
        OnLoadCompleteListener,
        OnPageErrorListener {

    //region *************************************** Constants ***************************************
    private static final String TAG = "BookActivity";
    //endregion

    //region *************************************** Variables ***************************************
    private PDFView mPdf_view;
    private BookActivity bookActivity;
    private boolean is_first_load = false;
    private String bookName;
    private ImageView mIcon_ad;
    private int mPageIndex = 0;
    private LinearLayout mLayout_ad_type;
    //endregion

    //region *************************************** Methods ***************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity_base layout set by super.onCreate. Because this is not a
        // MainActivity, the base toolbar and drawer are never set up here.
        setContentView(R.layout.activity_book);
        bookActivity = this;
        // The asset file name comes from string resources: the Persian book when the language is
        // fa, the English one otherwise.
        bookName = isCurrentLanguageLocal() ? getString(R.string.pdf_book_name) : getString(R.string.pdf_book_name_en);
        initView();
        setupValues();
        is_first_load = true;
        // Start AppBrain Banner Ad...
        if (Constants.IS_GOOGLE_APPBRAIN) {
            // Put in the same layout_banner container that onResume hands to the AdMob manager.
            setAppBrainBanner(findViewById(R.id.layout_banner));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the interstitial only if its last load was recorded as failed.
        this.checkSplashAd();
        /*Start AdMob Banner Ad...*/
        adMobManager.set_banner_layout(findViewById(R.id.layout_banner));
        // isBannerLoaded lives on the shared manager, so a banner loaded on another screen is
        // placed right away. Otherwise one is requested, and the callback stores whether
        // setAdMobBanner succeeded.
        if (adMobManager.isBannerLoaded) {
            adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
        } else {
            adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
        }
    }

    private void initView() {

        mPdf_view = findViewById(R.id.pdf_view);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mIcon_ad = findViewById(R.id.mIcon_ad);

        // button ad click listener...
        View mLayout_ad = findViewById(R.id.layout_ad);
        // The activity itself handles clicks; its onClick override takes the place of
        // BaseActivity's.
        mLayout_ad.setOnClickListener(bookActivity);

        // back button click listener...
        View mLayout_back = findViewById(R.id.layout_back);
        mLayout_back.setOnClickListener(bookActivity);

        // reset button click listener...
        View mLayout_reset = findViewById(R.id.layout_reset);
        mLayout_reset.setOnClickListener(bookActivity);
    }


    private void setupValues() {
        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB) {
            // hide icon...
            mIcon_ad.setVisibility(View.INVISIBLE);
        }
        // Must be read before loadPDF, which opens the viewer at mPageIndex.
        mPageIndex = PreferenceManager.getInstance(bookActivity).getLastBookPage();
        this.loadPDF();
    }

    /**
     * Asks before jumping back to the first page; only "yes" calls resetBook. Fonts, colours and
     * layout are applied after show(), because the dialog's buttons and message view are available
     * only once it is shown. The message and title views are null-checked because findViewById may
     * not find them.
     */
    private void showResetDialog() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.first_page))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> resetBook())
                .setNegativeButton(getString(R.string.no), null)
                .setCancelable(false)
                .show();

        Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);
        Typeface typeface_light = ResourcesCompat.getFont(this, R.font.light);

        TextView text_view = mAlertDialog.findViewById(android.R.id.message);
        TextView text_title = mAlertDialog.findViewById(R.id.alertTitle);
        Button btn_ok = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_cancel = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btn_cancel.setTextColor(getResources().getColor(R.color.colorFade));
        btn_ok.setTextColor(getResources().getColor(R.color.colorAccent));

        if (text_view != null) {
            text_view.setTextColor(getResources().getColor(R.color.colorAccent));
            text_view.setGravity(Gravity.CENTER_HORIZONTAL);
            text_view.setTypeface(typeface);
        }

        if (text_title != null) {
            text_title.setTextColor(getResources().getColor(R.color.colorAccent));
            text_title.setTypeface(typeface);
        }

        btn_ok.setTypeface(typeface);
        btn_cancel.setTypeface(typeface_light);


        // One shared params object gives both buttons the same weight and centered gravity, so
        // they are laid out alike.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 8;
        params.gravity = Gravity.CENTER;

        btn_cancel.setLayoutParams(params);
        btn_ok.setLayoutParams(params);

    }

    /**
     * Opens the asset at mPageIndex with swipe, double-tap zoom and antialiasing on, no password,
     * no scroll handle and no page spacing. Load, page-change and page-error events go to this
     * activity. Calling it again reloads the whole document.
     */
    private void loadPDF() {
        mPdf_view.fromAsset(bookName)
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(mPageIndex)
                .onLoad(BookActivity.this)
                .onPageChange(BookActivity.this)
                .onPageError(BookActivity.this)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    private void resetBook() {
        // Saved before the reload, so page 0 is stored even before onPageChanged fires.
        mPageIndex = 0;
        PreferenceManager.getInstance(bookActivity).setLastBookPage(mPageIndex);
        this.loadPDF();
    }
    //endregion

    //region *************************************** Listeners ***************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.layout_ad:
                showSplashAd();
                break;

            case R.id.layout_reset:
                showResetDialog();
                break;
        }
    }
    //endregion

    //region *************************************** Lifecycle Methods ***************************************
    @Override
    public void onBackPressed() {
        // Both branches close the screen. An interstitial follows only when the flag is false, and
        // the flag is always cleared afterwards. Example: a true flag skips the ad once; the next
        // back press, with the flag now false, shows it.
        if (preferenceManager.getInterstitialFlag()) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
            showSplashAd();
        }
        preferenceManager.setInterstitialFlag(false);
    }


    @Override
    public void loadComplete(int nbPages) {
    }


    /**
     * Saves the same page index that loadPDF passes to defaultPage, so reopening the book returns
     * here.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // remember current page
        PreferenceManager.getInstance(bookActivity).setLastBookPage(page);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only logs the failing page; the viewer keeps showing the other pages.
        Log.e(TAG, "Cannot load page " + page);
    }


    /**
     * Shows the ad-type row in this layout.
     */
    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
    //endregion

}
