/*
 * Robolectric tests of the metronome screen, driven through its views. The plus and minus buttons
 * are pressed with real touch events, so the speed is set by how long a button is held. Played
 * beats are read from ShadowToneGenerator and from the beat text and its colour. Each test
 * launches a fresh activity after the before-method has set the saved language and the AdMob flag.
 */
package com.zenromex.musicalnote.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenromex.musicalnote.AppTest;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;
import java.util.stream.Collectors;

public class MetronomeActivityTest extends AppTest {

    @Before
    public void asAfterTheSplash() {
        // The splash tests show the splash screen storing the language and enabling AdMob, so the
        // same state is set here before each launch.
        prefs().setCurrentLanguage("en");
        Constants.IS_GOOGLE_ADMOB = true;
    }

    private MetronomeActivity launch() {
        // setup() runs the activity through create, start, resume and visible before the views are
        // read.
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        idle();
        return metronome;
    }

    /** Presses the view, holds it for the given time, and lets go. */
    private static void hold(View view, long millis) {
        // Both events share the same down time, and the up event is stamped millis later to match
        // the clock advanced between them.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String speed(MetronomeActivity metronome) {
        return ((TextView) metronome.findViewById(R.id.speed_text)).getText().toString();
    }

    @Test
    public void playsTheChosenBeatsAtTheChosenSpeed() {
        MetronomeActivity metronome = launch();
        // One step comes at the press and one every 100 ms while held, so 11950 ms gives 1 + 119 =
        // 120.
        hold(metronome.findViewById(R.id.layout_increase_speed), 11950);
        assertEquals("120", speed(metronome));
        ((Spinner) metronome.findViewById(R.id.low_bmp_spinner)).setSelection(2);
        idle();
        assertEquals("3", Constants.NUMBER);

        // Clearing the recorded tones here leaves only those played after the play button is
        // tapped.
        ShadowToneGenerator.reset();
        metronome.findViewById(R.id.layout_play).performClick();
        assertEquals(R.drawable.btn_pause, imageRes(metronome.findViewById(R.id.start_image)));
        TextView beat = metronome.findViewById(R.id.beat_text);
        idle();
        assertEquals("1", beat.getText().toString());
        assertEquals(metronome.getColor(R.color.colorAccent), beat.getCurrentTextColor());
        // At 120 beats a minute one beat lasts 500 ms, so beat 2 is due now and beat 1 again 1500
        // ms after the start.
        idleFor(500);
        assertEquals("2", beat.getText().toString());
        assertEquals(metronome.getColor(R.color.colorPrimary), beat.getCurrentTextColor());
        idleFor(1000);
        assertEquals("a bar of three: 1 2 3 1", "1", beat.getText().toString());

        List<Integer> tones = ShadowToneGenerator.getPlayedTones().stream().map(ShadowToneGenerator.Tone::type).collect(Collectors.toList());
        // The first beat of each bar uses BEEP2 and the others BEEP, so beats 1 2 3 1 give four
        // tones.
        assertEquals(List.of(ToneGenerator.TONE_PROP_BEEP2, ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP2), tones);

        metronome.findViewById(R.id.layout_play).performClick();
        assertEquals(R.drawable.btn_play, imageRes(metronome.findViewById(R.id.start_image)));
        idleFor(2000);
        // After the pause, 2000 ms more would add four beats if the clicks went on.
        assertEquals("stopped", 4, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void closingTheScreenStopsTheClicks() {
        ActivityController<MetronomeActivity> controller = Robolectric.buildActivity(MetronomeActivity.class).setup();
        MetronomeActivity metronome = controller.get();
        // A 50 ms hold sets the speed to 1, because playing at speed 0 only shows an error.
        hold(metronome.findViewById(R.id.layout_increase_speed), 50);
        metronome.findViewById(R.id.layout_play).performClick();
        idle();
        // The recorded tones are cleared after destroy, so any tone counted later was played after
        // the screen closed.
        controller.pause().stop().destroy();
        ShadowToneGenerator.reset();
        // At 1 beat a minute, 120000 ms would hold two more beats if the clicks went on.
        idleFor(120000);
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void speedStepsOnceATapAndStaysWithinOneTo800() {
        MetronomeActivity metronome = launch();
        assertEquals("0", speed(metronome));
        View minus = metronome.findViewById(R.id.layout_decrease_speed);
        View plus = metronome.findViewById(R.id.layout_increase_speed);
        hold(plus, 50);
        assertEquals("1", speed(metronome));
        // From 1, a 350 ms hold adds a step at the press and at 100, 200 and 300 ms, giving 5.
        hold(plus, 350);
        assertEquals("a held button repeats every 100 ms", "5", speed(metronome));
        hold(minus, 50);
        assertEquals("4", speed(metronome));
        // Eleven steps down from 4 would pass 1, so the speed is held at the minimum of 1.
        hold(minus, 1000);
        assertEquals("1", speed(metronome));
        // 1 + 900 steps would pass 800, so the speed is held at 800.
        hold(plus, 90000);
        assertEquals("800", speed(metronome));
        idleFor(500);
        assertEquals("let go: no more steps", "800", speed(metronome));
    }

    @Test
    public void playWithoutASpeedShowsTheError() {
        MetronomeActivity metronome = launch();
        metronome.findViewById(R.id.layout_play).performClick();
        idle();
        assertEquals(metronome.getString(R.string.error_speed), ((TextView) metronome.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(R.drawable.btn_play, imageRes(metronome.findViewById(R.id.start_image)));
    }

    @Test
    public void backStopsTheMetronomeThenFollowsTheAdRule() {
        MetronomeActivity metronome = launch();
        // An interstitial is loaded first so that the back press has one to show.
        BaseActivity.adMobManager.loadInterstitialAd();
        hold(metronome.findViewById(R.id.layout_increase_speed), 50);
        metronome.findViewById(R.id.layout_play).performClick();
        idle();
        ShadowToneGenerator.reset();

        metronome.findViewById(R.id.layout_back).performClick();
        // Five seconds let the ad's posted show and dismiss callbacks run.
        idleFor(5000);
        assertTrue(metronome.isFinishing());
        assertEquals(R.drawable.btn_play, imageRes(metronome.findViewById(R.id.start_image)));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(Constants.BTN_AD_LOADED);
        assertFalse(prefs().getInterstitialFlag());
    }
}
