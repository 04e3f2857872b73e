/*
 * Keeps the activity, context and preferences it is given, but overrides no callback, so the page
 * behaves as with a plain WebViewClient.
 */
package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebViewClient;

/**
 * The home page's WebViewClient.
 */
public class HomeWebViewClient extends WebViewClient {
    final Activity activity;
    final Context context;
    final SharedPreferences preferences;

    public HomeWebViewClient(Activity activity, Context context, SharedPreferences preferences) {
        this.activity = activity;
        this.context = context;
        this.preferences = preferences;
    }
}
