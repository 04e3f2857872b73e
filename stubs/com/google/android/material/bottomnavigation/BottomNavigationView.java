// Stand-in for Material's BottomNavigationView: holds the selected item id; it draws no menu.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomNavigationView extends FrameLayout {
    private int selectedItemId;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the id; Material also acts as if the item were tapped and notifies its listener.
     */
    public void setSelectedItemId(int itemId) {
        selectedItemId = itemId;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }
}
