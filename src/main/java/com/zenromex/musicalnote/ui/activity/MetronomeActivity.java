/*
 * Runs a metronome screen. A counter with press-and-hold increase and decrease views sets the
 * tempo text, a spinner sets the beat count, and the play view starts or stops a Clicker built
 * from those values. The tempo text is parsed only when playback starts, so the counter callbacks
 * and the spinner listener just store state that startMetronome later reads. The Clicker posts
 * messages to a Handler that recolors and rewrites the beat text. Play, back and destroy all stop
 * a running Clicker and reset isRunning, which decides whether the play view starts or stops.
 */
package com.zenromex.musicalnote.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.CounterHandler;
import com.zenromex.musicalnote.util.DataStore;
import com.zenromex.musicalnote.util.Util;
import com.zenromex.musicalnote.util.metronome.Clicker;

import java.text.NumberFormat;
import java.text.ParseException;

public class MetronomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CounterHandler.CounterListener {
    private static final String TAG = "MetronomeActivity";
    private Spinner mLow_bmp_spinner, mHigh_bmp_spinner;
    private LinearLayout mLayout_ad_type, mLayout_decrease_speed, mLayout_increase_speed;
    private ImageView mIcon_ad, mStart_image;
    private RelativeLayout mLayout_metronome_act;
    private TextView mSpeed_text, mBeat_text;
    private boolean isRunning;
    /**
     * mode is never assigned in this class, so it stays 0 and indexes the same slot that the
     * Clicker is built from.
     */
    private int mode, mCount_ad = 0, mSpinner_check;
    public static final int PRESSED_DELAY = 100;
    private MetronomeActivity metronomeActivity;
    private boolean is_first_load = false;
    private Clicker clicker;
    private Handler mHandler;
    /**
     * Four slots each for tempo and beat count are filled in setupMetronome and startMetronome,
     * but only slot 0 is read.
     */
    private double[] bpm;
    private double[] bar;

