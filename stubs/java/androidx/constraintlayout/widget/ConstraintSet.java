// Stand-in for AndroidX ConstraintSet (not served as a usable jar): copies, changes and puts back the constraints held on a ConstraintLayout's child layout params.
package androidx.constraintlayout.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class ConstraintSet {
    public static final int UNSET = ConstraintLayout.LayoutParams.UNSET;
    public static final int PARENT_ID = ConstraintLayout.LayoutParams.PARENT_ID;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int BASELINE = 5;
    public static final int START = 6;
    public static final int END = 7;

    // per view id: anchors indexed by side (1..7), each {target id, target side, margin}
    private final HashMap<Integer, int[][]> mConstraints = new HashMap<>();

    public ConstraintSet() {
    }

    private int[][] of(int viewId) {
        int[][] c = mConstraints.get(viewId);
        if (c == null) {
            c = new int[8][];
            mConstraints.put(viewId, c);
        }
        return c;
    }

    public void clone(ConstraintLayout layout) {
        mConstraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            // Children without an id are skipped in this stub, while AndroidX ConstraintSet throws
            // for them.
            if (child.getId() == View.NO_ID || !(p instanceof ConstraintLayout.LayoutParams)) continue;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) p;
            int[][] c = of(child.getId());
            put(c, LEFT, lp.leftToLeft, LEFT, lp.leftMargin);
            put(c, LEFT, lp.leftToRight, RIGHT, lp.leftMargin);
            put(c, RIGHT, lp.rightToLeft, LEFT, lp.rightMargin);
            put(c, RIGHT, lp.rightToRight, RIGHT, lp.rightMargin);
            put(c, TOP, lp.topToTop, TOP, lp.topMargin);
            put(c, TOP, lp.topToBottom, BOTTOM, lp.topMargin);
            put(c, BOTTOM, lp.bottomToTop, TOP, lp.bottomMargin);
            put(c, BOTTOM, lp.bottomToBottom, BOTTOM, lp.bottomMargin);
            put(c, BASELINE, lp.baselineToBaseline, BASELINE, 0);
            put(c, START, lp.startToStart, START, lp.getMarginStart());
            put(c, START, lp.startToEnd, END, lp.getMarginStart());
            put(c, END, lp.endToStart, START, lp.getMarginEnd());
            put(c, END, lp.endToEnd, END, lp.getMarginEnd());
        }
    }

    private static void put(int[][] c, int side, int target, int targetSide, int margin) {
        if (target != UNSET) c[side] = new int[]{target, targetSide, margin};
    }

    public void connect(int startID, int startSide, int endID, int endSide, int margin) {
        // No side pair is checked here: AndroidX throws for a pair such as TOP to LEFT, while this
        // stub stores it and applyTo then writes UNSET for every TOP field.
        of(startID)[startSide] = new int[]{endID, endSide, margin};
    }

    public void connect(int startID, int startSide, int endID, int endSide) {
        connect(startID, startSide, endID, endSide, 0);
    }

    public void clear(int viewId, int anchor) {
        of(viewId)[anchor] = null;
    }

    public void clear(int viewId) {
        mConstraints.put(viewId, new int[8][]);
    }

    /**
     * Only anchors and margins go back onto the children here; AndroidX also applies stored
     * widths, heights, visibility and other properties.
     */
    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            int[][] c = mConstraints.get(child.getId());
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (c == null || !(p instanceof ConstraintLayout.LayoutParams)) continue;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) p;
            lp.leftToLeft = target(c, LEFT, LEFT);
            lp.leftToRight = target(c, LEFT, RIGHT);
            lp.rightToLeft = target(c, RIGHT, LEFT);
            lp.rightToRight = target(c, RIGHT, RIGHT);
            lp.topToTop = target(c, TOP, TOP);
            lp.topToBottom = target(c, TOP, BOTTOM);
            lp.bottomToTop = target(c, BOTTOM, TOP);
            lp.bottomToBottom = target(c, BOTTOM, BOTTOM);
            lp.baselineToBaseline = target(c, BASELINE, BASELINE);
            lp.startToStart = target(c, START, START);
            lp.startToEnd = target(c, START, END);
            lp.endToStart = target(c, END, START);
            lp.endToEnd = target(c, END, END);
            if (c[LEFT] != null) lp.leftMargin = c[LEFT][2];
            if (c[RIGHT] != null) lp.rightMargin = c[RIGHT][2];
            if (c[TOP] != null) lp.topMargin = c[TOP][2];
            if (c[BOTTOM] != null) lp.bottomMargin = c[BOTTOM][2];
            if (c[START] != null) lp.setMarginStart(c[START][2]);
            if (c[END] != null) lp.setMarginEnd(c[END][2]);
            child.setLayoutParams(lp);
        }
        layout.requestLayout();
    }

    private static int target(int[][] c, int side, int targetSide) {
        return c[side] != null && c[side][1] == targetSide ? c[side][0] : UNSET;
    }
}
