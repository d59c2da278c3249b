package com.zenromex.musicalnote;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenromex.musicalnote.cache.DBHelper;
import com.zenromex.musicalnote.model.Ad;
import com.zenromex.musicalnote.util.Constants;
import com.zenromex.musicalnote.util.PreferenceManager;
import com.zenromex.musicalnote.util.admanager.AdMobManager;
import com.zenromex.musicalnote.util.admanager.AppBrainManager;
import com.zenromex.musicalnote.ui.activity.BaseActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test starts as a fresh install: the app's singletons and static flags are cleared, since
 * Robolectric keeps classes loaded between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        for (Class<?> c : new Class<?>[]{PreferenceManager.class, DBHelper.class, AdMobManager.class, AppBrainManager.class}) {
            setStatic(c, "mInstance", null);
        }
        setStatic(AdMobManager.class, "isShowingAppOpen", false);
        setStatic(AppBrainManager.class, "isLoaded", false);
        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = false;
        Constants.BTN_AD_LOADED = false;
        Constants.NUMBER = "4";
        BaseActivity.adObj = null;
        BaseActivity.adMobManager = null;
        BaseActivity.appBrainManager = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    /** The resource an ImageView's picture was made from. */
    protected static int imageRes(android.view.View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The resource a grid cell's (layout_container's) background was made from. */
    protected static int background(android.view.View cell) {
        return shadowOf(cell.findViewById(R.id.layout_container).getBackground()).getCreatedFromResId();
    }

    /** The dialog on screen, or null. */
    protected static androidx.appcompat.app.AlertDialog shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (androidx.appcompat.app.AlertDialog) dialog : null;
    }

    /** A private field of the app's own object, where the screen keeps what a test compares. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Saves a remote config as the splash would have, from its JSON. */
    protected static void saveConfig(String json) {
        prefs().setAdObj(new com.google.gson.Gson().fromJson(json, Ad.class));
    }

    protected static void networkDown() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that waits on another thread. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
