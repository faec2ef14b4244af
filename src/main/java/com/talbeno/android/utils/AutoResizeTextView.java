/*
 * Keeps the size the view had when it was constructed. Whenever the width or the text changes, it
 * starts again from that size and lowers it in 1px steps until the widest line fits or the 8sp
 * floor is reached. Because it always starts from the original size, the text grows back when it
 * gets shorter.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size (down to a minimum) until the longest line fits the view's
 * width, used for the performed/scheduled values of the ADL services list.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;
    private float baseTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing changes until onSizeChanged supplies a real
        // width.
        if (available <= 0 || baseTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // Works on a copy, so measuring at trial sizes leaves the view's own paint unchanged.
        Paint paint = new Paint(getPaint());
        float size = baseTextSize;
        String[] lines = getText().toString().split("\n");
        // For example, with a base of 40px and a 16px floor, a line measuring 300 at 40px with 250
        // available shrinks step by step until it fits, near 33px if the width scales with the
        // size.
        while (size > minSize && widest(paint, size, lines) > available) {
            size -= 1f;
        }
        // Sets the size in pixels because every size here is in pixels; max keeps the result from
        // going below the floor.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }

    private static float widest(Paint paint, float size, String[] lines) {
        paint.setTextSize(size);
        float max = 0;
        for (String line : lines) {
            max = Math.max(max, paint.measureText(line));
        }
        return max;
    }
}
