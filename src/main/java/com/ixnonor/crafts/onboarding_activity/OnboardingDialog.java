/*
 * Shows one button that opens AdsPopupDialog and hands it this dialog, so the popup can close the
 * dialog and call the listener. The activity, width and listener are kept only to pass them to the
 * popup.
 */
package com.ixnonor.crafts.onboarding_activity;

import academy.learn.piano.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

/**
 * Shown after a full-screen ad; its button opens the after-ads popup, which closes this dialog and
 * tells the listener.
 */
public class OnboardingDialog extends Dialog {
    public interface DismissListener {
        void onDismiss();
    }

    final Activity activity;
    final int width;
    final DismissListener dismissListener;

    public OnboardingDialog(Context context, Activity activity, int width, DismissListener dismissListener) {
        // The context builds the dialog and its views; the separate activity is only handed on to
        // the popup.
        super(context);
        this.activity = activity;
        this.width = width;
        this.dismissListener = dismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(getContext());
        button.setText(R.string.ok_text);
        button.setOnClickListener(view ->
                new AdsPopupDialog(getContext(), activity, width, dismissListener, this).show());
        setContentView(button);
    }
}
