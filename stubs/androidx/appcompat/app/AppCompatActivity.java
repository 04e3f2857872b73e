// Stand-in for AndroidX appcompat's AppCompatActivity: an Activity with a fragment manager (D0 is its short name).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public FragmentManager D0() {
        return fragmentManager;
    }
}
