/*
 * Robolectric tests of the note screen, launched with the "note_fragment_type" extra. Type 1 opens
 * the teach screen and type 2 the quiz. The teach tests step through the seven notes, play their
 * sounds and check that the player is released. The quiz tests tap cells in the note grid and read
 * private fragment fields to learn the right answer. Other tests cover state restore, the
 * back-press interstitial rule and the banner placed on resume. The controller field keeps the
 * latest launch, so the lifecycle can be driven from outside.
 */
package com.zenromex.musicalnote.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.zenromex.musicalnote.AppTest;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Note;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.mediaplayer.PlayerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class NoteActivityTest extends AppTest {

    /**
     * Reassigned by each launch and by the recreate test, so lifecycle calls always act on the
     * most recent activity.
     */
    private ActivityController<NoteActivity> controller;

    @Before
    public void asAfterTheSplash() {
        prefs().setCurrentLanguage("en");
        Constants.IS_GOOGLE_ADMOB = true;
    }

    private NoteActivity launch(int type) {
        // Type 1 opens the teach screen and type 2 the quiz, as the toolbar titles asserted below
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("note_fragment_type", type);
        controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(NoteActivity note, int id) {
        return text(note.getWindow().getDecorView(), id);
    }

    @Test
    public void teachShowsEachNoteAndPlaysItsSound() {
        NoteActivity note = launch(1);
        assertEquals(note.getString(R.string.teach_title), text(note, R.id.toolbar_text));
        assertEquals("Do", text(note, R.id.note_name_en));
        // The Persian name is hidden when the saved language is English.
        assertEquals(View.INVISIBLE, note.findViewById(R.id.note_name_fa).getVisibility());
        ImageView picture = note.findViewById(R.id.note_image);
        assertNotNull("picture from assets/picture", picture.getDrawable());

        note.findViewById(R.id.layout_play).performClick();
        assertEquals(R.drawable.btn_pause, imageRes(note.findViewById(R.id.play_image)));
        note.findViewById(R.id.layout_play).performClick();
        assertEquals(R.drawable.btn_play, imageRes(note.findViewById(R.id.play_image)));

        note.findViewById(R.id.layout_next_sound).performClick();
        assertEquals("Re", text(note, R.id.note_name_en));
        // Going to the next note starts its sound straight away, so the pause icon shows without
        // another tap.
        assertEquals("next plays at once", R.drawable.btn_pause, imageRes(note.findViewById(R.id.play_image)));
        assertEquals(R.drawable.btn_nxt_s, imageRes(note.findViewById(R.id.next_song_image)));
        // The next button shows its pressed image briefly and switches back within 200 ms.
        idleFor(200);
        assertEquals(R.drawable.btn_nxt_u, imageRes(note.findViewById(R.id.next_song_image)));

        idleFor(1000);
        assertEquals("the sound completed", R.drawable.btn_play, imageRes(note.findViewById(R.id.play_image)));
    }

    @Test
    public void teachWrapsForwardAndStopsAtTheFirstNote() {
        prefs().setCurrentLanguage("fa");
        NoteActivity note = launch(1);
        assertEquals("دو", text(note, R.id.note_name_fa));
        // Six steps from Do reach Si, the seventh note, and one more wraps round to Do.
        for (int i = 0; i < 6; i++) note.findViewById(R.id.layout_next_sound).performClick();
        assertEquals("Si", text(note, R.id.note_name_en));
        assertEquals("سی", text(note, R.id.note_name_fa));
        note.findViewById(R.id.layout_next_sound).performClick();
        assertEquals("Do", text(note, R.id.note_name_en));
        // Going back from the first note does not wrap, so the screen stays on Do.
        note.findViewById(R.id.layout_prev_sound).performClick();
        assertEquals("Do", text(note, R.id.note_name_en));
    }

    @Test
    public void leavingTheTeachScreenReleasesItsPlayer() throws Exception {
        NoteActivity note = launch(1);
        note.findViewById(R.id.layout_play).performClick();
        Fragment teach = note.getSupportFragmentManager().findFragmentById(R.id.main_container);
        MediaPlayer player = field(field(teach, "mPlayer_adapter"), "mMediaPlayer");
        controller.pause().stop().destroy();
        // ShadowMediaPlayer enters END only after release(), so destroying the activity must
        // release the teach fragment's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aRecreatedScreenKeepsItsRestoredFragment() {
        NoteActivity note = launch(2);
        Bundle saved = new Bundle();
        // The saved bundle is filled before destroy so the new activity can be created from it.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(NoteActivity.class, note.getIntent()).create(saved);
        // The fragment manager rebuilds the saved fragment during create, so this is the instance
        // restored from the bundle.
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
        // These calls follow the platform's restore order, so the activity's own start-up code
        // runs after the fragment is back.
        controller.start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        idle();
        // The tagged quiz fragment must still be the restored instance, not a fresh one the
        // activity put in its place.
        assertSame(restored, testFragment(controller.get()));
        assertEquals(note.getString(R.string.test_title), text(controller.get(), R.id.toolbar_text));
    }

    private Fragment testFragment(NoteActivity note) {
        return note.getSupportFragmentManager().findFragmentByTag("note_test_fragment_tag");
    }

    private static View cell(NoteActivity note, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid must be laid out before this is called.
        return ((RecyclerView) note.findViewById(R.id.note_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void testMarksTheRightAnswerGreen() throws Exception {
        NoteActivity note = launch(2);
        assertEquals(note.getString(R.string.test_title), text(note, R.id.toolbar_text));
        RecyclerView grid = note.findViewById(R.id.note_recycler);
        assertEquals(7, grid.getAdapter().getItemCount());
        // Of the seven cells, the one at position 2 takes two columns of the grid.
        assertEquals("position 2 is two columns wide", 2 * cell(note, 0).getWidth(), cell(note, 2).getWidth());

        Fragment question = testFragment(note);
        Note current = field(question, "mNote_current");
        // The grid keeps this fixed note order, so the index of the current note's English name is
        // its cell; for example, Mi gives 2.
        int right = java.util.Arrays.asList("Do", "Re", "Mi", "Fa", "Sol", "La", "Si").indexOf(current.getEn_name());
        assertEquals(current.getEn_name(), text(cell(note, right), R.id.note_name));
        cell(note, right).performClick();

        assertEquals(R.drawable.bg_gr2, background(cell(note, right)));
        assertEquals(note.getColor(R.color.colorGreen), ((TextView) cell(note, right).findViewById(R.id.note_name)).getCurrentTextColor());
        assertTrue("the note sounds", this.<PlayerAdapter>field(question, "mPlayer_adapter").isPlaying());
        // While the answer is shown, the window ignores touches so no second answer can be given.
        assertTrue((note.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        idleFor(1000);
        // After a second the quiz fragment is replaced with a new question, and touches are
        // allowed again.
        assertNotSame("a new question", question, testFragment(note));
        assertEquals(0, note.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void testShowsTheRightAnswerAfterAWrongOne() throws Exception {
        NoteActivity note = launch(2);
        Note current = field(testFragment(note), "mNote_current");
        int right = java.util.Arrays.asList("Do", "Re", "Mi", "Fa", "Sol", "La", "Si").indexOf(current.getEn_name());
        // Adding 3 modulo 7 never lands back on the right cell; for example, right 5 gives wrong
        // 1.
        int wrong = (right + 3) % 7;
        cell(note, wrong).performClick();

        assertEquals(R.drawable.bg_yl, background(cell(note, wrong)));
        // A wrong tap paints the wrong cell yellow and marks the right cell with bg_gr1, not the
        // bg_gr2 a right tap gives.
        assertEquals(R.drawable.bg_gr1, background(cell(note, right)));
        assertEquals(note.getColor(R.color.colorGreen), ((TextView) cell(note, right).findViewById(R.id.note_name)).getCurrentTextColor());
    }

    @Test
    public void backShowsTheInterstitialUnlessTheFlagSkipsItOnce() {
        NoteActivity note = launch(1);
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();
        // With the flag set, the next back press finishes without showing the loaded ad, then
        // clears the flag.
        prefs().setInterstitialFlag(true);
        note.onBackPressed();
        idle();
        assertTrue(note.isFinishing());
        assertFalse("skipped once", Constants.BTN_AD_LOADED);
        assertFalse(prefs().getInterstitialFlag());

        // The flag is now false, so this back press shows the interstitial and finishes once it is
        // closed.
        note = launch(1);
        note.findViewById(R.id.layout_back).performClick();
        idle();
        assertTrue(note.isFinishing());
        assertTrue("the interstitial was shown and closed", Constants.BTN_AD_LOADED);
    }

    @Test
    public void bannersArePlacedOnEveryResume() {
        NoteActivity note = launch(1);
        ViewGroup banner = note.findViewById(R.id.layout_banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        controller.pause().resume();
        // Resuming replaces the banner instead of adding a second one.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = true;
        // Called before the next launch so that the banner follows the switched network flags.
        BaseActivity.adMobManager.empty_instance();
        note = launch(2);
        banner = note.findViewById(R.id.layout_banner);
        assertTrue(banner.getChildAt(0) instanceof AppBrainBanner);
    }
}
