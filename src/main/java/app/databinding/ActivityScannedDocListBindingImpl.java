/*
 * Maps the scanned-document-list layout onto its binding in the same way as the scan-individual
 * list, differing only in the recycler view's id. The table places two included layouts at slots 1
 * and 2 and two ids at 3 and 4, and mapBindings fills the five-slot array. The constructor hands
 * the array to the base class and registers both included bindings as children. The dirty-flag
 * methods then check and clear this binding's state before doing the same for the children.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityScannedDocListBindingImpl extends ActivityScannedDocListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root at 0, the included header at 1, the bottom frame at 2, viewHeader
        // at 3 and recyclerViewScanned at 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
            new int[] {1, 2},
            new int[] {com.talbeno.android.digitalagency.R.layout.frame_action_header_with_back_button,
                com.talbeno.android.digitalagency.R.layout.frame_bottom_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.viewHeader, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.recyclerViewScanned, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Set to -1 so that hasPendingBindings is true from construction until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1;

    public ActivityScannedDocListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityScannedDocListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (FrameActionHeaderBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (FrameBottomLayoutBinding) bindings[2]
            , (android.view.View) bindings[3]
            );
        // Registering the included header as contained makes it a child of this binding.
        setContainedBinding(this.frameActionHeader);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.frameBottom);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L is nonzero, so hasPendingBindings stays true until executeBindings zeroes
                // it. The lock pairs with the one there so the writes never interleave.
                mDirtyFlags = 0x4L;
        }
        frameActionHeader.invalidateAll();
        frameBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are consulted only after this binding's own flag reads zero.
        if (frameActionHeader.hasPendingBindings()) {
            return true;
        }
        if (frameBottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each included binding's pending work after this binding's flag is reset; an
        // invalidation that arrives later sets the flag again and requests its own rebind.
        executeBindingsOn(frameActionHeader);
        executeBindingsOn(frameBottom);
    }
}
