/*
 * Draws the ImageView's bitmap clipped to a circle on a white background, replacing the normal
 * ImageView drawing because onDraw never calls super. onMeasure stores innerWidth and innerHeight,
 * which are the measured size minus a border on each side. The next measure pass reuses these
 * values for non-exact specs, and onDraw uses innerWidth to place and size the circle. Each draw
 * reloads the bitmap, stretches it to the canvas size and fills the circle with it through a
 * BitmapShader. borderPaint holds a white colour and shadow and also serves as the paint of the
 * software layer.
 */
package com.talbeno.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {


    /**
     * fillpaint receives a fresh bitmap shader on every draw.
     */
    private Paint fillpaint,borderPaint;
    private int innerWidth,innerHeight;
    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * The inset in pixels, used both in measurement and as the circle's offset from the top-left
     * corner; it defaults to 2.
     */
    private int borderWidth = 2;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaints();
    }


    private void loadBitmap() {
        // Any drawable other than a BitmapDrawable clears the bitmap, so no circle is drawn.
        // With no drawable, the bitmap from the previous draw stays in use.
        if (getDrawable() != null && !(getDrawable() instanceof BitmapDrawable)) {
            bitmap = null;
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    private int measureHeight(int mSize, int mHeight) {
        int result = 0;
        int specMode = MeasureSpec.getMode(mSize);
        int specSize = MeasureSpec.getSize(mSize);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = innerHeight + (borderWidth * 2) - 2;
        }

        // Height is two pixels more than an EXACTLY spec size; otherwise the previous height is
        // kept. For example, an EXACTLY spec of 100 measures 102.
        result = result + 2;
        return result;
    }

    private int measureWidth(int mSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(mSize);
        int specSize = MeasureSpec.getSize(mSize);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // innerWidth is 0 until the first measure pass, so a non-exact width first measures as
            // twice the border width.
            result = innerWidth + (borderWidth * 2);
        }
        return result;
    }


    private void initPaints() {

        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);

        borderPaint = new Paint();
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);

        // The view renders into a software layer that is composited with borderPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.WHITE);

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        loadBitmap();

        if (bitmap != null) {
            // The bitmap is scaled to the full canvas without filtering, so it is stretched when
            // the aspect ratios differ; a new scaled copy is made on every draw, which is why
            // DrawAllocation is suppressed.
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap,
                    canvas.getWidth(), canvas.getHeight(), false),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillpaint.setShader(shader);

            // Example: a width of 100 with border 2 gives innerWidth 96 and circleCenter 48, so
            // the circle is drawn at (50,50) with radius 44.
            int circleCenter = innerWidth / 2;
            // The whole canvas is painted white first, so the area outside the circle shows white.
            canvas.drawColor(Color.WHITE);



            // innerWidth sets both the x and y centre, so the circle is placed as if the view were
            // square.
            canvas.drawCircle(circleCenter+borderWidth, circleCenter+borderWidth, circleCenter-4.0f, fillpaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // measureHeight receives the width spec as a second argument but does not read it.
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // These inner sizes feed the next non-exact measure pass and the circle geometry in
        // onDraw.
        innerWidth = width - (borderWidth * 2);
        innerHeight = height - (borderWidth * 2);

        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }


    public void setBorderWidth(int borderWidth) {
        // The new width changes the circle offset at the next draw, but innerWidth and innerHeight
        // change only on a later measure pass, because invalidate does not request a layout.
        this.borderWidth = borderWidth;
        invalidate();
    }
}
