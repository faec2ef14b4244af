/*
 * Binds a header layout that holds a back image button, a title text view, a barrier, a guideline
 * and a header view, handing them to FrameActionHeaderBinding as typed fields. The public
 * constructor asks ViewDataBinding.mapBindings to walk the root and fill a six-slot array, with
 * slot 0 for the root ConstraintLayout and slots 1 to 5 for the views listed in sViewsWithIds. The
 * private constructor then casts each slot to its field. There are no binding variables, so the
 * dirty-flag methods only track whether a first binding pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class ActionHeaderWithBackButtonBindingImpl extends FrameActionHeaderBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; for example R.id.back_imagebutton
        // goes to slot 3, which the private constructor casts to AppCompatImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 1);
        sViewsWithIds.put(R.id.guideLineEnd, 2);
        sViewsWithIds.put(R.id.back_imagebutton, 3);
        sViewsWithIds.put(R.id.head_TextView, 4);
        sViewsWithIds.put(R.id.viewHeader, 5);
    }

    public ActionHeaderWithBackButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActionHeaderWithBackButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[3]
                , (Barrier) bindings[1]
                , (Guideline) bindings[2]
                , (TextView) bindings[4]
                , (View) bindings[5]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root, since mapBindings has already used it to find
        // the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
