/*
 * Fills the pending follow-up row binding from an inflated row. The row has no included layouts.
 * The root is slot 0, and the other views are found by resource id into slots 1 to 13. The
 * constructor maps the row once, passes each slot to the superclass, tags the root with this
 * binding and schedules a first bind. A single flag word guarded by this object's lock then tracks
 * pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class FollowUpPendingBindingImpl extends FollowUpPendingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so the include table passed to mapBindings is null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutIndividual, 1);
        sViewsWithIds.put(R.id.imageViewIndividual, 2);
        sViewsWithIds.put(R.id.textViewIndividualName, 3);
        sViewsWithIds.put(R.id.textViewIndividualDetails, 4);
        sViewsWithIds.put(R.id.view1, 5);
        sViewsWithIds.put(R.id.layoutRecordDetails, 6);
        sViewsWithIds.put(R.id.textViewMedicineName, 7);
        sViewsWithIds.put(R.id.textViewRecordNote, 8);
        sViewsWithIds.put(R.id.textViewRecordTime, 9);
        sViewsWithIds.put(R.id.textViewRecordBy, 10);
        sViewsWithIds.put(R.id.layoutPending, 11);
        // With no follow-up-by view, the follow-up texts take slots 12 and 13, one lower than in
        // the completed row.
        sViewsWithIds.put(R.id.textViewFollowUpDateTime, 12);
        sViewsWithIds.put(R.id.textViewFollowUpNote, 13);
    }
    // pending-binding flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FollowUpPendingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots, one more than the highest index, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FollowUpPendingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0; slot 12 goes to the follow-up date-time field and slot 13 to the
        // note, following the superclass parameter order.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (android.view.View) bindings[5]
                );
        // The root is the only slot not found by id; its tag is cleared after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * With no includes, only this binding's flag word is checked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the single flag 0x1 and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    /**
     * Clearing the flags is the whole bind step here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
