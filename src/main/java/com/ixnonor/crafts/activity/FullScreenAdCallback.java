/*
 * Handles a full-screen ad's lifecycle for MainActivity and carries the category, sub-category and
 * two flags needed to open the video list afterwards. When the ad is dismissed, it records that
 * the first-time ad was shown and puts up an onboarding dialog sized to the display width; that
 * dialog's dismiss listener then opens the list. When the ad fails to show, it records the
 * opposite and opens the list at once. Showing the ad only logs an analytics event tagged with the
 * stored language.
 */
package com.ixnonor.crafts.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnboardingDialog;

class FullScreenAdCallback extends FullScreenContentCallback {
    final MainActivity activity;
    final String category;
    final String subCategory;
    final boolean firstTime;
    final boolean premium;

    FullScreenAdCallback(MainActivity activity, String category, String subCategory, boolean firstTime, boolean premium) {
        this.activity = activity;
        this.category = category;
        this.subCategory = subCategory;
        this.firstTime = firstTime;
        this.premium = premium;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("showads", "onAdDismissed FullScreenContent");
        MainActivity.setFirstTimeAdsShown(true);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // This callback is handed to the listener so the list opens only after the user closes
            // the dialog. If building or showing the dialog throws, the exception is printed and
            // the list is not opened from here.
            Dialog onboardingDialog = new OnboardingDialog(activity, activity, width, new DialogDismissListener(this));
            onboardingDialog.create();
            onboardingDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("showads", "onAdFailedToShowFullScreenContent");
        // A failed ad counts as not shown, so the flag stays false and the user goes straight to
        // the list.
        MainActivity.setFirstTimeAdsShown(false);
        activity.openVideoList(category, subCategory, firstTime, premium);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {
            Bundle bundle = new Bundle();
            // Falls back to "en" when no language is stored under "languageset".
            String language = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset", "en");
            bundle.putString("language", language);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("FullScreenAdShownMain", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
