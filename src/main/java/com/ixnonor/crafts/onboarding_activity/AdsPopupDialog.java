/*
 * A full-width popup shown after ads. It logs an analytics event when it is created and another
 * when its button is pressed, each tagged with the saved language, with "en" as the default.
 * Pressing the button writes the "adsFinishPopupShown" preference, dismisses the linked
 * OnboardingDialog, calls the caller's DismissListener, and then closes itself. Registering any
 * dismiss listener on the popup also writes that same preference, so the flag is set as soon as a
 * caller attaches one.
 */
package com.ixnonor.crafts.onboarding_activity;

import academy.learn.piano.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsPopupDialog extends Dialog {


    Activity activity;

    public AdsPopupDialog(@NonNull Context context, Activity activity, int width, OnboardingDialog.DismissListener dismissListener, OnboardingDialog onboardingDialog) {
        super(context);
        this.activity = activity;
        // The screen width in pixels that the caller passes in; onCreate subtracts 120 from it to
        // set the popup's minimum width.
        this.width = width;
        if (dismissListener != null) {
            this.dismissListener = dismissListener;

        }
        if (onboardingDialog != null) {
            this.onboardingDialog = onboardingDialog;
        }
    }

    int width;

    /**
     * Field initializers run before the constructor body, so these null defaults never overwrite
     * the values the constructor assigns; they stay null only when the caller passes null.
     */
    OnboardingDialog.DismissListener dismissListener = null;
    OnboardingDialog onboardingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The window width must be MATCH_PARENT; otherwise the minimum width set below could be
        // clipped by the default dialog width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);
        try {
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // For example, a width of 1080 gives a minimum width of 960, leaving room at the
            // sides.
            mainLayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle logEventAdsRewarded = new Bundle();
            logEventAdsRewarded.putString("language", getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", logEventAdsRewarded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button buttonAction = findViewById(R.id.buttonAction);

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    getContext().getSharedPreferences(
                            getContext().getPackageName(), Context.MODE_PRIVATE).edit().
                            putBoolean("adsFinishPopupShown", true).apply();
                    // The OnboardingDialog is dismissed before the listener runs, so the listener
                    // sees it already closed.
                    if (onboardingDialog != null){
                        onboardingDialog.dismiss();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is outside the try block, so the popup still closes when writing the
                // preference or calling the listener throws.
                dismiss();

                try {
                    Bundle logEventRewardClose = new Bundle();
                    logEventRewardClose.putString("language", getContext().getSharedPreferences(
                            getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", logEventRewardClose);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Every call writes the flag, including a call with a null listener, and nothing here checks
     * whether the popup is ever shown.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE).edit().
                    putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
