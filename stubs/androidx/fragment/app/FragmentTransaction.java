// Stand-in for AndroidX's FragmentTransaction: replace, then commit, which builds the
// fragment's view inside its container and runs the fragment's creation calls.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    /**
     * Everything runs at once and 0 is returned, whereas AndroidX's commit only schedules the
     * transaction and returns a negative id when nothing goes on the back stack.
     */
    public int commit() {
        ViewGroup container = manager.host.findViewById(containerId);
        container.removeAllViews();
        fragment.host = manager.host;
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(manager.host), container, null);
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
        fragment.onResume();
        return 0;
    }
}
