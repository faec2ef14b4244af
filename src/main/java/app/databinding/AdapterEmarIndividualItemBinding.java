/*
 * Concrete binding for the adapter_emar_individual row layout. Its public constructor walks the
 * inflated view tree once with mapBindings, using the static id table to place each view at a
 * fixed index in an array; the private constructor then casts those entries into the base class's
 * fields. The layout declares no binding variables, so the dirty-flag methods only record that an
 * initial pass is pending, and executeBindings merely clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class AdapterEmarIndividualItemBinding extends AdapterEmarIndividualBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left out because mapBindings
     * places the root view there.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layoutIndividual, 1);
        sViewsWithIds.put(R.id.imageViewIndividual, 2);
        sViewsWithIds.put(R.id.textViewIndividualName, 3);
        sViewsWithIds.put(R.id.textViewIndividualDetails, 4);
        sViewsWithIds.put(R.id.imageViewArrow, 5);
        sViewsWithIds.put(R.id.layoutSchedule, 6);
        sViewsWithIds.put(R.id.recyclerViewTimeSlot, 7);
        sViewsWithIds.put(R.id.layoutPRNSlot, 8);
        sViewsWithIds.put(R.id.textViewPRNSlot, 9);
        sViewsWithIds.put(R.id.textViewPRNSlotMissed, 10);
        sViewsWithIds.put(R.id.textViewPRNSlotPending, 11);
        sViewsWithIds.put(R.id.textViewPRNSlotScheduled, 12);
        sViewsWithIds.put(R.id.textViewPRNSlotSkipped, 13);
        sViewsWithIds.put(R.id.textViewPRNSlotCompleted, 14);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 1; any non-zero
     * value means a binding pass is pending.
     */
    private long mDirtyFlags = -1L;

    public AdapterEmarIndividualItemBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the array size: the root in slot 0 plus the 14 ids registered above, in slots 1 to
        // 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AdapterEmarIndividualItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot registered for that view: for example, bindings[5] is
        // imageViewArrow and bindings[14] is textViewPRNSlotCompleted, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        );
        // Clears the tag that marked the root during mapping; setRootTag then stores this binding
        // on the root so the binding can later be retrieved from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
