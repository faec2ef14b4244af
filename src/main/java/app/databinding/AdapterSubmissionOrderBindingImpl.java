/*
 * Connects the adapter_submission_order row to its binding with no included layouts. A static
 * table maps twenty-three view ids to slots 1 through 23, and mapBindings fills a twenty-four-slot
 * array with the root at slot 0. The private constructor passes each slot to the base class under
 * the matching field. The local field count is 0 and nothing is bound by expression, so the dirty
 * flag only records that a rebind was requested. executeBindings clears that flag and does no view
 * work.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdapterSubmissionOrderBindingImpl extends AdapterSubmissionOrderBinding  {

    /**
     * Null because the row includes no other layouts, so mapBindings only resolves the ids in
     * sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutIndividual, 1);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.imageViewIndividual, 2);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewIndividualName, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewIndividualDetails, 4);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.imageViewDelete, 5);
        // The id viewSeperator fills slot 6, and the constructor passes slot 6 as the
        // viewSeparator field; the id and field names differ by one letter.
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.viewSeperator, 6);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewMedicineName, 7);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewLabelCategory, 8);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewCategory, 9);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.guidelineCenter, 10);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewStartDateLabel, 11);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewStartDate, 12);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewCreatedOnLabel, 13);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewCreatedOn, 14);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.buttonLayout, 15);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.viewHorizontal, 16);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.view1, 17);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearLayoutReject, 18);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.imageViewReject, 19);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewReject, 20);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearLayoutSubmit, 21);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.imageViewSubmit, 22);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewSubmit, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public AdapterSubmissionOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-four slots: the root at index 0 plus the twenty-three ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private AdapterSubmissionOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: the first argument is buttonLayout, read from slot 15 because
        // R.id.buttonLayout was put at 15 above. The last argument, viewSeparator, comes from slot
        // 6. The argument order must match the base constructor's parameters, not the slot order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[6]
            );
        // Slot 0 holds the root passed in, cast to the ConstraintLayout at the top of the row
        // layout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this class sets. Any nonzero value keeps
                // hasPendingBindings true until executeBindings resets it.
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
            // The reset takes the same lock as invalidateAll. An invalidation that arrives
            // afterwards sets the flag again and schedules its own rebind.
            mDirtyFlags = 0;
        }
    }
}
