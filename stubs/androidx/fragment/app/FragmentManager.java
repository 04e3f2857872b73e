// Stand-in for AndroidX's FragmentManager: q is beginTransaction.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {
    final Activity host;

    public FragmentManager(Activity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public FragmentTransaction q() {
        return beginTransaction();
    }
}
