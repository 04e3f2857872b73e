package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.LocalServer;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private boolean run(String imgurl) {
        Data input = new Data(Map.of("category", "Scales", "short_description", "Five minutes of scales", "imgurl", imgurl));
        return new CategoryNotification(app, new WorkerParameters(input)).doWork().isSuccess();
    }

    @Test
    public void postsTheCategoryReminderWithItsPictureAndLink() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (LocalServer server = new LocalServer(0, "/scales.png", LocalServer.png())) {
            assertTrue(run(server.url("/scales.png")));
            LocalServer.waitFor(() -> shadowOf(manager).getNotification(169) != null);
        }
        Notification shown = shadowOf(manager).getNotification(169);
        assertNotNull(manager.getNotificationChannel("16969"));
        assertEquals("16969", shown.getChannelId());
        assertEquals("Scales", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Five minutes of scales", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/category/Scales", opened.getStringExtra("link"));
    }

    @Test
    public void noPermissionOrNoImageShowNothingAndStillSucceed() throws Exception {
        assertTrue(run("file:///none.png"));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(run(""));
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(manager).size());
    }
}
