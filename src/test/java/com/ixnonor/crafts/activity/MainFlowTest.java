/*
 * Exercises the main app flow end to end under Robolectric: the splash screen, the home page in
 * MainActivity, notification permission and push messages, search, offline handling and category
 * deep links. Each test seeds the app's shared preferences, builds an activity through setup(),
 * then reads results from views, shadows, the navigation controller and the stored prefs. Network
 * state is changed only through goOffline(), and deep links always enter through the "link" extra
 * built by withLink(). Tests that need the categories request start a LocalServer and poll for
 * results written off the main thread.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import academy.learn.piano.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.LocalServer;
import com.ixnonor.crafts.MyFirebaseMessagingService;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnboardingDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Robolectric gives each test a fresh application, so these prefs start empty and keys written
     * in one test never reach another.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Clears the active network so the activity under test sees no connection; it must run before
     * the activity is built, because the checks happen during setup.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The activities read their deep link from the "link" extra.
     */
    private static Intent withLink(Class<?> activity, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("link", link);
    }

    @Test
    public void splashClearsCourseKeysShowsPremiumAndForwardsLinkAfterOneSecond() throws Exception {
        // currentCourseId 12 pairs with dietListJson_12, so the assertions show the splash removes
        // the list stored under that course id together with the id and the name.
        prefs.edit().putBoolean("premiumapp", true).putString("currentCourseId", "12")
                .putString("dietListJson_12", "[]").putString("currentCourseName", "Chords").apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                withLink(SplashScreen.class, "http://app.example/category/Chords")).setup().get();

        assertEquals("PREMIUM", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        assertFalse(prefs.contains("dietListJson_12"));
        assertFalse(prefs.contains("currentCourseId"));
        assertFalse(prefs.contains("currentCourseName"));
        // Waits up to 3 s for the splash thread, which forwards after one second; only then has
        // the next activity been recorded.
        splash.splashThread.join(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/category/Chords", next.getStringExtra("link"));
        // Finishing is only expected after the main looper has been idled for 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeLoadsThePageWithItsParametersAndStoresARandomCategory() throws Exception {
        prefs.edit().putBoolean("showHomeCardAnimation", true).putString("prefsPlan", "beginner")
                .putBoolean("showAssistant", true).apply();
        // Both entries are "Chords", so whichever one is picked at random the stored value is
        // known in advance.
        byte[] categories = "[{\"category\":\"Chords\"},{\"category\":\"Chords\"}]".getBytes(StandardCharsets.UTF_8);
        try (LocalServer server = new LocalServer(18089, "/categories.json", categories)) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            WebView page = main.findViewById(R.id.newHome_webView);
            // In the expected URL, showanimation appears with no value because
            // showHomeCardAnimation is true, and prefs carries the prefsPlan value "beginner".
            assertEquals("file:///android_asset/onboarding/newhome.html?appname=academy.learn.piano&version=1.0&lang=en"
                    + "&showanimation&prefs=beginner", shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getWebViewClient() instanceof webclient.HomeWebViewClient);
            assertEquals(View.VISIBLE, main.findViewById(R.id.assistantImageView).getVisibility());
            // randomCategory is written only after the server answers, so the test polls for the
            // key instead of reading it at once.
            LocalServer.waitFor(() -> prefs.contains("randomCategory"));
            assertEquals("Chords", prefs.getString("randomCategory", ""));
            // The server records each request path with its query; the first request must carry
            // the version code, app name, version and language.
            assertEquals("/categories.json?versionCode=1&appname=academy.learn.piano&version=1.0&lang=en",
                    server.requests.get(0));
        }
    }

    @Test
    public void startAsksForNotificationsUntilAskedAndPushChannelsExist() {
        // The first start asks for POST_NOTIFICATIONS and records NotifyPermissionAsked, a second
        // start asks nothing, and clicking autoMay in settings makes the next start ask again.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(prefs.getBoolean("NotifyPermissionAsked", false));
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.autoMay).performClick();
        assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission() != null);

        // The permission is granted before any message arrives; message id 1 and 2 are each
        // expected as the notification id, and that notification's channel must already exist in
        // the manager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String[] links = {"http://app.example/article/7", "http://app.example/category/Chords"};
        for (int id = 0; id < 2; id++) {
            service.onMessageReceived(new RemoteMessage(Map.of("link", links[id], "id", String.valueOf(id + 1)), null));
            assertTrue(manager.getNotificationChannel(shadowOf(manager).getNotification(id + 1).getChannelId()) != null);
        }
    }

    @Test
    public void homeScrollingHidesAndShowsTheButtons() {
        prefs.edit().putBoolean("showAssistant", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = main.findViewById(R.id.newHome_webView);
        View search = main.findViewById(R.id.main_fab_voice);

        // Scrolling down to 200 hides search and assistant, and scrolling back up to 100 shows
        // them again although the page is not at the top, so the buttons follow the scroll
        // direction.
        page.scrollTo(0, 200);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.assistantImageView).getVisibility());
        page.scrollTo(0, 100);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.assistantImageView).getVisibility());
    }

    @Test
    public void homeOfflineOffersRetryAndCancelGoesToTracking() {
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, the home shows "No connection" and loads no URL at all.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl());

        // Retrying while still offline yields a new dialog rather than the old one reopened; its
        // negative button then moves both the nav controller and the bottom bar to the tracking
        // home.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestinationId());
        assertEquals(R.id.newTrackHomeFragment,
                ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }

    @Test
    public void searchListsTheNamesAndFiltersThemAsTheUserTypes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());

        // The recorded intent is passed to the new controller so the search screen gets the same
        // extras.
        SecondMainActivity search = Robolectric.buildActivity(SecondMainActivity.class, started).setup().get();
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // Five names with an empty query; "CH" matching "Chords" shows that the filter ignores
        // case, and a query matching nothing empties the list and shows the noresults view.
        assertEquals(5, rows.getChildCount());
        EditText box = search.findViewById(R.id.search_box);
        box.setText("CH");
        assertEquals(1, rows.getChildCount());
        assertEquals("Chords", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.noresults).getVisibility());
        box.setText("violin");
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noresults).getVisibility());
    }

    @Test
    public void categoryLinkShowsTheAdThenTheDialogsThenTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                withLink(MainActivity.class, "http://app.example/category/Scales")).setup().get();
        // The full-screen ad is detected only through its analytics event logged under the
        // FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("FullScreenAdShownMain")));
        Dialog onboarding = ShadowDialog.getLatestDialog();
        assertTrue(onboarding instanceof OnboardingDialog && onboarding.isShowing());
        // Destination id 0 means nothing has been navigated to yet while onboarding is showing.
        assertEquals(0, main.navController.getCurrentDestinationId());

        ((ViewGroup) onboarding.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the onboarding content opens the popup, and its action button records
        // adsFinishPopupShown and dismisses both dialogs before the list opens with the link's
        // category.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.buttonAction).performClick();

        assertTrue(prefs.getBoolean("adsFinishPopupShown", false));
        assertFalse(onboarding.isShowing());
        assertFalse(popup.isShowing());
        assertEquals(R.id.videoListFragment, main.navController.getCurrentDestinationId());
        assertEquals("Scales", main.navController.getCurrentArguments().getString("category"));
        // premium is false because no purchase key was set in this test.
        assertFalse(main.navController.getCurrentArguments().getBoolean("premium"));
    }

    @Test
    public void categoryLinkOfflineOpensTheListAtOnce() {
        // Offline with purchased set, the list opens at once with premium true and no onboarding
        // dialog in between.
        goOffline();
        prefs.edit().putBoolean("purchased", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                withLink(MainActivity.class, "http://app.example/category/Songs")).setup().get();
        assertEquals(R.id.videoListFragment, main.navController.getCurrentDestinationId());
        assertEquals("Songs", main.navController.getCurrentArguments().getString("category"));
        assertTrue(main.navController.getCurrentArguments().getBoolean("premium"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof OnboardingDialog);
    }
}
