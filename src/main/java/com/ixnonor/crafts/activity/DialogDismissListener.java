/*
 * Passes the onboarding dialog's dismissal back to the ad callback, so closing the dialog opens
 * the video list with the category, sub-category and flags that callback holds.
 */
package com.ixnonor.crafts.activity;

import com.ixnonor.crafts.onboarding_activity.OnboardingDialog;

class DialogDismissListener implements OnboardingDialog.DismissListener {
    final FullScreenAdCallback callback;

    DialogDismissListener(FullScreenAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        callback.activity.openVideoList(callback.category, callback.subCategory, callback.firstTime, callback.premium);
    }
}
