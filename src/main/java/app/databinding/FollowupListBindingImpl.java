/*
 * Binds a follow-up list screen whose layout includes two other layouts, a back-button header and
 * a bottom frame, and exposes them as child bindings next to its own views. mapBindings fills a
 * ten-slot array using both sIncludes and sViewsWithIds. The constructor casts the slots,
 * registers the two child bindings as contained and schedules a first pass. Each later pass clears
 * this binding's flags and then runs the bindings of both children, and pending checks and
 * invalidation likewise span the parent and both children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public class FollowupListBindingImpl extends ActivityFollowupPendingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // variables
    private long mDirtyFlags = -1L;

    static {
        // The size of 10 matches the slot count given to mapBindings. Each setIncludes call names
        // the slot of the containing view, the include tag, the slot for the child binding and its
        // layout. Here the view in slot 0 holds the bottom frame, stored in slot 4, and the view
        // in slot 1 holds the header, stored in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(
                0,
                new String[]{"frame_bottom_layout"},
                new int[]{4},
                new int[]{R.layout.frame_bottom_layout});
        sIncludes.setIncludes(
                1,
                new String[]{"frame_action_header_with_back_button"},
                new int[]{3},
                new int[]{R.layout.frame_action_header_with_back_button});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchInputView, 5);
        sViewsWithIds.put(R.id.layoutSubHead, 6);
        sViewsWithIds.put(R.id.textViewFacility, 7);
        sViewsWithIds.put(R.id.textViewMedicationStatus, 8);
        sViewsWithIds.put(R.id.recyclerListViewFollowup, 9);
    }

    public FollowupListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FollowupListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2. Slots 0, 1 and 2 are layouts that appear in neither
        // sViewsWithIds nor as include targets, so they are found through their layout tags, which
        // is why the lines below clear those tags.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[6]
                , (FrameActionHeaderBinding) bindings[3]
                , (FrameBottomLayoutBinding) bindings[4]
                , (ConstraintLayout) bindings[2]
                , (RecyclerView) bindings[9]
                , (SearchView) bindings[5]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[8]
        );
        this.mainLayout.setTag(null);
        this.headerLayout.setTag(null);
        setContainedBinding(frameHeader);
        setContainedBinding(bottomFrame);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(frameHeader);
        ViewDataBinding.executeBindingsOn(bottomFrame);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (frameHeader.hasPendingBindings()) {
            return true;
        }
        if (bottomFrame.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets 0x4 and also invalidates both children, so hasPendingBindings stays true until
            // this binding and each child have run.
            mDirtyFlags = 0x4L;
        }
        frameHeader.invalidateAll();
        bottomFrame.invalidateAll();
        requestRebind();
    }

}
