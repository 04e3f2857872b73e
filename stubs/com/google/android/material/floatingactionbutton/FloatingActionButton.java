// Stand-in for Material's FloatingActionButton: a button; m hides it, t shows it.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void m() {
        setVisibility(GONE);
    }

    public void t() {
        setVisibility(VISIBLE);
    }
}
