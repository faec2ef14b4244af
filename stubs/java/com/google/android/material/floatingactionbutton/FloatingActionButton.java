// Stand-in for Material FloatingActionButton (not served as a usable jar): a round image button (the framework ImageButton) that can hide and show.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides at once, without the shrink animation Material plays.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
