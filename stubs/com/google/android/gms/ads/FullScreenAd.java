// Stand-in for a full-screen (interstitial) ad. No ad server exists here: with no network there is no
// ad, and it reports failed to show; with one, it reports shown, then dismissed. Nothing is drawn.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class FullScreenAd {
    public static void show(Activity activity, FullScreenContentCallback callback) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(2, "No network"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
