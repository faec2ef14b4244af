/*
 * Concrete binding for a follow-up list layout whose header and bottom parts come from included
 * layouts with their own bindings. The constructor maps the inflated hierarchy into nine slots,
 * casts them into the superclass constructor, and then links the two included bindings as
 * contained ones. Rebinding cascades to them: invalidateAll marks this binding and both included
 * bindings dirty, and executeBindings clears its own flag and runs any pending work on each
 * included one. hasPendingBindings is true if any of the three has work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

/**
 * Binding for the follow-up list layout, which contains two included layouts, a header and a
 * bottomLayout, alongside its own indexed views.
 */
public class FollowupPendingBinding extends ActivityFollowupCompletedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray indexedViews;

    static {
        // Sized to the nine slots used by mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(9);
        // The view at slot 0 contains an include of frame_bottom_layout, whose binding is stored
        // in slot 4.
        includes.setIncludes(0, new String[] {"frame_bottom_layout"}
            , new int[] {4}
            , new int[] {R.layout.frame_bottom_layout});
        // The view at slot 1 contains the header include, whose binding lands in slot 3.
        includes.setIncludes(1, new String[] {"frame_action_header_with_back_button"}
            , new int[] {3}
            , new int[] {R.layout.frame_action_header_with_back_button});
        indexedViews = new SparseIntArray();
        indexedViews.put(R.id.searchInputView, 5);
        indexedViews.put(R.id.layoutSubHead, 6);
        indexedViews.put(R.id.textViewFacility, 7);
        indexedViews.put(R.id.recyclerListViewFollowup, 8);
    }

    private long dirtyFlags = -1L;
    public FollowupPendingBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        // Nine slots, 0 to 8, hold plain views and the two included bindings.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, includes, indexedViews));
    }
    private FollowupPendingBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 is the local field count passed to the superclass; the included header and bottomLayout
        // are cast from slots 3 and 4.
        super(bindingComponent, view, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (FrameActionHeaderBinding) bindings[3]
            , (FrameBottomLayoutBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.SearchView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.rootLayout.setTag(null);
        this.layoutSubHead.setTag(null);
        // Registering the included bindings as contained ones makes a rebind request from either
        // of them go to this binding.
        setContainedBinding(header);
        setContainedBinding(bottomLayout);
        this.layoutEmpty.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // This binding's flag is cleared first. Each included binding then runs its pending work
        // now, and only if it has any.
        ViewDataBinding.executeBindingsOn(header);
        ViewDataBinding.executeBindingsOn(bottomLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The own flag is checked under the lock; the included bindings are asked outside it,
            // since each guards its own state.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.header.hasPendingBindings()) {
            return true;
        }
        if (this.bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty.
            dirtyFlags = 4;
        }
        this.header.invalidateAll();
        this.bottomLayout.invalidateAll();
        // requestRebind comes after both included bindings are invalidated, so the scheduled pass
        // finds all three dirty.
        requestRebind();
    }

}
