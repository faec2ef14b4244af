// Stand-in for MaterialShowcaseView MaterialShowcaseView (+Builder) (not served as a usable jar): a mask laid over the
// activity with a window around the target and the tooltip under it; a touch dismisses it (calling its listeners), and
// a single-use id keeps it from showing again, and from showing twice while it is up.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS = "material_showcaseview_prefs";

    private View target;
    private ShowcaseTooltip tooltip;
    private boolean rectangle;
    private int shapePadding = 10;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch = true;
    private String singleUseId;
    private long delay;
    private int maskColor = ShowcaseConfig.DEFAULT_MASK_COLOUR;
    private final List<IShowcaseListener> listeners = new ArrayList<>();
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final int[] own = new int[2];
    private boolean showing;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        listeners.add(listener);
    }

    public void removeShowcaseListener(IShowcaseListener listener) {
        listeners.remove(listener);
    }

    void setConfig(ShowcaseConfig config) {
        delay = config.getDelay();
        maskColor = config.getMaskColor();
        if (config.getShapePadding() >= 0) {
            shapePadding = config.getShapePadding();
        }
    }

    public boolean hasFired() {
        return singleUseId != null && getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("status_" + singleUseId, false);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Lays the showcase over the activity (after the delay); false when a single-use showcase has already run. */
    public boolean show(Activity activity) {
        if (hasFired()) {
            return false;
        }
        showing = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!showing || activity.isFinishing()) return;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; singleUseId != null && i < decor.getChildCount(); i++) // the same single-use showcase is up already
                if (decor.getChildAt(i) instanceof MaterialShowcaseView && singleUseId.equals(((MaterialShowcaseView) decor.getChildAt(i)).singleUseId)) {
                    showing = false;
                    return;
                }
            decor.addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (tooltip != null) {
                TextView bubble = tooltip.createView();
                addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                post(() -> placeTooltip(bubble));
            }
            for (IShowcaseListener l : new ArrayList<>(listeners)) {
                l.onShowcaseDisplayed(this);
            }
        }, delay);
        return true;
    }

    public void hide() {
        if (!showing) return;
        showing = false;
        if (singleUseId != null) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("status_" + singleUseId, true).apply();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        for (IShowcaseListener l : new ArrayList<>(listeners)) {
            l.onShowcaseDismissed(this);
        }
    }

    private boolean targetBounds(float[] out) {
        if (target == null || target.getWidth() == 0) return false;
        target.getLocationInWindow(location);
        getLocationInWindow(own);
        out[0] = location[0] - own[0] - shapePadding;
        out[1] = location[1] - own[1] - shapePadding;
        out[2] = out[0] + target.getWidth() + 2 * shapePadding;
        out[3] = out[1] + target.getHeight() + 2 * shapePadding;
        return true;
    }

    private void placeTooltip(View bubble) {
        float[] b = new float[4];
        if (targetBounds(b)) {
            bubble.setX(Math.max(0, Math.min(getWidth() - bubble.getWidth(), b[0])));
            bubble.setY(b[3] + bubble.getHeight() < getHeight() ? b[3] : Math.max(0, b[1] - bubble.getHeight()));
        } else {
            bubble.setX((getWidth() - bubble.getWidth()) / 2f);
            bubble.setY((getHeight() - bubble.getHeight()) / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(maskColor);
        float[] b = new float[4];
        if (targetBounds(b)) {
            if (rectangle) {
                canvas.drawRect(b[0], b[1], b[2], b[3], clear);
            } else {
                canvas.drawCircle((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, Math.max(b[2] - b[0], b[3] - b[1]) / 2, clear);
            }
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] b = new float[4];
            boolean onTarget = targetBounds(b) && event.getX() >= b[0] && event.getX() <= b[2] && event.getY() >= b[1] && event.getY() <= b[3];
            if (dismissOnTouch || (dismissOnTargetTouch && onTarget)) {
                hide();
            }
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setToolTip(ShowcaseTooltip tooltip) {
            view.tooltip = tooltip;
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public Builder withCircleShape() {
            view.rectangle = false;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismiss) {
            view.dismissOnTargetTouch = dismiss;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.addShowcaseListener(listener);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
