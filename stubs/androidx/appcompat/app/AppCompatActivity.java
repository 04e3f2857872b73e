// Stand-in for AndroidX appcompat's AppCompatActivity: an Activity with a fragment manager that takes
// AppCompatDelegate's default night mode into its configuration when it is created.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        int mode = AppCompatDelegate.getDefaultNightMode();
        // Only the app-wide mode is applied here; AndroidX also honours a per-activity local night
        // mode.
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            Configuration night = new Configuration();
            night.uiMode = mode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
            applyOverrideConfiguration(night);
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
