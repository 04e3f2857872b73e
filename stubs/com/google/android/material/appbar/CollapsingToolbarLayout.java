// Stand-in for Material's CollapsingToolbarLayout: holds the title; it draws and collapses nothing.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private CharSequence title;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Both typeface setters ignore their argument here, unlike Material.
     */
    public void setExpandedTitleTypeface(Typeface typeface) {
    }

    public void setCollapsedTitleTypeface(Typeface typeface) {
    }
}
