/*
 * Fills the order submission binding from an inflated fragment view. Slot 0 is the root, slot 1
 * the content layout, and slots 2 to 4 the no-internet view, order list and progress bar, found by
 * id. The root is kept in a private field of this class rather than in the superclass. After
 * mapping, the constructor clears the tags on slots 0 and 1, tags the root with this binding and
 * schedules a first bind, tracked by a flag word under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class OrderSubmissionBindingImpl extends OrderSubmissionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so mapBindings gets null for the include table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The no-internet view is found by id linearLayoutNoInternet and stored as a plain View.
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearLayoutNoInternet, 2);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.recyclerViewOrderList, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.progressBar, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // pending-binding flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public OrderSubmissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots, one more than the highest index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OrderSubmissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the content layout; the rest follow the superclass parameter order, which puts
        // the progress bar (slot 4) before the list (slot 3).
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[1]
                , (android.view.View) bindings[2]
                , (android.widget.ProgressBar) bindings[4]
                , (RecyclerView) bindings[3]
                );
        // Slots 0 and 1 are not in the id table; their tags are cleared after mapping.
        this.contentLayout.setTag(null);
        // The root layout is stored privately here, because the superclass has no field for it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only this binding's own flag word decides the answer.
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
