/*
 * Maps the header bar layout onto its base binding. Six ids fill slots 1 through 6, mapBindings
 * builds a seven-slot array with the root at slot 0, and the constructor hands the slots to the
 * base class in parameter order. There are no included layouts and no local fields, so
 * invalidateAll only sets a flag and schedules a rebind, and executeBindings only clears it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HeaderBarBindingImpl extends HeaderBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.barrierStart, 1);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.barrierEnd, 2);
        // Layout ids and field names differ here: head_TextView fills headTextView,
        // back_imagebutton fills backButton and Save_Button fills saveButton.
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.head_TextView, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.back_imagebutton, 4);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.Save_Button, 5);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.viewHeader, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public HeaderBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HeaderBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: saveButton is the first parameter, so slot 5 (Save_Button) is passed
        // first, then slot 4. Next comes slot 2 for barrierEnd before slot 1 for barrierStart,
        // because the base constructor lists barrierEnd first.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag ties the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
