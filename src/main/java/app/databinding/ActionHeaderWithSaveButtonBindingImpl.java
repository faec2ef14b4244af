/*
 * Fills the save-button header binding from a layout rooted in a ConstraintLayout. mapBindings
 * walks the root into an eight-slot array, with slot 0 for the root and slots 1 to 7 for the ids
 * in sViewsWithIds. The private constructor casts these slots into the parent's parameter order.
 * The layout has no variables, so mDirtyFlags only records whether a binding pass is pending:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class ActionHeaderWithSaveButtonBindingImpl extends ActionHeaderWithSaveButtonBinding {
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
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrierStart, 1);
        sViewsWithIds.put(R.id.barrierEnd, 2);
        sViewsWithIds.put(R.id.head_TextView, 3);
        sViewsWithIds.put(R.id.back_imagebutton, 4);
        sViewsWithIds.put(R.id.Save_Button, 5);
        sViewsWithIds.put(R.id.buttonNext, 6);
        sViewsWithIds.put(R.id.viewHeader, 7);
    }

    public ActionHeaderWithSaveButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActionHeaderWithSaveButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds, not the parameter order: Save_Button is slot 5,
        // back_imagebutton slot 4, barrierEnd slot 2 and barrierStart slot 1.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[5]
                , (AppCompatImageView) bindings[4]
                , (Barrier) bindings[2]
                , (Barrier) bindings[1]
                , (AppCompatTextView) bindings[6]
                , (TextView) bindings[3]
                , (View) bindings[7]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and requests a rebind so the first pass runs after construction; until
        // that pass runs, hasPendingBindings reports true.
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
