/*
 * Connects the scan-individual-list layout to its binding. A static table tells the library where
 * the two included layouts and the two views with ids sit. mapBindings then fills a five-slot
 * array from the inflated tree, and the private constructor passes those slots to the base class.
 * Both included bindings are registered as children, so invalidation, pending checks and binding
 * execution each handle this binding's own flag and then pass through to them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityScanIndividualListBindingImpl extends ActivityScanIndividualListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, the two included layouts take slots 1 and 2, and the two id-bearing
        // views take 3 and 4, giving five slots.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
            new int[] {1, 2},
            new int[] {com.talbeno.android.digitalagency.R.layout.frame_action_header_with_back_button,
                com.talbeno.android.digitalagency.R.layout.frame_bottom_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.viewHeader, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.recyclerIndividuals, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts at -1 with all bits set, so the binding reads as pending even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;

    public ActivityScanIndividualListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityScanIndividualListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (FrameActionHeaderBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (FrameBottomLayoutBinding) bindings[2]
            , (android.view.View) bindings[3]
            );
        setContainedBinding(this.frameActionHeader);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag before setRootTag replaces it with a reference to this binding.
        this.rootLayout.setTag(null);
        setContainedBinding(this.frameBottom);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated before requestRebind so that the single scheduled pass
        // refreshes them too.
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
        // Returns on the first pending source; the children are asked only when this binding's own
        // flag is zero.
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
        // The own flag is cleared first, then each child runs its pending work; nothing else here
        // touches a view.
        executeBindingsOn(frameActionHeader);
        executeBindingsOn(frameBottom);
    }
}
