// Stand-in for AndroidX's Fragment under the short names the code calls: j host activity,
// w1 require activity, r context, O resources, V getString, K1 startActivity, v0 onCreate, Q0 onResume.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Activity host;

    public Activity j() {
        return host;
    }

    public Activity w1() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public Context r() {
        return host;
    }

    public Resources getResources() {
        return w1().getResources();
    }

    public Resources O() {
        return getResources();
    }

    public String V(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        w1().startActivity(intent);
    }

    public void K1(Intent intent) {
        startActivity(intent);
    }

    public void v0(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void Q0() {
    }
}
