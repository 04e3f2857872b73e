/*
 * Loads the privacy policy or the terms page into a full-screen WebView, picked by which intent
 * extra is present. Each URL is built from a base address plus device parameters and the app
 * title. If building the device parameters throws, a URL with only the title is used instead.
 * Before each load the connection is checked. When offline, a dialog that cannot be cancelled
 * offers Retry, which checks again and builds a fresh dialog if still offline, or Cancel, which
 * finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import academy.learn.piano.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import device.DeviceParams;

public class PrivacyAndTerms extends AppCompatActivity {


    /**
     * Returns null if building the dialog throws; in that case the callers' .show() throws into
     * their own catch blocks, and no dialog is shown.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String url, final WebView view) {
        AlertDialog dialog=null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.no_connection));
            builder.setMessage(getString(R.string.no_internet));
            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (isOnline(context)) {
                            view.loadUrl(url);
                        } else {
                            // Each failed retry builds and shows a new dialog, so the user can
                            // retry as many times as needed.
                            buildNoConnectionDialog(context, url, view).show();
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
            dialog = builder.create();
        }catch(Exception e){e.printStackTrace();}
        return dialog;
    }

    public boolean isOnline(Context context) {
        // It starts as true, so if looking up the connectivity service throws, the page load is
        // still tried as if online.
        boolean result = true;
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network counts as online only when an active network exists and is connected; a
            // null network, such as airplane mode, gives false.
            if (netInfo != null && netInfo.isConnected()) {
                result = true;
            } else {
                result = false;
            }
        }catch(Exception e){e.printStackTrace();}
        return result;
    }

    public void loadUrlOrShowDialog(WebView privacyandtermsWebview, String url, Context context) {
        try {
            String TAG = "theur";
            Log.d(TAG, url);
            if (isOnline(context)) {
                privacyandtermsWebview.loadUrl(url);
            } else {
                buildNoConnectionDialog(context, url, privacyandtermsWebview).show();
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);

        WebView privacyandtermsWebview = findViewById(R.id.privacyandtermsWebview);

        Intent intent = getIntent();

        // The loaded pages can run scripts only because JavaScript is switched on here, before
        // either URL is loaded.
        privacyandtermsWebview.getSettings().setJavaScriptEnabled(true);
        String termsurl;
        String privacyurl;
        try {
            DeviceParams dp = new DeviceParams( PrivacyAndTerms.this, null, null);
            termsurl = "https://wellness-app.example/wellness/terms.php" + dp.getUrlParams( PrivacyAndTerms.this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyurl =  "https://wellness-app.example/wellness/privacy.php" + dp.getUrlParams( PrivacyAndTerms.this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception e) {
            // The fallback URLs start their query with "?apptitle=" because no device parameters
            // come before it.
            termsurl = "https://wellness-app.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name2);
            privacyurl =  "https://wellness-app.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        // The two extras are checked on their own. When both are present, both loads run and the
        // terms page, loaded last, is the one shown; when offline, two retry dialogs appear. When
        // neither is present, the WebView stays empty.
        if (intent.getStringExtra("privacy") != null) {
            loadUrlOrShowDialog(privacyandtermsWebview, privacyurl, this);
        }
        if (intent.getStringExtra("termsofuse") != null) {
            loadUrlOrShowDialog(privacyandtermsWebview, termsurl, this);
        }
    }
}
