/*
 * Fills the pending order item binding from a layout rooted in a ConstraintLayout. mapBindings
 * walks the root into a 26-slot array: slot 0 is the root and slots 1 to 25 follow the ids in
 * sViewsWithIds. The private constructor casts the slots into the parent's parameter order, which
 * differs from slot order, then tags the root with this binding and schedules a first pass. There
 * are no variables or includes, so mDirtyFlags only tracks whether that pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class PendingOrderItemBindingImpl extends PendingOrderItemBinding {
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
        // Slot numbers here must match the indices cast below and stay under the 26 passed to
        // mapBindings. Adding a view means a new slot, a larger count and a new constructor
        // argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutIndividual, 1);
        sViewsWithIds.put(R.id.imageViewIndividual, 2);
        sViewsWithIds.put(R.id.textViewIndividualName, 3);
        sViewsWithIds.put(R.id.textViewIndividualDetails, 4);
        sViewsWithIds.put(R.id.imageViewDelete, 5);
        sViewsWithIds.put(R.id.viewSeperator, 6);
        sViewsWithIds.put(R.id.textViewMedicineName, 7);
        sViewsWithIds.put(R.id.textViewLabelCategory, 8);
        sViewsWithIds.put(R.id.textViewCategory, 9);
        sViewsWithIds.put(R.id.guidelineCenter, 10);
        sViewsWithIds.put(R.id.textViewSubmittedByLabel, 11);
        sViewsWithIds.put(R.id.textViewSubmittedBy, 12);
        sViewsWithIds.put(R.id.textViewOrderDateLabel, 13);
        sViewsWithIds.put(R.id.textViewOrderDate, 14);
        sViewsWithIds.put(R.id.textViewSubmittedOnLabel, 15);
        sViewsWithIds.put(R.id.textViewSubmittedOn, 16);
        sViewsWithIds.put(R.id.buttonLayout, 17);
        sViewsWithIds.put(R.id.viewHorizontal, 18);
        sViewsWithIds.put(R.id.view1, 19);
        sViewsWithIds.put(R.id.linearLayoutReject, 20);
        sViewsWithIds.put(R.id.imageViewReject, 21);
        sViewsWithIds.put(R.id.textViewReject, 22);
        sViewsWithIds.put(R.id.linearLayoutApprove, 23);
        sViewsWithIds.put(R.id.imageViewApprove, 24);
        sViewsWithIds.put(R.id.textViewApprove, 25);
    }

    public PendingOrderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is one root slot plus the 25 listed ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private PendingOrderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts pick slots by id, not by position. For example, buttonLayout, the first parameter,
        // is slot 17 because R.id.buttonLayout maps to 17, and imageViewApprove is slot 24.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[17]
                , (Guideline) bindings[10]
                , (AppCompatImageView) bindings[24]
                , (AppCompatImageView) bindings[5]
                , (AppCompatImageView) bindings[2]
                , (AppCompatImageView) bindings[21]
                , (ConstraintLayout) bindings[1]
                , (LinearLayout) bindings[23]
                , (LinearLayout) bindings[20]
                , (AppCompatTextView) bindings[25]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[13]
                , (AppCompatTextView) bindings[22]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[16]
                , (AppCompatTextView) bindings[15]
                , (View) bindings[19]
                , (View) bindings[18]
                , (View) bindings[6]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag, which mapBindings has already used, before setRootTag
        // stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Flags start at -1L, are narrowed here to 0x1L with a rebind requested, and
        // executeBindings later resets them to zero.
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
            // Returns true from construction until the first executeBindings runs, and again after
            // each invalidateAll.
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
