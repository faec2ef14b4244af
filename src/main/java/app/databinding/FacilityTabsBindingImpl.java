/*
 * Wires the facility tabs screen's views into its parent binding's fields: a SearchView,
 * ConstraintLayout containers, a text view, a TabLayout and a ViewPager2, plus two included
 * layouts registered through orderHeaderInclude and subHeaderInclude. mapBindings fills nine slots
 * from the include and id tables. The constructor casts them, registers both included bindings and
 * invalidates everything. Each lifecycle method handles this binding's flag and then forwards to
 * both included bindings, so pending work in either child counts as pending here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class FacilityTabsBindingImpl extends EmarOrderListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
            new int[] {1, 2},
            new int[] {R.layout.frame_action_header_with_back_button,
                R.layout.frame_bottom_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.searchInputView, 3);
        sViewsWithIds.put(R.id.layoutSubHead, 4);
        sViewsWithIds.put(R.id.textViewFacility, 5);
        sViewsWithIds.put(R.id.outerlayout, 6);
        sViewsWithIds.put(R.id.tabLayout, 7);
        sViewsWithIds.put(R.id.viewPager, 8);
    }

    // -1 marks everything dirty until the first rebind
    private long mDirtyFlags = -1L;

    public FacilityTabsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: root at 0, the includes at 1 and 2, and the six ids at 3 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FacilityTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is handed to the parent instead of a private field, and slot 1 goes in
        // before slot 4 by the parent's parameter order.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (app.databinding.FrameActionHeaderBinding) bindings[1]
            , (app.databinding.FrameBottomLayoutBinding) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            );
        // Clears the tag left on that view for mapping; setRootTag then tags the root with this
        // binding.
        this.topLayout.setTag(null);
        setContainedBinding(this.orderHeaderInclude);
        setContainedBinding(this.subHeaderInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 sits above the two local field bits counted by the 2 passed to super.
                mDirtyFlags = 0x4L;
        }
        // Both included bindings are invalidated too, so a full invalidation refreshes their views
        // as well.
        orderHeaderInclude.invalidateAll();
        subHeaderInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (orderHeaderInclude.hasPendingBindings()) {
            return true;
        }
        if (subHeaderInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    // executeBindingsOn runs each included binding's pending work now, in the same pass as this
    // one.
    ViewDataBinding.executeBindingsOn(orderHeaderInclude);
        ViewDataBinding.executeBindingsOn(subHeaderInclude);
    }
}
