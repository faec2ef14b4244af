/*
 * Exposes a FrameLayout's horizontal position as a fraction of its own width through an xFraction
 * getter and setter pair, the naming form that property animators look up.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingFrameLayout extends FrameLayout {

    private static final String TAG = SlidingFrameLayout.class
            .getName();


    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public float getXFraction() {
         // When the width is 0, the raw x is returned instead of a fraction, which avoids dividing
         // by zero; for example, a width of 200 and an x of 100 give 0.5.
         return this.getWidth() != 0 ? this.getX() / this.getWidth() : this.getX();
    }


    public void setXFraction(float xFraction) {
        // Before layout the width is 0, so any fraction sets x to 0.
        this.setX(xFraction * this.getWidth());
    }
}
