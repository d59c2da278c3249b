/*
 * Robolectric tests of the splash screen's choice of language, ad networks and timeout. A local
 * HTTP server built from IpCheckServer answers the IP check on port 8765. Its list file holds
 * either the loopback address or a prefix that loopback does not match. Each test launches the
 * splash and waits until the check request is sent or the language dialog appears, then reads the
 * saved preferences. The server is stopped after each test so the fixed port is free for the next
 * one.
 */
package com.zenromex.musicalnote.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.zenromex.musicalnote.AppTest;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import ipcheck.IpCheckServer;

public class SplashActivityTest extends AppTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // The field stays null in tests that never start a server; stop(0) closes it at once,
        // freeing port 8765.
        if (server != null) server.stop(0);
    }

    /** The IP-check stand-in, with this machine's address listed or not. */
    private void ipServer(boolean listed) throws Exception {
        Path list = Files.createTempFile("valid-ips", ".txt");
        Files.writeString(list, listed ? "127.0.0.1\n" : "10.20.\n");
        server = IpCheckServer.start(8765, list);
    }

    private SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static boolean requestSent(SplashActivity splash) {
        // The loading view becomes visible once the request is sent, so this checks that.
        return splash.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstLaunchFromAListedAddressPicksPersianWithoutAsking() throws Exception {
        ipServer(true);
        SplashActivity splash = launch();
        idleUntil(() -> requestSent(splash));

        assertEquals("fa", prefs().getCurrentLanguage());
        assertTrue(prefs().getIpValidation());
        assertNull(shownDialog());
        assertEquals("fa", splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void firstLaunchFromAnUnlistedAddressAsksForTheLanguage() throws Exception {
        ipServer(false);
        SplashActivity splash = launch();
        idleUntil(() -> shownDialog() != null);
        AlertDialog dialog = shownDialog();

        // Saving before a language is picked only shows a toast, and the dialog stays open.
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(splash.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(requestSent(splash));

        dialog.findViewById(R.id.mLayout_en).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("en", prefs().getCurrentLanguage());
        assertTrue(requestSent(splash));
    }

    @Test
    @Config(qualifiers = "fa")
    public void aPersianSystemLocalePicksPersianFromAnyAddress() throws Exception {
        ipServer(false);
        SplashActivity splash = launch();
        idleUntil(() -> requestSent(splash));

        assertEquals("fa", prefs().getCurrentLanguage());
        // No listed address, so the IP flag stays false even though Persian was chosen.
        assertFalse(prefs().getIpValidation());
        assertNull(shownDialog());
    }

    @Test
    public void withTheServerDownTheSystemLocaleDecides() throws Exception {
        // No server is started here, so the IP check cannot succeed and the dialog is shown.
        SplashActivity splash = launch();
        idleUntil(() -> shownDialog() != null);

        assertEquals("en", prefs().getCurrentLanguage());
        shownDialog().findViewById(R.id.mLayout_fa).performClick();
        shownDialog().findViewById(R.id.save_button).performClick();
        assertEquals("fa", prefs().getCurrentLanguage());
        assertEquals("fa", splash.getResources().getConfiguration().locale.getLanguage());
        assertTrue(requestSent(splash));
    }

    @Test
    public void savedLanguageSendsTheRequestAtOnceAndRefreshesTheIpFlag() throws Exception {
        ipServer(true);
        prefs().setCurrentLanguage("en");
        SplashActivity splash = launch();

        // With a language already saved, the request is visible straight after launch, before any
        // idling.
        assertTrue(requestSent(splash));
        idleUntil(() -> prefs().getIpValidation());
        assertTrue(prefs().getIpValidation());
        assertEquals("en", prefs().getCurrentLanguage());
    }

    @Test
    public void splashGoesToMainThroughTheAppOpenAdAfterTheTimeout() throws Exception {
        prefs().setCurrentLanguage("en");
        SplashActivity splash = launch();
        idleUntil(() -> Constants.IS_GOOGLE_ADMOB);
        // A back press here does not end the splash early, as the asserts below show.
        splash.onBackPressed();

        // Nothing has started after 2900 ms, and MainActivity has started by 3100 ms, after the
        // app-open ad has been shown and dismissed.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        idleFor(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue("the app-open ad was shown and dismissed", prefs().getInterstitialFlag());
        assertFalse(Constants.IS_GOOGLE_APPBRAIN);
    }

    @Test
    public void savedConfigSetsTheNetworksAndTheTimeout() throws Exception {
        prefs().setCurrentLanguage("en");
        // This config turns AdMob off, AppBrain on and the timeout to 500 ms, so MainActivity
        // starts 500 ms later with no app-open ad.
        saveConfig("{\"google_admob\": false, \"google_apbrain\": true, \"timeout\": \"500\"}");
        SplashActivity splash = launch();
        idleUntil(() -> Constants.IS_GOOGLE_APPBRAIN);

        assertFalse(Constants.IS_GOOGLE_ADMOB);
        idleFor(500);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse("no app-open ad without AdMob", prefs().getInterstitialFlag());
    }

    @Test
    public void newVersionCodeResetsTheRateCount() {
        prefs().setRateDialogCount(-1);
        // A stored version code of 0 differs from the app's, which is 1 here, so launch resets the
        // rate count to 1 and stores the new code.
        prefs().setAppVersionCode(0);
        launch();
        assertEquals(1, prefs().getRateDialogCount());
        assertEquals(1, prefs().getAppVersionCode());

        prefs().setRateDialogCount(3);
        // The second launch finds the same version code, so it leaves the count at 3.
        launch();
        assertEquals("same version: count kept", 3, prefs().getRateDialogCount());
    }
}
