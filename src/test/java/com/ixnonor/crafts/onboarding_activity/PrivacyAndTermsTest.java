/*
 * Checks PrivacyAndTerms, which loads the privacy or the terms page into its WebView depending on
 * the extra it was started with. When there is no active network, it loads nothing and shows a
 * dialog instead. The positive button brings the dialog back while the device is still offline,
 * and the negative button finishes the screen.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import academy.learn.piano.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    /**
     * The extra's name is used as both key and value, the same shape SettingsActivity sends.
     */
    private static PrivacyAndTerms open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAndTerms.class).putExtra(extra, extra);
        return Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
    }

    private static String loaded(PrivacyAndTerms screen) {
        return shadowOf((WebView) screen.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    @Test
    public void loadsThePrivacyOrTermsPageWithTheAppParameters() {
        // The query carries package name, version 1.0, language en and the app title; the space in
        // the title is left unencoded in the URL string.
        assertEquals("https://wellness-app.example/wellness/privacy.php?appname=academy.learn.piano&version=1.0&lang=en"
                + "&apptitle=Learn Piano", loaded(open("privacy")));
        assertEquals("https://wellness-app.example/wellness/terms.php?appname=academy.learn.piano&version=1.0&lang=en"
                + "&apptitle=Learn Piano", loaded(open("termsofuse")));
    }

    @Test
    public void offlineTheDialogRetriesOrClosesTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyAndTerms screen = open("privacy");
        // Offline, the WebView has loaded nothing, so its last URL is null.
        assertNull(loaded(screen));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still offline, the retry fails and a dialog shows again.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // The negative button ends the screen, which is finishing once the looper has idled.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
