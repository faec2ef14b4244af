/*
 * Binding for one time-slot item. The constructor maps an eight-slot array and passes it to
 * ItemEmarTimeSlotBinding: the root ConstraintLayout at slot 0, plus an active-slot image and six
 * status texts found by id. It then schedules a bind. There are no bound expressions, so the dirty
 * flag only signals that a pass is due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class SlotStatusBindingImpl extends ItemEmarTimeSlotBinding  {

    /**
     * No included layouts in the time-slot item.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 7 are mapped by id; slot 0, the root, is found by its tag, giving the count
        // of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewActiveFirstSlot, 1);
        sViewsWithIds.put(R.id.textViewFirstSlot, 2);
        sViewsWithIds.put(R.id.textViewFirstSlotMissed, 3);
        sViewsWithIds.put(R.id.textViewFirstSlotPending, 4);
        sViewsWithIds.put(R.id.textViewFirstSlotScheduled, 5);
        sViewsWithIds.put(R.id.textViewFirstSlotSkipped, 6);
        sViewsWithIds.put(R.id.textViewFirstSlotCompleted, 7);
    }
    /**
     * -1 counts as pending until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1L;

    public SlotStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SlotStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Texts are passed in superclass order, not slot order: the completed text from slot 7
        // comes right after the slot label from slot 2, ahead of slots 3 to 6.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // layoutTimeSlot holds slot 0, the root, so its marker tag is cleared and setRootTag then
        // leaves this binding as the root's tag.
        this.layoutTimeSlot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Nonzero marks a pass as due; executeBindings resets it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
