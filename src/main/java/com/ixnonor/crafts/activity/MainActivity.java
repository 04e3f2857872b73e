/*
 * Sets up the main screen in a fixed order: onCreate sets the layout, loads the category names,
 * creates the push channels, shows the content and only then reads a "link" extra from the
 * launching intent. The theme is picked earlier still, in attachBaseContext. An intent delivered
 * to the running screen goes through onNewIntent, which repeats only the link step. A link's
 * category, together with the premium state and the static first-ad flag, is handed to the ad
 * callback. openVideoList is the public entry that navigates to the video list with four
 * arguments.
 */
package com.ixnonor.crafts.activity;

import academy.learn.piano.R;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;

import com.google.android.gms.ads.FullScreenAd;
import com.ixnonor.crafts.fragment.newHome.NewHome;

import device.DeviceParams;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the home screen above the bottom navigation, and opens the category a link names
 * ("http://app.example/category/NAME") through a full-screen ad.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the notification prompt; this class has no result handler, so the value
     * only has to differ from the app's other request codes.
     */
    private static final int NOTIFICATION_REQUEST = 33;
    /**
     * Static, so it outlives a recreated screen in the same process; only the setter changes it,
     * and openLink passes its negation as the first-time flag.
     */
    private static boolean firstTimeAdsShown = false;

    /**
     * Filled once in onCreate, in the order of the category_names resource array.
     */
    public ArrayList<String> stringList = new ArrayList<>();
    /**
     * Built with null preferences and language, so it falls back to the app's own preferences and
     * their "languageset" value.
     */
    public DeviceParams appUtils;
    public NavController navController = new NavController();
    public boolean isVisibleFlag = false;

    public static void setFirstTimeAdsShown(boolean shown) {
        firstTimeAdsShown = shown;
    }

    // The theme stored in settings (following the system when none is stored) is applied before this screen takes its night mode
    @Override
    protected void attachBaseContext(Context base) {
        AppCompatDelegate.setDefaultNightMode(base.getSharedPreferences(base.getPackageName(), Context.MODE_PRIVATE).getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before showContent, whose fragment transaction targets fragment_container_main
        // from this layout.
        setContentView(R.layout.activity_main);
        appUtils = new DeviceParams(this, null, null);
        stringList.addAll(Arrays.asList(getResources().getStringArray(R.array.category_names)));
        setUpNotifications();
        showContent();
        // Handles only the launching intent; a link sent while the screen already exists arrives
        // through onNewIntent instead.
        openLink(getIntent());
    }

    // Makes the push channels, and asks for the notification permission once, until settings resets
    // "NotifyPermissionAsked"
    private void setUpNotifications() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        for (String channel : new String[]{"BeautyTips", "Others"}) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Only API 33 and later need a runtime grant for notifications; the stored flag is checked
        // first, so after one prompt (granted or not) the user is never asked again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !prefs.getBoolean("NotifyPermissionAsked", false)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Written before the request, so a dismissed or denied dialog still counts as asked.
            prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        openLink(intent);
    }

    void showContent() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_main, new NewHome()).commit();
    }

    private void openLink(Intent intent) {
        String link = intent.getStringExtra("link");
        if (link == null || !link.contains("/category/")) {
            return;
        }
        String category = link.substring(link.indexOf("/category/") + "/category/".length());
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Any one of the four stored purchase or subscription flags is enough to count as premium.
        boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);
        // The subcategory is always empty here; the first-time flag stays true until
        // setFirstTimeAdsShown(true) is called.
        FullScreenAd.show(this, new FullScreenAdCallback(this, category, "", !firstTimeAdsShown, premium));
    }

    public void openVideoList(String category, String subCategory, boolean firstTime, boolean premium) {
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        arguments.putString("subCategory", subCategory);
        arguments.putBoolean("firstTime", firstTime);
        arguments.putBoolean("premium", premium);
        // The destination reads its arguments under these four keys.
        navController.navigate(R.id.videoListFragment, arguments);
    }
}
