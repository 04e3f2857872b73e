/*
 * Builds the query string the app sends with its page and server addresses, from the package name,
 * the version read at construction and a language. The language is either given to the constructor
 * or read from "languageset" on each call. One AsyncHttpClient is kept for each instance.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;

/**
 * What the app tells its web pages and its server about itself: package, version and stored
 * language. Null preferences or language fall back to the app's own.
 */
public class DeviceParams {
    /**
     * Static and overwritten by every construction; the long version code is cast to int, dropping
     * its upper 32 bits, and it stays at its previous value if the package lookup fails.
     */
    public static int versionCode = 0;

    private final SharedPreferences preferences;
    private final String language;
    /**
     * Stays "" when the package lookup fails.
     */
    private String versionName = "";
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public DeviceParams(Context context, SharedPreferences preferences, String language) {
        this.preferences = preferences != null ? preferences
                : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.language = language;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = (int) info.getLongVersionCode();
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String language() {
        // Read from the preferences on each call, so a language chosen after construction shows up
        // in the next URL.
        return language != null ? language : preferences.getString("languageset", "en");
    }

    public String getUrlParams(Context context) {
        // For package p, version 1.0 and language en this gives "?appname=p&version=1.0&lang=en".
        return "?appname=" + context.getPackageName() + "&version=" + versionName + "&lang=" + language();
    }

    public String getVersionParams(Context context) {
        // Swaps the leading "?" for "&" so the parameters can follow an existing query:
        // "&appname=p&version=1.0&lang=en".
        return "&" + getUrlParams(context).substring(1);
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }
}
