// Stand-in for Material MaterialButton (not served as a usable jar): the framework Button with an icon drawn at its start and a stroke colour.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class MaterialButton extends Button {
    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable mIcon;
    private ColorStateList mStrokeColor;

    public void setIcon(Drawable icon) {
        mIcon = icon;
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIconResource(int iconResourceId) {
        setIcon(iconResourceId == 0 ? null : getContext().getDrawable(iconResourceId));
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        mStrokeColor = strokeColor;
        // Nothing draws the stored colour, unlike Material, which outlines the button with it.
        invalidate();
    }

    public ColorStateList getStrokeColor() {
        return mStrokeColor;
    }
}
