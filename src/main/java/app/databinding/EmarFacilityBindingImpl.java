/*
 * Fills the facility-list binding from an inflated view tree. The static tables give six slots:
 * the root at 0, the content layout at 1, the header and bottom includes at 2 and 3, and the
 * search and list views, found by id, at 4 and 5. The constructor maps the tree into those slots,
 * registers both includes as contained bindings and schedules a first bind. From then on a flag
 * word guarded by this object's lock tracks pending work, and each state method also forwards to
 * the two includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public class EmarFacilityBindingImpl extends EmarFacilityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six entries, matching the slot array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Includes hang off root slot 0 and take slots 2 and 3, leaving slot 1 for the content
        // layout.
        sIncludes.setIncludes(0,
                new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
                new int[] {2, 3}, new int[] {
                        R.layout.frame_action_header_with_back_button,
                        R.layout.frame_bottom_layout});
        sViewsWithIds = new SparseIntArray();
        // The view with id searchInputView is the one that ends up in the searchView field.
        sViewsWithIds.put(R.id.searchInputView, 4);
        sViewsWithIds.put(R.id.recyclerListViewFacility, 5);
    }
    // pending-binding flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EmarFacilityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots, one more than the highest index, 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EmarFacilityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes contentLayout and slot 4 the search view; the argument order follows the
        // superclass constructor, not slot numbers.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[0]
                , (app.databinding.FrameActionHeaderBinding) bindings[2]
                , (app.databinding.FrameBottomLayoutBinding) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (RecyclerView) bindings[5]
                , (SearchView) bindings[4]
                );
        // Slots 0 and 1 have no entry in the id table, and both have their view tags cleared after
        // mapping.
        this.rootLayout.setTag(null);
        setContainedBinding(this.headerInclude);
        setContainedBinding(this.bottomInclude);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * True if the flag word is non-zero or if either include has pending work; only the flag read
     * is locked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (bottomInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flags to 0x4, invalidates both includes, then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        headerInclude.invalidateAll();
        bottomInclude.invalidateAll();
        requestRebind();
    }
    /**
     * Clears the flags first and then runs the includes' bindings; nothing else is bound here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(headerInclude);
        executeBindingsOn(bottomInclude);
    }
}
