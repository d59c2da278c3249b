/*
 * Hosts either a teaching or a testing fragment, chosen by the "note_fragment_type" int extra of
 * the starting intent, under a toolbar with back and ad controls. onCreate wires the views first,
 * then setupValues reads the extra and goToNoteFragment places the fragment and sets the toolbar
 * title. Back presses close the screen and may show an ad depending on a stored flag. onResume
 * places a loaded banner or requests one.
 */
package com.zenromex.musicalnote.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.ui.fragment.NoteTeachFragment;
import com.zenromex.musicalnote.ui.fragment.NoteTestFragment;
import com.zenromex.musicalnote.util.Constants;

public class NoteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NoteActivity";
    private ImageView mIcon_ad;
    private TextView mToolbar_text;
    private NoteActivity noteActivity;
    private LinearLayout mLayout_ad_type;
    private boolean is_first_load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // The reference is stored before initView, which registers it as the click listener for
        // the back and ad views.
        noteActivity = NoteActivity.this;
        initView();
        setupValues();
        is_first_load = true;
        if (Constants.IS_GOOGLE_APPBRAIN) setAppBrainBanner(findViewById(R.id.layout_banner));
    }

    @Override
    public void onBackPressed() {
        // Both branches close the screen, but an ad is shown afterwards only when the flag is
        // false. The flag is always cleared, so later back presses take the ad branch until it is
        // set again.
        if (preferenceManager.getInterstitialFlag()) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
            showSplashAd();
        }

        preferenceManager.setInterstitialFlag(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkSplashAd();

        adMobManager.set_banner_layout(findViewById(R.id.layout_banner));
        // An already loaded banner is placed at once. Otherwise one is requested and placed from
        // the callback, which stores whether placing succeeded.
        if (adMobManager.isBannerLoaded) adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
        else adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
    }

    private void initView() {
        mToolbar_text = findViewById(R.id.toolbar_text);
        mIcon_ad = findViewById(R.id.mIcon_ad);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        findViewById(R.id.layout_ad).setOnClickListener(noteActivity);
        findViewById(R.id.layout_back).setOnClickListener(noteActivity);
    }

    /**
     * 1 opens the teach fragment and 2 opens the test fragment. Any other value adds no fragment
     * and leaves the toolbar text unchanged. After a recreation the fragment manager has already
     * restored the open fragment, which is kept.
     */
    private void goToNoteFragment(int fragment_type) {
        // The container is checked once, before either branch, so the same answer guards both
        // transactions.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.main_container) != null;
        if (fragment_type == 1) {
            if (!restored) openNoteTeachFragment();
            mToolbar_text.setText(getString(R.string.teach_title));
        }

        if (fragment_type == 2) {
            if (!restored) openNoteTestFragment();
            mToolbar_text.setText(getString(R.string.test_title));
        }
    }

    private void openNoteTeachFragment() {
        // replace removes whatever sits in main_container first, so only one note fragment is
        // shown at a time. The tag lets the fragment be looked up later.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new NoteTeachFragment(), "note_teach_fragment_tag").commit();
    }

    private void openNoteTestFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new NoteTestFragment(), "note_test_fragment_tag").commit();
    }

    private void setupValues() {
        // With neither ad network enabled, the ad icon is hidden but keeps its space, because
        // INVISIBLE is used rather than GONE.
        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB)
            mIcon_ad.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // A missing extra gives 1, so the teaching fragment opens by default.
        int fragment_type = intent.getIntExtra("note_fragment_type", 1);
        goToNoteFragment(fragment_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.layout_ad:
                showSplashAd();
                break;
        }
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // mLayout_ad_type follows the base class's ad button: VISIBLE here and GONE in
        // hideAppBrainAdButton.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
