/*
 * Drives SettingsActivity under Robolectric. Each test seeds the package-named SharedPreferences,
 * opens the screen, clicks cards by id, and checks labels, stored values and the intents started.
 * The tests cover the notification switch and its POST_NOTIFICATIONS rule, and the premium-only
 * theme cycle with its effect on MainActivity's home WebView URL. They also cover the upsell
 * dialog for free users, each card's target, the store fallback, and the language picker storing
 * its code.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import academy.learn.piano.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file the screens read and write. Tests seed flags here before open()
     * and read back what the screen stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Each call builds a new activity, so it reads the preferences as they stand at that moment.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent the activity started, or null. Each call takes that intent off the
     * shadow's queue, so consecutive calls see only their own click.
     */
    private static Intent clickAndGetStarted(SettingsActivity settings, int card) {
        settings.findViewById(card).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void notificationCardSwitchesTheStoredFlag() {
        // The grant lets the card show On when no flag is stored yet.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity settings = open();
        assertEquals("Version 1.0", text(settings, R.id.version));
        assertEquals("On", text(settings, R.id.autoMayarrow));

        settings.findViewById(R.id.autoMay).performClick();
        assertEquals("Off", text(settings, R.id.autoMayarrow));
        // The default of true proves that false was actually written; the next check uses the
        // opposite default for the same reason.
        assertFalse(prefs.getBoolean("notification", true));
        settings.findViewById(R.id.autoMay).performClick();
        assertEquals("On", text(settings, R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
    }

    @Test
    public void withoutThePermissionFromApi33NotificationsShowOffAndAreStoredOff() {
        // With no grant at the default level, the card shows Off and false is written, as the
        // default of true below proves.
        SettingsActivity settings = open();
        assertEquals("Off", text(settings, R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));

        // The flag is stored as true again. At API 32 the screen then keeps it On, since no
        // runtime permission applies.
        prefs.edit().putBoolean("notification", true).apply();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            settings = open();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals("On", text(settings, R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
    }

    @Test
    public void premiumUserCyclesTheThemeAndCannotRemoveAds() {
        // The monthlySubscribed flag marks a premium user. This disables the Remove Ads card,
        // hides its arrow and unlocks the theme card.
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        SettingsActivity settings = open();
        assertEquals("Premium user", text(settings, R.id.RemoveAdsText));
        assertFalse(settings.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.RemoveAdsarrow).getVisibility());
        assertEquals("Auto", text(settings, R.id.darkThemearrow));

        // Each click moves Auto to Dark to Light and back to Auto. Both the stored themeOfApp and
        // the app-wide night mode take the matching constant. The default of 0 is none of those
        // constants, so a stale read fails.
        String[] labels = {"Dark", "Light", "Auto"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.darkTheme).performClick();
            assertEquals(labels[i], text(settings, R.id.darkThemearrow));
            assertEquals(modes[i], prefs.getInt("themeOfApp", 0));
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
        }
    }

    /**
     * Builds a new MainActivity each time, so the night mode applied when it attaches is the
     * current one. Returns the URL its home WebView last loaded.
     */
    private static String homeUrl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
    }

    @Test
    public void chosenThemeIsWhatTheHomePageThenUses() {
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        SettingsActivity settings = open();
        // One click from Auto picks Dark.
        settings.findViewById(R.id.darkTheme).performClick();
        assertTrue(homeUrl().endsWith("&dark"));
        // Even with the app-wide mode set back to follow the system on a light device, the page
        // still ends in &dark, so the stored Dark choice decides it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        assertTrue(homeUrl().endsWith("&dark"));

        // +night makes the device itself dark. The next click picks Light, and the page drops
        // &dark despite the night system.
        RuntimeEnvironment.setQualifiers("+night");
        settings.findViewById(R.id.darkTheme).performClick();
        assertFalse(homeUrl().contains("&dark"));
        // The third click returns to Auto, which now follows the night device, so &dark comes
        // back.
        settings.findViewById(R.id.darkTheme).performClick();
        assertTrue(homeUrl().endsWith("&dark"));
    }

    @Test
    public void freeUserThemeCardOffersPremium() {
        SettingsActivity settings = open();
        // For a free user, a click leaves the theme at Auto and shows the premium dialog instead.
        settings.findViewById(R.id.darkTheme).performClick();
        assertEquals("Auto", text(settings, R.id.darkThemearrow));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discover Premium", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fromCardView", started.getStringExtra("fromCardView"));
    }

    @Test
    public void cardsOpenTheirScreens() {
        SettingsActivity settings = open();
        // The language card stays hidden unless multiplelanguages is true, as the last test shows.
        assertEquals(View.GONE, settings.findViewById(R.id.changelanguage).getVisibility());

        Intent removeAds = clickAndGetStarted(settings, R.id.RemoveAds);
        assertEquals(OnBoardingMainActivity.class.getName(), removeAds.getComponent().getClassName());
        assertEquals("fromCardView", removeAds.getStringExtra("fromCardView"));
        // The default of true proves that tapping Remove Ads stored premiumFromSettings as false.
        assertFalse(prefs.getBoolean("premiumFromSettings", true));
        assertEquals("changePrefs", clickAndGetStarted(settings, R.id.changePrefs).getStringExtra("changePrefs"));
        assertEquals(SignupActivity.class.getName(), clickAndGetStarted(settings, R.id.newCategory).getComponent().getClassName());
        assertEquals(FavoriteActivity.class.getName(), clickAndGetStarted(settings, R.id.favs).getComponent().getClassName());
        Intent privacy = clickAndGetStarted(settings, R.id.privacyPolicy);
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("privacy"));
        assertEquals("termsofuse", clickAndGetStarted(settings, R.id.TermsOfUse).getStringExtra("termsofuse"));
        // The started intent carries the actual share intent in EXTRA_INTENT, and that share
        // intent holds the store page text.
        Intent share = clickAndGetStarted(settings, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=academy.learn.piano", share.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not check whether an activity can handle the intent by default, so the
        // market: link is started as is.
        assertEquals("market://details?id=academy.learn.piano", clickAndGetStarted(settings, R.id.RateApp).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                clickAndGetStarted(settings, R.id.moreappsRelative).getDataString());
    }

    @Test
    public void rateAppFallsBackToTheWebPageWithoutAStore() {
        // With checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the https store page has a resolver, registered below,
        // so the market: link fails and the screen falls back to that page.
        shadowOf(app).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=academy.learn.piano";
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page)), browser);
        SettingsActivity settings = open();
        assertEquals(page, clickAndGetStarted(settings, R.id.RateApp).getDataString());
    }

    @Test
    public void languageCardOpensTheListWhichStoresTheChosenCode() {
        prefs.edit().putBoolean("multiplelanguages", true).apply();
        SettingsActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changelanguage).getVisibility());
        Intent started = clickAndGetStarted(settings, R.id.changelanguage);
        assertEquals(LanguageActivity.class.getName(), started.getComponent().getClassName());

        // Builds LanguageActivity from the very intent SettingsActivity started, so any extras it
        // carries reach the list.
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, started).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the third row stores de under languageset and finishes the list screen.
        shadowOf(list).performItemClick(2);
        assertEquals("de", prefs.getString("languageset", ""));
        assertTrue(languages.isFinishing());
    }
}
