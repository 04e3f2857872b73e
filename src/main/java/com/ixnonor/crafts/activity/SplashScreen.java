/*
 * Shows a branded splash, prepares app state, then hands off to MainActivity. onCreate applies the
 * premium theme and stored language before inflating the layout, clears the stored current-course
 * keys and styles the premium look and fonts. It then starts a thread that waits one second,
 * launches MainActivity with any incoming "link" extra, and starts a two-second timer that
 * finishes the splash. A separate permission path shows a storage-permission dialog after a short
 * delay; its result either prompts again or starts the same splash thread.
 */
package com.ixnonor.crafts.activity;

import academy.learn.piano.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class SplashScreen extends Activity {
    Thread splashThread;
    /**
     * Counted up by showPermissionPrompt and read by onRequestPermissionsResult to decide whether
     * to prompt again.
     */
    int permissionAttempts=0;
    /**
     * Starts empty so the splash thread forwards a link only when the launching intent carried a
     * "link" extra.
     */
    String pendingLink="";
    //Permissions
    private static final int storagePermissionId = 224;
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns the configuration's first locale, or null if reading it throws; applyLocale treats
     * null as "leave unchanged".
     */
    private Locale primaryLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns false as soon as one permission is not granted. A null context or permission array,
     * an empty array, or an exception during the check all yield true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Switches the resources only when the current primary language is English and differs from
     * the target. For example, current "en" with target "fr" switches to French, while current
     * "de" is left alone. It also sets the JVM default locale and updates a copy of the
     * configuration.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale currentLoc = primaryLocale(config);
            if (currentLoc!=null && !currentLoc.equals(locale) && currentLoc.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                config = new Configuration(config);
                config.setLocale(locale);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Counts the attempt and shows a non-cancelable dialog about 800 ms later; its only button
     * requests the storage permission, and the result arrives in onRequestPermissionsResult.
     */
    void showPermissionPrompt(){
        try {
            permissionAttempts++;
            CountDownTimer countDownTimer = new CountDownTimer(800, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreen.this);
                        alert.setCancelable(false);
                        alert.setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            ActivityCompat.requestPermissions(SplashScreen.this, storagePermissions, storagePermissionId);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                        Dialog dialog = alert.create();
                        dialog.show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception e1){
            e1.printStackTrace();
        }
    }


    /**
     * Steps are ordered: the theme and locale are applied before super.onCreate and setContentView
     * so the window and inflated layout use them. The view styling needs setContentView to have
     * run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            boolean paidApp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getBoolean("premiumapp", false);
            // Premium installs get their own theme; the default theme is kept when the flag is
            // missing or false.
            if(paidApp) setTheme(R.style.Base_Theme_JuneDesignPremium);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            Log.d("afawefaw", "id: dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("currentCourseId", ""));

            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("dietListJson_" + getSharedPreferences(getPackageName(),
                            Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            // The dietListJson_ key is built from currentCourseId, so it must be removed before
            // currentCourseId itself is removed below.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().
                    remove("dietListJson_" + getSharedPreferences(getPackageName(),
                            Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().
                    remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().
                    remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().
                    remove("currentCourseName").apply();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            final String localeStr = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset", "en");
            final Locale locale = new Locale(localeStr);
            // English is the default and is skipped; any other stored code, e.g. "fr", goes
            // through applyLocale.
            if (!localeStr.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        try {
            boolean paidApp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getBoolean("premiumapp", false);
            // Premium installs also get a gold background and "PREMIUM" text on the same view that
            // is later restyled below.
            if(paidApp){
                View mainLayout = findViewById(R.id.main_layout);
                mainLayout.setBackgroundColor(Color.parseColor("#D6B47D"));
                TextView textView = findViewById(R.id.textView3);
                textView.setText("PREMIUM");

            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("link")) {
                pendingLink = (getIntent().getStringExtra("link"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TextView userNameText = findViewById(R.id.textView3);
            TextView versionText = findViewById(R.id.textView);
            ImageView image = findViewById(R.id.imageView4);
            ImageView imageBack = findViewById(R.id.imageView);
            userNameText.setTypeface(loadRobotoTypeface(getApplicationContext()));
            versionText.setTypeface(loadRobotoTypeface(getApplicationContext()));
            userNameText.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ic_launcher1);
            imageBack.setVisibility(View.GONE);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Finishes the splash two seconds after it is started, which happens only once
        // MainActivity has been launched.
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                try {
                    SplashScreen.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Sleeps one second before launching MainActivity. The launch sits in finally, so it still
        // happens when the sleep is interrupted.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    try {
                        if (!pendingLink.isEmpty()) {
                            // The link is forwarded under the same "link" key it arrived with.
                            i.putExtra("link", pendingLink);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(i);
                    try {
                        timer.start();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };

        splashThread.start();
        try {
            // Marked as shown on every splash launch.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("changeLogShown", true).apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }



    /**
     * The granted and denied branches follow the same rule: prompt again only when the permission
     * is still missing and at least two attempts have been counted, otherwise start the splash
     * thread. An exception here, including one from starting the thread, is printed and ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case storagePermissionId: {
                try {
                    // Only the first result is inspected because only one permission is requested;
                    // an empty result array takes the else branch.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if(!hasPermissions(SplashScreen.this, storagePermissions) &&
                                permissionAttempts >=2){
                            showPermissionPrompt();
                        } else {
                            splashThread.start();
                        }
                    } else {
                        if(!hasPermissions(SplashScreen.this, storagePermissions) &&
                                permissionAttempts >=2){
                            showPermissionPrompt();
                        } else {
                            splashThread.start();
                        }

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
