/*
 * A draggable page indicator that sits on one edge of a PDFView along its scroll axis, shows the
 * current page number, and scrolls the document when dragged. setupLayout must run first, because
 * it attaches the handle and stores the PDFView that the other methods read. setScroll and
 * setPageNum update the handle from outside. A drag works the other way, moving the handle and
 * calling setPositionOffset with a fraction derived from relativeOffset. The handle appears on
 * scroll and hides one second after a touch ends.
 */
package app.pdfview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.R;

import com.github.barteksc.pdfviewer.util.Util;

public class PdfScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * The handle's position along the axis, scaled from view size to handle size; dividing it by
     * the handle size gives the document fraction passed to setPositionOffset.
     */
    private float relativeOffset = 0f;
    /**
     * Distance from the touch point to the handle's edge at touch-down, so the handle follows the
     * finger instead of jumping its edge under it.
     */
    private float touchOffset;
    private boolean inverted;
    private PDFView pdfView;
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    protected Context context;


    protected TextView pageText;

    /**
     * Default constructor
     */
    public PdfScrollHandle(Context context) {
        this(context, false);
    }

    /**
     * Create a default ScrollHandle for PDFView
     *
     * @param context  Context
     * @param inverted invert scrollHandle
     */
    public PdfScrollHandle(Context context, boolean inverted) {
        super(context);
        this.context = context;
        this.inverted = inverted;
        pageText = new TextView(context);
        // The handle stays hidden until the first setScroll call.
        setVisibility(INVISIBLE);
        // pageText is created above first, because these two calls style it.
        setTextColor(Color.BLACK);
        setTextSize(16);
    }



    private void updateRelativeOffset() {
        float previousPosition;
        float handleSize;
        float scrollBarSize;

        if (pdfView.isSwipeVertical()) {
            previousPosition = getY();
            handleSize = getHeight();
            scrollBarSize = pdfView.getHeight();
        } else {
            previousPosition = getX();
            handleSize = getWidth();
            scrollBarSize = pdfView.getWidth();
        }

        // For example, a handle at y 300 with offset 0, a view 1200 tall and a handle 100 tall
        // gives 300/1200*100 = 25, and a drag then sets the document offset to 25/100 = 0.25.
        relativeOffset = (previousPosition + relativeOffset) / scrollBarSize * handleSize;
    }

    private boolean hasPages() {
        // False before setupLayout, for an empty document, or when the whole document fits the
        // view; in those cases touches get default handling.
        return (pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView());
    }

    private void setPosition(float position) {
        // A zero-size view or handle can yield an infinite or NaN position; such positions are
        // ignored.
        if (Float.isInfinite(position) || Float.isNaN(position)) {
            return;
        }

        float pdfViewSize; // pdfView height, or width when the axis is X

        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }

        // Callers add relativeOffset to the raw position, and it is taken off here before
        // clamping.
        position -= relativeOffset;

        // Keeps the handle inside the view; 40dp is its length along the scroll axis in both
        // orientations set up by setupLayout.
        if (position < 0) {
            position = 0;
        } else if (position > pdfViewSize - Util.getDP(context,40)) {
            position = pdfViewSize - Util.getDP(context,40);
        }

        if (pdfView.isSwipeVertical()) {
            setY(position);
        } else {
            setX(position);
        }

        updateRelativeOffset();
        invalidate();
    }



    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideDelayed() {
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void remove() {
        pdfView.removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!hasPages()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                pdfView.performPageSnap();
                // A new touch cancels any pending hide, so the handle stays visible while it is
                // held.
                handler.removeCallbacks(hideRunnable);

                if (pdfView.isSwipeVertical()) {
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }
                // falls through to move the handle right away
            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    setPosition(event.getRawY() - touchOffset + relativeOffset);
                    pdfView.setPositionOffset(relativeOffset / (float) getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + relativeOffset);
                    pdfView.setPositionOffset(relativeOffset / (float) getWidth(), false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting or cancelling the touch starts the one-second hide.
                hideDelayed();
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }


    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        // Skips setText when the number has not changed.
        if (!pageText.getText().equals(text)) {
            pageText.setText(text);
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setScroll(float position) {
        // A hidden handle is shown; a visible one has its pending hide cancelled so it stays up
        // while the document scrolls.
        if (!isVisible()) {
            show();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        // position is a 0-to-1 fraction of the view; for example, 0.5 on a view 1200px tall gives
        // setPosition(600).
        setPosition((pdfView.isSwipeVertical() ? pdfView.getHeight() : pdfView.getWidth()) * position);
    }

    public void setTextColor(int color) {
        pageText.setTextColor(color);
    }

    public void setTextSize(int size) {
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setupLayout(PDFView pdfView) {

        int align, width, height;
        Drawable background;

        // In vertical mode the handle is 65x40dp on the right edge, or on the left if inverted; in
        // horizontal mode it is 40x65dp on the bottom, or on the top if inverted.
        if (pdfView.isSwipeVertical()) {
            width = 65;
            height = 40;
            if (inverted) {
                align = ALIGN_PARENT_LEFT;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_left);
            } else {
                align = ALIGN_PARENT_RIGHT;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_right);
            }
        } else {
            width = 40;
            height = 65;
            if (inverted) {
                align = ALIGN_PARENT_TOP;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_top);
            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom);
            }
        }

        setBackground(background);

        LayoutParams lp = new LayoutParams(Util.getDP(context,width), Util.getDP(context,height));
        lp.setMargins(0, 0, 0, 0);
        LayoutParams lp_txt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_txt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(pageText, lp_txt);
        lp.addRule(align);
        pdfView.addView(this, lp);
        // Stored last, so hasPages stays false until the handle has been added to the view.
        this.pdfView = pdfView;
    }
}
