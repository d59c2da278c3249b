/*
 * Drives the main screen under Robolectric, starting from the state the splash would leave:
 * English saved as the language and AdMob on. Tests cover the category grid and its language,
 * which screen each tile opens and when an interstitial comes first, the fallback from AdMob to
 * AppBrain, the side drawer, double-back exit, the rating dialog, and the news and update dialogs
 * built from a saved remote config. launch reports no network so the remote checks stay out of the
 * way. launchOnline leaves the host's network up so those checks run on the config saved by
 * saveConfig.
 */
package com.zenromex.musicalnote.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.InterstitialListener;
import com.google.android.gms.ads.AdView;
import com.zenromex.musicalnote.AppTest;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    /**
     * The store link the tests expect from the drawer, the five-star rating and the update dialog.
     * It is built from the app's package name.
     */
    private static final String STORE_PAGE = "market://details?id=com.zenromex.musicalnote";

    /**
     * Holds the last launched activity's controller so a test can pause and resume it, or read the
     * activity that replaces it after a language switch.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void asAfterTheSplash() {
        // The base class resets preferences and turns AdMob off before every test. These two lines
        // restore what the splash would have set.
        prefs().setCurrentLanguage("en");
        Constants.IS_GOOGLE_ADMOB = true;
    }

    private MainActivity launch() {
        // With no active network, the main screen's remote checks stay quiet, so only the screen
        // itself is under test.
        networkDown();
        return launchOnline();
    }

    /** With the network up MainActivity runs its remote checks, from the saved config. */
    private MainActivity launchOnline() {
        // setup takes the activity through create, start and resume. idle then runs the tasks
        // those steps posted, such as adapter binding.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Draws frames while time passes: DrawerLayout moves its drawer as it is drawn. */
    private static void settle(MainActivity main) {
        // A 1x1 bitmap is enough because only the draw calls matter: each call lets the drawer
        // advance its movement.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each advance the clock by 960 ms, which the drawer tests rely on to
        // finish an open or close.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private static RecyclerView.ViewHolder row(MainActivity main, int recycler, int position) {
        // findViewHolderForAdapterPosition returns null for a position the RecyclerView has not
        // laid out.
        return ((RecyclerView) main.findViewById(recycler)).findViewHolderForAdapterPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(MainActivity main) {
        // Each call takes the next started intent off Robolectric's queue. A second call therefore
        // returns a later intent, or null if none was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String snackbar(MainActivity main) {
        TextView text = main.findViewById(R.id.snackbar_text);
        // snackbar_text is only in the view tree while a Snackbar is showing, so null means no
        // Snackbar is up.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void gridShowsTheFourCategoriesInTheCurrentLanguage() throws Exception {
        MainActivity main = launch();
        // The four tiles come in this order: positions 0 to 3 are Learn Notes, Note Test,
        // Metronome and Music Book.
        String[] titles = {"Learn Notes", "Note Test", "Metronome", "Music Book"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(row(main, R.id.category_recycler, i).itemView, R.id.category_title));
        }
        assertEquals("Name the note in the picture", text(row(main, R.id.category_recycler, 1).itemView, R.id.category_desc));
        ImageView picture = row(main, R.id.category_recycler, 0).itemView.findViewById(R.id.category_image);
        // The tile picture arrives through work that waits on another thread, so the looper is run
        // until the drawable is set.
        idleUntil(() -> picture.getDrawable() != null);
        assertNotNull("picture from assets/picture", picture.getDrawable());

        // A relaunch after saving fa shows the grid's texts in Persian, so titles and descriptions
        // are read from the saved language on each launch.
        prefs().setCurrentLanguage("fa");
        MainActivity fa = launch();
        assertEquals("مترونوم", text(row(fa, R.id.category_recycler, 2).itemView, R.id.category_title));
        assertEquals("ضرب و سرعت را تنظیم کنید", text(row(fa, R.id.category_recycler, 2).itemView, R.id.category_desc));
    }

    @Test
    public void tilesOpenTheirScreensWithAnInterstitialEveryOtherTime() {
        MainActivity main = launch();
        // Loads an AdMob interstitial so the first tile click has an ad to show.
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();

        View teach = row(main, R.id.category_recycler, 0).itemView;
        teach.performClick();
        // The click switches the tile's background to e_crd_bg1_s. The pause and resume below puts
        // e_crd_bg1_u back.
        assertEquals(R.drawable.e_crd_bg1_s, background(teach));
        assertNull("the screen waits for the ad to close", nextStarted(main));
        idle();
        // The next screen starts only after idle runs the shown ad's callbacks.
        Intent note = nextStarted(main);
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        // Tile 0 opens NoteActivity with note_fragment_type 1, and tile 1 opens it with type 2.
        assertEquals(1, note.getIntExtra("note_fragment_type", 0));
        // An ad that was shown sets the flag. The next tile click finds the flag set, starts its
        // screen at once and clears it, so ads come on every other click: shown, skipped, shown,
        // skipped.
        assertTrue(prefs().getInterstitialFlag());

        controller.pause().resume();
        assertEquals(R.drawable.e_crd_bg1_u, background(teach));

        row(main, R.id.category_recycler, 1).itemView.performClick();
        note = nextStarted(main);
        assertEquals("no ad this time", 2, note.getIntExtra("note_fragment_type", 0));
        assertFalse(prefs().getInterstitialFlag());

        row(main, R.id.category_recycler, 2).itemView.performClick();
        idle();
        assertEquals(MetronomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The third click shows an ad again and needs idle before Metronome starts. The fourth
        // click, with the flag set, opens the book at once.
        assertTrue(prefs().getInterstitialFlag());

        row(main, R.id.category_recycler, 3).itemView.performClick();
        assertEquals(BookActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void interstitialFallsBackToAppBrainThenToNone() {
        // AppBrain is on but no AdMob ad was loaded, so the first tile click falls to AppBrain.
        Constants.IS_GOOGLE_APPBRAIN = true;
        MainActivity main = launch();
        row(main, R.id.category_recycler, 2).itemView.performClick();
        assertNull("AdMob has nothing loaded: AppBrain's ad comes first", nextStarted(main));
        idle();
        assertEquals(MetronomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After AppBrain's ad, the interstitial flag is left false, unlike after an AdMob ad.
        assertFalse(prefs().getInterstitialFlag());

        Constants.IS_GOOGLE_APPBRAIN = false;
        // With AppBrain off and nothing loaded in AdMob, there is no ad at all: the book opens
        // directly and the flag stays false.
        row(main, R.id.category_recycler, 3).itemView.performClick();
        assertEquals(BookActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(prefs().getInterstitialFlag());
    }

    /** Runs the main looper a task at a time until a screen is started; later tasks stay queued. */
    private static String runUntilStarted(MainActivity main) {
        // runOneTask runs a single queued task, so the tasks queued after the start stay pending
        // for the test to act on. After 50 tasks with no start, the method returns null.
        Intent started = nextStarted(main);
        for (int i = 0; started == null && i < 50; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            started = nextStarted(main);
        }
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void appBrainAnswersEachShowOnce() throws Exception {
        Constants.IS_GOOGLE_APPBRAIN = true;
        MainActivity main = launch();
        row(main, R.id.category_recycler, 2).itemView.performClick();
        assertEquals(MetronomeActivity.class.getName(), runUntilStarted(main));
        // Reads by reflection the listener the manager gave AppBrain's interstitial builder, so
        // the test can make the same call the SDK would make on a failed load.
        InterstitialListener sdk = field(field(BaseActivity.appBrainManager, "interstitialBuilder"), "listener");
        // A NO_FILL that arrives after the screen has already opened must not start it again.
        sdk.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        assertNull("the closed ad's reload failed: nothing opens twice", nextStarted(main));

        idle();
        // Each of the next two clicks still opens its screen, the second while AppBrain's next ad
        // is still loading.
        row(main, R.id.category_recycler, 3).itemView.performClick();
        assertEquals(BookActivity.class.getName(), runUntilStarted(main));
        row(main, R.id.category_recycler, 2).itemView.performClick();
        assertEquals("the next ad is still loading", MetronomeActivity.class.getName(), runUntilStarted(main));
    }

    @Test
    public void drawerOpensAtTheEndAndSwitchesTheLanguage() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer at the END edge and the close button shuts it. settle
        // gives each move time to finish before it is checked.
        main.findViewById(R.id.mLayout_menu).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        main.findViewById(R.id.mLayout_close).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        assertEquals("Language", text(row(main, R.id.recycleDrawer, 0).itemView, R.id.drawer_title));
        // Drawer row 0 opens the language dialog. Picking fa and pressing save stores the
        // language, and the checks below read the new activity.
        row(main, R.id.recycleDrawer, 0).itemView.performClick();
        AlertDialog dialog = shownDialog();
        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        idle();

        assertEquals("fa", prefs().getCurrentLanguage());
        // The controller now holds the activity that replaced the old one. Its grid and drawer
        // texts are in Persian and its layout runs right to left.
        MainActivity recreated = controller.get();
        assertEquals("آزمون نت‌ها", text(row(recreated, R.id.category_recycler, 1).itemView, R.id.category_title));
        assertEquals(View.LAYOUT_DIRECTION_RTL, recreated.getWindow().getDecorView().getLayoutDirection());
        assertEquals("زبان", text(row(recreated, R.id.recycleDrawer, 0).itemView, R.id.drawer_title));
    }

    @Test
    public void drawerOpensTheStorePageAndThePrivacyUrl() {
        MainActivity main = launch();
        row(main, R.id.recycleDrawer, 1).itemView.performClick();
        // Drawer row 1 opens the store page. Row 2 opens the privacy link, which defaults to the
        // ppg string.
        assertEquals(STORE_PAGE, nextStarted(main).getDataString());
        row(main, R.id.recycleDrawer, 2).itemView.performClick();
        assertEquals(main.getString(R.string.ppg), nextStarted(main).getDataString());

        // A saved config's privacy_google replaces the default on the next launch, with the
        // surrounding spaces trimmed.
        saveConfig("{\"privacy_google\": \"  https://example.org/p  \"}");
        main = launch();
        row(main, R.id.recycleDrawer, 2).itemView.performClick();
        assertEquals("https://example.org/p", nextStarted(main).getDataString());
    }

    @Test
    public void adButtonShowsAdMobUntilOneClosedThenAppBrain() {
        Constants.IS_GOOGLE_APPBRAIN = true;
        MainActivity main = launch();
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();
        // With an AdMob ad loaded, the first ad-button click shows it and sets BTN_AD_LOADED.
        main.findViewById(R.id.mLayout_ad).performClick();
        idle();
        assertTrue(Constants.BTN_AD_LOADED);

        // The second click goes to AppBrain. It leaves BTN_AD_LOADED true and the ad icon visible.
        main.findViewById(R.id.mLayout_ad).performClick();
        idle();
        assertTrue("AppBrain's turn leaves AdMob's flag", Constants.BTN_AD_LOADED);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mIcon_ad).getVisibility());
    }

    @Test
    public void adIconIsHiddenWithNoAdNetworkOn() {
        Constants.IS_GOOGLE_ADMOB = false;
        MainActivity main = launch();
        // With AdMob off, and AppBrain off from the base class, the ad icon is invisible and no
        // banner view is added to layout_banner.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mIcon_ad).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.layout_banner)).getChildCount());
    }

    @Test
    public void doubleBackWithinTwoSecondsExits() {
        MainActivity main = launch();
        // A first back press only shows the exit snackbar. After 2100 ms that press has expired,
        // so the next press counts as a first one again, and the press right after it exits.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.exit_app), snackbar(main));
        idleFor(2100);
        main.onBackPressed();
        assertFalse("the first press expired", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, prefs().getRateDialogCount());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // While the drawer is open, back only closes it: no exit snackbar appears and the activity
        // stays.
        drawer.openDrawer(GravityCompat.END);
        settle(main);
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertNull(snackbar(main));
    }

    @Test
    public void fourthSessionShowsTheRatingDialogAndFiveStarsOpenTheStore() {
        // With a saved count of 3, the first back press shows the rating dialog instead of the
        // snackbar, and the saved count reads 2 once the dialog is up.
        prefs().setRateDialogCount(3);
        MainActivity main = launch();
        main.onBackPressed();
        AlertDialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals(2, prefs().getRateDialogCount());
        ViewGroup rateBanner = dialog.findViewById(R.id.adView_rate);
        // With AdMob on, the dialog's rate banner holder gets an AdView as its first child.
        assertTrue(rateBanner.getChildAt(0) instanceof AdView);

        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        // Five stars close the dialog, open the store page and set the count to -1.
        assertFalse(dialog.isShowing());
        assertEquals(STORE_PAGE, nextStarted(main).getDataString());
        assertEquals(-1, prefs().getRateDialogCount());

        // After rating, two back presses exit as usual with no dialog.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("rated: the count stays", -1, prefs().getRateDialogCount());
    }

    @Test
    public void fewerStarsThankTheUserWithoutTheStore() {
        Constants.IS_GOOGLE_ADMOB = false;
        prefs().setRateDialogCount(3);
        MainActivity main = launch();
        main.onBackPressed();
        AlertDialog dialog = shownDialog();
        // With AdMob off, the rate banner is hidden.
        assertEquals("no rate banner without AdMob", View.GONE, dialog.findViewById(R.id.adView_rate).getVisibility());
        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(3);
        // Three stars open nothing and show the rating_bar thanks in a snackbar. The count still
        // becomes -1, so the dialog is not offered again.
        idle();
        assertNull(nextStarted(main));
        assertEquals(main.getString(R.string.rating_bar), snackbar(main));
        assertEquals(-1, prefs().getRateDialogCount());
    }

    /**
     * Builds a remote config as JSON with a dialog block and an autoUpdate block. The caller
     * supplies each block's type and any extra fields; the fixed fields give the titles, the
     * button texts, the link and the message body.
     */
    private static String config(String dialog, String autoUpdate) {
        return "{\"dialog\": {" + dialog + ", \"title\": \"News\", \"button_text_ok\": \"Go\", \"button_text_cancel\": \"Close\","
                + " \"intent_uri\": \"https://example.org/news\", \"intent_body\": \"hello\"},"
                + " \"autoUpdate\": {" + autoUpdate + ", \"dialog_title\": \"Update\", \"button_ok_text\": \"Now\", \"button_cancel_text\": \"Later\"}}";
    }

    @Test
    public void customDialogComesOnceTheLaunchCountPassesSkipCount() {
        // With skip_count 1, the first online launch shows no dialog and the second one shows it.
        // The saved skip count is 0 by the time the dialog appears.
        saveConfig(config("\"type\": \"1\", \"skip_count\": 1", "\"type\": \"0\""));
        launchOnline();
        assertNull(shownDialog());
        MainActivity main = launchOnline();
        AlertDialog dialog = shownDialog();
        assertEquals(0, prefs().getCustomDialogSkipCount());
        // A type 1 dialog's positive button opens intent_uri with ACTION_VIEW, and the app keeps
        // running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/news", open.getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void customDialogTypes() {
        // A type 2 dialog's positive button opens an SMS to smsto: with intent_body as sms_body.
        // With force set, the negative button finishes the app.
        saveConfig(config("\"type\": \"2\", \"skip_count\": 0, \"force\": true", "\"type\": \"0\""));
        MainActivity main = launchOnline();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent sms = nextStarted(main);
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));


        main = launchOnline();
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue("a forced dialog's cancel closes the app", main.isFinishing());

        // A type 0 config is saved and the next online launch shows no dialog.
        saveConfig(config("\"type\": \"0\", \"skip_count\": 0", "\"type\": \"0\""));
        launchOnline();
        assertNull("type 0 never shows", shownDialog());
    }

    @Test
    public void newerStoreVersionAsksForTheUpdate() {
        // autoUpdate type 2 with store version 5 shows the update dialog, titled from
        // dialog_title.
        saveConfig(config("\"type\": \"0\"", "\"type\": \"2\", \"last_playstore_version\": \"5\", \"force\": true"));
        MainActivity main = launchOnline();
        AlertDialog dialog = shownDialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The update dialog's positive button opens the store page. With force set, its negative
        // button finishes the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, nextStarted(main).getDataString());

        main = launchOnline();
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateTypesWithNothingToAsk() {
        // Store version 1 is not newer than the installed build, so nothing is asked.
        saveConfig(config("\"type\": \"0\"", "\"type\": \"2\", \"last_playstore_version\": \"1\""));
        launchOnline();
        assertNull("the installed version is the newest", shownDialog());

        // Type 1 with a newer store version shows no dialog and leaves the app running.
        saveConfig(config("\"type\": \"0\"", "\"type\": \"1\", \"last_playstore_version\": \"5\""));
        MainActivity main = launchOnline();
        idle();
        assertNull("type 1 asks Play, which is not here, and shows nothing itself", shownDialog());
        assertFalse(main.isFinishing());
    }
}
