/*
 * Runs the CategoryNotification worker end to end. A local HTTP server serves a PNG, and the
 * worker runs on its own thread with category, description and image URL as input. The posted
 * notification is then read back through Robolectric's NotificationManager shadow. One test grants
 * POST_NOTIFICATIONS and checks the channel, texts, picture and tap intent. The other covers a
 * missing grant on the default SDK level versus API 32, and an empty image URL.
 */
package com.ixnonor.crafts.fragment.newHome;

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

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.LocalServer;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CategoryNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the manager the worker posts to, read through its shadow both in run() and in the
     * assertions.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the worker off the main thread, as WorkManager does, and gives what was posted when it returned. */
    private Notification run(String imgurl) throws Exception {
        Data input = new Data(Map.of("category", "Scales", "short_description", "Five minutes of scales", "imgurl", imgurl));
        FutureTask<Notification> work = new FutureTask<>(() -> {
            // If this assertion fails on the worker thread, work.get() rethrows it wrapped in an
            // ExecutionException, so the test still fails.
            assertTrue(new CategoryNotification(app, new WorkerParameters(input)).doWork().isSuccess());
            // Reads notification id 169 on the worker thread right after doWork returns; it is
            // null when nothing was posted under that id.
            return shadowOf(manager).getNotification(169);
        });
        new Thread(work).start();
        // Waits for isDone before get(), so get() either returns at once or rethrows the worker's
        // failure.
        LocalServer.waitFor(work::isDone);
        return work.get();
    }

    @Test
    public void postsTheCategoryReminderWithItsPictureAndLink() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification shown;
        // The server closes before the assertions; the downloaded picture is already held in the
        // notification's extras by then.
        try (LocalServer server = new LocalServer(0, "/scales.png", LocalServer.png())) {
            shown = run(server.url("/scales.png"));
        }
        // Channel 16969 must have been created by the worker, and the notification must be posted
        // on it.
        assertNotNull(manager.getNotificationChannel("16969"));
        assertEquals("16969", shown.getChannelId());
        assertEquals("Scales", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Five minutes of scales", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // getSavedIntent unwraps the PendingIntent set as content intent. The link extra is built
        // from the category input.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/category/Scales", opened.getStringExtra("link"));
    }

    @Test
    public void noPermissionFromApi33OrNoImageShowNothingAndStillSucceed() throws Exception {
        try (LocalServer server = new LocalServer(0, "/scales.png", LocalServer.png())) {
            // Without the grant, at the default SDK level (restored to VANILLA_ICE_CREAM below),
            // nothing is posted, yet run() still asserts that the worker succeeded.
            assertNull(run(server.url("/scales.png")));
            // At API 32 (S_V2) there is no runtime notification permission, so the same ungranted
            // run does post.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
            try {
                assertNotNull(run(server.url("/scales.png")));
            } finally {
                // Restoring the level in finally keeps API 32 from leaking into the rest of the
                // test when the assertion fails.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
            }
        }
        // Clears the notification from the API 32 run, so that the final count sees only the
        // empty-URL run.
        manager.cancelAll();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted but an empty image URL, nothing is posted and the worker
        // still reports success.
        assertNull(run(""));
        // The pause and main-looper drain let anything scheduled after doWork returned land before
        // the notifications are counted.
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(manager).size());
    }
}
