/*
 * Lays out and draws a text view turned a quarter turn counter-clockwise. Measuring passes the
 * height spec as the width and the width spec as the height, then swaps the measured sizes, so the
 * text is laid out along the view's height. Drawing moves the origin to the bottom-left corner,
 * rotates by -90 degrees and draws the text layout directly instead of calling the superclass.
 */
package com.talbeno.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text runs bottom-to-top (turned 90 degrees), as the status strip of an eMAR
 * medication row shows it: it measures with width and height swapped and draws rotated.
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // For example, text measured as 200 wide by 30 high is reported as 30 wide by 200 high.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // After moving to the bottom edge and rotating -90, x runs upward along the left side, so
        // the text reads bottom to top; restore undoes both steps.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        if (getLayout() != null) {
            getLayout().draw(canvas);
        }
        canvas.restore();
    }
}
