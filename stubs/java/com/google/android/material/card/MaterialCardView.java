// Stand-in for Material MaterialCardView (not served as a usable jar): a CardView with a stroke.
package com.google.android.material.card;

import android.content.Context;
import android.util.AttributeSet;
import androidx.cardview.widget.CardView;

public class MaterialCardView extends CardView {
    public MaterialCardView(Context context) {
        super(context);
    }

    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mStrokeColor;
    private int mStrokeWidth;

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        applyStroke();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        applyStroke();
    }

    private void applyStroke() {
        // Takes effect only with a GradientDrawable background; Material draws the stroke on any
        // card.
        if (getBackground() instanceof android.graphics.drawable.GradientDrawable) {
            ((android.graphics.drawable.GradientDrawable) getBackground()).setStroke(mStrokeWidth, mStrokeColor);
        }
    }
}
