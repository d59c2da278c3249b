/*
 * Checks the book screen under Robolectric: which PDF it opens for the saved language, which page
 * it asks the viewer to start on, how page changes and the reset dialog change the saved last
 * page, and how the back and ad buttons act under the interstitial flag. Each test begins from the
 * fresh install the base class sets up, with AdMob then turned on as the splash would leave it.
 */
package com.zenromex.musicalnote.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenromex.musicalnote.AppTest;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The PDF renderer (pdfium) is native code built for Android devices and does not load here: these
 * tests read what the activity asks of the viewer, and what it saves.
 */
public class BookActivityTest extends AppTest {

    @Before
    public void asAfterTheSplash() {
        // The base class turns AdMob off before every test. The ad-button test calls
        // BaseActivity.adMobManager after launch, and that call relies on AdMob being on here.
        Constants.IS_GOOGLE_ADMOB = true;
    }

    private BookActivity launch() {
        BookActivity book = Robolectric.buildActivity(BookActivity.class).setup().get();
        // Runs the main-looper work that setup posted, before any test reads the screen.
        idle();
        return book;
    }

    private static int askedPage(BookActivity book) throws Exception {
        PDFView view = book.findViewById(R.id.pdf_view);
        // The PDF never renders here, so the test reads defaultPage from the viewer by reflection.
        // It holds the page the activity asked the viewer to open.
        return field(view, "defaultPage");
    }

    @Test
    public void opensTheBookOfTheLanguageAtTheLastPageRead() throws Exception {
        prefs().setCurrentLanguage("fa");
        prefs().setLastBookPage(2);
        BookActivity book = launch();
        assertEquals("book_fa.pdf", field(book, "bookName"));
        assertEquals(2, askedPage(book));

        // Reports page 3 of 4 as shown, and the saved last page follows it to 3.
        book.onPageChanged(3, 4);
        assertEquals(3, prefs().getLastBookPage());

        // A second launch after the language change opens book_en.pdf, so the file name comes from
        // the language saved at launch time.
        prefs().setCurrentLanguage("en");
        assertEquals("book_en.pdf", field(launch(), "bookName"));
    }

    @Test
    public void resetAsksThenGoesBackToTheFirstPage() throws Exception {
        prefs().setCurrentLanguage("en");
        prefs().setLastBookPage(3);
        BookActivity book = launch();

        book.findViewById(R.id.layout_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the saved page at 3. Only the positive button below
        // resets it.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("no keeps the page", 3, prefs().getLastBookPage());

        book.findViewById(R.id.layout_reset).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming sets the saved page to 0 and asks the viewer to reopen at page 0.
        assertEquals(0, prefs().getLastBookPage());
        assertEquals(0, askedPage(book));
    }

    @Test
    public void backAndTheAdButtonFollowTheInterstitialRule() {
        BookActivity book = launch();
        // An AdMob interstitial is loaded first so the ad button has one to show. BTN_AD_LOADED
        // being true afterwards is the sign that it was shown.
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();
        book.findViewById(R.id.layout_ad).performClick();
        idle();
        assertTrue(Constants.BTN_AD_LOADED);

        // With the interstitial flag set, back finishes the screen and clears the flag.
        prefs().setInterstitialFlag(true);
        book.findViewById(R.id.layout_back).performClick();
        assertTrue(book.isFinishing());
        assertFalse(prefs().getInterstitialFlag());
    }
}
