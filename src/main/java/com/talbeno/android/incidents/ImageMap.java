/*
 * Draws a body image scaled to fit and maps taps onto nineteen fixed rectangles given as fractions
 * of the image. onTouchEvent claims the touch on ACTION_DOWN. On ACTION_UP it converts the point
 * to image fractions through imageBounds and regionAt, and reports the first matching index. The
 * index is only reported: the caller decides whether to call selectRegion, which records it and
 * redraws, and onDraw then paints that rectangle over the image. setImageResource switches the
 * name list and clears the selection.
 */
package com.talbeno.android.incidents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talbeno.android.digitalagency.R;

/**
 * The incident body map: the front or back body image with its touch areas. A tap inside an area
 * reports the area's index to the listener; getRegionName gives the body part the area stands
 * for (the names of the body-part list, so the caller can select it there), selectRegion
 * highlights it.
 */
public class ImageMap extends ImageView {

    public interface ImageMapListener {
        void onRegionSelected(int which, ImageMap imageMap);

        void onRegionUnselected(int which);
    }

    /** Areas as fractions of the image (left, top, right, bottom); the first area hit wins. */
    private static final float[][] AREAS = {
            {0.40f, 0.00f, 0.60f, 0.10f}, {0.44f, 0.10f, 0.56f, 0.14f},
            {0.26f, 0.14f, 0.40f, 0.20f}, {0.60f, 0.14f, 0.74f, 0.20f},
            {0.40f, 0.14f, 0.60f, 0.30f}, {0.38f, 0.30f, 0.62f, 0.44f},
            {0.20f, 0.20f, 0.38f, 0.44f}, {0.62f, 0.20f, 0.80f, 0.44f},
            {0.14f, 0.44f, 0.32f, 0.54f}, {0.68f, 0.44f, 0.86f, 0.54f},
            {0.40f, 0.44f, 0.60f, 0.52f},
            {0.36f, 0.52f, 0.50f, 0.66f}, {0.50f, 0.52f, 0.64f, 0.66f},
            {0.36f, 0.66f, 0.50f, 0.74f}, {0.50f, 0.66f, 0.64f, 0.74f},
            {0.36f, 0.74f, 0.50f, 0.92f}, {0.50f, 0.74f, 0.64f, 0.92f},
            {0.34f, 0.92f, 0.50f, 1.00f}, {0.50f, 0.92f, 0.66f, 1.00f}};

    /** Front view: the person faces the viewer, so their left side is on the image's right. */
    private static final String[] FRONT = {"Head", "Neck", "Right Shoulder", "Left Shoulder", "Chest", "Abdomen",
            "Right Arm", "Left Arm", "Right Hand", "Left Hand", "Groin", "Right Thigh", "Left Thigh",
            "Right Knee", "Left Knee", "Right Leg", "Left Leg", "Right Foot", "Left Foot"};

    /** Back view: the person's left side is on the image's left. */
    private static final String[] BACK = {"Back of Head", "Back of Neck", "Left Shoulder", "Right Shoulder", "Upper Back",
            "Lower Back", "Left Arm", "Right Arm", "Left Hand", "Right Hand", "Buttocks", "Left Thigh", "Right Thigh",
            "Left Knee", "Right Knee", "Left Calf", "Right Calf", "Left Heel", "Right Heel"};

    /**
     * Index i of AREAS is named by names[i], so all three arrays must keep the same length and
     * order. For example, a tap at (0.50, 0.05) of the image hits area 0, "Head" on the front or
     * "Back of Head" on the back. A tap at (0.30, 0.30) skips areas 0 to 5 and hits area 6, "Right
     * Arm" on the front.
     */
    private String[] names = FRONT;
    private ImageMapListener listener;
    /**
     * -1 means none; selectRegion does not check the range, and onDraw skips any value outside
     * AREAS.
     */
    private int selected = -1;
    private final Paint highlight = new Paint();

    public ImageMap(Context context) {
        this(context, null);
    }

    public ImageMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        highlight.setColor(Color.argb(110, 220, 40, 40));
        highlight.setStyle(Paint.Style.FILL);
    }

    /** Shows the body image; the back image gets the back view's areas. */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Any resource other than the back image gets the front names.
        names = resId == R.drawable.backside ? BACK : FRONT;
        // The selection is cleared here without onRegionUnselected, so the listener is not told.
        selected = -1;
    }

    public void setRegionListener(ImageMapListener listener) {
        this.listener = listener;
    }

    public String getRegionName(int which) {
        return which >= 0 && which < names.length ? names[which] : null;
    }

    /** Highlights the area; the one highlighted before is reported as unselected. */
    public void selectRegion(int which) {
        // Nothing is reported when the same index is selected again or when nothing was selected
        // before; passing -1 removes the highlight.
        if (selected != -1 && selected != which && listener != null) listener.onRegionUnselected(selected);
        selected = which;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        // Moves and cancels keep ImageView's default handling.
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        int which = regionAt(event.getX(), event.getY());
        if (which != -1 && listener != null) listener.onRegionSelected(which, this);
        // Taps outside every area still perform a click.
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The area under a point of the view, or -1. */
    private int regionAt(float x, float y) {
        RectF image = imageBounds();
        // An image without size never hits an area, which also avoids dividing by zero.
        if (image.width() <= 0 || image.height() <= 0) return -1;
        float fx = (x - image.left) / image.width();
        float fy = (y - image.top) / image.height();
        for (int i = 0; i < AREAS.length; i++) {
            float[] a = AREAS[i];
            // Left and top edges are inclusive, right and bottom edges exclusive. So a point on a
            // shared edge belongs to the next area: at fx 0.50, fy 0.10 Head fails and Neck hits.
            if (fx >= a[0] && fx < a[2] && fy >= a[1] && fy < a[3]) return i;
        }
        return -1;
    }

    /** Where the drawable is drawn inside the view. */
    private RectF imageBounds() {
        Drawable d = getDrawable();
        // Without a drawable of known size, the whole view counts as the image.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The image matrix maps drawable pixels into the content area, so padding is added to
            // reach view coordinates; the copy leaves the view's own matrix unchanged.
            Matrix m = new Matrix(getImageMatrix());
            m.postTranslate(getPaddingLeft(), getPaddingTop());
            m.mapRect(r);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < 0 || selected >= AREAS.length) return;
        RectF image = imageBounds();
        float[] a = AREAS[selected];
        canvas.drawRect(image.left + a[0] * image.width(), image.top + a[1] * image.height(),
                image.left + a[2] * image.width(), image.top + a[3] * image.height(), highlight);
    }
}