    /**
     * The Handler binds to the calling thread's looper, and startMetronome calls this on the UI
     * thread, so the beat text is changed there. Each message must carry a String in obj, since it
     * is cast and compared without a check.
     */
    private Handler getHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String msgText = (String) msg.obj;
                // A message whose text is "1" gets the accent color, and any other text, such as
                // "2", gets the primary color.
                if (msgText.equals("1")) {
                    mBeat_text.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    mBeat_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                mBeat_text.setText(msgText);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);
        // The self-reference is stored before initView and setupValues, which register it as
        // listener and adapter context. Set later, they would receive null.
        metronomeActivity = MetronomeActivity.this;
        initView();
        setupValues();
        is_first_load = true;
        if (Constants.IS_GOOGLE_APPBRAIN) setAppBrainBanner(findViewById(R.id.layout_banner));
    }

    private void initView() {
        mSpeed_text = findViewById(R.id.speed_text);
        mBeat_text = findViewById(R.id.beat_text);
        mStart_image = findViewById(R.id.start_image);
        mIcon_ad = findViewById(R.id.mIcon_ad);
        mLow_bmp_spinner = findViewById(R.id.low_bmp_spinner);
        mHigh_bmp_spinner = findViewById(R.id.high_bmp_spinner);
        // Only the low spinner reports selections, so only it changes Constants.NUMBER. The high
        // spinner just shows a value.
        mLow_bmp_spinner.setOnItemSelectedListener(metronomeActivity);
        mLayout_decrease_speed = findViewById(R.id.layout_decrease_speed);
        mLayout_increase_speed = findViewById(R.id.layout_increase_speed);
        mLayout_metronome_act = findViewById(R.id.layout_metronome_act);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        findViewById(R.id.layout_play).setOnClickListener(metronomeActivity);
        findViewById(R.id.layout_ad).setOnClickListener(metronomeActivity);
        findViewById(R.id.layout_back).setOnClickListener(metronomeActivity);

    }

    private void setupValues() {
        setSpinner(mLow_bmp_spinner);
        setSpinner(mHigh_bmp_spinner);

        // This overrides the shared starting selection from setSpinner, so the high spinner starts
        // at the position of "4".
        mHigh_bmp_spinner.setSelection(DataStore.getPosition("4"));

        setupMetronome();
        setSpeedCount();

        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB)
            mIcon_ad.setVisibility(View.INVISIBLE);
    }

    private void setupMetronome() {
        // The hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        isRunning = false;
        bpm = new double[4];
        bar = new double[4];
        // Doubles are kept in preferences as their raw long bits. With nothing stored, this gives
        // 120.0 for tempo and 2.0 for beats.
        bpm[0] = Double.longBitsToDouble(preferences.getLong("bpm_normal", Double.doubleToLongBits(120.0)));
        bar[0] = Double.longBitsToDouble(preferences.getLong("bar_normal", Double.doubleToLongBits(2.0)));
    }

    private void setSpinner(Spinner spinner) {
        String[] sub_number = new String[]{getString(R.string.one), getString(R.string.two), getString(R.string.three),
                getString(R.string.four), getString(R.string.five), getString(R.string.six),
                getString(R.string.seven), getString(R.string.eight)};

        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(metronomeActivity, android.R.layout.simple_spinner_item, sub_number);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinner_adapter);
        spinner.setSelection(DataStore.getPosition(Constants.NUMBER));

        // The listener runs after every layout pass, so the font and color are reapplied each time
        // the spinner rebuilds its selected view.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Typeface typeface = ResourcesCompat.getFont(metronomeActivity, R.font.light);
                ((TextView) spinner.getSelectedView()).setTypeface(typeface);
                ((TextView) spinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

    }

    private void setSpeedCount() {
        // Holding either view steps the count by 1 within 1 to 800 without wrapping, waiting
        // PRESSED_DELAY between repeats. Each new value comes back through onIncrement or
        // onDecrement.
        new CounterHandler.Builder()
                .incrementalView(mLayout_increase_speed)
                .decrementalView(mLayout_decrease_speed)
                .minRange(1L)
                .maxRange(800L)
                .isCycle(false)
                .counterDelay(PRESSED_DELAY)
                .counterStep(1L)
                .listener(metronomeActivity)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkSplashAd();

        adMobManager.set_banner_layout(findViewById(R.id.layout_banner));
        // An already loaded banner is placed at once. Otherwise one is requested and placed from
        // the callback, which also records whether placing succeeded.
        if (adMobManager.isBannerLoaded) adMobManager.isBannerLoaded = adMobManager.setAdMobBanner();
        else adMobManager.requestAdMobBanner(() -> adMobManager.isBannerLoaded = adMobManager.setAdMobBanner());
    }

    private void onStartStop() {
        if (!isRunning) {
            startMetronome();
        } else {
            stopMetronome();
        }
    }

    private void startMetronome() {
        String stringBPM = mSpeed_text.getText().toString();
        String stringBar = Constants.NUMBER;

        // A tempo text of exactly "0" shows an error and leaves the metronome stopped.
        if (stringBPM.equals("0")) {
            new Util().showSnackBar(mLayout_metronome_act, R.string.error_speed, metronomeActivity);
        } else {
            // NumberFormat parses with the default locale, so "120" gives 120.0. If parsing
            // throws, the values not yet parsed stay 0 and playback still starts.
            NumberFormat nf = NumberFormat.getInstance();
            double dBPM = 0, dBar = 0;
            try {
                dBPM = nf.parse(stringBPM).doubleValue();
                dBar = nf.parse(stringBar).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mStart_image.setImageResource(R.drawable.btn_pause);
            // Because mode is 0, these writes land in bpm[0] and bar[0], which the new Clicker
            // reads below.
            bpm[mode] = dBPM;
            bar[mode] = dBar;

            // A fresh Handler and Clicker are made on every start, and stopMetronome stops the one
            // created most recently.
            mHandler = getHandler();
            clicker = new Clicker(bpm[0], bar[0], getApplicationContext(), mHandler);

            clicker.start();
            isRunning = true;
        }
    }

    private void stopMetronome() {
        mStart_image.setImageResource(R.drawable.btn_play);
        clicker.stop();
        isRunning = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_play:
                onStartStop();
                break;

            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.layout_ad:
                showSplashAd();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // From Android P on, the counter is reset to 1 so that every selection passes the check
        // below. On earlier versions it starts at 0, so the first callback only raises it to 1 and
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mSpinner_check = 1;

        mSpinner_check++;

        if (mSpinner_check > 1) {
            // The selected item's text becomes Constants.NUMBER, which startMetronome parses as
            // the beat count on the next start.
            if (view != null) {
                TextView sub_number_text = (TextView) view;
                String selected_sub_number = sub_number_text.getText().toString();
                Constants.NUMBER = selected_sub_number;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onIncrement(View v, long incrementedNumber) {
        // The counter only changes the text. A running Clicker keeps its tempo until it is stopped
        // and started again.
        mSpeed_text.setText(String.valueOf(incrementedNumber));
    }

    @Override
    public void onDecrement(View v, long decrementedNumber) {
        mSpeed_text.setText(String.valueOf(decrementedNumber));
    }

    @Override
    public void onBackPressed() {
        // These are the same steps as stopMetronome, so a running Clicker is stopped before the
        // screen closes.
        if (isRunning) {
            mStart_image.setImageResource(R.drawable.btn_play);
            clicker.stop();
            isRunning = false;
        }

        // Both branches close the screen, but an ad is shown afterwards only when the flag is
        // false. The flag is then cleared, so later back presses take the ad branch until it is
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
    protected void onDestroy() {
        // The clicker runs on the main looper, so it is stopped before the screen goes away.
        if (isRunning) stopMetronome();
        super.onDestroy();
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
