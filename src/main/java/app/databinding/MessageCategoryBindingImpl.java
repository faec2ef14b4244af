/*
 * Fills a message category screen binding: a header row, back button, title, mark-all-read
 * checkbox, status tabs, search box, swipe-to-refresh list and a no-messages text. mapBindings
 * walks the root into a ten-slot array, with slot 0 for the root ConstraintLayout and slots 1 to 9
 * for the ids in sViewsWithIds. The private constructor casts those slots into the parent's
 * parameter order. There are no variables or included layouts, so the dirty flag only tracks
 * whether the first pass after construction is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talbeno.android.digitalagency.R;
import com.google.android.material.tabs.TabLayout;

public class MessageCategoryBindingImpl extends FollowupListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // variables
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearHeader, 1);
        sViewsWithIds.put(R.id.btnBack, 2);
        // Slot 3 is keyed by the title id from the com.karumi.dexter R class; mapBindings matches
        // views by this id value.
        sViewsWithIds.put(com.karumi.dexter.R.id.title, 3);
        sViewsWithIds.put(R.id.checkboxMarkAllRead, 4);
        sViewsWithIds.put(R.id.statusTabLayout, 5);
        sViewsWithIds.put(R.id.searchInputView, 6);
        sViewsWithIds.put(R.id.swipeRefresh, 7);
        sViewsWithIds.put(R.id.recyclerCategoryMessages, 8);
        sViewsWithIds.put(R.id.txtNoMessages, 9);
    }

    public MessageCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private MessageCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: the Button from slot 2
        // comes first, then the CheckBox from slot 4, then the root from slot 0.
        super(bindingComponent, root, 0
                , (Button) bindings[2]
                , (CheckBox) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[1]
                , (RecyclerView) bindings[8]
                , (SearchView) bindings[6]
                , (TabLayout) bindings[5]
                , (SwipeRefreshLayout) bindings[7]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[9]
        );
        this.constraintLayout.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        // Sets the flag and requests a rebind; the flag stays nonzero until executeBindings resets
        // it.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
