// Stand-in for AndroidX CardView (not served as a usable jar): a FrameLayout with a rounded, coloured background and elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable mBackground = new GradientDrawable();
    private float mRadius;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub reads no card XML attributes such as cardCornerRadius or cardBackgroundColor,
        // while AndroidX CardView applies them.
        if (getBackground() == null) {
            mBackground.setColor(Color.WHITE);
            setBackground(mBackground);
        }
    }

    public void setCardBackgroundColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    public void setCardBackgroundColor(ColorStateList color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    public ColorStateList getCardBackgroundColor() {
        ColorStateList c = mBackground.getColor();
        return c != null ? c : ColorStateList.valueOf(Color.WHITE);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        mBackground.setCornerRadius(radius);
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }

    /**
     * Ignored in this stub; AndroidX CardView adds padding to leave room for the shadow when this
     * is true.
     */
    public void setUseCompatPadding(boolean useCompatPadding) {
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
