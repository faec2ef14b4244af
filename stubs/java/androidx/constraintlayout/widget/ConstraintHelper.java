// Stand-in for AndroidX ConstraintLayout's ConstraintHelper (not served as a usable jar): a zero-size view naming sibling views by id (constraint_referenced_ids).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ConstraintHelper extends View {
    protected int[] mIds = new int[0];
    private String mReferenceIds;

    public ConstraintHelper(Context context) {
        this(context, null);
    }

    public ConstraintHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads constraint_referenced_ids by raw attribute name in any namespace, not through the
     * library's styled attributes as ConstraintLayout does.
     */
    public ConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) {
                    mReferenceIds = attrs.getAttributeValue(i);
                }
            }
        }
    }

    public int[] getReferencedIds() {
        resolveIds();
        return mIds.clone();
    }

    public void setReferencedIds(int[] ids) {
        mReferenceIds = null;
        mIds = ids.clone();
    }

    private void resolveIds() {
        if (mReferenceIds == null) return;
        String[] names = mReferenceIds.split(",");
        int[] ids = new int[names.length];
        int n = 0;
        for (String name : names) {
            String s = name.trim();
            if (s.startsWith("@+id/")) s = s.substring(5);
            else if (s.startsWith("@id/")) s = s.substring(4);
            if (s.isEmpty()) continue;
            int id = getResources().getIdentifier(s, "id", getContext().getPackageName());
            if (id != 0) ids[n++] = id;
        }
        mIds = java.util.Arrays.copyOf(ids, n);
        mReferenceIds = null;
    }

    protected View[] referencedViews() {
        resolveIds();
        if (!(getParent() instanceof ViewGroup)) return new View[0];
        ViewGroup parent = (ViewGroup) getParent();
        View[] views = new View[mIds.length];
        for (int i = 0; i < mIds.length; i++) {
            views[i] = parent.findViewById(mIds[i]);
        }
        return views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
