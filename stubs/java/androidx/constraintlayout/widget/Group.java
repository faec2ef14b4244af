// Stand-in for AndroidX ConstraintLayout's Group (not served as a usable jar): its visibility and elevation are applied to the views it references.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Group extends ConstraintHelper {
    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyToReferenced();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyToReferenced();
    }

    private void applyToReferenced() {
        for (View v : referencedViews()) {
            // This stub passes on visibility alone; AndroidX Group can also add its elevation to
            // the referenced views.
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
