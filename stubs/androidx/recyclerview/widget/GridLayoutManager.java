// Stand-in for AndroidX's GridLayoutManager; the RecyclerView stand-in shows its rows in one column.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * spanCount is ignored, so the rows stay in one column.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
    }
}
