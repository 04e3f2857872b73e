/*
 * Feeds data messages to the messaging service and checks what NotificationManager ends up
 * holding. The checks cover the notification's title, text, channel, tap intent and image, the log
 * entry and the record kept in preferences. Image notifications are posted from another thread, so
 * those tests serve the image from a LocalServer and wait on the main looper. Every test starts
 * with the notification permission granted.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A fresh service for each test, created but not started.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Alternating keys and values: data("id", "7") maps "id" to "7". An odd number of arguments
     * would read past the end.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /**
     * Null when nothing has been posted under that id.
     */
    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void messageWithALinkIsShownAndOpensTheSplashWithIt() {
        // The "id" value 42 becomes the notification id checked below.
        service.onMessageReceived(new RemoteMessage(data("link", "http://app.example/category/Chords",
                "title", "New lesson", "body", "Chords for beginners", "id", "42"), null));

        Notification shown = posted(42);
        assertEquals("New lesson", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chords for beginners", shown.extras.getString(Notification.EXTRA_TEXT));
        // A category link goes to the "Others" channel, and tapping the notification opens
        // SplashScreen with the same link.
        assertEquals("Others", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/category/Chords", opened.getStringExtra("link"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("notificationShown")));
        // Every message received is also recorded under "notifyreceive" in the app preferences.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getString("notifyreceive", "").contains("New lesson"));
    }

    @Test
    public void imageIsLoadedIntoABigPictureForAnArticle() throws Exception {
        try (LocalServer server = new LocalServer(0, "/tip.png", LocalServer.png())) {
            // The link arrives percent-encoded, and the title comes from the message's
            // notification part since the data has none; an article link lands in "BeautyTips".
            service.onMessageReceived(new RemoteMessage(data("link", "http%3A%2F%2Fapp.example%2Farticle%2F7",
                    "image", server.url("/tip.png?size=large"), "id", "7"), "Posture tips"));
            // Nothing is posted yet, because the image is fetched off the main thread before
            // posting.
            assertNull(posted(7));
            LocalServer.waitFor(() -> posted(7) != null);

            Notification shown = posted(7);
            assertEquals("BeautyTips", shown.getChannelId());
            assertEquals("Posture tips", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
            assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
            // The recorded request has no query although the address had "?size=large", so the
            // test expects the service to request the image without it.
            assertEquals("/tip.png", server.requests.get(0));
        }
    }

    @Test
    public void imageThatFailsToLoadGivesThePlainNotification() throws Exception {
        try (LocalServer server = new LocalServer(0, "/tip.png", LocalServer.png())) {
            // The server answers 404 for this path, and the test expects a plain notification with
            // no picture.
            service.onMessageReceived(new RemoteMessage(data("link", "x", "image", server.url("/missing.png"), "id", "8"), null));
            LocalServer.waitFor(() -> posted(8) != null);
            assertNull(posted(8).extras.get(Notification.EXTRA_PICTURE));
            assertEquals("/missing.png", server.requests.get(0));
        }
    }

    @Test
    public void noLinkNoPermissionFromApi33OrNotificationsOffShowNothing() {
        // No link: nothing is shown.
        service.onMessageReceived(new RemoteMessage(data("title", "No link", "id", "1"), null));
        // Permission denied at the test's API level: nothing is shown.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(new RemoteMessage(data("link", "x", "id", "2"), null));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications switched off in settings: nothing is shown, but the message is still
        // recorded, checked below through "id=3".
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("notification", false).apply();
        service.onMessageReceived(new RemoteMessage(data("link", "x", "id", "3"), null));

        assertEquals(0, shadowOf(manager).size());
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getString("notifyreceive", "").contains("id=3"));
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("notification", true).apply();
        // At S_V2 the notification permission is not checked, so message 4 is posted although it
        // is denied; the finally block restores VANILLA_ICE_CREAM even if the call throws, so
        // later steps don't run at the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            service.onMessageReceived(new RemoteMessage(data("link", "x", "id", "4"), null));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertNotNull(posted(4));
    }

    @Test
    public void withoutAValidIdTheTimeGivesOne() {
        // A negative "id" counts as invalid, so the service gives the notification an id from the
        // time, and none is posted under -5.
        service.onMessageReceived(new RemoteMessage(data("link", "x", "id", "-5", "title", "Timed"), null));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Timed", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNull(posted(-5));
    }
}
